/*
 * Presents a download confirmation sheet for an ad app. The constructor records the orientation
 * and builds the views, show() starts an asynchronous fetch of the app-detail URL, and the result
 * is parsed and written into a scrollable text view with its links made clickable. Close and
 * cancellation report onCancel to the DownloadConfirmCallBack, confirm reports onConfirm, and
 * reload repeats the fetch. onStart sizes the window by orientation, as a bottom sheet in portrait
 * or a right-hand panel in landscape.
 */
package com.mivivel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.business.ad.AdDownloadListener;
import com.mivivel.net.NetworkRequestAsyncTask;
import com.mivivel.realtime.R;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

public class GDTDownloadConfirmDialog extends Dialog implements View.OnClickListener {
    public DownloadConfirmCallBack callBack;
    /**
     * Captured once in the constructor; both the background choice in initView and the window
     * geometry in onStart read it, so any other orientation value gets neither.
     */
    public int orientation;
    public String url;
    public Context context;
    public ImageView close;
    public TextView textView;
    public Button confirm;
    public Button reloadButton;
    public ProgressBar loadingBar;
    public ViewGroup contentHolder;
    public TextView tvTitle;

    public GDTDownloadConfirmDialog(Context context, String url, DownloadConfirmCallBack callBack) {
        super(context, R.style.DownloadConfirmDialogFullScreen);
        this.context = context;
        this.callBack = callBack;
        this.url = url;
        // Must be set before initView runs, since initView reads it to pick the background.
        orientation = context.getResources().getConfiguration().orientation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        initView();
    }

    public final void initView() {
        this.setContentView(R.layout.dialog_download_confirm);
        View view = this.findViewById(R.id.download_confirm_root);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.setBackgroundResource(R.drawable.download_confirm_background_portrait);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setBackgroundResource(R.drawable.download_confirm_background_landscape);
        }

        close = this.findViewById(R.id.download_confirm_close);
        close.setOnClickListener(this);

        tvTitle = this.findViewById(R.id.tv_download_title);
        reloadButton = this.findViewById(R.id.download_confirm_reload_button);
        reloadButton.setOnClickListener(this);

        confirm = this.findViewById(R.id.download_confirm_confirm);
        confirm.setOnClickListener(this);
        loadingBar = this.findViewById(R.id.download_confirm_progress_bar);
        contentHolder = this.findViewById(R.id.download_confirm_content);
        createTextView();
    }

    /**
     * The detail text lives in a TextView created in code and wrapped in a ScrollView, so long
     * permission lists can scroll inside the holder frame.
     */
    public final void createTextView() {
        FrameLayout holder = this.findViewById(R.id.download_confirm_holder);
        textView = new TextView(context);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView);
        holder.addView(scrollView);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Views are matched by identity against the stored fields; close and confirm each notify
        // the callback before dismissing.
        if (v == close) {
            if (callBack != null) {
                callBack.onCancel();
            }
            dismiss();
        } else if (v == confirm) {
            if (callBack != null) {
                callBack.onConfirm();
            }
            dismiss();
        } else if (v == reloadButton) {
            loadUrl(url);
        }
    }

    public final void loadUrl(String url) {
        // An empty or null URL skips the request and shows a disabled reload button carrying the
        // failure message in place of the content.
        if (TextUtils.isEmpty(url)) {
            loadingBar.setVisibility(View.GONE);
            contentHolder.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setText("抱歉，应用信息获取失败");
            reloadButton.setEnabled(false);
            return;
        }

        NetworkRequestAsyncTask task = new NetworkRequestAsyncTask() {
            @Override
            public void onPostExecute(String detailInfo) {
                // load success code.
                loadingBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                contentHolder.setVisibility(View.VISIBLE);

                AdDownloadListener.ApkInfo apkInfo = AdDownloadListener.getAppInfoFromJson(detailInfo);

                // A null ApkInfo from the JSON parser switches back to the reload button so the
                // user can retry.
                if (apkInfo == null) {
                    // parse json error
                    loadingBar.setVisibility(View.GONE);
                    reloadButton.setVisibility(View.VISIBLE);
                    contentHolder.setVisibility(View.GONE);
                    return;
                }
                tvTitle.setText(apkInfo.appName + " App详情");
                // Each field is appended rather than set, so the text builds up label by label;
                // the publish time is read as epoch milliseconds.
                textView.append("icon链接:\n");
                textView.append(apkInfo.iconUrl);
                textView.append("\n应用名:\n");
                textView.append("\t" + apkInfo.appName);
                textView.append("\n应用版本:\n");
                textView.append("\t" + apkInfo.versionName);
                textView.append("\n开发者:\n");
                textView.append("\t" + apkInfo.authorName);
                textView.append("\n应用大小:\n");
                textView.append("\t" + readableFileSize(apkInfo.fileSize));
                textView.append("\n" + "更新时间:\n");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                textView.append("\t" + dateFormat.format(new Date(apkInfo.apkPublishTime)));

                textView.append("\n隐私条款链接:\n");
                textView.append(apkInfo.privacyAgreementUrl);

                textView.append("\n权限信息:\n");
                for (String permission : apkInfo.permissions) {
                    textView.append("\t" + permission + "\n");
                }

                // Returning the matched text unchanged makes each link target exactly the URL as
                // shown, and no scheme is added because none is passed to addLinks.
                Linkify.TransformFilter filter = new Linkify.TransformFilter() {
                    public final String transformUrl(final Matcher match, String url) {
                        return match.group();
                    }
                };
                Linkify.addLinks(textView, Patterns.WEB_URL, null, null, filter);

                loadingBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                contentHolder.setVisibility(View.VISIBLE);
            }
        };
        task.execute(url);
    }

    public void setInstallTip() {
        confirm.setText("立即安装");
    }

    @Override
    public void onStart() {
        // Portrait uses full width and 60% of the screen height, pinned to the bottom with the
        // upward animation; a 2000-pixel-tall screen gives 1200 pixels. Landscape uses half the
        // screen width and full height, pinned to the right.
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = win.getAttributes();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = (int) (0.6 * screenHeight);
            wl.gravity = Gravity.BOTTOM;
            wl.windowAnimations = R.style.DownloadConfirmDialogAnimationUp;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wl.width = (int) (0.5 * screenWidth);
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            wl.gravity = Gravity.RIGHT;
            wl.windowAnimations = R.style.DownloadConfirmDialogAnimationRight;
        }
        wl.dimAmount = 0.5f;
        win.setAttributes(wl);
        // Once the dialog is shown, the window animation is cleared, so the slide style set above
        // covers only the entrance and not later transitions such as dismissal; any error while
        // clearing it is swallowed.
        setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                try {
                    getWindow().setWindowAnimations(0);
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * Each show triggers a fresh load, and an exception thrown while starting the request is
     * logged rather than propagated.
     */
    public void show() {
        super.show();
        try {
            loadUrl(url);
        } catch (Exception e) {
            Log.e("ConfirmDialog", "load error url:" + url, e);
        }
    }

    /**
     * Covers back-press and outside-touch cancellation, which reach the callback as onCancel; the
     * close button uses dismiss instead, so it reports onCancel itself.
     */
    public void cancel() {
        super.cancel();
        if (callBack != null) {
            callBack.onCancel();
        }
    }

    /**
     * Picks a 1024-based unit from the truncated log base 1024 of the size. For 1536,
     * log10(1536)/log10(1024) ≈ 1.06, which gives unit index 1, and 1536/1024 is formatted as 1.5
     * kB; 1023 stays in bytes. Zero or negative sizes return 0 before the logarithm is taken.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(
                size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
