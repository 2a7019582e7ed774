/*
 * Binds each VipIntroduceItem into an item_vip_introduce row, putting its icon resource into the
 * image view and its title into the text view; the list itself is held by the base
 * RecyclerViewAdapter.
 */
package belmera;

import android.content.Context;

import com.mivivel.realtime.R;

import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;

public class VipIntroduceAdapter extends RecyclerViewAdapter<VipIntroduceItem> {

    public VipIntroduceAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        VipIntroduceItem item = getItem(position);
        holder.setImageResource(R.id.iv_introduce_icon,item.getIconRes());
        holder.setText(R.id.tv_introduce_title,item.getTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vip_introduce;
    }
}
