/*
 * Fills favourite rows in the real-time float window from the FloatListItem list and row layout
 * that the caller passes in at construction.
 */
package com.mivivel.business.floatwindow.RealTimeFloat;

import android.view.View;

import com.mivivel.base.SimpleAdapter;
import com.mivivel.business.floatwindow.FloatListItem;
import com.mivivel.realtime.R;

import java.util.ArrayList;

public class FloatRealTimeFavoriteAdapter extends SimpleAdapter<FloatListItem> {

    public FloatRealTimeFavoriteAdapter(ArrayList<FloatListItem> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void bindView(SimpleAdapter.ViewHolder holder, FloatListItem floatListItem) {
        holder.setText(R.id.tv_float_voice_name, floatListItem.title);
        // Anchor items show the detail icon. All others set it to GONE, so it takes no space in
        // the row.
        if (floatListItem.isAnchor) {
            holder.setVisibility(R.id.iv_float_detail, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_float_detail, View.GONE);
        }
    }
}
