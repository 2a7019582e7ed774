/*
 * Binds the user's own voice files into float-window rows, giving each one a fixed icon and its
 * file name as the title.
 */
package com.mivivel.business.floatwindow;

import com.mivivel.realtime.R;
import com.mivivel.base.SimpleAdapter;
import com.mivivel.business.mine.minevoice.MineVoiceItem;

import java.util.ArrayList;

public class FloatMineVoiceAdapter extends SimpleAdapter<MineVoiceItem> {

    public FloatMineVoiceAdapter(ArrayList<MineVoiceItem> items, int layoutId) {
        super(items, layoutId);
    }

    @Override
    protected void bindView(ViewHolder holder, MineVoiceItem item) {
        // The icon is the same for every row; only the title depends on the item.
        holder.setImageResource(R.id.iv_item_float_icon, R.drawable.float_window_my_voice_icon);
        holder.setText(R.id.tv_item_float_title, item.getFileName());
    }
}
