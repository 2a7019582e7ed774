/*
 * Lists apps that are already added; each row shows the app's icon and name and a cancel button.
 * Pressing cancel only hands that row's AppData to ClickCancelListener. The row stays until the
 * caller calls remove, which drops the entry and refreshes the view. The list is held by
 * reference, so changes made to it elsewhere appear at the next rebind.
 */
package com.mivivel.business.home.real;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.business.realtime.model.AppData;
import com.mivivel.helper.ResourceHelper;
import com.mivivel.realtime.R;
import com.mivivel.widget.button.RoundCornerButton;

import java.util.List;

public class AlreadyAddAppsListAdapter extends RecyclerView.Adapter {

    public Context context;

    public List<AppData> list;

    public ClickCancelListener clickCancelListener;

    public AlreadyAddAppsListAdapter(Context context, List<AppData> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Uses List.remove(Object), so matching follows AppData.equals and only the first match is
     * dropped. Nothing is redrawn when no entry matched.
     */
    public void remove(AppData data) {
        if (list.remove(data)) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_clone_app, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final AppData data = list.get(i);
        holder.iconView.setImageDrawable(data.getIcon());
        holder.nameView.setText(data.getName());

        // The button's colours and cancel label are set on every bind instead of coming from the
        // layout, so every row looks the same.
        holder.addBtn.setColorNormal(Color.parseColor("#E7E7E7"));
        holder.addBtn.setTextColor(Color.parseColor("#999999"));
        holder.addBtn.setText(ResourceHelper.getString(R.string.real_add_apps_cancel_btn_text));
        holder.addBtn.setOnClickListener(v -> {
            Tracker.onClick(v);
            // Without a listener the tap is only tracked; the adapter never removes the row on its
            // own.
            if (null != clickCancelListener) {
                clickCancelListener.onCancel(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public RoundCornerButton addBtn;

        /**
         * Looks up each row's views once, when the holder is created, so binding does not repeat
         * findViewById.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_app_icon);
            nameView = itemView.findViewById(R.id.item_app_name);
            ImageView checkView = itemView.findViewById(R.id.item_app_checked);
            addBtn = itemView.findViewById(R.id.btn_add);
        }
    }

    public void setClickCancelListener(ClickCancelListener clickCancelListener) {
        this.clickCancelListener = clickCancelListener;
    }

    public interface ClickCancelListener {
        void onCancel(AppData data);
    }
}
