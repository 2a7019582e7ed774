/*
 * Binds voice-package detail items into the shared float-window row layout, one title per row
 * beside a fixed icon.
 */
package com.mivivel.business.floatwindow;

import android.content.Context;

import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.realtime.R;

public class FloatVoicePackageDetailAdapter extends RecyclerViewAdapter<VoicePackDetailItem> {

    public FloatVoicePackageDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecyclerViewHolder viewHolder, int position) {
        VoicePackDetailItem item = getItem(position);
        // Every row uses the same highlight drawable, so rows differ only by the item's title.
        viewHolder.setImageResource(R.id.iv_item_float_icon, R.drawable.float_window_favorite_highlight);
        viewHolder.setText(R.id.tv_item_float_title, item.title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_float_window;
    }
}
