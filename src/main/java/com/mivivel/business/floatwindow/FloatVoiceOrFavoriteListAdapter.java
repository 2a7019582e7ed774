/*
 * Lists either the user's own voices (MineVoiceItem) or favorited voice-package items
 * (VoicePackDetailItem) in one layout, with play and send buttons on each row. isVoice picks the
 * mode, and with it which of list or favoriteList every size, bind and callback reads; the first
 * constructor leaves it true and the second sets it. The play array marks the row that shows the
 * stop icon, and currentPlayPosition remembers the last row whose play button was tapped, starting
 * at -1. Taps go to VoiceListener or FavoriteListener according to the mode, and resetPlay
 * rebuilds play at the active list's size.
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

import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.business.mine.minevoice.MineVoiceItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.realtime.R;
import com.mivivel.widget.button.RoundCornerButton;

import java.util.ArrayList;
import java.util.List;

public class FloatVoiceOrFavoriteListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<MineVoiceItem> list;
    public List<VoicePackDetailItem> favoriteList;
    public boolean isVoice = true;
    public boolean[] play;
    public VoiceListener voiceListener;
    public FavoriteListener favoriteListener;
    public int currentPlayPosition = -1;

    public FloatVoiceOrFavoriteListAdapter(Context context, List<MineVoiceItem> list) {
        this.context = context;
        this.list = list;
        play = new boolean[list.size()];
        resetPlay();
    }

    /**
     * isVoice must be false here: this constructor leaves list unset, and resetPlay sizes play
     * from list whenever isVoice is true.
     */
    public FloatVoiceOrFavoriteListAdapter(Context context, List<VoicePackDetailItem> list, boolean isVoice) {
        this.context = context;
        this.favoriteList = list;
        this.isVoice = isVoice;
        play = new boolean[list.size()];
        resetPlay();
    }

    /**
     * Refills favoriteList in place, so the list passed to the constructor also holds the new
     * items. This needs favorite mode, where favoriteList is set. play is rebuilt for the new
     * size, but currentPlayPosition is kept until resetPlayPosition is called.
     */
    public void setDataList(ArrayList<VoicePackDetailItem> data) {
        favoriteList.clear();
        favoriteList.addAll(data);
        resetPlay();
        notifyDataSetChanged();
    }

    //将播放状态置空
    public final void resetPlay() {
        // Sized from the list of the active mode; for example, 5 favorites in favorite mode give 5
        // flags, whatever list holds.
        play = new boolean[isVoice ? list.size() : favoriteList.size()];
        for (int i = 0; i < (isVoice ? list.size() : favoriteList.size()); i++) {
            play[i] = false;
        }
    }

    public void resetPlayState() {
        resetPlay();
        notifyDataSetChanged();
    }

    /**
     * After this, the next play tap on any row, including the last one played, reports reset as
     * false.
     */
    public void resetPlayPosition(){
        this.currentPlayPosition = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_float_my_voice_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        String name = isVoice ? list.get(position).getFileName() : favoriteList.get(position).title;
        // Voice rows show getDuration as given; favorite rows format the integer playTime, in
        // seconds, through getTime.
        String time = isVoice ? list.get(position).getDuration() : getTime(favoriteList.get(position).playTime);
        vh.name.setText(name);
        vh.duration.setText(time);

        vh.playBtn.setImageResource(play[position] ? R.drawable.ic_voice_package_detail_stop : R.drawable.ic_voice_package_detail_play);
        vh.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (isVoice) {
                    if (voiceListener != null) {
                        // reset is true only when the same row was the last one tapped, and this
                        // holds in either mode.
                        voiceListener.onPlay(list.get(position), currentPlayPosition == position);
                    }
                } else {
                    if (favoriteListener != null) {
                        favoriteListener.onPlay(favoriteList.get(position), currentPlayPosition == position);
                    }
                }
                // Recorded after the callback, so the comparison above sees the previous tap. Then
                // only this row is marked as playing and all rows redraw.
                currentPlayPosition = position;
                resetPlay();
                play[position] = true;
                notifyDataSetChanged();
            }
        });
        vh.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (isVoice) {
                    if (voiceListener != null) {
                        voiceListener.onSend(list.get(position));
                    }
                } else {
                    if (favoriteListener != null) {
                        favoriteListener.onSend(favoriteList.get(position));
                    }
                }
            }
        });
    }

    /**
     * Turns seconds into minutes and seconds. 0, and any value whose seconds part is under 10, use
     * the short format string; the rest use the long one. For example, 61 gives 1 and 1 with the
     * short format, and 130 gives 2 and 10 with the long one.
     */
    public final String getTime(int progress) {
        //将时间转换为字符串显示
        if(progress == 0) {
            return String.format(StringUtils.getString(R.string.voice_package_play_time_short), 0, 0);
        }
        int minutes = progress / 60;//minute为分
        int seconds = progress % 60;//second为秒
        if(seconds < 10) {
            return String.format(StringUtils.getString(R.string.voice_package_play_time_short), minutes, seconds);
        }
        return String.format(StringUtils.getString(R.string.voice_package_play_time), minutes, seconds);
    }

    @Override
    public int getItemCount() {
        return isVoice ? (list == null ? 0 : list.size()) : (favoriteList == null ? 0 : favoriteList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView playBtn;
        public RoundCornerButton sendBtn;
        public TextView name;
        public TextView duration;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            playBtn = itemView.findViewById(R.id.iv_play_btn);
            sendBtn = itemView.findViewById(R.id.btn_send);
            name = itemView.findViewById(R.id.tv_voice_name);
            duration = itemView.findViewById(R.id.tv_duration);
        }
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void setFavoriteListener(FavoriteListener favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    public interface VoiceListener {
        void onSend(MineVoiceItem item);
        void onPlay(MineVoiceItem item, boolean reset);
    }

    public interface FavoriteListener {
        void onSend(VoicePackDetailItem item);
        void onPlay(VoicePackDetailItem item, boolean reset);
    }
}
