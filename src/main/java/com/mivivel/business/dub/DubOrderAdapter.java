/*
 * bindView takes the order fields, the stored favorite state and the adapter's mode, and uses them
 * to fill one row. They choose the favorite button, the action label and the listener a click is
 * routed to. Each listener is optional, and a click with no listener set for it does nothing.
 * items holds the list last passed to setItems.
 */
package com.mivivel.business.dub;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.business.dub.customized.wantaccept.OrderPresenter;
import com.mivivel.realtime.R;

import java.util.ArrayList;

/**
 * 订单列表：mode 0 全部订单，1 我已接单，2 收藏任务，3 我的发单
 */
public class DubOrderAdapter extends RecyclerViewAdapter<DubOrderItem> {
    private final int mode;
    private ArrayList<DubOrderItem> items = new ArrayList<>();
    private OrderAcceptListener orderAcceptListener;
    private OrderDetailListener orderDetailListener;
    private AcceptListListener acceptListListener;
    private PayListener payListener;

    public DubOrderAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dub_order;
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        DubOrderItem item = getItem(position);
        holder.setText(R.id.tv_order_name, item.orderVoicePackage);
        holder.setText(R.id.tv_order_price, StringUtils.getString(R.string.dub_price, item.orderPrice));
        holder.setText(R.id.tv_order_require, item.orderRequire);

        // Read at bind time; the click below writes the opposite value and rebinds.
        boolean favorite = OrderPresenter.isFavorite(item.vpId);
        // The favorite button shows only in the all-orders and favorites modes.
        holder.setVisibility(R.id.tv_order_favorite, mode == 0 || mode == 2 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_order_favorite, StringUtils.getString(favorite ? R.string.dub_favorited : R.string.dub_favorite));
        holder.setOnClickListener(R.id.tv_order_favorite, v -> {
            OrderPresenter.setFavorite(item, !favorite);
            // In favorites mode, unfavoriting also takes the order out of items.
            if (mode == 2) items.remove(item);
            notifyDataSetChanged();
        });

        // Mode 1 shows the result label and mode 3 shows pay while status is 0, otherwise paid.
        // Modes 0 and 2 show accept.
        int action = mode == 1 ? R.string.dub_look_result : mode == 3 ? (item.status == 0 ? R.string.dub_pay : R.string.dub_paid) : R.string.dub_accept;
        holder.setText(R.id.tv_order_action, StringUtils.getString(action));
        holder.setOnClickListener(R.id.tv_order_action, v -> {
            // In mode 3, an unpaid order (status 0) goes to payment with its bound position, and
            // any other status opens its list of applicants by vpId.
            if (mode == 1 && orderDetailListener != null) orderDetailListener.onDetail(item.vpId);
            else if (mode == 3 && item.status == 0 && payListener != null) payListener.onPayClick(item, position);
            else if (mode == 3 && acceptListListener != null) acceptListListener.onAcceptListClick(item.vpId);
            else if ((mode == 0 || mode == 2) && orderAcceptListener != null) orderAcceptListener.onAccept(item);
        });
    }

    public void setItems(ArrayList<DubOrderItem> items) {
        // Keeps this same list as items for the favorite removal and updateItem.
        this.items = items;
        setDataList(items);
    }

    public void clear() {
        setItems(new ArrayList<>());
    }

    public void updateItem(int position, DubOrderItem item) {
        // Replaces the entry in items, then redraws only that row.
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void setOrderAcceptListener(OrderAcceptListener listener) {
        orderAcceptListener = listener;
    }

    public void setOrderDetailListener(OrderDetailListener listener) {
        orderDetailListener = listener;
    }

    public void setAcceptListListener(AcceptListListener listener) {
        acceptListListener = listener;
    }

    public void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public interface OrderAcceptListener {
        void onAccept(DubOrderItem item);
    }

    public interface OrderDetailListener {
        void onDetail(int vpId);
    }

    public interface AcceptListListener {
        void onAcceptListClick(int vpId);
    }

    public interface PayListener {
        void onPayClick(DubOrderItem item, int pos);
    }
}
