/*
 * Holds one payment-channel row. The type picks the row's title string and icon drawable, and
 * isChecked and isSub hold the row's selection state as the adapters set it.
 */
package com.mivivel.business.payment;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.realtime.R;

public class PaymentItem{

    public int paymentType;       // 支付类型
    public int iconId;         // item的图标

    public boolean isChecked;   // 是否选中

    public String title; //渠道名称

    /**
     * Starts true; the mixed-payment adapter overwrites it when a sub-option is chosen.
     */
    public Boolean isSub = true;


    /**
     * @param type   0微信  其他为支付宝
     */
    public PaymentItem(int type){
        setPaymentType(type);
        isChecked = false;
    }

    public void setPaymentType(int type) {
        paymentType = type;
        // Only type 0 gets the payment_wx title and icon. Every other value, such as 1 or 5, gets
        // the payment_ali pair.
        if(type == 0){
            title = StringUtils.getString(R.string.payment_wx);
            iconId =  R.drawable.payment_wx_icon;
        }else {
            title = StringUtils.getString(R.string.payment_ali);
            iconId = R.drawable.payment_ali_icon ;
        }
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public int getPaymentType() {
        return paymentType;
    }
}
