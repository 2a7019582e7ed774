/*
 * Bottom sheet that lists payment methods, shows the price and reports the chosen method to an
 * OnPayListener. The PaymentAdapter built in onCreate holds the selection: position 0 starts
 * checked, row taps move the check, and the pay button reads it back with getSelectedItem. Back
 * and outside touches can't cancel the sheet, so it closes only through the close icon. Both
 * buttons do nothing until setOnPayListener has been called.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.business.payment.PaymentAdapter;
import com.mivivel.business.payment.PaymentItem;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;

import java.util.ArrayList;

public class PayDialog extends BaseDialog implements View.OnClickListener {

    public ListView lvPayList;
    public ImageView ivClose;
    public TextView tvPay;
    public TextView tvPrice;
    public PayDialog.OnPayListener listener;
    public String price;
    public PaymentAdapter adapter;
    /**
     * Default list of two items, constructed with 1 and then 0; the one built with 1 sits at
     * position 0 and starts checked.
     */
    public ArrayList<PaymentItem> paymentItems = new ArrayList<PaymentItem>() {{
        add(new PaymentItem(1));
        add(new PaymentItem(0));
    }};

    public AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Tracker.onItemClick(parent, view, position, id);
            adapter.updateCheckedItem(position);
        }
    };

    public PayDialog(@NonNull Activity mActivity, String price) {
        super(mActivity);
        this.price = price;
    }

    /**
     * The given methods replace the default list; a null or empty list keeps it.
     */
    public PayDialog(@NonNull Activity mActivity, String price, ArrayList<PaymentItem> paymentItems) {
        this(mActivity, price);
        if (paymentItems != null && !paymentItems.isEmpty()) {
            this.paymentItems = paymentItems;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay, null));
        setCancelable(false);
        Window window = getWindow();

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Slides in and out with BottomInAndOutStyle, full width and pinned to the bottom edge.
        attributes.windowAnimations = R.style.BottomInAndOutStyle;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);

        ivClose = findViewById(R.id.iv_close);
        lvPayList = findViewById(R.id.lv_paylist);
        tvPay = findViewById(R.id.tv_pay);
        tvPrice = findViewById(R.id.tv_price);


        adapter = new PaymentAdapter(paymentItems, R.layout.item_dialog_pay_list);
        // Position 0 starts checked; listListener moves the check on each row tap.
        adapter.updateCheckedItem(0);
        // The price string is shown as given after the yuan sign, with no formatting, so "12.00"
        // appears as ￥12.00.
        tvPrice.setText("￥" + price);
        lvPayList.setAdapter(adapter);
        lvPayList.setOnItemClickListener(listListener);

        ivClose.setOnClickListener(this::onClick);
        tvPay.setOnClickListener(this::onClick);


    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        Tracker.onClick(v);
        if (v == null || listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close: {
                // Dismisses before notifying, so the listener runs with the sheet already closed.
                dismiss();
                listener.onClickClose();
            }
            break;
            case R.id.tv_pay: {
                // adapter is only assigned in onCreate, so it is null until the dialog has been
                // created.
                if (adapter == null) {
                    return;
                }
                PaymentItem item = adapter.getSelectedItem();
                // With no selection it shows toast_pay_item_no_select. With a selection it passes
                // the item on, and the sheet stays open in both cases, leaving its closing to the
                // listener.
                if (item != null) {
                    listener.onClickPay(item);
                } else {
                    ToastUtil.show(StringUtils.getString(R.string.toast_pay_item_no_select));
                }
            }
            break;
        }
    }

    public void setOnPayListener(PayDialog.OnPayListener listener) {
        this.listener = listener;
    }

    public interface OnPayListener {
        void onClickPay(PaymentItem item);
        void onClickClose();
    }
}
