/*
 * Checks label-to-kind lookup, tile colours and which labels count as dedicated: null, empty and
 * "Any Link" fall to LINK, while the lower-case "cash app" is not matched and gives GENERIC, whose
 * tile colour is 0.
 */
package com.brivero.mycard;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlatformIconsTest {

    @Test
    public void aLabelGivesItsKindAndTheKindItsTile() {
        assertEquals(PlatformIcons.VENMO, PlatformIcons.kindForLabel("Venmo"));
        assertEquals(0xFF008CFF, PlatformIcons.tileColor(PlatformIcons.VENMO));
        assertEquals(0xFF0096C8, PlatformIcons.tileColor(PlatformIcons.kindForLabel("WiFi")));
        assertTrue(PlatformIcons.isDedicated("Website"));

        for (String generic : new String[] {null, "", "Any Link"}) {
            assertEquals(PlatformIcons.LINK, PlatformIcons.kindForLabel(generic));
            assertFalse(PlatformIcons.isDedicated(generic));
        }
        assertEquals(PlatformIcons.GENERIC, PlatformIcons.kindForLabel("cash app"));
        assertFalse(PlatformIcons.isDedicated("Blog"));
        assertEquals(0, PlatformIcons.tileColor(PlatformIcons.GENERIC));
    }
}
