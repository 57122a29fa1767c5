package com.brivero.mycard;

import static com.brivero.mycard.ViewHarness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardDeckViewTest {

    private static final int W = 1000;
    /** The slot step of a 1000 px deck: 80 % card width × 0.94. */
    private static final float STEP = 752f;

    private final List<CardRenderer.Face> faces = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    private CardDeckView deck;
    /** How often the deck asked to be redrawn, as its ticker does every 50 ms. */
    private int frames;

    @Before
    public void setUp() {
        for (int i = 0; i < 4; i++) faces.add(new CardRenderer.Face());
        deck = new CardDeckView(RuntimeEnvironment.getApplication()) {
            @Override public void invalidate() { frames++; super.invalidate(); }
        };
        deck.setFaces(faces, 0);
        deck.setListener(new CardDeckView.Listener() {
            @Override public void onSettled(int slot) { heard.add("settled " + slot); }
            @Override public void onSlotTapped(int slot) { heard.add("tapped " + slot); }
        });
        layout(deck, W, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /** Puts the deck in an activity's window, where it ticks while live. */
    private void attach() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(deck, new ViewGroup.LayoutParams(W, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout(deck, W, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /** How much redder than in b the middle row of the centred card is in a, at most. */
    private static int redderAcrossTheMiddle(Bitmap a, Bitmap b) {
        int max = 0;
        for (int x = 320; x < 650; x++) {
            max = Math.max(max, Color.red(a.getPixel(x, 256)) - Color.red(b.getPixel(x, 256)));
        }
        return max;
    }

    private void settleAfter(String expected) {
        idle(1000);
        assertEquals(List.of(expected), heard);
        heard.clear();
    }

    @Test
    public void dragsSettleOnTheNearestSlotFlingsGoOneOnAndTheEndsRubberBand() {
        swipe(deck, 700, 700 - 0.4f * STEP, 1000, true);   // slow, 0.4 slot: back to 0
        settleAfter("settled 0");
        swipe(deck, 700, 700 - 0.6f * STEP, 1000, true);   // slow, 0.6 slot: on to 1
        settleAfter("settled 1");
        swipe(deck, 700, 620, 40, true);                   // fast and short: one slot on
        settleAfter("settled 2");
        swipe(deck, 300, 460, 40, true);                   // fast the other way: back one
        settleAfter("settled 1");

        deck.setFaces(faces, 0);
        swipe(deck, 100, 100 + 2 * STEP, 500, false);      // two slots past the first card
        assertEquals(255, Color.alpha(draw(deck).getPixel(W / 2, 150)));
        send(deck, 0, MotionEvent.ACTION_UP, 100 + 2 * STEP, 150);
        settleAfter("settled 0");

        deck.setFaces(faces, 3);
        swipe(deck, 900, 900 - 2 * STEP, 2000, true);      // past the last card
        settleAfter("settled 3");
    }

    @Test
    public void tapCentresASideCardTogglesTheSettledOneAndAnEmptyDeckTakesNoTouch() {
        tap(deck, W / 2f);
        idle(1000);
        assertEquals(List.of("tapped 0"), heard);
        heard.clear();
        tap(deck, 960);                                    // the right neighbour's visible edge
        settleAfter("settled 1");

        deck.setFaces(null, 0);
        assertFalse(send(deck, 0, MotionEvent.ACTION_DOWN, W / 2f, 100));
    }

    @Test
    public void setFacesClampsTheSlotAndUpdateTapsTextRedrawsOnlyItsSlot() {
        deck.setFaces(faces, 9);
        assertEquals(3, deck.settledSlot());
        deck.setFaces(faces, -2);
        assertEquals(0, deck.settledSlot());

        Bitmap before = draw(deck);
        deck.updateTapsText(4, "9 taps");
        deck.updateTapsText(-1, "9 taps");
        assertTrue(before.sameAs(draw(deck)));
        deck.updateTapsText(0, "128 taps");
        assertEquals("128 taps", faces.get(0).tapsText);
        assertFalse(before.sameAs(draw(deck)));
    }

    @Test
    public void liveEffectsRunOnTheirOwnClockWhenAFlashStartedTheTicker() throws InterruptedException {
        attach();
        deck.flash();
        deck.setLive(true);
        elapse(800);                                       // the flash is over, the sheen mid-card
        Bitmap sweeping = draw(deck);
        elapse(1700);                                      // the sheen and the light run rest
        assertTrue(redderAcrossTheMiddle(sweeping, draw(deck)) > 15);
    }

    @Test
    public void leavingTheWindowWhileSettlingOnANewCardLeavesNoTickerRunning() {
        attach();
        tap(deck, 960);
        ((ViewGroup) deck.getParent()).removeView(deck);
        assertEquals(List.of("settled 1"), heard);
        idle(100);
        frames = 0;
        idle(500);
        assertEquals(0, frames);
    }
}
