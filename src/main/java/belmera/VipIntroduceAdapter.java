package belmera;

import android.content.Context;

import com.mivivel.realtime.R;

import app.main.base.adapter.BaseRecyclerAdapter;
import app.main.base.adapter.ViewHolder;

/**
 * Binds each VipIntroduceItem's icon and title into an item_vip_introduce row. Rows have no click
 * handling.
 */
public class VipIntroduceAdapter extends BaseRecyclerAdapter<VipIntroduceItem> {

    public VipIntroduceAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        VipIntroduceItem item = getItem(position);
        holder.setImageRes(R.id.iv_introduce_icon,item.getIconRes());
        holder.setText(R.id.tv_introduce_title,item.getTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vip_introduce;
    }
}
