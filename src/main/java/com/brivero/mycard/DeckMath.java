/*
 * The deck's arithmetic in slot units: clamping a position to the deck, the scale and opacity of a
 * card at an offset from the centre, the rubber band past either end, and the slot a release
 * settles on. CardDeckView keeps the state; everything here is a pure function of its arguments.
 */
package com.brivero.mycard;

/**
 * Position, scale, veil and settle rules for CardDeckView.
 */
public final class DeckMath {

  /** Scale lost per slot of offset; a side card one slot away draws at 0.86. */
  private static final float SCALE_STEP = 0.14f;

  /** Opacity lost per slot of offset: 255 at the centre, 155 one slot away. */
  private static final float ALPHA_STEP = 100f;

  /** The farthest a drag passes either end, in slots. */
  private static final float RUBBER_MAX = 0.3f;

  /** Finger speed in px/s above which a release counts as a fling. */
  private static final float FLING_PX_S = 1000f;

  private DeckMath() {}

  /** pos held within [0, n-1]; 0 for an empty deck. */
  public static float clampPos(float pos, int n) {
    if (n <= 0) return 0f;
    return Math.max(0f, Math.min(n - 1, pos));
  }

  /** The card's scale at a slot offset from the centre: 1 at 0, smaller as |offset| grows. */
  public static float scaleFor(float offset) {
    return 1f - SCALE_STEP * Math.abs(offset);
  }

  /** The card's opacity at a slot offset: 255 at the centre, falling as |offset| grows. */
  public static int alphaFor(float offset) {
    return Math.max(0, Math.round(255f - ALPHA_STEP * Math.abs(offset)));
  }

  /**
   * raw unchanged inside [0, n-1]; past either end only a damped share of the overshoot, which
   * never reaches RUBBER_MAX.
   */
  public static float rubberize(float raw, int n) {
    float last = Math.max(0, n - 1);
    if (raw < 0f) return -damp(-raw);
    if (raw > last) return last + damp(raw - last);
    return raw;
  }

  private static float damp(float over) {
    return RUBBER_MAX * over / (over + 1f);
  }

  /**
   * The slot a release settles on. A finger moving left (vx &lt; 0) raises pos, so a fast fling
   * goes one slot on in that direction; a slow release goes to the nearest slot.
   */
  public static int settleTarget(float pos, float vx, int n) {
    int target;
    if (vx < -FLING_PX_S) target = (int) Math.floor(pos) + 1;
    else if (vx > FLING_PX_S) target = (int) Math.ceil(pos) - 1;
    else target = Math.round(pos);
    return Math.round(clampPos(target, n));
  }
}
