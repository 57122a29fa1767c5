/*
 * Maps a stored tap-sound key to its clip name and display label. Every lookup goes through
 * normalize, so a null or unknown key behaves as CHIME.
 */
package com.brivero.mycard;

/**
 * Reader-feedback sound styles: three bundled res/raw clips plus
 * VIBRATE, which plays no clip.
 */
public final class TapSounds {

    public static final String CHIME = "chime";
    public static final String CHACHING = "chaching";
    public static final String POP = "pop";
    public static final String VIBRATE = "vibrate";
    public static final String PREF_KEY = "tap_sound";

    /**
     * Lists the valid keys; isValid accepts only these, compared exactly.
     */
    public static final String[] ALL = {CHIME, CHACHING, POP, VIBRATE};

    private TapSounds() {}

    public static boolean isValid(String key) {
        if (key == null) return false;
        for (String value : ALL) if (value.equals(key)) return true;
        return false;
    }

    public static String normalize(String key) {
        return isValid(key) ? key : CHIME;
    }

    /** True when the style produces an audio clip (everything but vibrate). */
    public static boolean playsSound(String key) {
        // Null and unknown keys normalize to CHIME, so they count as playing a sound.
        return !VIBRATE.equals(normalize(key));
    }

    /** The bundled clip's res/raw name ("ding" for chime); null for vibrate. */
    public static String rawName(String key) {
        String k = normalize(key);
        if (CHACHING.equals(k)) return "chaching";
        if (POP.equals(k)) return "pop";
        if (VIBRATE.equals(k)) return null;
        // The returned names match the R.raw fields chaching, pop and ding.
        return "ding";
    }

    public static String label(String key) {
        String k = normalize(key);
        if (CHACHING.equals(k)) return "Cha-ching";
        if (POP.equals(k)) return "Soft pop";
        if (VIBRATE.equals(k)) return "Vibrate only";
        return "Chime";
    }
}
