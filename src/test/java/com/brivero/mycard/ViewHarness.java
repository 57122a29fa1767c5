package com.brivero.mycard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** Lays out a view, sends it gestures, runs the main looper and reads what it draws. */
final class ViewHarness {

    private ViewHarness() {}

    /** Measures at an exact width and the given height spec, then lays the view out. */
    static <V extends View> V layout(V v, int width, int heightSpec) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    /**
     * A finger down at fromX, moved to toX over ms in 10 ms steps as the clock runs, then lifted
     * if release. The clock runs so that Robolectric's velocity tracker, which keeps samples up to
     * 200 ms old across gestures, sees none of the previous one.
     */
    static void swipe(View v, float fromX, float toX, long ms, boolean release) {
        float y = v.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        send(v, down, MotionEvent.ACTION_DOWN, fromX, y);
        long steps = Math.max(1, ms / 10);
        for (long i = 1; i <= steps; i++) {
            idle(10);
            send(v, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, y);
        }
        if (release) send(v, down, MotionEvent.ACTION_UP, toX, y);
    }

    static void tap(View v, float x) {
        swipe(v, x, x, 10, true);
    }

    /** Sends one event, timed now, straight to the view's onTouchEvent. */
    static boolean send(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean taken = v.onTouchEvent(e);
        e.recycle();
        return taken;
    }

    /** Runs the main looper, with its animations and tickers, ms ahead. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets ms pass on the wall clock, which the cards' effects read, and on the looper. */
    static void elapse(long ms) throws InterruptedException {
        Thread.sleep(ms);
        idle(ms);
    }

    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Asserts that the pixel at (x, y) is within 6 per channel of the opaque colour rgb. */
    static void assertPixel(int rgb, Bitmap b, int x, int y) {
        int px = b.getPixel(x, y);
        assertTrue(String.format("pixel %08X, wanted about %06X", px, rgb & 0xFFFFFF),
                Color.alpha(px) == 255
                        && Math.abs(Color.red(px) - Color.red(rgb)) <= 6
                        && Math.abs(Color.green(px) - Color.green(rgb)) <= 6
                        && Math.abs(Color.blue(px) - Color.blue(rgb)) <= 6);
    }

    /** An art placeholder's colour under the quarter black veil that an inactive card gets. */
    static int dimmed(int rgb) {
        float k = 1f - 64f / 255f;
        return Color.rgb(Math.round(Color.red(rgb) * k), Math.round(Color.green(rgb) * k),
                Math.round(Color.blue(rgb) * k));
    }
}
