/*
 * Renders each VoicePackDetailItem into item_voice_pack_detail and forwards its three button taps
 * to one listener. The play and favorite icons change only when the owner flips isPlay or
 * isFavorite and notifies the adapter.
 */
package com.mivivel.business.voicepackage.detail;

import android.content.Context;

import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.business.mine.minevoice.IconAdapter;
import com.mivivel.realtime.R;

/**
 * 语音包详情中的语音列表：每行有播放、收藏和发送
 */
public class VoicePackDetailAdapterV2 extends RecyclerViewAdapter<VoicePackDetailItem> {

    public onDetailButtonClickListener listener;

    public VoicePackDetailAdapterV2(Context context) {
        super(context);
    }

    public void setListener(onDetailButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voice_pack_detail;
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        // Each lambda captures this row's item, so a tap reports the item bound last.
        VoicePackDetailItem item = getItem(position);
        holder.setText(R.id.tv_voice_title, item.title);
        // playTime is taken as seconds and shown as mm:ss. For example, 125 gives "02:05", and
        // 6000 gives "100:00" because minutes are not capped.
        holder.setText(R.id.tv_voice_duration, String.format("%02d:%02d", item.playTime / 60, item.playTime % 60));
        holder.setImageResource(R.id.ib_play, item.isPlay ? R.drawable.ic_voice_package_detail_stop : R.drawable.ic_voice_package_detail_play);
        holder.setImageResource(R.id.ib_favorite, item.isFavorite ? R.drawable.ic_voice_package_detail_favorite_highlight : R.drawable.ic_voice_package_detail_favorite);
        // listener is called without a null check, so it must be set before any button is tapped.
        holder.setOnClickListener(R.id.ib_play, v -> listener.onPlayClick(item));
        holder.setOnClickListener(R.id.ib_favorite, v -> listener.onFavoriteClick(item));
        holder.setOnClickListener(R.id.ib_send, v -> listener.onSendClick(item));
    }

    /**
     * 分享栏（IconVoicePackageAdapter）点击应用时也通知这里的 onShareClick
     */
    public interface onDetailButtonClickListener extends IconAdapter.onButtonClickListener {
        void onPlayClick(VoicePackDetailItem item);

        void onFavoriteClick(VoicePackDetailItem item);

        void onSendClick(VoicePackDetailItem item);
    }
}
