/*
 * Turns a list of BaseSolviRioItem into grid cells built from the given layout, and fills each
 * cell's icon, title and selection mark from the item at that position.
 */
package com.mivivel.business.floatwindow.FloatViewSetting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivel.business.effects.BaseSolviRioItem;
import com.mivivel.realtime.R;

import java.util.List;

/**
 * Grid of effects or backgrounds; a mark shows on those the float window shows.
 */
public class FloatViewAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in, and read again by getCount and getView on every call, so
     * changes to the list appear once the adapter is told its data changed.
     */
    public List<BaseSolviRioItem> items;
    /**
     * Any layout given here must contain iv_float_effect_icon, tv_float_effect_title and
     * iv_float_effect_selected, or getView fails on the missing view.
     */
    public int layoutId;

    public FloatViewAdapter(List<BaseSolviRioItem> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseSolviRioItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still holds the previous item's values, so every field below is set
        // again, including the mark.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        BaseSolviRioItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_float_effect_icon)).setImageResource(item.getEffectsIconId());
        ((TextView) convertView.findViewById(R.id.tv_float_effect_title)).setText(item.getTitle());
        convertView.findViewById(R.id.iv_float_effect_selected).setVisibility(item.isFloatSelected() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
