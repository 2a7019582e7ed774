/*
 * Shows the packages the user has uploaded in a three-column grid. onCreate sets up the list and
 * asks the presenter for the uploaded packages, and show copies the presenter's result into the
 * adapter when the request calls back.
 */
package com.mivivel.business.dub.selfmade.worksdetail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.base.BaseActivity;
import com.mivivel.business.dub.selfmade.SelfMadePresenter;
import com.mivivel.business.dub.selfmade.UploadedAnchorAdapter;
import com.mivivel.realtime.R;

/**
 * 上传作品明细：我上传的语音包及其审核状态
 */
public class WorksDetailActivity extends BaseActivity {
    private SelfMadePresenter presenter;
    private UploadedAnchorAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_detail);
        setLeftButton(R.drawable.nav_back);
        setTopBackground(R.color.colorBlack);
        setTopTitle(R.string.works_detail_title);

        presenter = new SelfMadePresenter(this);
        adapter = new UploadedAnchorAdapter(this);
        RecyclerView rv = findViewById(R.id.rv_works);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(adapter);
        // The method reference runs only when the request answers, so the grid stays empty until
        // then.
        presenter.requestAlreadyUpload(this::show);
    }

    private void show() {
        // A null result leaves whatever the adapter already holds.
        if (presenter.getAlreadyUploadItems() != null) adapter.setDataList(presenter.getAlreadyUploadItems());
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
