package com.mivivel.business.floatwindow;

/**
 * A favourites menu entry of the float window: the favourite voices, an anchor or an order. url is
 * an icon address, or a drawable id written as a decimal string.
 */
public class FloatListItem {
    public int id;
    public String title;
    public String url;
    public boolean isAnchor;
    public boolean isOrder;

    public FloatListItem(int id, String title, String url, boolean isAnchor, boolean isOrder) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.isAnchor = isAnchor;
        this.isOrder = isOrder;
    }
}
