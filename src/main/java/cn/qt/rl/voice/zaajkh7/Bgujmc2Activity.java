/*
 * Sets one fixed layout on creation and reports every touch to the app log tracker before the
 * normal dispatch.
 */
package cn.qt.rl.voice.zaajkh7;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.realtime.R;

public class Bgujmc2Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_cn_qt_rl_voice_zaajkh7_activity_bgujmc2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Logging runs first and changes nothing about handling; the returned flag comes only from
        // the standard dispatch that follows.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
