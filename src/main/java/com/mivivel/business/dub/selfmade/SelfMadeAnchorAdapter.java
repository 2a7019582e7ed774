/*
 * Fills each list row with one locally made package: its title, the count of its voice items, and
 * a picture read from the album. The picture path is parsed as a Uri, decoded to a Bitmap,
 * re-encoded to PNG bytes and loaded by Glide through a transform that rounds all four corners.
 * When there is no path, or the decode yields null, the status icon is shown in place of the
 * picture.
 */
package com.mivivel.business.dub.selfmade;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.SelfMadeItem;
import com.mivivel.realtime.R;
import com.mivivel.utils.DeviceUtil;
import com.mivivel.widget.RoundCornersTransform;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 已制作的主播RecyclerView 适配器
 */
public class SelfMadeAnchorAdapter extends RecyclerViewAdapter<SelfMadeItem> {
    /**
     * Kept for the Glide calls and the album read in bindView.
     */
    public Context context;

    public RoundCornersTransform transform;
    public SelfMadeAnchorAdapter(Context context) {
        super(context);
        // The corner radius is 3 dp converted to pixels for this device; the next line turns
        // rounding on for all four corners.
        transform = new RoundCornersTransform(context, SizeUtils.dp2px(3));
        transform.setNeedCorner(true,true,true,true);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_self_made_vp_anchor;
    }

    /**
     * 绑定view
     * @param holder
     * @param position
     */
    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        SelfMadeItem item = getItem(position);
        holder.setText(R.id.tv_item_self_made_vp_name, item.title);
        List<MadeVoiceItem> voiceItems = item.voiceItems;
        // A null voice list counts as 0, so the row never reads the size of a missing list.
        holder.setText(R.id.tv_item_self_made_vp_voice_count, String.format(StringUtils.getString(R.string.format_self_made_vp_count),  voiceItems == null ? 0 : voiceItems.size()));
        // picPath is parsed as a Uri. When it is null, or the picture cannot be read, the status
        // icon is shown in place of the picture. A recycled row first drops the last item's
        // picture, its load and its status icon.
        holder.setVisibility(R.id.iv_item_self_made_vp_status, View.GONE);
        Glide.with(this.context).clear((ImageView) holder.getView(R.id.iv_item_self_made_vp_pic));
        if(item.picPath != null){
            Uri sourceUri = Uri.parse(item.picPath);
            Bitmap bitmap = DeviceUtil.getAlbumPic(this.context, sourceUri);
            if (bitmap != null) {
                //创建输出流
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // 将bitmap压缩成PNG 编码，质量为100%存储
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // Glide is handed these bytes, not the Bitmap, so it decodes them itself and
                // applies the rounded-corner transform to the result.
                byte[] imgByte = baos.toByteArray();
                Glide.with(this.context)
                        .load(imgByte)
                        .transform(transform)
                        .into((ImageView) holder.getView(R.id.iv_item_self_made_vp_pic));

            } else {
                holder.setVisibility(R.id.iv_item_self_made_vp_status, View.VISIBLE);
            }
        }else{
            holder.setVisibility(R.id.iv_item_self_made_vp_status, View.VISIBLE);
        }

    }
}
