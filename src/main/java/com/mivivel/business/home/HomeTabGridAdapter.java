/*
 * Renders home-screen tab tiles from HomeTabGridItem entries, each with a title, an icon and a
 * background resource. A tap on a tile becomes a call to the listener set through setListener,
 * carrying that tile's type.
 */
package com.mivivel.business.home;

import android.content.Context;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.realtime.R;

public class HomeTabGridAdapter extends RecyclerViewAdapter<HomeTabGridItem> {

    public OnTabClickListener listener;

    public HomeTabGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_tab;
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {

        // Final so the click callback can capture it; the type reported is the one bound at this
        // position.
        final HomeTabGridItem item = getItem(position);

        holder.setText(R.id.tv_home_tab_title, item.getTitle());

        holder.setImageResource(R.id.iv_home_tab_icon, item.getIconId());

        holder.setBackgroundResource(R.id.rl_home_tab, item.getBgId());

        holder.setOnClickListener(R.id.rl_home_tab, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // With no listener set, a tap only reaches Tracker.onClick and goes no further.
                if (listener != null) {
                    listener.clickItem(item.getType());
                }
            }
        });
    }

    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void clickItem(int type);
    }
}
