/*
 * Checks how PayLinks builds Cash App, Venmo and PayPal links from a handle or pasted link plus an
 * amount, and which inputs it drops or refuses.
 */
package com.brivero.mycard;

import static org.junit.Assert.*;

import org.junit.Test;

public class PayLinksTest {

    @Test
    public void eachServiceBuildsALinkFromAHandleOrAPastedLink() {
        // Handles are trimmed and lose a leading @, Cash App keeps its $, amounts lose $ and
        // commas, a trailing dot goes and a leading one gains a 0.
        assertEquals("https://cash.app/$bob/1250.00", PayLinks.cashApp(" $bob ", "$1,250.00"));
        assertEquals("https://cash.app/$bob/5", PayLinks.cashApp("cash.app/$bob", "5."));
        assertEquals("https://venmo.com/u/amy?txn=pay&amount=0.50&note=pizza+night",
                PayLinks.venmo("@amy", ".50", " pizza night "));
        // A pasted Venmo link keeps its own query and gets the payment fields appended after &.
        assertEquals("https://venmo.com/amy?x=1&txn=pay&amount=3", PayLinks.venmo("venmo.com/amy?x=1", "3", null));
        assertEquals("https://paypal.me/joe/12", PayLinks.payPal("@joe", "12"));
        assertEquals("http://paypal.me/joe", PayLinks.payPal("http://paypal.me/joe", "twelve"));
        assertEquals("https://paypal.me/joe.smith/12", PayLinks.payPal("joe.smith", "12"));
    }

    @Test
    public void aBadAmountIsLeftOutAndAnEmptyHandleGivesNull() {
        for (String bad : new String[] {"1.2.3", "-5", ".", "5x", " ", null}) {
            assertNull(bad, PayLinks.sanitizeAmount(bad));
        }
        assertEquals("https://venmo.com/u/amy", PayLinks.venmo("amy", "abc", ""));
        assertNull(PayLinks.cashApp("  ", "5"));
        assertNull(PayLinks.cashApp("$ ", "5"));
        assertNull(PayLinks.venmo(null, "5", "hi"));
        assertNull(PayLinks.payPal("", "5"));
    }
}
