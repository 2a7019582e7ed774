/*
 * Binds settings-style MineListItem rows: icon, title, an optional description, and either a
 * switch or an indicator arrow, with the divider hidden on the last row. Tapping the switch flips
 * the item's stored state and its image through updateSwitch. It then reports the item, its
 * position and the holder to OnMineListListener.
 */
package com.mivivel.business.mine;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.SimpleAdapter;
import com.mivivel.realtime.R;

public class MineAdapter extends SimpleAdapter<MineListItem> {
    public OnMineListListener listListener = null;

    public MineAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindView(final ViewHolder holder, final MineListItem item) {
        holder.setImageResource(R.id.iv_mine_list_icon, item.getIconId());
        holder.setText(R.id.tv_mine_list_title, item.getTitle());
        if (item.isShowDescription()) {
            holder.setVisibility(R.id.tv_mine_list_description, View.VISIBLE);
            holder.setText(R.id.tv_mine_list_description, item.getDescription());
        } else {
            holder.setVisibility(R.id.tv_mine_list_description, View.GONE);
        }
        if (item.isShowSwitchButton()) {
            updateSwitch(holder, item, item.isSwitchOn());
            holder.setVisibility(R.id.iv_mine_list_indicator, View.GONE);
            holder.setVisibility(R.id.iv_mine_list_switch_button, View.VISIBLE);
            // A new listener is set on each bind and captures this item, so a recycled holder
            // always toggles the item it currently shows. The listener gets the item after its
            // state has changed: a row that was on arrives with isSwitchOn false.
            holder.setOnClickListener(R.id.iv_mine_list_switch_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    updateSwitch(holder, item, !item.isSwitchOn());
                    if (listListener != null) {
                        listListener.onSwitchButtonClick(item, holder.getItemPosition(), holder);
                    }
                }
            });
        } else {
            holder.setVisibility(R.id.iv_mine_list_indicator, View.VISIBLE);
            holder.setVisibility(R.id.iv_mine_list_switch_button, View.GONE);
        }
        // Example: with five items, only the one at position 4 matches getCount minus 1 and hides
        // its divider.
        if (getPosition(item) == getCount() - 1) {
            holder.setVisibility(R.id.v_divider, View.GONE);
        } else {
            holder.setVisibility(R.id.v_divider, View.VISIBLE);
        }
    }

    public void updateSwitch(ViewHolder holder, MineListItem item, boolean isOn) {
        // The state goes into the item first, so a later bindView redraws the same image from
        // isSwitchOn.
        item.setSwitchOn(isOn);
        if (isOn) {
            holder.setImageResource(R.id.iv_mine_list_switch_button, R.drawable.mine_switch_button_on);
        } else {
            holder.setImageResource(R.id.iv_mine_list_switch_button, R.drawable.mine_switch_button_off);
        }
    }

    public void setListListener(OnMineListListener listListener) {
        this.listListener = listListener;
    }


    public interface OnMineListListener {

        void onSwitchButtonClick(MineListItem item, int position, ViewHolder holder);
    }
}
