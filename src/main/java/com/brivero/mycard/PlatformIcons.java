/*
 * Sorts link labels into small int kinds and gives each kind an ARGB tile colour. kindForLabel is
 * the only place labels are classified: isDedicated is built on it and tileColor takes its result.
 * A new kind therefore needs a constant, a label match and a colour case.
 */
package com.brivero.mycard;

/**
 * Icon taxonomy for link labels: maps a label to an icon kind and a kind
 * to its tile colour.
 */
public final class PlatformIcons {

    /**
     * Kinds are plain ints used as switch cases in tileColor, so every constant must stay
     * distinct.
     */
    public static final int CASHAPP = 0;
    public static final int VENMO = 1;
    public static final int PAYPAL = 2;
    public static final int INSTAGRAM = 3;
    public static final int FACEBOOK = 4;
    public static final int TIKTOK = 5;
    public static final int YOUTUBE = 6;
    public static final int GOOGLE = 7;
    public static final int GLOBE = 8;
    public static final int WIFI = 9;
    public static final int CONTACT = 10;
    public static final int TEXT = 11;
    public static final int LINK = 12;   // the generic "any link" fallback
    public static final int GENERIC = 13; // an unknown/custom label

    private PlatformIcons() {}

    /**
     * The dedicated icon kind for a link label. A null, empty or
     * "Any Link" label maps to LINK; any other unrecognized label maps
     * to GENERIC.
     */
    public static int kindForLabel(String label) {
        // Matching is exact and case-sensitive: "Cash App" gives CASHAPP, but "cash app" or "
        // Venmo" falls through to GENERIC. Null is checked first, so none of the equals calls
        // below runs on null.
        if (label == null) return LINK;
        if (label.equals("Cash App")) return CASHAPP;
        if (label.equals("Venmo")) return VENMO;
        if (label.equals("PayPal")) return PAYPAL;
        if (label.equals("Instagram")) return INSTAGRAM;
        if (label.equals("Facebook")) return FACEBOOK;
        if (label.equals("TikTok")) return TIKTOK;
        if (label.equals("YouTube")) return YOUTUBE;
        if (label.equals("Google Review")) return GOOGLE;
        if (label.equals("Website")) return GLOBE;
        if (label.equals("WiFi")) return WIFI;
        if (label.equals("Contact Card")) return CONTACT;
        if (label.equals("Custom Text")) return TEXT;
        if (label.equals("Any Link") || label.isEmpty()) return LINK;
        return GENERIC;
    }

    /**
     * Whether a link label is a recognized, specific label (brand, WiFi,
     * etc.) rather than one of the generic GENERIC/LINK fallbacks.
     */
    public static boolean isDedicated(String label) {
        int kind = kindForLabel(label);
        // Example: "Website" gives GLOBE and true; "", null and "Any Link" give LINK and false;
        // "Blog" gives GENERIC and false.
        return kind != GENERIC && kind != LINK;
    }

    /** Flat fill color per kind. */
    public static int tileColor(int kind) {
        switch (kind) {
            case CASHAPP:   return 0xFF00C850;
            case VENMO:     return 0xFF008CFF;
            case PAYPAL:    return 0xFF0070BA;
            case INSTAGRAM: return 0xFFC13584;
            case FACEBOOK:  return 0xFF1877F2;
            case TIKTOK:    return 0xFF141414;
            case YOUTUBE:   return 0xFFE62117;
            case GOOGLE:    return 0xFFFFFFFF;
            case GLOBE:     return 0xFF546278;
            case WIFI:      return 0xFF0096C8;
            case CONTACT:   return 0xFF17B857;
            case TEXT:      return 0xFF606878;
            // LINK returns the same colour value as GLOBE.
            case LINK:      return 0xFF546278;
            // Any int outside the constants above also lands here, so an unknown kind gets 0.
            default:        return 0; // GENERIC
        }
    }
}
