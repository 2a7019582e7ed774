/*
 * Shows the user's favorite voice packages in a four-column grid, together with how many favorite
 * voices are saved. Both come from FavoriteManager. onResume rebuilds the grid adapter and
 * refreshes the count on every return to this screen, so changes made elsewhere show up here.
 * Tapping a package opens its detail screen and tapping the voice row opens the favorite-voice
 * list. The add action ends this screen with RESULT_OK so that the calling screen can react.
 */
package com.mivivel.business.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.favorite.packagevoice.PackageVoiceActivity;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailActivity;
import com.mivivel.realtime.R;

import java.util.ArrayList;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener {
    private FavoriteAdapterV2 adapter;
    private RecyclerView lvFavoritePackage;
    private ImageView backBtn;
    private LinearLayout rlFavoriteVoice;
    private TextView tvFavoriteDetailSize;
    public static final int FAVORITE_REQUEST_CODE = 100;

    private static boolean isExpandable = true;

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Builds a new adapter from a fresh FavoriteManager read on every call, so the grid always
     * matches the stored favorites rather than a cached list.
     */
    private void initRecyclerView() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        lvFavoritePackage.setLayoutManager(gridLayoutManager);
        ArrayList<VoicePackAnchorItem> data = FavoriteManager.getFavoritePackages();
        // A null result is treated as no favorites, so the adapter always gets a list and the grid
        // simply shows empty.
        if (data == null) {
            data = new ArrayList<>();
        }
        adapter = new FavoriteAdapterV2(this, data);
        adapter.setOnItemClickListener(new FavoriteAdapterV2.OnItemClickListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent();
                // The result intent carries no extras; the caller only learns that add was chosen
                // from RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onClick(VoicePackAnchorItem item) {
                Intent intent = new Intent(FavoriteActivity.this, VoicePackDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the item as a JSON string under the "item" key, so
                // both sides must agree on that key and on the item's JSON shape.
                bundle.putString("item", JSON.toJSONString(item));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lvFavoritePackage.setAdapter(adapter);
    }

    /**
     * A null voice list counts as zero. The count is passed as the only argument to the format
     * resource.
     */
    private void setFavoriteVoiceCount() {
        int count = 0;
        if (null != FavoriteManager.getFavoriteVoices()) {
            count = FavoriteManager.getFavoriteVoices().size();
        }
        tvFavoriteDetailSize.setText(String.format(StringUtils.getString(R.string.favorite_voice_count), count));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_favorite_voice:
                startActivity(new Intent(this, PackageVoiceActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        backBtn = findViewById(R.id.iv_back);
        backBtn.setOnClickListener(v -> onBackClicked(v));
        lvFavoritePackage = findViewById(R.id.lv_favorite_package);
        tvFavoriteDetailSize = findViewById(R.id.tv_favorite_detail_size);
        setFavoriteVoiceCount();
        rlFavoriteVoice = findViewById(R.id.rl_favorite_voice);
        rlFavoriteVoice.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both refreshes run here as well as in onCreate, so the count and grid also pick up
        // favorites changed on screens opened from here.
        setFavoriteVoiceCount();
        initRecyclerView();
    }
}
