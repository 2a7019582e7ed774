/*
 * Shows a single-choice list of effect names. Each row has a name from list, an icon taken by
 * position from iconArray, and a check mark if it is the chosen row. The checked array, indexed
 * like list, holds the choice and starts at the index the caller passes. A tap reports the
 * position, not the name, to onEffectsSelectListener, then moves the check mark and redraws every
 * row.
 */
package com.mivivel.business.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.realtime.R;

import java.util.List;

public class RealEffectsAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<String> list;
    public boolean[] checked;
    /**
     * Icons are picked by row position, so the list may hold at most four names; a fifth row would
     * index past this array while binding.
     */
    public int[] iconArray = {R.drawable.voice_effects_icon_1, R.drawable.ic_tomcat_icon,
            R.drawable.voice_effects_icon_7, R.drawable.voice_effects_icon_8};
    public onEffectsSelectListener onEffectsSelectListener;

    //构造
    public RealEffectsAdapter(Context context, List<String> list, int index) {
        this.context = context;
        this.list = list;
        // checked is sized once. index must lie within the list, and the list must keep its size
        // afterward.
        checked = new boolean[list.size()];
        clearChecked();
        checked[index] = true;
    }

    //将选中状态置空
    public final void clearChecked() {
        for (int i = 0; i < list.size(); i++) {
            checked[i] = false;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_float_real_effects_choose, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.name.setText(list.get(position));
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (onEffectsSelectListener != null) {
                    // When no listener is set, only the callback is skipped; the check mark still
                    // moves to the tapped row.
                    onEffectsSelectListener.onSelect(position);
                }
                // 更新数据，点亮背景
                clearChecked();
                checked[position] = true;
                notifyDataSetChanged();
            }
        });
        // Set on every bind, since recycled holders would otherwise keep the previous row's check
        // mark.
        vh.check.setVisibility(checked[position] ? View.VISIBLE : View.GONE);
        vh.icon.setImageResource(iconArray[position]);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView check;
        public TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_voice_effects_icon);
            check = itemView.findViewById(R.id.iv_voice_effects_selected);
            name = itemView.findViewById(R.id.tv_float_voice_effects_items);
        }
    }

    public void setOnEffectsSelectListener(RealEffectsAdapter.onEffectsSelectListener onEffectsSelectListener) {
        this.onEffectsSelectListener = onEffectsSelectListener;
    }

    public interface onEffectsSelectListener {
        void onSelect(int position);
    }
}
