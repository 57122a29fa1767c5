/*
 * Loads the bundled card art for an accent key. The key passes through Accent.normalize first, so
 * a null or unknown key gets the green art, and each listed key has its own res/raw/face_<key>.
 */
package com.brivero.mycard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The card art bitmap for each accent, which the card views hand to CardRenderer.
 */
public final class FaceArt {

    private FaceArt() {}

    /** The decoded res/raw/face_&lt;key&gt; for the normalized key. */
    public static Bitmap get(Context context, String key) {
        String k = Accent.normalize(key);
        int id = R.raw.face_green;
        if (Accent.BLUE.equals(k)) id = R.raw.face_blue;
        if (Accent.PURPLE.equals(k)) id = R.raw.face_purple;
        if (Accent.RED.equals(k)) id = R.raw.face_red;
        if (Accent.ORANGE.equals(k)) id = R.raw.face_orange;
        if (Accent.GOLD.equals(k)) id = R.raw.face_gold;
        return BitmapFactory.decodeResource(context.getResources(), id);
    }
}
