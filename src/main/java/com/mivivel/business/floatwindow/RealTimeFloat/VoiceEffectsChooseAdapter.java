/*
 * Shows voice-effect names as single-choice buttons and tracks the selection in a boolean array
 * that runs parallel to the list. Tapping a name reports its position to the optional listener. It
 * then clears every flag, marks the tapped one and redraws all rows, so only that row shows the
 * selected colours.
 */
package com.mivivel.business.floatwindow.RealTimeFloat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.realtime.R;

import java.util.List;

public class VoiceEffectsChooseAdapter extends RecyclerView.Adapter {

    public Context context;

    public List<String> list;

    public onEffectsSelectListener onEffectsSelectListener;

    /**
     * One flag per list entry; after construction or any tap, exactly one is true.
     */
    public boolean[] bg;

    /**
     * list must be non-null and defaultSelectPosition must lie in 0..size-1, or building the flags
     * throws.
     */
    public VoiceEffectsChooseAdapter(Context context, List<String> list, int defaultSelectPosition) {
        this.context = context;
        this.list = list;
        bg = new boolean[list.size()];
        clearBg();
        bg[defaultSelectPosition] = true;
    }

    /**
     * Loops over the list's current size against an array sized at construction, so the list must
     * not grow afterwards.
     */
    public final void clearBg() {
        for (int i = 0; i < list.size(); i++) {
            bg[i] = false;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_float_voice_effects_choose, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Text colour and background both follow the flag, so a rebound row always matches the
        // current selection.
        holder.name.setTextColor(Color.parseColor(bg[i] ? "#FFFFFF" : "#666666"));
        holder.name.setBackgroundResource(bg[i] ? R.drawable.bg_float_voice_effects_item_choosed : R.drawable.bg_float_voice_effects_item_normal);
        holder.name.setText(list.get(i));
        holder.name.setOnClickListener(v -> {
            Tracker.onClick(v);
            if (onEffectsSelectListener != null) {
                onEffectsSelectListener.onSelect(i);
            }
            // The listener runs before the flags change. notifyDataSetChanged then rebinds every
            // row, which removes the highlight from the previously chosen one.
            clearBg();
            bg[i] = true;
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_float_voice_effects_items);
        }
    }

    public void setOnEffectsSelectListener(onEffectsSelectListener listener) {
        this.onEffectsSelectListener = listener;
    }

    public interface onEffectsSelectListener {
        void onSelect(int position);
    }
}
