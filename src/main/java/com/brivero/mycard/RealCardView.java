/*
 * Paints a payment card through CardRenderer, working out sheen, pulse and flash values from the
 * wall clock on every draw. A main-thread Handler reposts tick every 50 ms while ticking is true;
 * each tick only invalidates, and onDraw does the timing. syncTicker starts or stops that loop
 * based on live and window attachment, and flash() starts it by itself. onDraw stops the loop when
 * a flash ends on a card that is not live. Callers change face() in place and must trigger a
 * redraw themselves.
 */
package com.brivero.mycard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The realistic card view: paints the card with CardRenderer.draw and
 * drives its own animation clock, which only ticks while the card is
 * live and attached to a window (or while a flash is running).
 */
public class RealCardView extends View {
    private final CardRenderer renderer = new CardRenderer();
    private final CardRenderer.Face face = new CardRenderer.Face();
    private final CardRenderer.Anim anim = new CardRenderer.Anim();
    private final RectF bounds = new RectF();

    private int accent = 0xFF2FE673;
    private int accentDeep = 0xFF17B857;
    private boolean live = false;

    private final Handler ticker = new Handler(Looper.getMainLooper());
    private boolean ticking = false;
    /**
     * clockStart is set once, when the card is first live while attached, and is never reset. After
     * a pause, sheen and pulse therefore pick up at whatever phase the elapsed wall time gives
     * instead of restarting.
     * flashStart is -1 when no flash is running.
     */
    private long clockStart = 0;
    private long flashStart = -1;

    // The animation timings.
    static final long SHEEN_CYCLE_MS = 5200;
    static final long SHEEN_TRAVEL_MS = 1700;
    static final long PULSE_CYCLE_MS = 2600;
    static final long FLASH_MS = 750;

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            // A tick still queued after the loop has stopped exits here without reposting.
            if (!ticking) return;
            invalidate();
            ticker.postDelayed(this, 50); // 20fps is plenty for sweeps
        }
    };

    public RealCardView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /** The face to configure, in place. */
    public CardRenderer.Face face() { return face; }

    public void setAccent(int accent, int accentDeep) {
        this.accent = accent;
        this.accentDeep = accentDeep;
        invalidate();
    }

    public void setAccentKey(String key) {
        renderer.setFaceBitmap(FaceArt.get(getContext(), key));
        invalidate();
    }

    /** Live: the sheen sweeps and the pulse animates. */
    public void setLive(boolean live) {
        // Setting the same value skips syncTicker but still redraws.
        if (this.live == live) {
            invalidate();
            return;
        }
        this.live = live;
        syncTicker();
        invalidate();
    }

    public boolean isLive() {
        return live;
    }

    /** A one-shot white wash that fades out over FLASH_MS. */
    public void flash() {
        flashStart = System.currentTimeMillis();
        // Starts the loop even on a card that is not live, so the fade can animate; it does not
        // set clockStart.
        if (!ticking) {
            ticking = true;
            ticker.post(tick);
        }
        invalidate();
    }

    /**
     * Hover/expanded glow boost; 0 at rest. Only invalidates -- it does
     * not start the animation clock.
     */
    public void setGlowBoost(float boost) {
        anim.glowBoost = boost;
        invalidate();
    }

    private void syncTicker() {
        // Both conditions are needed, so a card made live before it is attached starts ticking
        // from onAttachedToWindow.
        boolean want = live && isAttachedToWindow();
        if (want && clockStart == 0) clockStart = System.currentTimeMillis();
        if (want && !ticking) {
            ticking = true;
            ticker.post(tick);
        } else if (!want && ticking) {
            ticking = false;
            ticker.removeCallbacks(tick);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        syncTicker();
    }

    @Override
    protected void onDetachedFromWindow() {
        ticking = false; // any queued tick exits quietly
        ticker.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keep the card aspect ratio (1.586) unless an exact height is given.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a width of 1586 px gives a height of 1000 px, unless the parent sets a nonzero
        // exact height.
        int height = (mode == MeasureSpec.EXACTLY && maxHeight > 0)
                ? maxHeight
                : Math.round(width / CardRenderer.ASPECT);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();

        if (live) {
            // clockStart stays 0 until the card is first live while attached, which keeps t at 0
            // for a card made live while detached.
            long t = clockStart == 0 ? 0 : (now - clockStart);
            long inSweep = t % SHEEN_CYCLE_MS;
            // Example: at t = 6000 ms, inSweep = 800, so sheen is about 0.47 and pulse = 800/2600,
            // about 0.31. At t = 7000 ms, inSweep = 1800 is past the 1700 ms travel, so sheen
            // stays -1 for the rest of the 5200 ms cycle.
            anim.sheen = inSweep < SHEEN_TRAVEL_MS
                    ? (float) inSweep / SHEEN_TRAVEL_MS : -1f;
            anim.pulse = (float) (t % PULSE_CYCLE_MS) / PULSE_CYCLE_MS;
        } else {
            anim.sheen = -1f;
            anim.pulse = 0f;
        }
        if (flashStart > 0) {
            float k = (float) (now - flashStart) / FLASH_MS;
            if (k >= 1f) {
                flashStart = -1;
                anim.flash = 0f;
                // Stops the loop only for a non-live card; a live card keeps ticking for its sheen
                // and pulse.
                if (!live) { // nothing else left to drive
                    ticking = false;
                    ticker.removeCallbacks(tick);
                }
            } else {
                // The wash fades linearly; for example, 375 ms in gives a flash of 0.5.
                anim.flash = 1f - k;
            }
        } else {
            anim.flash = 0f;
        }

        // The sheen shifts with the view's Y rotation.
        anim.sheenShift = getRotationY() * 0.012f;

        // bounds is reused on every frame, so no RectF is created per draw.
        bounds.set(0, 0, getWidth(), getHeight());
        renderer.draw(canvas, bounds, face, anim, accent, accentDeep, live);
    }
}
