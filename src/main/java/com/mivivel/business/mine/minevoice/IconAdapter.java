/*
 * Binds each Icon of the given list to one inflated item_icon row and, on a tap, reports the
 * icon's name to the one listener set through setListener. The list is kept by reference, so the
 * row count follows its current size.
 */
package com.mivivel.business.mine.minevoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.realtime.R;

import java.util.List;

/**
 * 横向的应用图标栏：点击一个图标即分享到该应用
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {

    public List<Icon> mIconList;
    public onButtonClickListener listener;

    public IconAdapter(List<Icon> mIconList) {
        this.mIconList = mIconList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;

        public ViewHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.icon_image_rec);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The Icon is captured at bind time, so a tap reports the item this holder showed last.
        Icon icon = mIconList.get(position);
        holder.iconImage.setImageDrawable(icon.getIcon());
        holder.iconImage.setOnClickListener(v -> {
            // The click is recorded by the tracker first; with no listener set, nothing else
            // happens.
            Tracker.onClick(v);
            if (listener != null) {
                listener.onShareClick(icon.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIconList.size();
    }

    public void setListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * VoicePackDetailAdapterV2.onDetailButtonClickListener extends this, which is how the detail
     * page receives these taps.
     */
    public interface onButtonClickListener {
        void onShareClick(String name);
    }
}
