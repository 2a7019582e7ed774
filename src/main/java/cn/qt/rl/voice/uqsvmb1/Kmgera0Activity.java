/*
 * Shows a fixed layout and reports every touch to the app log tracker before normal dispatch.
 */
package cn.qt.rl.voice.uqsvmb1;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.realtime.R;

public class Kmgera0Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_cn_qt_rl_voice_uqsvmb1_activity_kmgera0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The tracker sees each event first, even ones a child view later consumes; the return
        // value still comes only from the standard dispatch.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
