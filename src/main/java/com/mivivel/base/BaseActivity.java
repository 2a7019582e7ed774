package com.mivivel.base;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivivel.realtime.R;

/**
 * Base of the app's screens. The title bar (left button, title, right button) is put above the
 * page the first time one of its setters is called; screens that never call them have none.
 */
public class BaseActivity extends AppCompatActivity {

    // written by the ad screens when they close
    public static boolean isBackground;

    private View titleBar;

    private View getTitleBar() {
        if (titleBar == null) {
            ViewGroup content = findViewById(android.R.id.content);
            View page = content.getChildAt(0);
            content.removeView(page);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            titleBar = getLayoutInflater().inflate(R.layout.base_title_bar, root, false);
            root.addView(titleBar);
            root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            content.addView(root);
            titleBar.findViewById(R.id.base_title_left).setOnClickListener(this::onLeftClick);
            titleBar.findViewById(R.id.base_title_right).setOnClickListener(this::onRightClick);
        }
        return titleBar;
    }

    public void setLeftButton(int drawable) {
        ImageView left = getTitleBar().findViewById(R.id.base_title_left);
        left.setImageResource(drawable);
        left.setVisibility(View.VISIBLE);
    }

    public void setTopTitle(int string) {
        ((TextView) getTitleBar().findViewById(R.id.base_title_text)).setText(string);
    }

    public void setRightButton(String text) {
        TextView right = getTitleBar().findViewById(R.id.base_title_right);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
    }

    public void setTopBackground(int color) {
        getTitleBar().setBackgroundResource(color);
    }

    public void onLeftClick(View view) {
        finish();
    }

    public void onRightClick(View view) {
    }

    public void setStatusBarWithColor(int color) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(color));
    }

    // white bar with dark icons
    public void updateStatusBarWithLightMode() {
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // page drawn under a see-through bar with dark icons
    public void updateStatusBarWithLightNoBar() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // page drawn under a see-through bar
    public void updateStatusBarWithTransparent() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
