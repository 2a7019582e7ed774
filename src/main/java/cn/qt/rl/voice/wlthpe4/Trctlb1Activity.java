package cn.qt.rl.voice.wlthpe4;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.mivivel.realtime.R;

import com.bytedance.applog.tracker.Tracker;

public class Trctlb1Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qg_cn_qt_rl_voice_wlthpe4_activity_trctlb1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to Tracker before normal dispatch; the normal dispatch result is still
        // returned.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
