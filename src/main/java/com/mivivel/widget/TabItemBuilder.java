/*
 * Plain setters fill package-private fields that CommonTabLayout reads directly when it styles a
 * tab. Nothing is checked or defaulted, so an unset colour stays 0, which is transparent, and an
 * unset background stays 0, which setBackgroundResource treats as no background.
 */
package com.mivivel.widget;

/**
 * How one tab of a CommonTabLayout looks, checked and not: colours are colour values, text sizes
 * are in sp, backgrounds are drawable resources.
 */
public class TabItemBuilder {

    /**
     * The fields are read again on each restyle, so a change after addTab shows at the next check.
     */
    String title;
    int normalColor;
    int selectedColor;
    boolean bold;
    boolean selectedBold;
    /**
     * Both sizes go to TextView.setTextSize, whose default unit is sp.
     */
    int textSize;
    int selectedTextSize;
    int normalBackground;
    int selectedBackground;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setSelectedBold(boolean selectedBold) {
        this.selectedBold = selectedBold;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    public void setNormalBackground(int normalBackground) {
        this.normalBackground = normalBackground;
    }

    public void setSelectedBackground(int selectedBackground) {
        this.selectedBackground = selectedBackground;
    }
}
