/*
 * Binds a ListView of favorited voice clips; each row has play, favorite and send buttons, a share
 * panel and a nested horizontal icon strip. getCount and getItemViewType agree that a footer row
 * follows the data only when there are 8 or more items, and getView builds either a data row
 * through bindView or the footer. Row taps go out through onButtonClickListener. The same listener
 * is handed to each row's IconFavoriteAdapter, and all of those icon strips share mIconList.
 */
package com.mivivel.business.favorite.packagevoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.MainApplication;
import com.mivivel.base.SimpleAdapter;
import com.mivivel.business.mine.minevoice.Icon;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.realtime.R;

import java.util.ArrayList;
import java.util.List;

public class PackageVoiceAdapter extends SimpleAdapter<VoicePackDetailItem> {


    /**
     * iconList replaces the empty list set by the field initializer and is shared, uncopied, with
     * every row's icon adapter.
     */
    public PackageVoiceAdapter(ArrayList<VoicePackDetailItem> data, int layoutRes, List<Icon> iconList) {
        super(data, layoutRes);
        mLayoutRes = layoutRes;
        mIconList = iconList;
    }

    public onButtonClickListener listener;

    /**
     * Serial of the row whose share panel is shown; bindView compares it with each item's serial.
     */
    public int showSendSerial = -1;

    public int mLayoutRes;

    /**
     * recyclerView and iconAdapter are overwritten on every bind, so they refer to the row bound
     * most recently.
     */
    public RecyclerView recyclerView;

    public IconFavoriteAdapter iconAdapter;

    public List<Icon> mIconList = new ArrayList<>();

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView recycle footer views and data views separately, so a
        // footer view is never passed in for a data row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Below 8 items there is no footer. With 8 items, positions 0 to 7 return 0 and position 8
        // returns 1.
        if (getmData().size() < 8) {


            return 0;
        } else {
            if (position == getmData().size()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getCount() {
        if (getmData() == null) {
            return 0;
        }
        // 5 items give 5 rows; 8 items give 9, the ninth being the footer.
        if (getmData().size() < 8) {
            return getmData().size();
        } else {
            return getmData().size() + 1;
        }


    }

    @Override
    public void bindView(ViewHolder holder, final VoicePackDetailItem item) {

        // Every bind marks the item as a favorite, so the heart starts highlighted each time the
        // row is bound.
        item.isFavorite = true;

        updateFavoriteStatus(holder, item);
        holder.setText(R.id.tv_serial, String.valueOf(item.getSerial()));
        holder.setText(R.id.tv_package_voice_title, item.title);
        holder.setText(R.id.tv_package_voice_duration, getTime(item.playTime));

        recyclerView = holder.getView(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance().getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Each bind makes a fresh adapter and passes it the listener at that moment, so
        // setListener must be called before rows bind if the icon strip is to report taps.
        iconAdapter = new IconFavoriteAdapter(mIconList);


        iconAdapter.setListener(listener);
        recyclerView.setAdapter(iconAdapter);

        // rl_send is hidden in both branches.
        if (item.isExpandable) {
            holder.setVisibility(R.id.rl_send, View.GONE);
            holder.setVisibility(R.id.rl_sendvoicePackage, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.rl_send, View.GONE);
            holder.setVisibility(R.id.rl_sendvoicePackage, View.GONE);
        }


        holder.setOnClickListener(R.id.ib_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onPlayClick(item, holder);
                }
            }
        });

        holder.setOnClickListener(R.id.ib_favorite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The flag flips before the callback, so the heart shows the new state at once. A
                // CloneNotSupportedException from the listener is only printed.
                item.isFavorite = !item.isFavorite;
                updateFavoriteStatus(holder, item);

                if (listener != null) {
                    try {
                        listener.onFavoriteClick(item, getPosition(item));
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        holder.setOnClickListener(R.id.ib_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onSendClick(item);
                }
            }
        });

        // The two share buttons pass app index 1 and 0 to the same callback.
        holder.setOnClickListener(R.id.iv_send_qq, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                listener.onShareClick(item, 1);

            }
        });
        holder.setOnClickListener(R.id.iv_send_weixin, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                listener.onShareClick(item, 0);
            }
        });

        RelativeLayout rl_send = holder.getView(R.id.rl_sendvoicePackage);
        // This check runs after the isExpandable branch, so it sets the final visibility of
        // rl_sendvoicePackage.
        if (item.getSerial() == showSendSerial) {
            rl_send.setVisibility(View.VISIBLE);
        } else {
            rl_send.setVisibility(View.GONE);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            ViewHolder holder = ViewHolder.bind(parent.getContext(), convertView, parent, mLayoutRes, position);
            bindView(holder, getItem(position));
            return holder.getItemView();
        } else {
            FootHolder footHolder;
            // The footer is inflated once and its holder is kept in the view's tag, so a recycled
            // footer view is returned as it is.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_voice_footer, parent, false);
                footHolder = new FootHolder(convertView);
                convertView.setTag(footHolder);
            } else {
                footHolder = (FootHolder) convertView.getTag();
            }
            return convertView;
        }
    }

    public class FootHolder {

        public FootHolder(View itemView) {
            TextView showtext = itemView.findViewById(R.id.tv_footer_show);

        }
    }

    public final void updateFavoriteStatus(ViewHolder holder, VoicePackDetailItem item) {
        if (item.isFavorite) {
            holder.setImageResource(R.id.ib_favorite, R.drawable.ic_voice_package_detail_favorite_highlight);
        } else {
            holder.setImageResource(R.id.ib_favorite, R.drawable.ic_voice_package_detail_favorite);
        }
    }

    /**
     * 格式化播放时长，单位：秒
     */
    public final String getTime(int playTime) {
        // Zero returns a fixed text. Example: 125 gives 2 minutes and 5 seconds, and since 5 is
        // under 10 the short format is used; 75 gives 1 and 15 and uses the normal format.
        if (playTime == 0) {
            return "时长 \t:\t " + "00:00";
        }
        int min = playTime / 60;
        int sec = playTime % 60;
        if (sec < 10) {
            return String.format(StringUtils.getString(R.string.voice_package_play_time_short), min, sec);
        }
        return String.format(StringUtils.getString(R.string.voice_package_play_time), min, sec);
    }

    /**
     * Because onPlayClick receives the row's holder, the listener can call this method for that
     * row.
     */
    public void updatePlayButtonStatus(ViewHolder holder, VoicePackDetailItem item) {
        if (item.isPlay) {
            holder.setImageResource(R.id.ib_play, R.drawable.ic_voice_package_detail_stop);
        } else {
            holder.setImageResource(R.id.ib_play, R.drawable.ic_voice_package_detail_play);
        }
    }

    public void setListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * onShareClick(String) and deleteAPP are called by IconFavoriteAdapter; the other callbacks
     * come from the row buttons.
     */
    public interface onButtonClickListener {

        void onPlayClick(VoicePackDetailItem item, ViewHolder holder);

        void onFavoriteClick(VoicePackDetailItem item, int postion) throws CloneNotSupportedException;

        void onSendClick(VoicePackDetailItem item);

        void onShareClick(String name);

        void onShareClick(VoicePackDetailItem item, int appIndex);

        void deleteAPP(int index);
    }


}
