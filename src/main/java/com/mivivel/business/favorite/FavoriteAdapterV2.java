/*
 * Lists favorite voice packs in a RecyclerView and adds one trailing add cell. getItemCount and
 * getItemViewType split positions so that each index below the list size is a pack row (type 0)
 * and the next index is the footer (type 1). onCreateViewHolder and onBindViewHolder pick the
 * layout and holder class from that type. Taps on both kinds of row go through a single
 * OnItemClickListener, which is read when the tap happens, so it can be set after binding.
 */
package com.mivivel.business.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.realtime.R;

import java.util.List;

public class FavoriteAdapterV2 extends RecyclerView.Adapter {

    public Context context;

    /**
     * 声音包数据
     */
    public List<VoicePackAnchorItem> list;

    /**
     * The list is kept by reference, so later changes to it appear after a notify call.
     */
    public FavoriteAdapterV2(Context context, List<VoicePackAnchorItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_favorite_package, viewGroup, false);
            return new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.view_add_favorite_item, viewGroup, false);
            return new FooterHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == 0) {
            VoicePackAnchorItem item = list.get(i);
            ViewHolder holder = (ViewHolder) viewHolder;
            // Corners are rounded by 15dp, converted to pixels for the device density.
            Glide.with(holder.img).load(item.iconURL).apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(15)))).into(holder.img);
            holder.name.setText(item.title);
            // The null check runs on each tap, so taps made before setOnItemClickListener is
            // called are ignored.
            holder.item.setOnClickListener(v -> {
                Tracker.onClick(v);
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(item);
                }
            });
        } else {
            FooterHolder holder = (FooterHolder) viewHolder;
            holder.item.setOnClickListener(v -> {
                Tracker.onClick(v);
                if (onItemClickListener != null) {
                    onItemClickListener.onAddClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer: 3 packs give 4 positions, an empty list gives only the
        // footer, and a null list shows nothing.
        return list == null ? 0 : list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 packs, positions 0 to 2 return 0 and position 3 returns 1; a null list
        // gives a count of 0, so no position is bound.
        if (list != null) {
            if (position < list.size()) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    public FavoriteAdapterV2.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(FavoriteAdapterV2.OnItemClickListener l) {
        onItemClickListener = l;
    }

    /**
     * onClick receives a pack row's item; onAddClick reports a tap on the footer.
     */
    public interface OnItemClickListener {
        void onClick(VoicePackAnchorItem item);

        void onAddClick();
    }

    public class FooterHolder extends RecyclerView.ViewHolder {

        public LinearLayout item;

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.ll_items);
        }
    }

    /**
     * Caches a pack row's container, icon and title views once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout item;
        public ImageView img;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.ll_items);
            img = itemView.findViewById(R.id.iv_voice_package_icon);
            name = itemView.findViewById(R.id.tv_voice_package_name);
            TextView num = itemView.findViewById(R.id.tv_voice_package_num);
        }
    }
}
