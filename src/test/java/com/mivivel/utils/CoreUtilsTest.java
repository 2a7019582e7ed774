package com.mivivel.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void expiryTimeCountsDownFromNow() {
        String now = TimeUtil.getNowTimeString();
        String expire = TimeUtil.getExpireTimeString(now, 2, Calendar.HOUR_OF_DAY);
        assertEquals(2 * 3600_000L, TimeUtil.calculateTimeDif(now, expire));
        assertEquals(-2 * 3600_000L, TimeUtil.calculateTimeDif(expire, now));
        assertEquals("01:15", TimeUtil.formatDuration(75));
    }

    @Test
    public void aSecondTapWithinHalfASecondIsFast() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertFalse(ClickUtil.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertTrue(ClickUtil.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(ClickUtil.isFastClick());
    }

    @Test
    public void toastFromAWorkerThreadShowsOnTheMainThread() throws Exception {
        Thread worker = new Thread(() -> ToastUtil.show("saved"));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
