/*
 * Fills the adapter with three fixed items and shows them in a ListView. On a tap it sends the
 * tapped item as fastjson text in the "item" extra, with "isDub" false.
 */
package com.mivivel.business.usingtutorial;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mivivel.base.BaseActivity;
import com.mivivel.realtime.R;

/**
 * The using tutorials: a tap opens the tutorial's page in UsingTutorialDetailActivity.
 */
public class UsingTutorialActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_tutorial);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.using_tutorial_title);
        UsingTutorialAdapter adapter = new UsingTutorialAdapter(R.layout.item_using_tutorial);
        // The order of these adds is the order of the rows.
        adapter.getmData().add(new UsingTutorialItem(R.string.using_tutorial_wechat, R.drawable.using_tutorial_wechat));
        adapter.getmData().add(new UsingTutorialItem(R.string.using_tutorial_qq, R.drawable.using_tutorial_qq));
        adapter.getmData().add(new UsingTutorialItem(R.string.using_tutorial_float, R.drawable.using_tutorial_float));
        ListView listView = findViewById(R.id.lv_using_tutorial);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, UsingTutorialDetailActivity.class);
            // The detail page parses this text back as a TutorialItem, so only the title and
            // picture ids carry over.
            intent.putExtra("item", JSON.toJSONString(adapter.getItem(position)));
            // false makes the detail page take its title from the item.
            intent.putExtra("isDub", false);
            startActivity(intent);
        });
    }
}
