/*
 * Keeps at most one loading dialog per activity in a static map keyed weakly by activity. show()
 * creates and shows a dialog only when the activity has none; hide() takes it out of the map and
 * dismisses it.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mivivel.realtime.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载中弹窗
 */
public class LoadingDialog extends Dialog {

    private static final Map<Activity, LoadingDialog> SHOWN = new WeakHashMap<>();

    /** Shows the loading dialog over the activity until hide(activity). */
    public static void show(Activity activity) {
        // A second show() for the same activity does nothing, so one hide() closes the dialog
        // however many times show() ran.
        if (!SHOWN.containsKey(activity)) {
            LoadingDialog dialog = new LoadingDialog(activity);
            SHOWN.put(activity, dialog);
            dialog.show();
        }
    }

    public static void hide(Activity activity) {
        LoadingDialog dialog = SHOWN.remove(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public LoadingDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Not cancelable, so Back does not close it; hide() is the way to close it.
        setCancelable(false);
    }
}
