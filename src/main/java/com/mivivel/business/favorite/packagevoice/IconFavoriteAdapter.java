/*
 * Shows a horizontal strip of app icons whose last entry acts as an add button. A tap on that last
 * entry either shows a limit toast or opens a dialog, and the dialog's result comes back through
 * onSettingIcon and is inserted just before it. A tap on any other icon is forwarded by name to
 * the PackageVoiceAdapter listener, and a long press removes an icon through deleteData. The
 * clickable flag and mLastClickTime are shared by all holders, so an open dialog or a recent tap
 * blocks the other icons.
 */
package com.mivivel.business.favorite.packagevoice;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.mine.minevoice.Icon;
import com.mivivel.dialog.ShareAppMyVoiceDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.PreferencesUtil;
import com.mivivel.utils.ToastUtil;

import java.util.List;

public class IconFavoriteAdapter extends RecyclerView.Adapter<IconFavoriteAdapter.ViewHolder> {

    public PackageVoiceAdapter.onButtonClickListener listener;

    // 是否可点击（防止重复打开添加对话框）
    public boolean clickable = true;

    /**
     * The list is stored as given, not copied, so adapters built over the same list see each
     * other's inserts and removals.
     */
    public IconFavoriteAdapter(List<Icon> mIconList) {
        this.mIconList = mIconList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;

        public ViewHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.icon_image_rec);
        }
    }

    public List<Icon> mIconList;

    /**
     * Time of the last accepted tap in milliseconds; taps within 1000 ms of it are dropped.
     */
    public long mLastClickTime = 0;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The position is read at tap time so that it stays correct after inserts and
                // removals.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                Icon appIcon = mIconList.get(position);

                // Only the last index is the add entry: with 5 icons, index 4 takes this branch.
                if (mIconList.size() == position + 1) {
                    if (AdManager.getInstance().isNeedShowAD()
                            && PreferencesUtil.getPreferences("user_share_app_list", "appsum", 0) > 3) {
                        //如果需要广告 以及分享次数大于3次，就不需要在设置了
                        if (System.currentTimeMillis() - mLastClickTime > 1000) {
                            mLastClickTime = System.currentTimeMillis();
                            ToastUtil.show(R.string.toast_add_limit_tips);
                        }
                    } else {
                        // clickable stays false until onSettingIcon runs, so repeated taps do not
                        // open a second dialog.
                        if (clickable) {
                            clickable = false;
                            ShareAppMyVoiceDialog dialog = new ShareAppMyVoiceDialog(ActivityUtils.getActivityByContext(v.getContext()), 1);
                            dialog.setOnSettingListener(IconFavoriteAdapter.this::onSettingIcon);
                            dialog.show();
                        }
                    }
                } else {
                    if (System.currentTimeMillis() - mLastClickTime > 1000) {

                        mLastClickTime = System.currentTimeMillis();
                        if (listener != null) {
                            listener.onShareClick(appIcon.getName());
                        }

                    }

                }
            }
        });
        holder.iconImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // A NO_POSITION value of -1 is below 2, so deleteData ignores it.
                deleteData(position);
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Icon appIcon = mIconList.get(position);
        // An icon named "more" shows its unchanged drawable; every other icon shows getIcon.
        if (appIcon.getName().equals("more")) {
            holder.iconImage.setImageDrawable(appIcon.getIconNochange());
        } else {
            holder.iconImage.setImageDrawable(appIcon.getIcon());
        }
    }

    @Override
    public int getItemCount() {
        return mIconList.size();
    }

    public void addData(String title, Drawable drawable, int position) {
        Icon icon = new Icon(title, drawable);
        mIconList.add(position, icon);
        notifyItemInserted(position);
        // The rows from position onward shift by one, so they are rebound with their new
        // positions.
        notifyItemRangeChanged(position, mIconList.size() - position);
    }

    public void deleteData(int position) {
        // The last entry and the first two icons are never removed.
        if ((mIconList.size() == position + 1) || position < 2)
            return;
        mIconList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mIconList.size() - position);
        listener.deleteAPP(position);
    }

    /**
     * A null name means nothing was chosen, so the method only re-enables taps. Otherwise the icon
     * is inserted at size minus 1, just before the add entry: with 5 icons it lands at index 4 and
     * the add entry moves to 5.
     */
    public void onSettingIcon(String name, Drawable drawable) {

        if (name != null) {
            clickable = true;
            addData(name, drawable, mIconList.size() - 1);
        } else {
            clickable = true;
        }

    }

    public void setListener(PackageVoiceAdapter.onButtonClickListener listener) {
        this.listener = listener;
    }

}
