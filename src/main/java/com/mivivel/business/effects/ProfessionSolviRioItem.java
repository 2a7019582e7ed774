package com.mivivel.business.effects;

/**
 * An effect of the profession set; the float window keeps it apart from the ordinary effects.
 */
public class ProfessionSolviRioItem extends SolviRioItem {

    public ProfessionSolviRioItem(int title, int effectsIconId, String defaultEffectsFile, boolean needVipUnlocked, boolean floatSelected, int speed, int pitch) {
        super(title, effectsIconId, defaultEffectsFile, needVipUnlocked, floatSelected, speed, pitch);
    }
}
