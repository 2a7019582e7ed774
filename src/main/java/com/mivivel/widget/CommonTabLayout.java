/*
 * Builds one TextView per added TabItemBuilder and styles it from that builder's normal or checked
 * values. A tap calls setCurrentItem, which restyles every tab so only the tapped one looks
 * checked, then tells the listener. Index i in items must match child view i, which holds only
 * while every child comes from addTab.
 */
package com.mivivel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs of equal width; one is checked at a time and the listener hears each check.
 */
public class CommonTabLayout extends LinearLayout {

    private final List<TabItemBuilder> items = new ArrayList<>();
    private OnTabCheckListener listener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(TabItemBuilder item) {
        // The position is fixed at add time: the first tab gets 0, the second 1, and the click
        // lambda keeps that number.
        final int position = items.size();
        TextView tab = new TextView(getContext());
        tab.setText(item.title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(v -> setCurrentItem(position));
        // The item is stored before showTab, which reads it back from items by position.
        items.add(item);
        // Width 0 with weight 1 splits the row equally, so three tabs each take a third.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // A new tab starts unchecked; nothing looks checked until setCurrentItem runs.
        showTab(position, false);
    }

    public void setOnTabCheckListener(OnTabCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Restyles every tab and then notifies, so the listener fires even when that tab was already
     * checked.
     */
    public void setCurrentItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            showTab(i, i == position);
        }
        if (listener != null) {
            listener.onTabChecked(getChildAt(position), position);
        }
    }

    private void showTab(int position, boolean checked) {
        TabItemBuilder item = items.get(position);
        TextView tab = (TextView) getChildAt(position);
        tab.setTextColor(checked ? item.selectedColor : item.normalColor);
        tab.setTextSize(checked ? item.selectedTextSize : item.textSize);
        // Bold is chosen per state, so a tab can be bold only while checked.
        tab.setTypeface(Typeface.defaultFromStyle((checked ? item.selectedBold : item.bold) ? Typeface.BOLD : Typeface.NORMAL));
        tab.setBackgroundResource(checked ? item.selectedBackground : item.normalBackground);
    }

    public interface OnTabCheckListener {
        void onTabChecked(View view, int position);
    }
}
