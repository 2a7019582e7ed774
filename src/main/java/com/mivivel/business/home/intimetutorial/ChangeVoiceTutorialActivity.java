/*
 * Shows the voice-change tutorial screen, where the back icon closes the activity and a button
 * opens VideoTutorialActivity with the tutorial video address taken from ConfigInfo.
 */
package com.mivivel.business.home.intimetutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.mivivel.base.BaseActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.realtime.R;

/**
 * 变声教程页
 */

public class ChangeVoiceTutorialActivity extends BaseActivity {

    private Button btnLookVideo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_voice);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        btnLookVideo = findViewById(R.id.btn_look_video);
        btnLookVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video page gets its address under the "url" key. It is read from ConfigInfo
                // on each click, not once in onCreate.
                Intent intentVideo = new Intent(ChangeVoiceTutorialActivity.this, VideoTutorialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", ConfigInfo.getInstance().getVideoTutorialUrl());
                intentVideo.putExtras(bundle);
                startActivity(intentVideo);
            }
        });
    }

    /**
     * Bound to the iv_back view in onCreate. The view argument is ignored, and finishing simply
     * returns to whatever screen started this one.
     */
    private void onBackClick(View v) {
        finish();
    }


}
