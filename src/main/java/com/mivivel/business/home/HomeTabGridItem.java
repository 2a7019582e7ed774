package com.mivivel.business.home;

/**
 * A tile of the home grid: title, icon, background, and the type its tap reports.
 */
public class HomeTabGridItem {
    private final String title;
    private final int iconId;
    private final int bgId;
    private final int type;

    public HomeTabGridItem(String title, int iconId, int bgId, int type) {
        this.title = title;
        this.iconId = iconId;
        this.bgId = bgId;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public int getBgId() {
        return bgId;
    }

    public int getType() {
        return type;
    }
}
