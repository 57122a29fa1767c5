/*
 * Maps an accent key string to three colour tokens (a bright fill, a deep tint and a foreground
 * ink for content drawn on the fill) plus a display label. Every lookup first passes the key
 * through normalize, so a null or unknown key resolves to green instead of failing, and isValid is
 * the single membership test against ALL.
 */
package com.brivero.mycard;

/**
 * Single source of truth for accent palettes: the bright accent, the
 * on-accent ink and the deep tint ("deep") for each accent key.
 */
public final class Accent {

  private Accent() {}

  public static final String GREEN  = "green";
  public static final String BLUE   = "blue";
  public static final String PURPLE = "purple";
  public static final String RED    = "red";
  public static final String ORANGE= "orange";
  public static final String GOLD= "gold"; 
  /** Ordered: green, blue, purple, red, orange, gold. */
  public static final String ALL[] = { GREEN, BLUE, PURPLE, RED, ORANGE, GOLD };

  public static final String PREF_KEY = "accent";

  // ── token values ───────────────────────────────────────────────────────
  private static final int GREEN_C   = 0xFF2FE673;
  private static final int BLUE_C    = 0xFF2E9BFF;
  private static final int PURPLE_C  = 0xFFA35CFF;
  private static final int RED_C     = 0xFFFF5252;
  private static final int ORANGE_C  = 0xFFFF8A2E;
  private static final int GOLD_C    = 0xFFFFC93C;

  /**
   * Deep tints returned by deep(), one per key, each pairing by name with the bright _C value that
   * color() returns.
   */
  private static final int GREEN_D   = 0xFF17B857;
  private static final int BLUE_D    = 0xFF1473CC;
  private static final int PURPLE_D  = 0xFF7B32D9;
  private static final int RED_D     = 0xFFD32F2F;
  private static final int ORANGE_D  = 0xFFD96A0F;
  private static final int GOLD_D    = 0xFFD9A40F;

  /** On-accent ink: white on deep accents, near-black on light. */
  private static final int INK   = 0xFF04140A;
  /**
   * WHITE is the ink for blue, purple and red; every other key, including an unknown key after
   * normalizing, gets INK.
   */
  private static final int WHITE = 0xFFFFFFFF;

  /** Bright primary accent. */
  public static int color(String a) {
    // Normalizing first means the chain only ever sees listed keys, and the final fall-through
    // covers both GREEN itself and any rejected input.
    a = normalize(a);
    if (BLUE.equals(a))   return BLUE_C;
    if (PURPLE.equals(a)) return PURPLE_C;
    if (RED.equals(a))    return RED_C;
    if (ORANGE.equals(a)) return ORANGE_C;
    if (GOLD.equals(a)) return GOLD_C;
    return GREEN_C;
  }

  /** Deep "docked" tint — for pressed capsules & strong edges. */
  public static int deep(String a) {
    // Same branching as color(), so a key always gets a bright and deep value from the same
    // family.
    a = normalize(a);
    if (BLUE.equals(a))   return BLUE_D;
    if (PURPLE.equals(a)) return PURPLE_D;
    if (RED.equals(a))    return RED_D;
    if (ORANGE.equals(a)) return ORANGE_D;
    if (GOLD.equals(a)) return GOLD_D;
    return GREEN_D;
  }

  /** On-accent ink — readable foreground ON a filled accent surface. */
  public static int onColor(String a) {
    a = normalize(a);
    // Any key not named here, including gold and keys that normalize to green, takes the dark ink.
    if (BLUE.equals(a) || PURPLE.equals(a) || RED.equals(a)) return WHITE;
    return INK; // green, orange (and gold) use dark ink
  }

  /**
   * Returns the input unchanged only when it matches an entry in ALL exactly; for example "Blue"
   * with a capital letter fails the case-sensitive match and becomes "green".
   */
  public static String normalize(String a) {
    return isValid(a) ? a : GREEN;
  }

  /** Only one of the known accents is accepted. */
  public static boolean isValid(String a) {
    if (a == null) return false;
    // Linear scan with case-sensitive equals; a new constant not added to ALL is treated as
    // invalid and silently shown as green everywhere.
    for (String k : ALL) if (k.equals(a)) return true;
    return false;
  }

  public static String label(String a) {
    // Unknown or null keys are labelled "Green", matching the colours they resolve to.
    a = normalize(a);
    if (BLUE.equals(a))   return "Blue";
    if (PURPLE.equals(a)) return "Purple";
    if (RED.equals(a))    return "Red";
    if (ORANGE.equals(a)) return "Orange";
    if (GOLD.equals(a)) return "Gold";
    return "Green";
  }
}
