/*
 * Builds a payment-channel list whose type-1 row changes shape with itemType: a plain radio (1), a
 * radio plus an extra clickable section (2), or a mixed section with two radios for subscription
 * or consumption offset (3). Every row also gets the content text and a formatted name and price
 * line. Each user action calls one of two updateCheckedItem overloads so that a single item stays
 * checked. It then reports the sub choice and selectPos to the OnPaymentListener.
 */
package com.mivivel.business.paymentActivity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.SimpleAdapter;
import com.mivivel.business.payment.PaymentItem;
import com.mivivel.realtime.R;

import java.util.ArrayList;

/**
 * 支付方式列表
 */
public class NewPaymentAdapter extends SimpleAdapter<PaymentItem>{

    /** 选中的item的position */
    public int selectPos = 0;

    /** 支付宝项的样式：1普通 2带附加项 3混合支付 */
    public int itemType = 1;

    /** 订阅描述 */
    public String content = "";

    /**
     * name, price and unitSymbolStr are used only to build the sub_description_3 line in bindView.
     */
    public String name = "";

    /**
     * Parsed with Double.parseDouble on every bind, so a value that is not a number makes bindView
     * throw.
     */
    public String price = "";

    public String unitSymbolStr = "";

    /** 监听 */
    public OnPaymentListener listener;

    /**
     * The listener is called from every selection handler, so callers pass a non-null one.
     */
    public NewPaymentAdapter(ArrayList<PaymentItem> itemData, int layoutId, int itemType,String sub_content, String name, String sub_price, String unitSymbolStr, OnPaymentListener listener) {
        super(itemData, layoutId);
        this.itemType = itemType;
        this.content = sub_content;
        this.listener = listener;
        
        this.name = name;
        this.price = sub_price;
        this.unitSymbolStr = unitSymbolStr;
    }

    @Override
    public void bindView(ViewHolder holder, PaymentItem item) {

        holder.setText(R.id.tv_title, item.getTitle());    // 渠道名称
        holder.setImageResource(R.id.iv_icon, item.getIconId());    // item的图标

        RelativeLayout choosePart = holder.getView(R.id.choose_part);   // 选中与否的 UI
        LinearLayout  appendPart = holder.getView(R.id.append_part);    // 附加一个 view
        RelativeLayout payMix = holder.getView(R.id.pay_mix);           // 混合支付选项
        RelativeLayout appendPart2 = holder.getView(R.id.append_part_2);           // 按照订阅减钱
        RelativeLayout appendPart3 = holder.getView(R.id.append_part_3);           // 按照消费减钱

        RadioButton rbCheck =  holder.getView(R.id.rb_check);               // 选中 item
        RadioButton subBtn = holder.getView(R.id.sub_btn);                  // 按照订阅抵扣消费
        RadioButton consumeBtn = holder.getView(R.id.consume_btn);          // 按照消费抵扣订阅

        // Both descriptions carry the same content. Which one is seen depends on whether
        // appendPart or payMix is visible.
        holder.setText(R.id.sub_description,this.content);
        holder.setText(R.id.sub_description_2,this.content);
        holder.setText(R.id.sub_description_3, name+"   "+unitSymbolStr+ " "+String.format(StringUtils.getString(R.string.keep_decimal_2),Double.parseDouble(price)));

        // Type-0 rows always use the plain radio, whatever itemType is.
        if(item.getPaymentType() == 0){
            rbCheck.setVisibility(View.VISIBLE);
            appendPart.setVisibility(View.GONE);
            payMix.setVisibility(View.GONE);
            rbCheck.setChecked(item.isChecked);
        }

        // For a type-1 row with an itemType outside 1..3, and for any type other than 0 or 1, no
        // visibility is set here. The row keeps whatever the reused view last had.
        if(item.getPaymentType() == 1){
            switch (itemType){
                case 1:
                    //普通支付宝支付
                    rbCheck.setVisibility(View.VISIBLE);
                    rbCheck.setChecked(item.isChecked);
                    appendPart.setVisibility(View.GONE);
                    payMix.setVisibility(View.GONE);
                    break;
                case 2:
                    //普通选中
                    rbCheck.setVisibility(View.VISIBLE);
                    appendPart.setVisibility(View.VISIBLE);
                    payMix.setVisibility(View.GONE);
                    rbCheck.setChecked(item.isChecked);
                    break;
                // In mixed mode the plain radio is hidden. The two sub-radios show isSub only
                // while the row is checked, so an unchecked mixed row shows neither one selected.
                case 3:
                    //混合支付宝支付
                    rbCheck.setVisibility(View.GONE);
                    appendPart.setVisibility(View.GONE);
                    payMix.setVisibility(View.VISIBLE);
                    if(item.isChecked){
                        subBtn.setChecked(item.isSub);
                        consumeBtn.setChecked(!item.isSub);
                    }else {
                        subBtn.setChecked(false);
                        consumeBtn.setChecked(false);
                    }
                    break;
            }
        }

        rbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                // The isPressed check ignores changes made by setChecked during binding. Without
                // it, the rebind after notifyDataSetChanged would call updateCheckedItem again.
                if(!buttonView.isPressed()) return;
                if (isChecked) {    // 执行单选互斥逻辑
                    updateCheckedItem(holder.getItemPosition());
                    // A plain radio pick always reports isSub as false.
                    listener.changeMix(false, selectPos);
                }
            }
        });

        //按照订阅抵扣消费 单选按钮
        subBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                if(!buttonView.isPressed()) return;
                if(isChecked){
                    // The two-argument overload also stores isSub on the item, so the next bind
                    // checks subBtn; the listener gets the same value.
                    updateCheckedItem(holder.getItemPosition(),true);
                    listener.changeMix(true, selectPos);
                }
            }
        });

        //按照消费抵扣订阅 单选按钮
        consumeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                if(!buttonView.isPressed()) return;
                if(isChecked){
                    updateCheckedItem(holder.getItemPosition(),false);
                    listener.changeMix(false, selectPos);
                }
            }
        });

        // Example with itemType 3: a type-0 row passes the test and is selected, while a type-1
        // row fails both parts and is ignored, because its choice must come from the two
        // sub-options.
        choosePart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                //区分出微信的样式
                if(item.getPaymentType() == 0 || itemType<3){
                    updateCheckedItem(holder.getItemPosition());
                    listener.changeMix(false, selectPos);
                }
            }
        });

        // In modes 1 and 2 this selects the row but reports isSub as true, while the radio reports
        // false. The one-argument overload leaves item.isSub unchanged.
        appendPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if(itemType<3){
                    updateCheckedItem(holder.getItemPosition());
                    listener.changeMix(true, selectPos);
                }
            }
        });

        // appendPart2 and appendPart3 act only in mode 3 and do the same as subBtn and consumeBtn,
        // so tapping the whole section works like tapping its radio.
        appendPart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if(itemType == 3){
                    updateCheckedItem(holder.getItemPosition(),true);
                    listener.changeMix(true, selectPos);
                }
            }
        });

        appendPart3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if(itemType == 3){
                    updateCheckedItem(holder.getItemPosition(),false);
                    listener.changeMix(false, selectPos);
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
            // A position outside 0..count-1 clears every item and leaves selectPos unchanged.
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
     * @param position 选中的item的下标
     * @param isSub 是否为订阅
     * 只针对混合支付
     */
    public void updateCheckedItem(int position, boolean isSub){

        // 遍历所有item
        for (int i=0; i<getCount(); i++){
            PaymentItem item = getItem(i);
            if (i==position){
                item.isChecked = true;      // 选中
                // Only the selected item's isSub is written; the others keep their old value. It
                // is displayed only for the checked mixed row, and any later selection through
                // this overload overwrites it.
                item.isSub=isSub;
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
        if (getCount() > 0){
            // selectPos starts at 0, so before any choice this returns the first item.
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
        // When no item is checked this returns 0, the same as a type-0 channel.
        int paymentType = 0;
        for (PaymentItem paymentItem:getmData()){
            if (paymentItem.isChecked){
                paymentType = paymentItem.getPaymentType();
                break;
            }
        }
        return paymentType;
    }

    /**
     * changeMix receives the sub choice (false for every plain pick) and index, which is selectPos
     * after the update has run.
     */
    public interface OnPaymentListener{
        void changeMix(boolean isSub, int index);
    }

}
