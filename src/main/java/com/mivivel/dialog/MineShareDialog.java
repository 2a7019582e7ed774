/*
 * Shows a full-width share sheet with two share targets and a cancel text. Both share methods
 * first check WXUtils.isWeiXinAppInstall(); when it returns false they show the
 * wechat_is_not_installed toast instead of sharing. When it returns true they pass the share_url
 * string to WXUtils.shareToWX, differing only in the second argument, 0 or 1. Any tap on the three
 * views ends in dismiss().
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;
import com.mivivel.utils.WXUtils;

public class MineShareDialog extends BaseDialog implements View.OnClickListener {

    public MineShareDialog(@NonNull Activity mActivity) {
        super(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mine_share);
        Window window = getWindow();

        // Clearing the decor view's padding and setting a MATCH_PARENT width lets the layout reach
        // both screen edges, since width alone still keeps the window's default inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        ImageView iv_share_wechat = findViewById(R.id.iv_share_wechat);
        iv_share_wechat.setOnClickListener(this);

        ImageView iv_share_wechat_monment = findViewById(R.id.iv_share_wechat_monment);
        iv_share_wechat_monment.setOnClickListener(this);

        TextView tv_share_cancle = findViewById(R.id.tv_share_cancle);
        tv_share_cancle.setOnClickListener(this);
    }

    public final void shareToWechat() {
        if (WXUtils.isWeiXinAppInstall()) {
            // Scene argument 0 belongs to the iv_share_wechat button; shareToWechatMoment passes 1
            // for the other target.
            WXUtils.shareToWX(StringUtils.getString(R.string.share_url), 0);
        } else {
            ToastUtil.show(R.string.wechat_is_not_installed);
        }
    }

    public final void shareToWechatMoment() {
        if (WXUtils.isWeiXinAppInstall()) {
            WXUtils.shareToWX(StringUtils.getString(R.string.share_url), 1);
        } else {
            ToastUtil.show(R.string.wechat_is_not_installed);
        }
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        // The cancel text has no case of its own and only reaches dismiss() below.
        switch (view.getId()) {
            case R.id.iv_share_wechat:
                shareToWechat();
                break;
            case R.id.iv_share_wechat_monment:
                shareToWechatMoment();
                break;
        }
        // Runs after the switch whatever was tapped, so the sheet also closes when the install
        // check refused to share.
        dismiss();
    }
}
