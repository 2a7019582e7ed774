/*
 * Fills each row for a package already sent to the server: its title, the packageCount the server
 * reports, and its picture, which Glide loads straight from the picPath string with all four
 * corners rounded by 3 dp. A status overlay follows from item.status: 0 shows the verifying icon
 * and a mask, 2 shows the rejected icon and a mask, and any other value hides both.
 */
package com.mivivel.business.dub.selfmade;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.business.dub.SelfMadeItem;
import com.mivivel.realtime.R;
import com.mivivel.widget.RoundCornersTransform;

/**
 * 已制作的主播RecyclerView 适配器
 */
public class UploadedAnchorAdapter extends RecyclerViewAdapter<SelfMadeItem> {
    public RoundCornersTransform transform;
    public UploadedAnchorAdapter(Context context) {
        super(context);
        transform = new RoundCornersTransform(context, SizeUtils.dp2px(3));
        transform.setNeedCorner(true,true,true,true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_self_made_vp_anchor;
    }

    /**
     * 绑定view
     * @param holder
     * @param position
     */
    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        SelfMadeItem item = getItem(position);
        holder.setText(R.id.tv_item_self_made_vp_name, item.title);
        holder.setText(R.id.tv_item_self_made_vp_voice_count, String.format(StringUtils.getString(R.string.format_self_made_vp_count), item.packageCount));
        if(item.picPath != null){
            // Glide is bound to the image view itself, so the load follows that view's lifecycle.
            Glide.with(holder.getView(R.id.iv_item_self_made_vp_pic))
                    .load(item.picPath)
                    .transform(transform)
                    .into((ImageView) holder.getView(R.id.iv_item_self_made_vp_pic));
        }else{
            // A recycled row drops the last item's picture and any load still on its way.
            Glide.with(holder.getView(R.id.iv_item_self_made_vp_pic)).clear((ImageView) holder.getView(R.id.iv_item_self_made_vp_pic));
            // The icon is only shown for now; the status block below runs afterwards and its
            // result wins, e.g. a row with no picture and status 1 ends with the icon hidden.
            holder.setVisibility(R.id.iv_item_self_made_vp_status, View.VISIBLE);
        }

        // Every branch sets both the icon and the mask, so a recycled row never keeps the previous
        // item's overlay.
        if (item.status == 0){
            holder.setVisibility(R.id.iv_item_self_made_vp_status, View.VISIBLE);
            holder.setVisibility(R.id.iv_item_self_made_mask, View.VISIBLE);
            holder.setImageResource(R.id.iv_item_self_made_vp_status, R.drawable.ic_self_made_status_verifying);
        }else if (item.status == 2){
            holder.setVisibility(R.id.iv_item_self_made_vp_status, View.VISIBLE);
            holder.setVisibility(R.id.iv_item_self_made_mask, View.VISIBLE);
            holder.setImageResource(R.id.iv_item_self_made_vp_status, R.drawable.ic_self_made_status_rejected);
        }else {
            holder.setVisibility(R.id.iv_item_self_made_vp_status, View.GONE);
            holder.setVisibility(R.id.iv_item_self_made_mask, View.GONE);
        }


    }
}
