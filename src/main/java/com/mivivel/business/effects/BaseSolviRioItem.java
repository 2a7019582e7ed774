package com.mivivel.business.effects;

/**
 * A voice effect or a background sound: its title and icon resources, the bundled audio file it
 * plays, whether it needs VIP, and whether the float window shows it.
 */
public class BaseSolviRioItem {
    public int title;
    public int effectsIconId;
    public String defaultEffectsFile;
    public boolean needVipUnlocked;
    public boolean floatSelected;

    public BaseSolviRioItem(int title, int effectsIconId, String defaultEffectsFile, boolean needVipUnlocked, boolean floatSelected) {
        this.title = title;
        this.effectsIconId = effectsIconId;
        this.defaultEffectsFile = defaultEffectsFile;
        this.needVipUnlocked = needVipUnlocked;
        this.floatSelected = floatSelected;
    }

    public int getTitle() {
        return title;
    }

    public int getEffectsIconId() {
        return effectsIconId;
    }

    public String getDefaultEffectsFile() {
        return defaultEffectsFile;
    }

    public boolean isNeedVipUnlocked() {
        return needVipUnlocked;
    }

    public boolean isFloatSelected() {
        return floatSelected;
    }

    public void setFloatSelected(boolean floatSelected) {
        this.floatSelected = floatSelected;
    }
}
