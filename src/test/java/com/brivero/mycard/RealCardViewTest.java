/*
 * Draws RealCardView and CardDeckView to bitmaps to check that an accent key picks the art on
 * both, that the card keeps its ratio unless the height is exact, and that live and flash change
 * the drawing over wall-clock time, then return it to rest.
 */
package com.brivero.mycard;

import static com.brivero.mycard.ViewHarness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealCardViewTest {

    /** The placeholder art's colours: a dark tint of each accent. */
    static final int GREEN_ART = Color.rgb(14, 69, 34);
    static final int BLUE_ART = Color.rgb(14, 46, 76);

    /**
     * An UNSPECIFIED height leaves the view to pick its height from the width.
     */
    private static int unspecified() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Test
    public void setAccentKeyDrawsThatAccentsArtOnEitherViewAndAnUnknownKeyTheGreen() {
        RealCardView card = layout(new RealCardView(RuntimeEnvironment.getApplication()), 634, unspecified());
        CardDeckView deck = new CardDeckView(RuntimeEnvironment.getApplication());
        deck.setFaces(List.of(new CardRenderer.Face()), 0);
        layout(deck, 1000, unspecified());

        Bitmap gradient = draw(card);
        card.setAccentKey("blue");
        // x = 317 is half the 634 px card and x = 500 half the 1000 px deck, so each sample lands
        // on the centred card's art, dimmed because it is not live.
        assertPixel(dimmed(BLUE_ART), draw(card), 317, 200);
        card.setAccentKey("teal");
        assertPixel(dimmed(GREEN_ART), draw(card), 317, 200);
        assertNotEquals(gradient.getPixel(317, 200), draw(card).getPixel(317, 200));

        deck.setAccentKey("blue");
        assertPixel(dimmed(BLUE_ART), draw(deck), 500, 250);
        deck.setAccentKey(null);
        assertPixel(dimmed(GREEN_ART), draw(deck), 500, 250);
    }

    @Test
    public void keepsTheCardRatioUnlessGivenAnExactHeight() {
        RealCardView card = new RealCardView(RuntimeEnvironment.getApplication());
        // A 793 px width gives 500 px both unbounded and under an AT_MOST 900 cap, since the ratio
        // height fits; EXACTLY 120 overrides the ratio.
        assertEquals(500, layout(card, 793, unspecified()).getHeight());
        assertEquals(500, layout(card, 793, View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST)).getHeight());
        assertEquals(120, layout(card, 793, View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY)).getHeight());
    }

    @Test
    public void liveSweepsAndPulsesAndAFlashFadesOut() throws InterruptedException {
        // The card sits in an activity's window so its live effects tick; elapse also sleeps
        // because the effects read the wall clock.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RealCardView card = new RealCardView(host);
        host.setContentView(card, new ViewGroup.LayoutParams(634, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout(card, 634, unspecified());
        Bitmap rest = draw(card);

        card.setLive(true);
        Bitmap live = draw(card);
        assertFalse(rest.sameAs(live));
        elapse(400);
        assertFalse(live.sameAs(draw(card)));

        // Turning live off must restore the exact resting frame, and a flash must fade back to it
        // within 800 ms.
        card.setLive(false);
        assertTrue(rest.sameAs(draw(card)));
        card.flash();
        assertFalse(rest.sameAs(draw(card)));
        elapse(800);
        assertTrue(rest.sameAs(draw(card)));
    }
}
