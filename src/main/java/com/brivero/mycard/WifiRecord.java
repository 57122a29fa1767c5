/*
 * Packs WiFi credentials into nested big-endian TLV bytes and into a WIFI: text string.
 * buildPayload writes the inner fields into one buffer, then wraps those bytes in a single outer
 * TLV. qrText escapes the SSID and password through esc. Any auth value other than AUTH_WEP or
 * AUTH_OPEN is handled as WPA by both methods.
 */
package com.brivero.mycard;

import java.io.ByteArrayOutputStream;

/**
 * Builds the WiFi Simple Configuration (WSC) credential payload for an
 * NDEF application/vnd.wfa.wsc record (Credential TLV 0x100E with nested
 * TLVs), and the equivalent WIFI: QR text. Pure byte construction with
 * no Android dependencies.
 */
public final class WifiRecord {

    /** NDEF MIME type of the record. */
    public static final String MIME_TYPE = "application/vnd.wfa.wsc";

    /** Authentication modes. */
    public static final int AUTH_WPA = 0;      // WPA2-Personal (default)
    public static final int AUTH_WEP = 1;
    public static final int AUTH_OPEN = 2;

    private WifiRecord() {}

    /** The NDEF payload bytes for a credential presentation. */
    public static byte[] buildPayload(String ssid, String password, int auth) {
        ByteArrayOutputStream cred = new ByteArrayOutputStream();
        tlv(cred, 0x1026, new byte[]{0x01});                 // Network Index: 1
        tlv(cred, 0x1045, utf8(ssid == null ? "" : ssid));  // SSID
        // The auth and encryption codes below are both picked from the same auth argument, so WEP,
        // open and the WPA default each set a matching pair.
        int authType = auth == AUTH_WEP ? 0x0004
                : auth == AUTH_OPEN ? 0x0001 : 0x0020;        // WPA2 default
        tlv2(cred, 0x1003, authType);                        // Authentication Type
        int encType = auth == AUTH_WEP ? 0x0002
                : auth == AUTH_OPEN ? 0x0001 : 0x0008;        // AES default
        tlv2(cred, 0x100F, encType);                         // Encryption Type
        // The key is written only for a non-open network with a non-empty password. An open
        // network leaves it out even when a password is given.
        if (auth != AUTH_OPEN && password != null && !password.isEmpty()) {
            tlv(cred, 0x1027, utf8(password));               // Network Key
        }
        // Six zero bytes fill this field.
        tlv(cred, 0x1020, new byte[6]);                      // MAC address (unknown)
        // The credential is wrapped in the outer Credential TLV.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Wraps the inner TLVs, so the outer length equals the total inner byte count.
        tlv(out, 0x100E, cred.toByteArray());
        return out.toByteArray();
    }

    /** The equivalent WIFI: QR payload. */
    public static String qrText(String ssid, String password, int auth) {
        String type = auth == AUTH_WEP ? "WEP" : auth == AUTH_OPEN ? "nopass" : "WPA";
        StringBuilder sb = new StringBuilder();
        // Example: SSID "Cafe;1" with password "pw" under WPA gives "WIFI:T:WPA;S:Cafe\;1;P:pw;;".
        // An open network "Home" gives "WIFI:T:nopass;S:Home;;".
        sb.append("WIFI:T:").append(type).append(";S:").append(esc(ssid == null ? "" : ssid)).append(";");
        if (auth != AUTH_OPEN) {
            sb.append("P:").append(esc(password == null ? "" : password)).append(";");
        }
        // This extra semicolon closes the whole string, which produces the trailing ";;".
        sb.append(";");
        return sb.toString();
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == ';' || c == ',' || c == ':' || c == '"') sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (Exception e) {
            // If encoding throws, the value is empty and is written as a zero-length TLV.
            return new byte[0];
        }
    }

    private static void tlv(ByteArrayOutputStream out, int type, byte[] value) {
        out.write((type >> 8) & 0xFF);
        out.write(type & 0xFF);
        // The length takes two big-endian bytes and holds only the low 16 bits of value.length.
        out.write((value.length >> 8) & 0xFF);
        out.write(value.length & 0xFF);
        out.write(value, 0, value.length);
    }

    private static void tlv2(ByteArrayOutputStream out, int type, int value) {
        // Example: tlv2(out, 0x1003, 0x0020) writes the bytes 10 03 00 02 00 20.
        tlv(out, type, new byte[]{(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)});
    }
}
