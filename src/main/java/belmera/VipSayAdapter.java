package belmera;

import android.content.Context;

import com.mivivel.realtime.R;

import app.main.base.adapter.BaseRecyclerAdapter;
import app.main.base.adapter.ViewHolder;

/**
 * Binds each VipSayItem's text and avatar into an item_vip_say row. Rows are display-only.
 */
public class VipSayAdapter extends BaseRecyclerAdapter<VipSayItem> {

    public VipSayAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        VipSayItem item = getItem(position);
        holder.setText(R.id.tv_vip_content,item.content);
        holder.setImageRes(R.id.iv_vip_avatar,item.avatarRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vip_say;
    }
}
