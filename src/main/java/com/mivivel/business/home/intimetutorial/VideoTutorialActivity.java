/*
 * Plays a tutorial video from a URI passed in the intent, with platform playback controls, and
 * starts as soon as the screen is created.
 */
package com.mivivel.business.home.intimetutorial;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mivivel.base.BaseActivity;
import com.mivivel.realtime.R;

/**
 * Plays the tutorial video at the extra "url".
 */
public class VideoTutorialActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tutorial);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.video_tutorial_title);
        VideoView videoView = findViewById(R.id.vv_tutorial);
        videoView.setMediaController(new MediaController(this));
        // The "url" extra must be present, because Uri.parse throws on null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // VideoView holds the start until the video is prepared, so calling it right after setting
        // the URI is enough.
        videoView.start();
    }
}
