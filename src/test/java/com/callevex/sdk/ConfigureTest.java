/*
 * Checks how Configure reads online parameters stored with TestSupport.setParams. getInt and
 * isOpen are tried on well-formed, malformed and absent keys.
 */
package com.callevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ly.testsupport.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void getIntAndIsOpenOnMissingAndMalformedValues() {
        // Clears parameters left by earlier tests before these are stored.
        TestSupport.reset();
        TestSupport.setParams(ctx, Map.of("n", " 42 ", "bad", "4x", "on", "TRUE", "one", "1", "no", "yes"));
        // The surrounding spaces of " 42 " are ignored.
        assertEquals(42, Configure.getInt(ctx, "n"));
        // A malformed value and an absent key both read as 0, so the result cannot tell them
        // apart.
        assertEquals(0, Configure.getInt(ctx, "bad"));
        assertEquals(0, Configure.getInt(ctx, "missing"));
        // isOpen accepts upper-case "TRUE" and "1", but "yes" reads as closed, as does a missing
        // key.
        assertTrue(Configure.isOpen(ctx, "on"));
        assertTrue(Configure.isOpen(ctx, "one"));
        assertFalse(Configure.isOpen(ctx, "no"));
        assertFalse(Configure.isOpen(ctx, "missing"));
    }
}
