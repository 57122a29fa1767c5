/*
 * Checks that each sounding key, an unknown one included, names a raw resource of the app that
 * opens and holds data, that a null key resolves to R.raw.ding, and that VIBRATE plays nothing and
 * names no clip.
 */
package com.brivero.mycard;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TapSoundsTest {

    @Test
    public void eachSoundingKeysClipIsARawResourceOfTheAppAndVibrateNamesNone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (String key : new String[] {TapSounds.CHIME, TapSounds.CHACHING, TapSounds.POP, "unknown"}) {
            assertTrue(TapSounds.playsSound(key));
            // getIdentifier returns 0 when no raw resource has that name; the key is the failure
            // message.
            int id = app.getResources().getIdentifier(TapSounds.rawName(key), "raw", app.getPackageName());
            assertNotEquals(key, 0, id);
            try (InputStream clip = app.getResources().openRawResource(id)) {
                assertTrue(clip.read() >= 0);
            }
        }
        assertEquals(R.raw.ding, app.getResources().getIdentifier(TapSounds.rawName(null), "raw", app.getPackageName()));
        assertFalse(TapSounds.playsSound(TapSounds.VIBRATE));
        assertNull(TapSounds.rawName(TapSounds.VIBRATE));
    }
}
