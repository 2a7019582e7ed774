/*
 * Carries one row of the mine list: a fixed type, icon, title and optional description, plus a
 * switch flag that is the only field changed after construction. The two public constructors set
 * the kind of row: the three-argument one makes an arrow row, and the five-argument one makes a
 * switch row.
 */
package com.mivivel.business.mine;

/**
 * A row of the mine page: icon and title, and either an arrow (a tap opens what its type names)
 * or a switch with a description (the type names what it turns on and off).
 */
public class MineListItem {
    /**
     * Matched in MineFragment, where the float-window row is built first and showFloatWindowStatus
     * updates it as item 0.
     */
    public static final int TYPE_FLOAT_WINDOW = 0;
    public static final int TYPE_USING_TUTORIAL = 1;
    public static final int TYPE_CHANGE_VOICE_TUTORIAL = 2;
    public static final int TYPE_SHARE_APP = 3;
    public static final int TYPE_DISCOUNT_QQ = 4;
    public static final int TYPE_USER_PROTOCOL = 5;
    public static final int TYPE_PRIVACY_PROTOCOL = 6;

    private final int type;
    private final int iconId;
    private final String title;
    private final String description;
    private final boolean showSwitchButton;
    private boolean switchOn;

    public MineListItem(int type, int iconId, String title) {
        this(type, iconId, title, null, false, false);
    }

    public MineListItem(int type, int iconId, String title, String description, boolean switchOn) {
        this(type, iconId, title, description, true, switchOn);
    }

    private MineListItem(int type, int iconId, String title, String description, boolean showSwitchButton, boolean switchOn) {
        this.type = type;
        this.iconId = iconId;
        this.title = title;
        this.description = description;
        this.showSwitchButton = showSwitchButton;
        this.switchOn = switchOn;
    }

    public int getType() {
        return type;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A description shows only when one is set; arrow rows always pass null, and a switch row
     * given null shows none.
     */
    public boolean isShowDescription() {
        return description != null;
    }

    public String getDescription() {
        return description;
    }

    public boolean isShowSwitchButton() {
        return showSwitchButton;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    /**
     * Changes the row's state only; the view shows the change after the adapter is notified, as
     * showFloatWindowStatus does.
     */
    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }
}
