/*
 * Starts MainActivity through Robolectric with "purple" stored as the accent, then checks the view
 * tree it builds, the first settled face, the card's ratio, the colour at the card's centre, and
 * that tapping the deck turns the card live.
 */
package com.brivero.mycard;

import static com.brivero.mycard.ViewHarness.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android does and saves its screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Test
    public void startsWithTheStoredAccentAndFiveCardsAndATapTurnsLiveOn() throws Exception {
        // commit writes synchronously, so the value is stored before onCreate reads
        // Accent.PREF_KEY.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(Accent.PREF_KEY, "purple").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);

        // The content frame's first child is the vertical LinearLayout from onCreate: the
        // realistic card, then the deck.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RealCardView card = (RealCardView) root.getChildAt(0);
        CardDeckView deck = (CardDeckView) root.getChildAt(1);
        assertEquals(5, deck.slotCount());
        assertEquals("Cash App", card.face().kindLabel);
        assertEquals(card.getWidth(), Math.round(card.getHeight() * CardRenderer.ASPECT));

        View window = activity.getWindow().getDecorView();
        Bitmap screen = draw(window);
        // FileOutputStream throws if target does not exist under the working directory, failing
        // the test.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // The card is not live yet, so its centre shows the art under the inactive veil that
        // dimmed models.
        assertPixel(dimmed(Color.rgb(49, 28, 76)), screen, at[0] + card.getWidth() / 2, at[1] + card.getHeight() / 2);

        assertFalse(card.isLive());
        tap(deck, deck.getWidth() / 2f);
        assertTrue(card.isLive());
    }
}
