/*
 * Checks Accent's per-key tokens: exact values for blue and gold, then for every key in Accent.ALL
 * a distinct colour, a distinct deep colour and a label that lower-cases back to the key, and
 * finally that any key outside the list gets every green token.
 */
package com.brivero.mycard;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AccentTest {

    @Test
    public void eachKeyHasItsOwnTokensAndAnUnknownOrNullKeyFallsBackToGreen() {
        assertEquals(0xFF2E9BFF, Accent.color("blue"));
        assertEquals(0xFF1473CC, Accent.deep("blue"));
        assertEquals(0xFFFFFFFF, Accent.onColor("blue"));
        assertEquals("Blue", Accent.label("blue"));
        assertEquals(0xFF04140A, Accent.onColor("gold"));

        Set<Integer> colors = new HashSet<>(), deeps = new HashSet<>();
        for (String k : Accent.ALL) {
            colors.add(Accent.color(k));
            deeps.add(Accent.deep(k));
            assertEquals(k, Accent.label(k).toLowerCase());
        }
        assertEquals(6, colors.size());
        assertEquals(6, deeps.size());

        // "Blue" falls back like "teal", so the capitalised label is not itself a key.
        for (String k : new String[] {null, "", "Blue", "teal"}) {
            assertEquals(Accent.GREEN, Accent.normalize(k));
            assertEquals(0xFF2FE673, Accent.color(k));
            assertEquals(0xFF17B857, Accent.deep(k));
            assertEquals(0xFF04140A, Accent.onColor(k));
            assertEquals("Green", Accent.label(k));
        }
    }
}
