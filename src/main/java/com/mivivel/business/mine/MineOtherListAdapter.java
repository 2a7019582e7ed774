/*
 * Shows a list of MineListItem entries as item_mine rows with an icon and a title, and passes the
 * tapped entry to OnClickListener. The list is stored by reference and read on every bind and
 * click. A null list counts as empty.
 */
package com.mivivel.business.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.realtime.R;

import java.util.List;

public class MineOtherListAdapter extends RecyclerView.Adapter {
    public Context context;
    public OnClickListener onClickListener;
    public List<MineListItem> list;

    public MineOtherListAdapter(Context context, List<MineListItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the view itself, while the layout params
        // still come from parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mine, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.icon.setImageResource(list.get(position).getIconId());
        vh.name.setText(list.get(position).getTitle());
        // The lambda holds the position from this bind and looks the entry up in list when
        // clicked. With no listener set, the click is only passed to Tracker.
        vh.item.setOnClickListener(v -> {
            Tracker.onClick(v);
            if (onClickListener != null) {
                onClickListener.onMineItemClick(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public ImageView icon;
        public TextView name;

        public ViewHolder(@NonNull View view) {
            super(view);
            // The views are looked up once per holder, so later binds reuse these references
            // instead of searching the row again.
            item = view.findViewById(R.id.ll_mine_list_item);
            icon = view.findViewById(R.id.iv_mine_list_icon);
            name = view.findViewById(R.id.tv_mine_list_title);
        }
    }

    public interface OnClickListener {
        void onMineItemClick(MineListItem item);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
