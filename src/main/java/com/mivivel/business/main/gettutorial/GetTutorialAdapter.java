/*
 * Fills each item_get_tutorial row with one GetTutorialItem's icon, title and content.
 */
package com.mivivel.business.main.gettutorial;

import android.content.Context;

import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.realtime.R;

public class GetTutorialAdapter extends RecyclerViewAdapter<GetTutorialItem> {
    public GetTutorialAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        // The item comes from the list given through setDataList. All three views are set on every
        // bind, so a recycled row keeps nothing from its earlier item.
        GetTutorialItem item = getItem(position);
        holder.setImageResource(R.id.iv_item_icon, item.iconId);
        holder.setText(R.id.tv_item_title, item.title);
        holder.setText(R.id.tv_item_content, item.content);
    }

    @Override
    public int getLayoutId()  {
        return R.layout.item_get_tutorial;
    }
}
