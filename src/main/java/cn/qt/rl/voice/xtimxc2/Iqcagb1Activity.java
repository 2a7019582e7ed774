package cn.qt.rl.voice.xtimxc2;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.mivivel.realtime.R;

import com.bytedance.applog.tracker.Tracker;

public class Iqcagb1Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qg_cn_qt_rl_voice_xtimxc2_activity_iqcagb1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to Tracker before normal dispatch; the normal dispatch result is still
        // returned.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
