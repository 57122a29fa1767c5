/*
 * Builds pay links for three services from a handle or pasted link plus optional amount text. Each
 * builder trims its input and returns null when the input is empty. It then runs the amount
 * through sanitizeAmount, so a malformed amount is left out of the link rather than failing the
 * call. Input that has a scheme or a dot and names the service counts as a link, and ensureScheme
 * completes it before the amount or query is appended.
 */
package com.brivero.mycard;

import java.net.URLEncoder;

/**
 * Turns a payment handle (or a pasted payment link) plus an optional
 * amount into a Cash App, Venmo or PayPal link.
 */
public final class PayLinks {

    private PayLinks() {}

    /**
     * Strips "$", "," and spaces, accepts only digits and a single decimal
     * point, and returns the cleaned string -- or null if it's blank or
     * invalid, so a bad amount is omitted rather than producing a broken
     * link.
     */
    public static String sanitizeAmount(String raw) {
        if (raw == null) return null;
        // Trimming happens before the removals, so "$1,250.00" becomes "1250.00" and " 5 " becomes
        // "5".
        String s = raw.trim().replace("$", "").replace(",", "").replace(" ", "");
        if (s.isEmpty()) return null;
        // Allow only digits and a single decimal point.
        StringBuilder sb = new StringBuilder();
        boolean sawDigit = false, sawDot = false;
        // A minus sign, a letter or a second dot rejects the whole amount; for example "1.2.3" and
        // "-5" both return null.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') { sb.append(c); sawDigit = true; }
            else if (c == '.' && !sawDot) { sb.append(c); sawDot = true; }
            else return null; // anything else (letters, a 2nd decimal) is invalid
        }
        // Catches a lone ".", which gets through the loop without a digit.
        if (!sawDigit) return null;
        String cleaned = sb.toString();
        // Normalize ".50" -> "0.50" and "5." -> "5" for cleaner links.
        if (cleaned.startsWith(".")) cleaned = "0" + cleaned;
        if (cleaned.endsWith(".")) cleaned = cleaned.substring(0, cleaned.length() - 1);
        return cleaned;
    }

    /**
     * Cash App: "https://cash.app/$handle/5.00". A pasted cash.app link is
     * kept as-is (scheme added if missing) with the amount appended as a
     * path segment; otherwise the "$" and spaces are stripped from the
     * cashtag.
     */
    public static String cashApp(String raw, String amount) {
        String tag = raw == null ? "" : raw.trim();
        if (tag.isEmpty()) return null;
        // A dot alone is enough, so "cash.app/$bob" is kept as a link. "bob.smith" also counts as
        // a link, but it lacks cash.app, so it falls through to the cashtag path below.
        boolean isUrl = tag.startsWith("http://") || tag.startsWith("https://") || tag.contains(".");
        String amt = sanitizeAmount(amount);
        if (isUrl && tag.contains("cash.app")) {
            String base = ensureScheme(tag); // already a cash.app link
            return amt != null ? base + "/" + amt : base;
        }
        tag = tag.replace("$", "").replace(" ", "");
        if (tag.isEmpty()) return null;
        String url = "https://cash.app/$" + tag;
        if (amt != null) url += "/" + amt;
        return url;
    }

    /** Venmo: a universal profile link, with amount/note as query params when present. */
    public static String venmo(String handle, String amount, String note) {
        String h = handle == null ? "" : handle.trim();
        if (h.isEmpty()) return null;
        boolean isUrl = h.startsWith("http://") || h.startsWith("https://") || h.contains(".");
        String amt = sanitizeAmount(amount);
        String n = note == null ? "" : note.trim();
        String qs = null;
        if (amt != null || !n.isEmpty()) {
            StringBuilder qsb = new StringBuilder("txn=pay");
            if (amt != null) qsb.append("&amount=").append(amt);
            if (!n.isEmpty()) qsb.append("&note=").append(urlEncode(n));
            qs = qsb.toString();
        }
        if (isUrl && h.contains("venmo.com")) {
            String base = ensureScheme(h); // already a venmo link
            if (qs != null) base += (base.contains("?") ? "&" : "?") + qs;
            return base;
        }
        String url = "https://venmo.com/u/" + stripAt(h);
        if (qs != null) url += "?" + qs;
        return url;
    }

    /** PayPal: paypal.me/username, appending the amount as a path segment. */
    public static String payPal(String raw, String amount) {
        String h = raw == null ? "" : raw.trim();
        if (h.isEmpty()) return null;
        boolean isUrl = h.startsWith("http://") || h.startsWith("https://") || h.contains(".");
        String amt = sanitizeAmount(amount);
        // Only a pasted PayPal link becomes the base, with the amount appended after it; other
        // dotted text, such as "joe.smith", is a username.
        if (isUrl && h.contains("paypal.")) {
            String base = ensureScheme(h); // already a link
            if (amt != null) base += "/" + amt;
            return base;
        }
        String url = "https://paypal.me/" + stripAt(h);
        if (amt != null) url += "/" + amt;
        return url;
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            // If encoding throws, the note is sent unencoded rather than dropped.
            return s;
        }
    }

    /** "@username" is how people usually write their handle, but the URL path shouldn't include the "@". */
    private static String stripAt(String handle) {
        return handle.startsWith("@") ? handle.substring(1) : handle;
    }

    /**
     * Prefixes "https://" to a link with no http:// or https:// scheme
     * (a bare "venmo.com/name", say). Already-schemed links pass through
     * untouched.
     */
    private static String ensureScheme(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        return "https://" + url;
    }
}
