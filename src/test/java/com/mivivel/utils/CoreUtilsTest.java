/*
 * Checks ClickUtil.isFastClick on Robolectric's hand-moved system clock: a tap after a one-second
 * wait is not fast, one 100 ms later is, and one a further 500 ms on is not.
 */
package com.mivivel.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void aSecondTapWithinHalfASecondIsFast() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertFalse(ClickUtil.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertTrue(ClickUtil.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(ClickUtil.isFastClick());
    }
}
