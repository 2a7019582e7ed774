/*
 * Binds apply-request rows and routes each row's button taps to one listener. Rows with status 1
 * show only the download button; rows with any other status show try, agree and reject. Agree and
 * reject report the row position, so the host can call remove(position) once its status update
 * succeeds; try and download pass the item itself.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.realtime.R;

import java.util.ArrayList;

/**
 * 接单申请列表：待处理的可试听、同意、拒绝；已同意的可下载
 */
public class ApplyOrderAdapter extends RecyclerViewAdapter<ApplyOrderItem> {
    /**
     * The list last passed to setItems; remove edits it in place and then rebinds.
     */
    private ArrayList<ApplyOrderItem> items = new ArrayList<>();
    private ApplyOrderActionListener listener;

    public ApplyOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_apply_order;
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        ApplyOrderItem item = getItem(position);
        holder.setText(R.id.tv_apply_user, StringUtils.getString(R.string.dub_apply_user, item.userId));
        int pending = item.status == 1 ? View.GONE : View.VISIBLE;
        holder.setVisibility(R.id.tv_apply_try, pending);
        holder.setVisibility(R.id.tv_apply_agree, pending);
        holder.setVisibility(R.id.tv_apply_reject, pending);
        holder.setVisibility(R.id.tv_apply_download, item.status == 1 ? View.VISIBLE : View.GONE);
        // Without a listener the buttons get no click handlers, so setListener has to be called
        // before the rows are bound.
        if (listener == null) return;
        holder.setOnClickListener(R.id.tv_apply_try, v -> listener.onTry(item));
        holder.setOnClickListener(R.id.tv_apply_agree, v -> listener.onAgree(position));
        holder.setOnClickListener(R.id.tv_apply_reject, v -> listener.onReject(position));
        holder.setOnClickListener(R.id.tv_apply_download, v -> listener.onDownload(item));
    }

    public void setItems(ArrayList<ApplyOrderItem> items) {
        this.items = items;
        setDataList(items);
    }

    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setListener(ApplyOrderActionListener listener) {
        this.listener = listener;
    }

    public interface ApplyOrderActionListener {
        void onAgree(int pos);

        void onReject(int pos);

        void onTry(ApplyOrderItem item);

        void onDownload(ApplyOrderItem item);
    }
}
