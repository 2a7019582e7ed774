package com.mivivel.business.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivivel.base.BaseActivity;
import com.mivivel.realtime.R;

/**
 * Web page screen: shows the page at the extra "url" under the title in the extra "title".
 */
public class MineProtocalActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_protocal);
        ((TextView) findViewById(R.id.tv_protocal_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.wv_protocal);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
