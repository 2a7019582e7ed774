/*
 * Shows voice effects as a single-choice list, each row with the item's title, its icon resource
 * and a check mark on the chosen row only. The checked array, indexed like list, holds that choice
 * and starts on the first item. Taps are throttled by last_time. A tap that arrives within 200 ms
 * of the previous one goes to onClickFastListener instead. A slower tap reports the item to
 * onEffectsSelectListener and moves the check mark.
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
import com.mivivel.business.effects.BaseSolviRioItem;
import com.mivivel.realtime.R;

import java.util.List;

public class FloatRecordEffectsAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<BaseSolviRioItem> list;
    public boolean[] checked;
    public onEffectsSelectListener onEffectsSelectListener;
    public onClickFastListener onClickFastListener;
    // 上次点击时间，两次点击间隔阈值为200毫秒
    public long last_time = 0;

    //构造
    public FloatRecordEffectsAdapter(Context context, List<BaseSolviRioItem> list) {
        this.context = context;
        this.list = list;
        // checked is sized once. The list must hold at least one item, as the first entry starts
        // checked, and must not change size afterward.
        checked = new boolean[list.size()];
        clearChecked();
        checked[0] = true;
    }

    //将选中状态置空
    public final void clearChecked(){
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
        vh.name.setText(list.get(position).getTitle());
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The first tap always passes, because last_time starts at 0 and wall-clock
                // milliseconds are far larger. last_time is updated on every tap, rejected ones
                // included, so taps 150 ms apart keep being rejected: after an accepted tap at t,
                // taps at t+150 and t+300 each see a 150 ms gap.
                long cur_time = System.currentTimeMillis();
                if ((cur_time - last_time) < 200) {
                    if (onClickFastListener != null) {
                        onClickFastListener.onTooFast();
                    }
                } else {
                    // When no listener is set, only the callback is skipped; the check mark still
                    // moves.
                    if (onEffectsSelectListener != null) {
                        onEffectsSelectListener.onSelect(list.get(position));
                    }
                    // 更新数据，点亮背景
                    clearChecked();
                    checked[position] = true;
                    notifyDataSetChanged();
                }
                last_time = cur_time;
            }
        });
        // Visibility is set on each bind because holders are reused; without it, a VISIBLE check
        // mark would stay on a recycled row.
        vh.check.setVisibility(checked[position] ? View.VISIBLE : View.GONE);
        vh.icon.setImageResource(list.get(position).getEffectsIconId());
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

    public void setOnEffectsSelectListener(FloatRecordEffectsAdapter.onEffectsSelectListener onEffectsSelectListener) {
        this.onEffectsSelectListener = onEffectsSelectListener;
    }

    public interface onEffectsSelectListener{
        void onSelect(BaseSolviRioItem effectsItem);
    }

    public interface onClickFastListener{
        void onTooFast();
    }
}
