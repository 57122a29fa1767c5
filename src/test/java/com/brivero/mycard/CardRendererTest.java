/*
 * Paints single cards with CardRenderer into 317 × 200 bitmaps and reads pixels to check each face
 * style: the plain gradient, the locked card, the ghost outline, the add-card tile, and the white
 * gloss and sheen bands.
 */
package com.brivero.mycard;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardRendererTest {

    /**
     * Pure green for the frame and pure red for the accent, so a pixel whose green clearly beats
     * its red belongs to the frame and one whose red leads belongs to the body.
     */
    private static final int FRAME = Color.GREEN;
    private static final int ACCENT = Color.RED;

    /** A 317 × 200 card; its inset body runs from about 6 to 311 across and 6 to 194 down. */
    private static Bitmap paint(CardRenderer.Face face, CardRenderer.Anim anim, boolean active) {
        Bitmap b = Bitmap.createBitmap(317, 200, Bitmap.Config.ARGB_8888);
        new CardRenderer().draw(new Canvas(b), new RectF(0, 0, 317, 200), face, anim, FRAME, ACCENT, active);
        return b;
    }

    private static Bitmap paint(CardRenderer.Face face) {
        return paint(face, new CardRenderer.Anim(), false);
    }

    /** Whether any pixel of the left edge, down its straight part, passes the test. */
    private static boolean edgeHas(Bitmap b, java.util.function.IntPredicate test) {
        // Column 5 lies just left of the inset body, so it samples the outline rather than the
        // fill.
        for (int y = 40; y < 160; y++) if (test.test(b.getPixel(5, y))) return true;
        return false;
    }

    @Test
    public void aPlainFaceIsTheAccentGradientInsideAFrameOfTheFrameColour() {
        Bitmap b = paint(new CardRenderer.Face());
        int body = b.getPixel(200, 120);
        assertTrue(Color.red(body) > Color.green(body) + 20 && Color.red(body) > Color.blue(body) + 20);
        assertTrue(edgeHas(b, px -> Color.green(px) > Color.red(px) + 40));
        // The corner pixel at (1, 1) stays fully transparent, so nothing is painted outside the
        // card's outline.
        assertEquals(0, Color.alpha(b.getPixel(1, 1)));
    }

    @Test
    public void aLockedFaceIsDimmedFramedInGreyAndBadged() {
        Bitmap plain = paint(new CardRenderer.Face());
        CardRenderer.Face face = new CardRenderer.Face();
        face.locked = true;
        Bitmap locked = paint(face);

        assertTrue(Color.red(locked.getPixel(200, 120)) < Color.red(plain.getPixel(200, 120)) * 0.8f);
        assertFalse(edgeHas(locked, px -> Color.green(px) > Color.red(px) + 40));
        // (29, 53) and (26, 42) sit where the lock badge is drawn, a dark blue-leaning fill with a
        // light mark; the same point on the plain face is still the red body.
        int badge = locked.getPixel(29, 53);
        assertTrue(Color.blue(badge) > Color.red(badge) && Color.red(badge) < 40);
        int lock = locked.getPixel(26, 42);
        assertTrue(Color.red(lock) > 120 && Color.blue(lock) > 120);
        assertTrue(Color.red(plain.getPixel(29, 53)) > Color.blue(plain.getPixel(29, 53)));
    }

    @Test
    public void aGhostIsOnlyADashedOutlineAndWinsOverAddCard() {
        CardRenderer.Face ghost = new CardRenderer.Face();
        ghost.ghost = true;
        CardRenderer.Anim flashing = new CardRenderer.Anim();
        flashing.flash = 1f;
        Bitmap b = paint(ghost, flashing, false);

        // The body stays clear because a ghost has no fill, and both opaque and clear pixels on
        // the edge column show the outline is dashed.
        assertEquals(0, Color.alpha(b.getPixel(200, 120)));
        assertTrue(edgeHas(b, px -> Color.alpha(px) > 100));
        assertTrue(edgeHas(b, px -> Color.alpha(px) == 0));
        // sameAs compares every pixel, so neither a full flash nor addCard may change the ghost's
        // drawing.
        assertTrue(b.sameAs(paint(ghost)));
        ghost.addCard = true;
        assertTrue(b.sameAs(paint(ghost)));
    }

    @Test
    public void anAddCardTileIsADarkFillWithADashedAccentOutline() {
        CardRenderer.Face add = new CardRenderer.Face();
        add.addCard = true;
        Bitmap b = paint(add);

        // The fill is matched exactly; the edge checks then find accent-red dashes and gaps
        // without red.
        assertEquals(Color.rgb(9, 12, 16), b.getPixel(40, 150));
        assertTrue(edgeHas(b, px -> Color.red(px) > 150 && Color.green(px) < 40));
        assertTrue(edgeHas(b, px -> Color.red(px) < 40));
    }

    @Test
    public void theGlossAndTheSheenShowAsWhiteBandsAcrossTheBody() {
        // The accent is pure red, so green in the body comes only from the white bands.
        assertTrue(Color.green(paint(new CardRenderer.Face()).getPixel(173, 100)) > 10);

        // Both cards are active, so the only difference between them is Anim.sheen at 0.5, which
        // must brighten column 158.
        CardRenderer.Anim sweep = new CardRenderer.Anim();
        sweep.sheen = 0.5f;
        Bitmap still = paint(new CardRenderer.Face(), new CardRenderer.Anim(), true);
        Bitmap swept = paint(new CardRenderer.Face(), sweep, true);
        assertTrue(Color.green(swept.getPixel(158, 100)) > Color.green(still.getPixel(158, 100)) + 15);
    }
}
