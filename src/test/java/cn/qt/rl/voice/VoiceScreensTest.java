/*
 * Walks each activity the package manager lists for the app whose class name starts with
 * cn.qt.rl.voice. and starts it with Robolectric. It checks that the first content child is a text
 * equal to the lowercased class name without its Activity suffix. It then dispatches a down touch
 * and expects that, by the time the view's own listener runs, something has already logged under
 * the Tracker tag. The final count pins the number of such screens.
 */
package cn.qt.rl.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceScreensTest {

    @Test
    public void eachScreenStartsShowsItsLayoutAndTracksTouchesBeforeHandlingThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int screens = 0;
        for (ActivityInfo info : activities) {
            // Activities in other packages are skipped and not counted.
            if (!info.name.startsWith("cn.qt.rl.voice.")) continue;
            screens++;
            Intent intent = new Intent().setClassName(context, info.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

            ViewGroup content = activity.findViewById(android.R.id.content);
            TextView shown = (TextView) content.getChildAt(0);
            String simpleName = cls.getSimpleName();
            // Cuts the last 8 characters, the length of Activity, so HomeActivity would expect the
            // text home.
            assertEquals(simpleName.substring(0, simpleName.length() - "Activity".length()).toLowerCase(),
                    shown.getText().toString());

            List<String> order = new ArrayList<>();
            // The log is cleared right before the touch, so only logging from this dispatch
            // counts.
            ShadowLog.clear();
            shown.setOnTouchListener((v, e) -> {
                // Records whether Tracker has logged at the moment the view sees the event, which
                // shows the tracking ran first.
                order.add("tracked=" + !ShadowLog.getLogsForTag("Tracker").isEmpty());
                return true;
            });
            long now = SystemClock.uptimeMillis();
            // The listener returns true, so the dispatch reports the event as handled.
            assertTrue(activity.dispatchTouchEvent(
                    MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
            assertEquals("[tracked=true]", order.toString());
        }
        // Every listed screen must pass the checks above.
        assertEquals(24, screens);
    }
}
