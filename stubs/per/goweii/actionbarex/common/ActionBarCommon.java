/*
 * Replacement for ActionBarEx's common action bar (the library is not served by Maven Central).
 * Written from the app's callers: a bar, placed in a layout, with a left icon whose clicks go to
 * a listener. The icon is a plain placeholder: a solid grey square with the word "Back".
 */
package per.goweii.actionbarex.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarCommon extends LinearLayout {

    private final TextView leftIcon;

    public ActionBarCommon(Context context) {
        this(context, null);
    }

    public ActionBarCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        leftIcon = new TextView(context);
        leftIcon.setGravity(Gravity.CENTER);
        leftIcon.setText("Back");
        leftIcon.setTextColor(Color.WHITE);
        leftIcon.setBackgroundColor(Color.DKGRAY);
        addView(leftIcon, new LayoutParams(size, size));
    }

    public void setOnLeftIconClickListener(final OnActionBarChildClickListener listener) {
        leftIcon.setOnClickListener(listener == null ? null : listener::onClick);
    }
}
