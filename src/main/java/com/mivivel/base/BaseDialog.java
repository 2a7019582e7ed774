package com.mivivel.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * Base of the app's dialogs: no title, and the activity that shows it.
 */
public class BaseDialog extends Dialog {

    private final Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public Activity getActivity() {
        return activity;
    }
}
