/*
 * Shows payment channels as a single-choice list. bindView fills each row from a PaymentItem and
 * hooks up its radio button; checking that button calls updateCheckedItem, which clears every
 * other item and refreshes the list. The choice is recorded twice: in selectPos, which
 * getSelectedItem reads, and in each item's isChecked flag, which getPaymentType scans.
 */
package com.mivivel.business.payment;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.SimpleAdapter;
import com.mivivel.realtime.R;

import java.util.ArrayList;

/**
 * 支付方式列表
 */
public class PaymentAdapter extends SimpleAdapter<PaymentItem>{

    /** 选中的item的position */
    public int selectPos = 0;

    /**
     *
     * @param itemData 数据源
     * @param layoutId item布局
     */
    public PaymentAdapter(ArrayList<PaymentItem> itemData, int layoutId) {
        super(itemData, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, PaymentItem item) {

        holder.setText(R.id.tv_title, item.getTitle());    // 渠道名称
        holder.setImageResource(R.id.iv_icon, item.getIconId());    // item的图标

        RadioButton rbCheck =  holder.getView(R.id.rb_check);
        // The radio state comes from the item's isChecked flag, so a reused row view shows the
        // current selection rather than a stale one.
        rbCheck.setChecked(item.isChecked);

        rbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                // Only a check triggers the update. The other rows lose their check because
                // updateCheckedItem clears their flags and the refresh rebinds them.
                if (isChecked) {    // 执行单选互斥逻辑
                    updateCheckedItem(holder.getItemPosition());
                }
            }
        });

    }

    /**
     * 更新选中的item
     * @param position 选中的item的下标
     */
    public void updateCheckedItem(int position){

        // 遍历所有item
        for (int i=0; i<getCount(); i++){
            PaymentItem item = getItem(i);
            // Example: with three items and position 1, item 1 is checked and selectPos becomes 1,
            // while items 0 and 2 are cleared. A position outside 0..count-1 clears every item and
            // leaves selectPos at its old value.
            if (i==position){
                item.isChecked = true;      // 选中
                selectPos = position;
            }else {
                item.isChecked = false;     // 未被选中
            }
        }

        // 刷新适配器
        notifyDataSetChanged();
    }




    /**
     * 获取当前选中的item
     * @return 若列表为空，则返回null
     */
    public PaymentItem getSelectedItem(){
        // selectPos starts at 0, so before any choice this returns the first item even though no
        // item has isChecked set.
        if (getCount() > 0){
            return getItem(selectPos);
        }else {
            return null;
        }
    }

    /**
     *
     * @return 根据当前选中的payment类型，返回payment type
     */
    public int getPaymentType(){
        // When no item is checked this returns 0, the same value as a type-0 channel.
        int paymentType = 0;
        for (PaymentItem paymentItem:getmData()){
            if (paymentItem.isChecked){
                paymentType = paymentItem.getPaymentType();
                break;
            }
        }
        return paymentType;
    }
}
