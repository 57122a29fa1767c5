/*
 * Draws a horizontal deck of card faces that the user drags, flings or taps between. A float
 * position pos in slot units drives everything: onDraw derives each card's scale, offset, veil and
 * paint order from slot minus pos, dragging writes pos directly, and animateTo animates it to a
 * whole slot and then notifies the Listener. A main-thread Handler re-invalidates every 50 ms
 * while live effects, a flash or an arrival burst are running. onDraw turns the wall-clock time
 * since each of those started into envelope values on the shared liveAnim, which only the effects
 * slot receives.
 */
package com.brivero.mycard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A horizontally scrolling deck of cards.
 *
 * Supports pixel-stepped drag with velocity swipe, rubber-banded drag outside
 * [0, slots-1], tap-to-center, a dim veil on off-center cards, a dot pager,
 * a live breath/sheen/light-run on the effects slot, and tilt of the settled
 * card via Camera.
 *
 * The settle uses a ValueAnimator with a decelerating interpolator so it
 * lands exactly on the target slot.
 */
public class CardDeckView extends View {

  /**
   * onSettled fires after every completed settle, including a snap back to the same slot;
   * onSlotTapped fires only when a tap lands on the slot that is already settled.
   */
  public interface Listener {
    void onSettled(int slot);     // fires after settle
    void onSlotTapped(int slot);  // the settled card was tapped (toggle)
  }

  /**
   * Card width as a fraction of view width; height is width ÷ 1.586 and the slot step is 0.94 of
   * the width, so a 1000 px view gives an 800 × ~504 px card and a 752 px step.
   */
  private static final float CARD_FRAC = 0.80f;

  /**
   * Each 6500 ms cycle of the live clock spends its first 900 ms on the light run and the rest
   * idle.
   */
  static final long LIGHT_RUN_CYCLE_MS = 6500L;
  static final long LIGHT_RUN_MS = 900L;

  private final CardRenderer renderer = new CardRenderer();
  /**
   * liveAnim is rewritten on every frame in onDraw; restAnim is never written here, so all other
   * cards draw with its initial values.
   */
  private final CardRenderer.Anim liveAnim = new CardRenderer.Anim();   // effects slot
  private final CardRenderer.Anim restAnim = new CardRenderer.Anim();   // flat reference
  private final List<CardRenderer.Face> faces = new ArrayList<>();

  /**
   * Starting values match Accent's green bright and deep tokens until setAccent is called.
   */
  private int accent = 0xFF2FE673;
  private int accentDeep = 0xFF17B857;
  private boolean live = false;
  /**
   * Fractional slot position: 1.5 is halfway between slots 1 and 2. During a drag it can pass
   * outside [0, n-1] by the rubber-band amount.
   */
  private float pos = 0f;
  /**
   * Moves to the target as soon as a settle starts, not when it ends, so effects jump to the
   * destination card at once.
   */
  private int effectsSlot = 0; // the slot whose motion feeds the shared clock

  // ── gesture ─────────────────────────────────────────────────────────────
  private int activePointer = MotionEvent.INVALID_POINTER_ID;
  /**
   * The drag offset is always measured from the down point and startPos, not from the previous
   * move, so pos stays a direct function of finger travel.
   */
  private float downX, downY, startPos;
  private final int touchSlop;
  private boolean dragging = false;
  private VelocityTracker velocity = null;

  private ValueAnimator settle = null;
  private Listener listener;

  /**
   * Runs on the main looper so tick executes on the UI thread; the ticking flag lets a tick that
   * is already queued exit without reposting.
   */
  private final Handler ticker = new Handler(Looper.getMainLooper());
  private boolean ticking = false;
  /**
   * 0 means unset; once set, it is never cleared, so sheen, pulse and light-run phases continue
   * from the same origin across live toggles.
   */
  private long clockStart = 0;

  /**
   * -1 means idle; onDraw resets it to -1 when the 750 ms envelope ends.
   */
  private long flashStart = -1;
  private final Runnable tick = new Runnable() {
    @Override public void run() {
      if (!ticking) return;
      invalidate();
      ticker.postDelayed(this, 50); // redraw cadence while effects run
    }
  };

  // ── arrival burst ───────────────────────────────────────────────────────
  static final long ARRIVE_MS = 600L;
  /**
   * arriveStart is -1 when no burst is running; lastRestSlot is the slot of the last completed
   * settle, which animateTo compares against to decide on an arrival.
   */
  private long arriveStart = -1;
  private int lastRestSlot = 0;
  private boolean arrivePending = false;

  /**
   * prevPos and prevDrawMs are the previous frame's sample for lean velocity; prevDrawMs 0 means
   * no sample yet, so the next frame skips the lean update.
   */
  private float leanDeg = 0f, prevPos = 0f;
  private long prevDrawMs = 0L;
  private float tiltRx = 0f, tiltRy = 0f;  // clamped degrees

  /**
   * Reused on every frame instead of being allocated inside onDraw.
   */
  private final Camera camera = new Camera();
  private final Matrix camMatrix = new Matrix();
  private final Paint veilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path veilPath = new Path();
  private final RectF cardRect = new RectF();
  private final RectF tmpRect = new RectF();

  /**
   * Set only in onSizeChanged and zero before the first layout, which is why onDraw, dragging and
   * handleTap check cardW or stepPx first.
   */
  private float cardW, cardH, stepPx, cardTop;

  public CardDeckView(Context c) {
    super(c);
    touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
    setLayerType(View.LAYER_TYPE_HARDWARE, null);
  }

  public void setListener(Listener l) { listener = l; }

  /**
   * Copies the given faces into the view's own list and puts pos on the requested slot, passed
   * through DeckMath.clampPos; a null list leaves the deck empty.
   */
  public void setFaces(List<CardRenderer.Face> f, int slot) {
    faces.clear();
    if (f != null) faces.addAll(f);
    pos = DeckMath.clampPos(slot, faces.size());
    int s = Math.round(pos);
    effectsSlot = s; lastRestSlot = s;
    // Clearing the lean sample keeps the jump from the old pos from being read as a fast scroll on
    // the next frame.
    prevPos = pos; prevDrawMs = 0L; leanDeg = 0f;
    invalidate();
  }

  public int slotCount() { return faces.size(); }

  /** In-place content update: positions/slots untouched, just the tap line. */
  public void updateTapsText(int slot, String tapsText) {
    // Out-of-range slots are ignored with no error.
    if (slot < 0 || slot >= faces.size()) return;
    faces.get(slot).tapsText = tapsText;
    invalidate();
  }

  public int settledSlot() {
    // Rounds the clamped position, so during a drag this reports the nearest slot, not the last
    // settled one.
    return Math.round(DeckMath.clampPos(pos, faces.size()));
  }

  public void setAccent(int color, int deep) {
    accent = color;
    accentDeep = deep;
    invalidate();
  }

  /** Loads the face art for the accent key into the renderer and repaints. */
  public void setAccentKey(String key) {
    renderer.setFaceBitmap(FaceArt.get(getContext(), key));
    invalidate();
  }

  /** Effects on the effects slot: breath, sheen and light run. */
  public void setLive(boolean v) {
    // An unchanged value still repaints but leaves the ticker alone.
    if (live == v) { invalidate(); return; }
    live = v;
    syncTicker();
    invalidate();
  }

  /** "Count just ticked" — a fading flash on the effects slot. */
  public void flash() {
    // Starts ticking without setting clockStart; once the envelope ends, onDraw stops the ticker
    // itself unless live is on or an arrival is still running.
    flashStart = System.currentTimeMillis();
    if (!ticking) { ticking = true; ticker.post(tick); }
    invalidate();
  }

  /** Plays the arrival burst on the effects slot. */
  public void playArrival() {
    arriveStart = System.currentTimeMillis();
    if (!ticking) { ticking = true; ticker.post(tick); }
    invalidate();
  }

  /** Tilt of the settled card, degrees, clamped ±11. */
  public void setTilt(float rx, float ry) {
    rx = Math.max(-11f, Math.min(11f, rx));
    ry = Math.max(-11f, Math.min(11f, ry));
    // A 0.15° dead band drops sensor jitter: moving from 5.0 to 5.1 neither stores nor repaints.
    if (Math.abs(rx - tiltRx) > 0.15f || Math.abs(ry - tiltRy) > 0.15f) {
      tiltRx = rx; tiltRy = ry;
      if (!ticking) invalidate();  // while ticking the next frame reads the fields anyway
    }
  }

  private void syncTicker() {
    // Ticks only while live and attached, so a detached view posts nothing; onAttachedToWindow
    // calls this again to resume.
    boolean need = live && isAttachedToWindow();
    if (need && clockStart == 0) clockStart = System.currentTimeMillis();
    if (need && !ticking) {
      ticking = true;
      ticker.post(tick);
    } else if (!need && ticking) {
      ticking = false;
      ticker.removeCallbacks(tick);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    syncTicker();
  }

  @Override protected void onDetachedFromWindow() {
    // Stops ticks and drops any arrival burst before the view leaves the window; flash is left as
    // it is. The settle is cancelled first, since its end can start an arrival.
    if (settle != null) settle.cancel();
    ticking = false;
    ticker.removeCallbacks(tick);
    arriveStart = -1;
    super.onDetachedFromWindow();
  }

  @Override protected void onMeasure(int w, int h) {
    int width = MeasureSpec.getSize(w);
    // card height = 80% of width ÷ 1.586; pager beneath
    int intrinsic = Math.round(width * CARD_FRAC / CardRenderer.ASPECT
        + 34f * getResources().getDisplayMetrics().density);
    int mode = MeasureSpec.getMode(h);
    setMeasuredDimension(width, mode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(h) : intrinsic);
  }

  @Override protected void onSizeChanged(int w, int h, int ow, int oh) {
    super.onSizeChanged(w, h, ow, oh);
    cardW = w * CARD_FRAC;
    cardH = cardW / CardRenderer.ASPECT;
    stepPx = cardW * 0.94f;
    cardTop = 4f * getResources().getDisplayMetrics().density;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int n = faces.size();
    // Nothing is drawn before faces exist and a size is known.
    if (n == 0 || cardW <= 0f) return;

    float cx = getWidth() / 2f;
    float density = getResources().getDisplayMetrics().density;
    long now = System.currentTimeMillis();

    // ── effects clock ─────────────────────────────────────────────────────
    if (live) {
      // Sheen ramps 0→1 over the first 1700 ms of every 5200 ms cycle and is -1 otherwise (t = 850
      // gives 0.5, t = 3000 gives -1); pulse is a 0→1 sawtooth with a 2600 ms period.
      long t = clockStart == 0 ? 0 : (now - clockStart) % RealCardView.SHEEN_CYCLE_MS;
      liveAnim.sheen = t < RealCardView.SHEEN_TRAVEL_MS
          ? t / (float) RealCardView.SHEEN_TRAVEL_MS : -1f;
      long wt = clockStart == 0 ? 0 : (now - clockStart) % RealCardView.PULSE_CYCLE_MS;
      liveAnim.pulse = wt / (float) RealCardView.PULSE_CYCLE_MS;
    } else {
      liveAnim.sheen = -1f;
      liveAnim.pulse = 0f;
    }

    // ── tilt: degrees → unit vector ──────────────────────────────────────
    liveAnim.tiltX = tiltRy / 11f;
    liveAnim.tiltY = tiltRx / 11f;

    // ── light run: smoothstep over the first LIGHT_RUN_MS of each cycle,
    //    -1 when idle ─────────────────────────────────────────────────────
    if (live && clockStart != 0) {
      long ct = (now - clockStart) % LIGHT_RUN_CYCLE_MS;
      if (ct < LIGHT_RUN_MS) {
        // Example: ct = 225 gives rp = 0.25 and a smoothstep of 0.0625 × 2.5 = 0.156; ct = 450
        // gives exactly 0.5.
        float rp = ct / (float) LIGHT_RUN_MS;
        liveAnim.lightRun = rp * rp * (3f - 2f * rp);  // smoothstep
      } else {
        liveAnim.lightRun = -1f;
      }
    } else {
      liveAnim.lightRun = -1f;
    }

    // ── flash envelope: 1 → 0 linear, 750ms ──────────────────────────────
    if (flashStart > 0) {
      // Example: 375 ms after flash() p is 0.5 and the flash is 0.5. At the end the ticker stops
      // only if neither live nor an arrival still needs frames.
      float p = (now - flashStart) / (float) RealCardView.FLASH_MS;
      if (p >= 1f) {
        flashStart = -1;
        liveAnim.flash = 0f;
        if (!live && arriveStart < 0) { ticking = false; ticker.removeCallbacks(tick); }
      } else {
        liveAnim.flash = 1f - p;
      }
    } else {
      liveAnim.flash = 0f;
    }

    // ── arrival envelope: 0 → 1 smoothstep over ARRIVE_MS ─────────────────
    if (arriveStart > 0) {
      // Mirrors the flash stop rule: the ticker stops here only when live is off and no flash is
      // running.
      float p = (now - arriveStart) / (float) ARRIVE_MS;
      if (p >= 1f) {
        arriveStart = -1;
        liveAnim.arrive = -1f;
        if (!live && flashStart < 0) { ticking = false; ticker.removeCallbacks(tick); }
      } else {
        liveAnim.arrive = p * p * (3f - 2f * p);  // smoothstep
      }
    } else {
      liveAnim.arrive = -1f;
    }

    // ── scroll lean: ease toward a velocity-derived angle ─────────────────
    if (prevDrawMs > 0 && now > prevDrawMs) {
      // v is in slots per second; the target lean is 0.9° per slot/s clamped to ±2°, and leanDeg
      // closes 35 % of the gap each frame. From rest at 1 slot/s the target is 0.9° and the first
      // frame gives 0.315°.
      float v = (pos - prevPos) / ((now - prevDrawMs) / 1000f);
      float target = Math.max(-2f, Math.min(2f, v * 0.9f));
      leanDeg += (target - leanDeg) * 0.35f;
      if (Math.abs(leanDeg) < 0.02f && Math.abs(target) < 0.02f) leanDeg = 0f;
    }
    prevPos = pos;
    prevDrawMs = now;

    // ── vertical bobble on the effects slot only ──────────────────────────
    float bobble = 0f;
    // About ±2.2 dp of vertical motion with a period of 2π × 1.3 s ≈ 8.2 s, applied only to
    // effectsSlot below.
    if (live) bobble = (float) Math.sin(now / 1300.0) * 2.2f * density;

    int settled = settledSlot();

    // ── paint back-to-front: farthest from pos first ──────────────────────
    Integer[] order = new Integer[n];
    for (int i = 0; i < n; i++) order[i] = i;
    // Sorts by descending distance from pos, so the nearest card is drawn last and sits on top of
    // its neighbours.
    Arrays.sort(order, new Comparator<Integer>() {
      @Override public int compare(Integer lhs, Integer rhs) {
        float l = Math.abs(lhs - pos), r = Math.abs(rhs - pos);
        return l < r ? 1 : (l > r ? -1 : 0);
      }
    });

    for (int slot : order) {
      float offset = slot - pos;
      // Cards more than 1.6 slots away are skipped entirely, including from the veil.
      if (Math.abs(offset) > 1.6f) continue;

      float s = DeckMath.scaleFor(offset);
      float w = cardW * s, h = cardH * s;
      float x = cx + offset * stepPx;
      // The scaled-down card is centred vertically inside the full card height, so side cards
      // shrink toward the middle.
      float y = cardTop + (cardH - h) / 2f + (slot == effectsSlot ? bobble : 0f);
      cardRect.set(x - w / 2f, y, x + w / 2f, y + h);

      CardRenderer.Anim anim = (slot == effectsSlot) ? liveAnim : restAnim;
      boolean glare = live && slot == effectsSlot;
      // tilt only the settled card
      boolean tilt = slot == settled && Math.abs(offset) < 0.02f
          && (tiltRx != 0f || tiltRy != 0f);

      boolean leaned = false;
      if (tilt) {
        canvas.save();
        camera.save();
        camera.rotateX(tiltRx);
        camera.rotateY(tiltRy);
        camera.getMatrix(camMatrix);
        camera.restore();
        // rotate about the card centre
        camMatrix.preTranslate(-x, -cardRect.centerY());
        camMatrix.postTranslate(x, cardRect.centerY());
        canvas.concat(camMatrix);
        renderer.draw(canvas, cardRect, faces.get(slot), anim, accent, accentDeep, glare);
        canvas.restore();
      } else {
        if (Math.abs(leanDeg) > 0.05f) {
          canvas.save();
          // The save stays open through the veil so the veil rotates with the card; it is restored
          // after the veil is drawn.
          canvas.rotate(leanDeg, x, cardRect.centerY());
          leaned = true;
        }
        renderer.draw(canvas, cardRect, faces.get(slot), anim, accent, accentDeep, glare);
      }

      // dim veil — below full opacity, an inset rounded rect over the card
      int alpha = DeckMath.alphaFor(offset);
      // Alpha 250 or more means no veil; alpha 155 gives a veil alpha of (255 − 155) × 0.62 = 62.
      if (alpha < 250) {
        veilPaint.setStyle(Paint.Style.FILL);
        veilPaint.setColor(Color.BLACK);
        veilPaint.setAlpha((int) ((255 - alpha) * 0.62f));
        // The inset is at least 3 px, so the veil never covers the card's outer edge.
        float inset = Math.max(3f, w * 0.012f);
        veilPath.reset();
        tmpRect.set(cardRect);
        tmpRect.inset(inset, inset);
        veilPath.addRoundRect(tmpRect, h * 0.085f, h * 0.085f, Path.Direction.CW);
        canvas.drawPath(veilPath, veilPaint);
      }
      if (leaned) canvas.restore();
    }

    // ── dot pager ─────────────────────────────────────────────────────────
    float dy = cardTop + cardH + 20f * density;
    float gap = 15f * density;
    // Dots are 15 dp apart and centred on cx: with 3 dots they sit at cx − gap, cx and cx + gap,
    // 20 dp below the card.
    float startX = cx - ((n - 1) * gap) / 2f;
    for (int i = 0; i < n; i++) {
      boolean on = i == settled;
      veilPaint.setStyle(Paint.Style.FILL);
      veilPaint.setColor(on ? accent : Color.rgb(0x3A, 0x43, 0x53));
      veilPaint.setAlpha(255);
      canvas.drawCircle(startX + i * gap, dy, (on ? 4f : 2.8f) * density, veilPaint);
    }
  }

  // ── touch ───────────────────────────────────────────────────────────────

  @Override public boolean onTouchEvent(MotionEvent e) {
    int n = faces.size();
    // With an empty deck it returns false, so the gesture goes to other views.
    if (n == 0) return false;
    switch (e.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        // Cancelling makes Animator also deliver onAnimationEnd, so pos snaps to the old target
        // before being captured as startPos.
        if (settle != null) { settle.cancel(); settle = null; }
        activePointer = e.getPointerId(0);
        downX = e.getX(); downY = e.getY();
        startPos = pos;
        dragging = false;
        if (velocity != null) velocity.recycle();
        velocity = VelocityTracker.obtain();
        velocity.addMovement(e);
        return true;
      }
      case MotionEvent.ACTION_MOVE: {
        if (velocity != null) velocity.addMovement(e);
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        // horizontal-dominant only past the slop
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 1.15f) {
          dragging = true;
          if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (dragging && stepPx > 0f) {
          // pixels ÷ step → slot units, rubber-banded at the ends
          float raw = startPos - dx / stepPx;
          pos = DeckMath.rubberize(raw, n);
          invalidate();
        }
        return true;
      }
      case MotionEvent.ACTION_POINTER_UP: {
        // Lifting a secondary finger is ignored; lifting the tracked one settles to the nearest
        // slot with no velocity.
        if (e.getPointerId(e.getActionIndex()) != activePointer) return true;
        // the tracked finger lifted: end the gesture
        if (dragging) {
          dragging = false;
          animateTo(Math.round(DeckMath.clampPos(pos, n)));
        }
        activePointer = MotionEvent.INVALID_POINTER_ID;
        return true;
      }
      case MotionEvent.ACTION_UP: {
        float vx = 0f;
        if (velocity != null) {
          velocity.addMovement(e);
          // Velocity is in pixels per second; the drag branch passes it to DeckMath.settleTarget
          // and the tap branch ignores it.
          velocity.computeCurrentVelocity(1000);
          vx = velocity.getXVelocity(activePointer);
          velocity.recycle();
          velocity = null;
        }
        if (dragging) {
          dragging = false;
          animateTo(DeckMath.settleTarget(pos, vx, n));
        } else {
          // Any release that never became a drag counts as a tap, including small or mostly
          // vertical movements.
          handleTap(e.getX());
        }
        activePointer = MotionEvent.INVALID_POINTER_ID;
        return true;
      }
      case MotionEvent.ACTION_CANCEL: {
        if (velocity != null) { velocity.recycle(); velocity = null; }
        if (dragging) {
          dragging = false;
          animateTo(Math.round(DeckMath.clampPos(pos, n)));
        }
        activePointer = MotionEvent.INVALID_POINTER_ID;
        return true;
      }
    }
    return true;
  }

  /** Tap-to-center; tapping the settled card toggles. */
  private void handleTap(float x) {
    float cx = getWidth() / 2f;
    if (stepPx <= 0f) return;
    int n = faces.size();
    // Converts the tap's distance from centre into slots: with pos = 2, a tap 0.7 step right of
    // centre gives 2.7 and rounds to slot 3.
    int slot = Math.round(DeckMath.clampPos(pos + (x - cx) / stepPx, n));
    if (slot == settledSlot()) {
      if (listener != null) listener.onSlotTapped(slot);
    } else {
      animateTo(slot);
    }
  }

  private void animateTo(final int target) {
    if (settle != null) settle.cancel();
    final float from = pos;
    // Setting this before the animation starts moves the bobble and live effects to the target
    // card immediately.
    effectsSlot = target;                       // effects commit on snap
    arrivePending = target != lastRestSlot;     // a NEW card plays the arrival; a re-seat doesn't
    settle = ValueAnimator.ofFloat(from, target);
    // 140ms per slot travelled plus a 180ms base
    settle.setDuration((long) (Math.abs(target - from) * 140f) + 180L);
    settle.setInterpolator(new DecelerateInterpolator());
    settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator a) {
        pos = (Float) a.getAnimatedValue();
        invalidate();
      }
    });
    settle.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator a) {
        // Writing the exact target removes any float residue left by the last animated value.
        pos = target;
        settle = null;
        lastRestSlot = target;
        if (arrivePending) {
          arrivePending = false;
          playArrival();
        }
        invalidate();
        if (listener != null) listener.onSettled(target);
      }
      @Override public void onAnimationCancel(Animator a) { settle = null; }
    });
    settle.start();
  }
}
