/*
 * Shows a tutorial dialog with a confirm button and, only in share mode, a "no longer notice" row
 * that works as a checkbox. Tapping the row flips isSelected and swaps the check image. Confirming
 * notifies the optional listener, stores isSelected through PreferencesUtil, calls
 * ShareAppVoiceDialog.goToShare for a non-package share, then dismisses. Constructor fields must
 * be set before onCreate runs, because onCreate reads isShare.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.PreferencesUtil;
import com.mivivel.widget.button.RoundCornerButton;

public class UsingTutorialDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Controls whether the notice row is shown and, together with isPackage, whether confirming
     * starts a share.
     */
    public boolean isShare;
    public String packageName;
    public String filePath;
    public boolean isPackage;

    public RoundCornerButton rcbDown;
    public RelativeLayout rlNotice;
    public ImageView ivSelectedStatus;
    /**
     * Starts false, so confirming without touching the row stores false.
     */
    public boolean isSelected = false;

    public OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public UsingTutorialDialog(@NonNull Activity context) {
        super(context);
    }

    /**
     * Used to share a single file: packageName and filePath are passed to goToShare on confirm,
     * and isPackage stays false.
     */
    public UsingTutorialDialog(@NonNull Activity context, boolean share, String pack, String path) {
        super(context);
        this.isShare = share;
        this.packageName = pack;
        this.filePath = path;
    }

    /**
     * packageName and filePath stay null here, so passing isPack true is what stops confirm from
     * calling goToShare with them.
     */
    public UsingTutorialDialog(@NonNull Activity context, boolean share, boolean isPack) {
        super(context);
        this.isShare = share;
        this.isPackage = isPack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_using_tutorial);
        rcbDown = findViewById(R.id.rcb_dialog_down);
        rcbDown.setOnClickListener(this);
        rlNotice = findViewById(R.id.rl_no_longer_notice);
        rlNotice.setOnClickListener(this);
        ivSelectedStatus = findViewById(R.id.iv_dialog_selected);
        // With the row hidden, isSelected cannot change, so a non-share dialog always stores
        // false.
        if (isShare){
            rlNotice.setVisibility(View.VISIBLE);
        } else {
            rlNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (v.getId() == R.id.rcb_dialog_down){
            // The listener runs before the preference write, the share and the dismiss.
            if (onClickListener != null){
                onClickListener.onIKnowClick();
            }
            // Written on every confirm, so unticking the row overwrites an earlier true.
            PreferencesUtil.setUsingDialogSelectedStatus(isSelected);
            if (isShare && !isPackage){
                ShareAppVoiceDialog.goToShare(packageName, filePath);
            }
            this.dismiss();
        } else if (v.getId() == R.id.rl_no_longer_notice){
            if (isSelected){
                isSelected = false;
                ivSelectedStatus.setImageResource(R.drawable.dialog_using_tutorial_no_selected);
            } else {
                isSelected = true;
                ivSelectedStatus.setImageResource(R.drawable.dialog_using_tutorial_selected);
            }
        }
    }

    public interface OnClickListener{
        void onIKnowClick();
    }
}
