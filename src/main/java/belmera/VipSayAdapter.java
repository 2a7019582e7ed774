/*
 * Binds each VipSayItem into an item_vip_say row, setting its content text and avatar image; items
 * come from the base RecyclerViewAdapter's list and the rows take no clicks.
 */
package belmera;

import android.content.Context;

import com.mivivel.realtime.R;

import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;

public class VipSayAdapter extends RecyclerViewAdapter<VipSayItem> {

    public VipSayAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        VipSayItem item = getItem(position);
        holder.setText(R.id.tv_vip_content,item.content);
        holder.setImageResource(R.id.iv_vip_avatar,item.avatarRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vip_say;
    }
}
