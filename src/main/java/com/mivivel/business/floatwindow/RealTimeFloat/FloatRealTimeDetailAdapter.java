/*
 * Binds VoicePackDetailItem entries into rows of the float window's detail list. The row layout
 * comes from getLayoutId, and bindView fills each row.
 */
package com.mivivel.business.floatwindow.RealTimeFloat;

import android.content.Context;

import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.realtime.R;

public class FloatRealTimeDetailAdapter extends RecyclerViewAdapter<VoicePackDetailItem> {
    public FloatRealTimeDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_float_voice_package_detail_list;
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        VoicePackDetailItem item = getItem(position);
        // Only the title is shown; any other field of the item is not used by this row.
        holder.setText(R.id.tv_float_voice_name, item.title);
    }

}
