/*
 * Shows one page of a shared app list in a grid: page and pageSize fix an offset into the list,
 * getCount and getItem work relative to that offset, and a tap reports the item's index in the
 * whole list.
 */
package com.mivivel.business.applicationinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivel.realtime.R;

import java.util.ArrayList;

/**
 * One page of an app grid: the items page * pageSize up to the next page of the whole list. A tap
 * hands the item to the listener.
 */
public class ApplicationAddedListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ApplicationListItem> list;
    private final int page;
    private final int pageSize;
    private final OnApplicationAddedListListener listener;

    public ApplicationAddedListAdapter(Context context, ArrayList<ApplicationListItem> list, int page, int pageSize, OnApplicationAddedListListener listener) {
        this.context = context;
        this.list = list;
        this.page = page;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // For 10 apps with pageSize 8, page 0 shows min(8, 10) = 8 items and page 1 shows min(8,
        // 2) = 2.
        return Math.min(pageSize, list.size() - page * pageSize);
    }

    @Override
    public ApplicationListItem getItem(int position) {
        // With pageSize 8, row 0 of page 1 maps to list index 8.
        return list.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the whole list, not its row on this page.
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_application, parent, false);
        }
        ApplicationListItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_application_icon)).setImageDrawable(item.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_application_name)).setText(item.getName());
        // Set again on every getView, so a recycled row reports its current item, not the one it
        // showed before.
        convertView.setOnClickListener(v -> listener.onClickItem(page * pageSize + position, item));
        return convertView;
    }

    public interface OnApplicationAddedListListener {
        void onClickItem(int pos, ApplicationListItem item);
    }
}
