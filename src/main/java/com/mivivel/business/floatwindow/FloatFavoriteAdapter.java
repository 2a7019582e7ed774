/*
 * Binds float-window favorite rows, showing each title and choosing the icon and redirect arrow by
 * whether the item is an anchor.
 */
package com.mivivel.business.floatwindow;

import android.view.View;

import com.mivivel.realtime.R;
import com.mivivel.base.SimpleAdapter;

import java.util.ArrayList;

public class FloatFavoriteAdapter extends SimpleAdapter<FloatListItem> {

    public FloatFavoriteAdapter(ArrayList<FloatListItem> items, int layoutId) {
        super(items, layoutId);
    }

    @Override
    protected void bindView(ViewHolder holder, FloatListItem item) {
        holder.setText(R.id.tv_item_float_title, item.title);
        // Both branches set the arrow and the icon, so a reused row never keeps the last item's
        // look. GONE also frees the arrow's space.
        if (item.isAnchor) {
            holder.setVisibility(R.id.iv_float_redirect, View.VISIBLE);
            holder.setImageResource(R.id.iv_item_float_icon, R.drawable.float_window_favorite_anchor_icon);
        } else {
            holder.setVisibility(R.id.iv_float_redirect, View.GONE);
            holder.setImageResource(R.id.iv_item_float_icon, R.drawable.float_window_favorite_highlight);
        }
    }
}
