/*
 * Binds anchor voice-pack rows: title, play count, a package count formatted through a string
 * resource, a lock icon, and a rounded icon image. The lock icon depends only on whether AdManager
 * reports that ads must be shown, not on the item. The icon goes through Glide with a shared
 * corner transform built once in the constructor. The info panel background is loaded separately
 * as a bitmap and rounded before it is set.
 */
package com.mivivel.business.voicepackage.anchor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivivel.MainApplication;
import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.ad.AdManager;
import com.mivivel.realtime.R;
import com.mivivel.widget.RoundCornersTransform;

/**
 * 主播语音包界面的Adapter
 */
public class VoicePackAnchorAdapter extends RecyclerViewAdapter<VoicePackAnchorItem> {

    public RoundCornersTransform transform;

    public VoicePackAnchorAdapter(Context context) {
        super(context);
        // The corner radius is 5dp converted to pixels for the current screen, and all four
        // corners are rounded.
        transform = new RoundCornersTransform(context, SizeUtils.dp2px(5.0f));
        transform.setNeedCorner(true, true, true, true);
        AccountManager.getUnlockedAnchorSet();
    }

    @Override
    public void bindView(@NonNull RecyclerViewHolder holder, int position) {
        VoicePackAnchorItem item = getItem(position);
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_play_count, item.playCount);
        holder.setText(R.id.tv_content_count, String.format(StringUtils.getString(R.string.voice_package_anchor_item_count), item.packageCount));

        // Both branches set visibility so that a recycled holder does not keep the previous row's
        // lock state.
        if(AdManager.getInstance().isNeedShowAD()) {
            // 显示锁定图标
            holder.setVisibility(R.id.iv_anchor_lock, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_anchor_lock, View.GONE);
        }

        Glide.with(holder.getView(R.id.iv_icon)).load(item.iconURL).transform(transform).into((ImageView) holder.getView(R.id.iv_icon));

        // The background bitmap is loaded with the application context and applied later in
        // onResourceReady, where it is wrapped in a RoundedBitmapDrawable with the same 5dp
        // radius.
        Glide.with(MainApplication.getInstance().getBaseContext())
                .asBitmap()
                .load(R.drawable.bg_package_title)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                                MainApplication.getInstance().getBaseContext().getResources(),
                                resource);
                        drawable.setCornerRadius(SizeUtils.dp2px(5.0f));
                        holder.setBackgroundResource(R.id.rl_package_info, drawable);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_package_anchor;
    }

}
