/*
 * Lists made voice items, each with its name, a formatted duration, a play/stop button and a send
 * button. The play array marks which row shows the stop icon. currentPlayPosition remembers the
 * last row whose play button was tapped and starts at -1 for none. A play tap calls
 * VoiceListener.onPlay with a flag that is true when the same row is tapped again, then marks only
 * that row as playing and redraws. Send taps pass the item to VoiceListener.onSend and change no
 * state.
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
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.realtime.R;
import com.mivivel.widget.button.RoundCornerButton;

import java.util.List;

public class FloatFavoriteOrderDetailAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<MadeVoiceItem> list;
    public boolean[] play;
    public VoiceListener voiceListener;
    public int currentPlayPosition = -1;

    public FloatFavoriteOrderDetailAdapter(Context context, List<MadeVoiceItem> list) {
        this.context = context;
        this.list = list;
        play = new boolean[list.size()];
        resetPlay();
    }

    //将播放状态置空
    public final void resetPlay() {
        // Reallocates play at the current list size, so after the list grows or shrinks the array
        // again has one flag per row.
        play = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            play[i] = false;
        }
    }

    /**
     * Clears every playing mark and redraws, so all rows show the play icon. currentPlayPosition
     * is kept, so a later tap on that same row still reports reset as true.
     */
    public void resetPlayState() {
        resetPlay();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_float_my_voice_list, parent, false);
        return new FloatFavoriteOrderDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        String name = list.get(position).title;
        // playTime must be a decimal string holding a whole number of seconds; anything else makes
        // parseInt throw while binding.
        int allTime = Integer.parseInt(list.get(position).playTime);
        String time = getTime(allTime);
        vh.name.setText(name);
        vh.duration.setText(time);

        vh.playBtn.setImageResource(play[position] ? R.drawable.ic_voice_package_detail_stop : R.drawable.ic_voice_package_detail_play);
        vh.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (voiceListener != null) {
                    // reset is true only when this row was also the last one tapped; for example,
                    // tapping row 2 twice gives false and then true.
                    voiceListener.onPlay(list.get(position), currentPlayPosition == position);
                }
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
                if (voiceListener != null) {
                    voiceListener.onSend(list.get(position));
                }
            }
        });
    }

    /**
     * Splits a second count into minutes and seconds and picks one of two format strings: 0, and
     * any value whose seconds part is below 10, use the short format, and the rest use the long
     * one. For example, 125 gives minutes 2 and seconds 5 with the short format, while 75 gives 1
     * and 15 with the long format.
     */
    public final String getTime(int progress) {
        //将时间转换为字符串显示
        if (progress == 0) {
            return String.format(StringUtils.getString(R.string.voice_package_play_time_short), 0, 0);
        }
        int minutes = progress / 60;//minute为分
        int seconds = progress % 60;//second为秒
        if (seconds < 10) {
            return String.format(StringUtils.getString(R.string.voice_package_play_time_short), minutes, seconds);
        }
        return String.format(StringUtils.getString(R.string.voice_package_play_time), minutes, seconds);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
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

    public interface VoiceListener {
        void onSend(MadeVoiceItem item);

        void onPlay(MadeVoiceItem item, boolean reset);
    }
}
