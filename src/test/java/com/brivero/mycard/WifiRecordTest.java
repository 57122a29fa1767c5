/*
 * Checks WifiRecord's binary payload for a WPA and an open network, and the escaping in its QR
 * text.
 */
package com.brivero.mycard;

import static org.junit.Assert.*;

import org.junit.Test;

public class WifiRecordTest {

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void aWpaNetworkCarriesItsKeyAndAnOpenOneNone() {
        // The fourth byte counts the bytes after it: 41 here, and 35 for the open network, which
        // lacks the six-byte group ending 'p', 'w'.
        assertArrayEquals(bytes(0x10, 0x0E, 0x00, 41,
                0x10, 0x26, 0, 1, 1,
                0x10, 0x45, 0, 4, 'H', 'o', 'm', 'e',
                0x10, 0x03, 0, 2, 0x00, 0x20,
                0x10, 0x0F, 0, 2, 0x00, 0x08,
                0x10, 0x27, 0, 2, 'p', 'w',
                0x10, 0x20, 0, 6, 0, 0, 0, 0, 0, 0),
                WifiRecord.buildPayload("Home", "pw", WifiRecord.AUTH_WPA));
        assertArrayEquals(bytes(0x10, 0x0E, 0x00, 35,
                0x10, 0x26, 0, 1, 1,
                0x10, 0x45, 0, 4, 'H', 'o', 'm', 'e',
                0x10, 0x03, 0, 2, 0x00, 0x01,
                0x10, 0x0F, 0, 2, 0x00, 0x01,
                0x10, 0x20, 0, 6, 0, 0, 0, 0, 0, 0),
                WifiRecord.buildPayload("Home", "pw", WifiRecord.AUTH_OPEN));
    }

    @Test
    public void qrTextEscapesItsSpecialCharacters() {
        // Quote, semicolon, colon, comma and backslash each gain a backslash; a null password
        // leaves P: empty, while an open network drops P and a null SSID leaves S: empty.
        assertEquals("WIFI:T:WPA;S:Caf\\\"e\\;1;P:a\\:b\\,c\\\\;;", WifiRecord.qrText("Caf\"e;1", "a:b,c\\", WifiRecord.AUTH_WPA));
        assertEquals("WIFI:T:WEP;S:Lab;P:;;", WifiRecord.qrText("Lab", null, WifiRecord.AUTH_WEP));
        assertEquals("WIFI:T:nopass;S:;;", WifiRecord.qrText(null, "pw", WifiRecord.AUTH_OPEN));
    }
}
