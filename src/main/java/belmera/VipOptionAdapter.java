/*
 * Shows the membership plans as selectable cards and styles each card by the item's own isChecked
 * flag. A tap only reports the position to the listener. The card changes its look once the caller
 * passes that position to selectItem, which rewrites the flags of every item and rebinds the whole
 * list. The chosen index is also kept in selectedPosition for getSelectedPosition.
 */
package belmera;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.mivivel.business.mine.belmera.BelmeRaItem;
import com.mivivel.realtime.R;

import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.blankj.utilcode.util.ColorUtils;

public class VipOptionAdapter extends RecyclerViewAdapter<BelmeRaItem> {

    /**
     * Starts at 0 and changes only when selectItem receives an index inside the list.
     */
    public int selectedPosition;
    public OnVipItemClickListener listener;

    public VipOptionAdapter(Context context, OnVipItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        BelmeRaItem item = getItem(position);

        // The span starts at index 1 so the currency sign stays normal size and only the amount
        // grows; a cost of 30 gives "￥30" with "30" enlarged 1.95 times.
        SpannableString spannableString = new SpannableString("￥" + item.getRenewCost());
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.95f);
        spannableString.setSpan(relativeSizeSpan, 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_recharge_price, spannableString);
        holder.setText(R.id.tv_recharge_name, item.getName());
        holder.setText(R.id.tv_recharge_rank, item.getRank());
        // INVISIBLE rather than GONE keeps the badge's space, so cards with and without a
        // subscript keep the same layout.
        if (!item.getSubscript().isEmpty()) {
            holder.setVisibility(R.id.iv_recharge_discount_detail, View.VISIBLE);
            holder.setText(R.id.iv_recharge_discount_detail, item.getSubscript());
        } else {
            holder.setVisibility(R.id.iv_recharge_discount_detail, View.INVISIBLE);
        }
        holder.setText(R.id.tv_recharge_discount, item.getDiscountRank());
        TextView textView = holder.getView(R.id.tv_recharge_discount);
        // The strike-through is added to the existing flags on every bind, whether the item is
        // checked or not.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Both branches set every colour and background, so a recycled view never keeps the
        // previous item's styling.
        if (item.isChecked) {
            holder.setTextColor(R.id.tv_recharge_name, ColorUtils.getColor(R.color.rechargeNameText));
            holder.setTextColor(R.id.tv_recharge_price, ColorUtils.getColor(R.color.rechargePriceText));
            holder.setTextColor(R.id.tv_recharge_discount, ColorUtils.getColor(R.color.rechargeDiscountText));
            holder.setTextColor(R.id.tv_recharge_rank, ColorUtils.getColor(R.color.rechargeRankText));
            holder.setBackgroundResource(R.id.ll_vip_option, R.drawable.bg_gradient_ffd9a3_ffcd86_radius_4);
            holder.setBackgroundResource(R.id.tv_recharge_rank, R.drawable.bg_e8b76f_3_radius);
        } else {
            holder.setBackgroundResource(R.id.ll_vip_option, R.drawable.bg_gradient_ffd9a3_ffcd86_radius_4_solid_white);
            holder.setBackgroundResource(R.id.tv_recharge_rank, R.drawable.bg_fcf4ea_3_radius);
            holder.setTextColor(R.id.tv_recharge_name, ColorUtils.getColor(R.color.bottomBarText));
            holder.setTextColor(R.id.tv_recharge_price, ColorUtils.getColor(R.color.bottomBarText));
            holder.setTextColor(R.id.tv_recharge_discount, ColorUtils.getColor(R.color.colorListSubtitle));
            holder.setTextColor(R.id.tv_recharge_rank, ColorUtils.getColor(R.color.bottomBarText));
        }

        // The listener receives the position captured when this row was bound.
        holder.setOnClickListener(R.id.ll_vip_option, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onClickItem(position);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vip_option;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Exactly one item ends up checked when position is in range. An out-of-range position
     * unchecks every item and leaves selectedPosition as it was.
     */
    public void selectItem(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            BelmeRaItem item = getItem(i);
            if (i == position) {
                item.isChecked = true;
                selectedPosition = position;
            } else {
                item.isChecked = false;
            }
        }
        // A full rebind is needed because both the newly checked card and the previously checked
        // card must restyle.
        notifyDataSetChanged();
    }

    public interface OnVipItemClickListener{
        void onClickItem(int position);
    }

}
