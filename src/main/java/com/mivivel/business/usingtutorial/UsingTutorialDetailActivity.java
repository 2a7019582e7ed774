package com.mivivel.business.usingtutorial;

import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.tutorial.TutorialItem;
import com.mivivel.realtime.R;

/**
 * One tutorial's page: the TutorialItem in the "item" extra (JSON). The dubbing tutorials
 * ("isDub") are a picture without a title of their own.
 */
public class UsingTutorialDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_tutorial_detail);
        TutorialItem item = JSON.parseObject(getIntent().getStringExtra("item"), TutorialItem.class);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(getIntent().getBooleanExtra("isDub", false) ? R.string.using_tutorial_dub_title : item.getTitleId());
        ((ImageView) findViewById(R.id.iv_using_tutorial_content)).setImageResource(item.getContentImageId());
    }
}
