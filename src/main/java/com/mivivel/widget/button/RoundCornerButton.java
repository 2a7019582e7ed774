package com.mivivel.widget.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.SizeUtils;

/**
 * A button whose background is a rounded shape of the colour given to setColorNormal.
 */
public class RoundCornerButton extends AppCompatButton {

    public RoundCornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorNormal(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(SizeUtils.dp2px(20));
        setBackground(background);
    }
}
