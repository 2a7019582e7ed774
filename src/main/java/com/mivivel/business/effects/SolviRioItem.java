package com.mivivel.business.effects;

import com.blankj.utilcode.util.StringUtils;

/**
 * An effect with its two rates on AudioProcesser's 0-100 scale (50 = unchanged): speed, then
 * pitch. Female and child voices have a high pitch, men a low one.
 */
public class SolviRioItem extends BaseSolviRioItem {
    public int speed;
    public int pitch;

    public SolviRioItem(int title, int effectsIconId, String defaultEffectsFile, boolean needVipUnlocked, boolean floatSelected, int speed, int pitch) {
        super(title, effectsIconId, defaultEffectsFile, needVipUnlocked, floatSelected);
        this.speed = speed;
        this.pitch = pitch;
    }

    public int getSpeed() {
        return speed;
    }

    public int getPitch() {
        return pitch;
    }

    /**
     * The title's text; processed files are named after it.
     */
    public String getName() {
        return StringUtils.getString(title);
    }

    public void setSourceName(String sourceName) {
        this.defaultEffectsFile = sourceName;
    }
}
