/*
 * Supplies the rows of a single-choice menu: each FloatListItem shows its title and a rounded
 * icon, and one row has the selected background. The selection lives in the bg array, indexed like
 * list, and the constructor starts it on the first item. A tap reports the position to
 * OnMenuSelectListener. It then moves the mark to that row and redraws every row, so the previous
 * row loses its highlight.
 */
package com.mivivel.business.floatwindow;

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
import com.mivivel.MainApplication;
import com.mivivel.realtime.R;

import java.util.List;

public class FloatFavoriteMenuListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<FloatListItem> list;
    /**
     * One flag per list position; true picks the selected background in onBindViewHolder. The
     * array is sized once in the constructor, so the list must not change size afterward.
     */
    public boolean[] bg;
    public OnMenuSelectListener onMenuSelectListener;

    //构造
    public FloatFavoriteMenuListAdapter(Context context, List<FloatListItem> list) {
        this.context = context;
        this.list = list;
        bg = new boolean[list.size()];
        clearBg();
        // Selects the first row at the start; this throws on an empty list, so the list needs at
        // least one item.
        bg[0] = true;
    }

    //将选中状态置空
    public final void clearBg(){
        for (int i = 0; i < list.size(); i++) {
            bg[i] = false;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_float_favorite_menu, parent, false);
        return new FloatFavoriteMenuListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // The icon load below parses url with Integer.valueOf for row 0 and for order items, so
        // their url must be a decimal resource id or binding throws NumberFormatException. Corners
        // are rounded by 11 dp converted to pixels.
        vh.name.setText(list.get(position).title);
        // 第一项和定制项的 url 是资源 id，其余为网络地址
        Glide.with(MainApplication.getInstance())
                .load(position != 0 && !list.get(position).isOrder ? (Object) list.get(position).url
                        : (Object) Integer.valueOf(list.get(position).url))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(11))))
                .into(vh.icon);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The listener sees the new position before the highlight moves; a null listener
                // only skips the callback.
                if (onMenuSelectListener != null) {
                    onMenuSelectListener.onSelect(position);
                }
                // 更新数据，点亮背景
                clearBg();
                bg[position] = true;
                // A full refresh rebinds every row, so only the tapped one keeps the selected
                // background.
                notifyDataSetChanged();
            }
        });
        vh.item.setBackgroundResource(bg[position] ? R.drawable.shape_float_favorite_menu_seleted_bg : R.drawable.shape_float_favorite_menu_normal_bg);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public ImageView icon;
        public TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.ll_item);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnMenuSelectListener(OnMenuSelectListener onMenuSelectListener) {
        this.onMenuSelectListener = onMenuSelectListener;
    }

    public  interface OnMenuSelectListener{
        void onSelect(int position);
    }
}
