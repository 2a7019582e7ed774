/*
 * Binds voice-package anchor items into list rows, each with a round-cornered icon loaded from the
 * item's URL, its title and a formatted package count. The list and the row layout go straight to
 * SimpleAdapter, which calls bindView for each row it shows.
 */
package com.mivivel.business.favorite;

import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivivel.base.SimpleAdapter;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.realtime.R;

import java.util.ArrayList;

public class FavoriteAdapter extends SimpleAdapter<VoicePackAnchorItem> {

    public FavoriteAdapter(ArrayList<VoicePackAnchorItem> voicePackages, int layoutId) {
        super(voicePackages, layoutId);
    }

    @Override
    protected void bindView(ViewHolder holder, VoicePackAnchorItem item) {
        // Glide.with gets the same icon view, so the request is tied to the screen that holds that
        // view.
        Glide.with(holder.getView(R.id.iv_voice_package_icon))
                .load(item.iconURL)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(40))))
                .into(((ImageView) holder.getView(R.id.iv_voice_package_icon)));
        holder.setText(R.id.tv_voice_package_name, item.title);
        // The string resource acts as a format pattern, and packageCount fills its placeholder.
        holder.setText(R.id.tv_voice_package_num, String.format(StringUtils.getString(R.string.favorite_voice_count), item.packageCount));
    }
}
