/*
 * Binds MadeVoiceItem titles as rows and passes a tap on a title to PlayListener.onPlay with its
 * row position. What the tap does is up to the listener.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import android.content.Context;

import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.realtime.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 接单者的声音列表，点击播放
 */
public class VoiceItemAdapter extends RecyclerViewAdapter<MadeVoiceItem> {
    private List<MadeVoiceItem> items = new ArrayList<>();
    private PlayListener listener;

    public VoiceItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_voice;
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        holder.setText(R.id.tv_voice_title, getItem(position).title);
        // The listener is checked when the tap happens, so setListener may also be called after
        // the rows are bound.
        holder.setOnClickListener(R.id.tv_voice_title, v -> {
            if (listener != null) listener.onPlay(position);
        });
    }

    /**
     * getItems returns this same list instance, so callers that edit it see their changes after
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<MadeVoiceItem> items) {
        this.items = items;
        setDataList(items);
    }

    public List<MadeVoiceItem> getItems() {
        return items;
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public interface PlayListener {
        void onPlay(int position);
    }
}
