/*
 * Holds the app's catalogue of voice effects and background sounds, plus an ordered, persisted set
 * of the ones the float window shows. That set is kept as a JSON array in a preferences file, one
 * key per kind. The init methods build the catalogue lists and set each item's float flag from the
 * stored set. The static add and remove methods edit the set, and getVoiceEffects and
 * getBackgroundEffects turn it back into items. Entries are matched only by title resource id, and
 * the instance getters return null until their init method has run.
 */
package com.mivivel.business.floatwindow.FloatViewSetting;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.business.effects.BaseSolviRioItem;
import com.mivivel.business.effects.ProfessionSolviRioItem;
import com.mivivel.business.effects.SolviRioItem;
import com.mivivel.realtime.R;
import com.mivivel.utils.PreferencesUtil;

import java.util.ArrayList;

/**
 * The effects and background sounds the float window shows. The app's catalogue of both is here;
 * the chosen ones are kept in preferences in the order they were added, matched by title.
 */
public class FloatViewPresenter {
    /**
     * Name of the preferences file; each of the two keys below holds one JSON array of entries.
     */
    private static final String PREFERENCES = "FloatViewSetting";
    private static final String EFFECTS = "effects";
    private static final String BACKGROUNDS = "backgrounds";

    public Context context;
    public ArrayList<BaseSolviRioItem> effectItems;
    public ArrayList<BaseSolviRioItem> backgroundEffectItems;

    public FloatViewPresenter(Context context) {
        this.context = context;
    }

    /**
     * Every effect, each marked when the float window shows it.
     */
    public void initEffectsItems() {
        effectItems = new ArrayList<>();
        String sample = StringUtils.getString(R.string.default_voice);
        // By the argument order items() uses, the fourth argument is the VIP flag and the last two
        // are speed and pitch; here only the first effect has the VIP flag set.
        effectItems.add(new SolviRioItem(R.string.voice_effect_title_young_women, R.drawable.voice_effects_icon_11, sample, true, false, 45, 75));
        effectItems.add(new SolviRioItem(R.string.voice_effect_title_literary_man, R.drawable.voice_effects_icon_3, sample, false, false, 40, 20));
        effectItems.add(new SolviRioItem(R.string.voice_effect_title_remaining_man, R.drawable.voice_effects_icon_4, sample, false, false, 35, 25));
        effectItems.add(new SolviRioItem(R.string.voice_effect_title_loli, R.drawable.voice_effects_icon_8, sample, false, false, 40, 90));
        markSelected(effectItems, EFFECTS);
    }

    public ArrayList<BaseSolviRioItem> getEffectItems() {
        return effectItems;
    }

    public void initBackgroundEffectsItems() {
        backgroundEffectItems = new ArrayList<>();
        backgroundEffectItems.add(new BaseSolviRioItem(R.string.voice_background_title_rain, R.drawable.voice_background_effects_icon_2, "下雨.mp3", false, false));
        backgroundEffectItems.add(new BaseSolviRioItem(R.string.voice_background_title_thunder, R.drawable.voice_background_effects_icon_3, "打雷.mp3", false, false));
        markSelected(backgroundEffectItems, BACKGROUNDS);
    }

    public ArrayList<BaseSolviRioItem> getBackgroundEffectItems() {
        return backgroundEffectItems;
    }

    /**
     * Every item's flag is overwritten, so an item taken out of the stored set loses its mark on
     * the next init.
     */
    private static void markSelected(ArrayList<BaseSolviRioItem> items, String key) {
        JSONArray set = load(key);
        for (BaseSolviRioItem item : items) {
            item.setFloatSelected(indexOf(set, item) >= 0);
        }
    }

    /**
     * The flag is stored with the entry, so that items() rebuilds the entry as a
     * ProfessionSolviRioItem.
     */
    public static void addEffectFloatWindowSet(BaseSolviRioItem item, boolean isProfession) {
        add(EFFECTS, item, isProfession);
    }

    public static void removeEffectFloatWindowSet(BaseSolviRioItem item) {
        remove(EFFECTS, item);
    }

    public static void addBackgroundFloatWindowSet(SolviRioItem item) {
        add(BACKGROUNDS, item, false);
    }

    public static void removeBackgroundFloatWindowSet(SolviRioItem item) {
        remove(BACKGROUNDS, item);
    }

    /**
     * A new list on every call: the float window puts its "original" entry in front of it.
     */
    public static ArrayList<BaseSolviRioItem> getVoiceEffects() {
        return items(EFFECTS);
    }

    public static ArrayList<BaseSolviRioItem> getBackgroundEffects() {
        return items(BACKGROUNDS);
    }

    private static JSONArray load(String key) {
        // A missing key reads as "[]", an empty array, and a value that parses to null also
        // becomes an empty array, so callers never see null.
        JSONArray set = JSON.parseArray(PreferencesUtil.getPreferences(PREFERENCES, key, "[]"));
        return set == null ? new JSONArray() : set;
    }

    /**
     * Linear search for the first entry whose stored title equals the item's title id; two items
     * that share a title id count as the same entry.
     */
    private static int indexOf(JSONArray set, BaseSolviRioItem item) {
        for (int i = 0; i < set.size(); i++) {
            if (set.getJSONObject(i).getIntValue("title") == item.getTitle()) {
                return i;
            }
        }
        return -1;
    }

    private static void add(String key, BaseSolviRioItem item, boolean isProfession) {
        JSONArray set = load(key);
        // Adding an item that is already present changes nothing, so the entry keeps its first
        // position and its first stored values.
        if (indexOf(set, item) >= 0) {
            return;
        }
        JSONObject entry = new JSONObject();
        entry.put("title", item.getTitle());
        entry.put("icon", item.getEffectsIconId());
        entry.put("file", item.getDefaultEffectsFile());
        entry.put("vip", item.isNeedVipUnlocked());
        // Items that are not SolviRioItem, such as the plain background items built above, are
        // stored with speed and pitch 50.
        entry.put("speed", item instanceof SolviRioItem ? ((SolviRioItem) item).getSpeed() : 50);
        entry.put("pitch", item instanceof SolviRioItem ? ((SolviRioItem) item).getPitch() : 50);
        entry.put("profession", isProfession);
        // Entries are appended at the end, so the stored order, and with it the order from
        // getVoiceEffects, is the order of adding.
        set.add(entry);
        PreferencesUtil.setPreferences(PREFERENCES, key, set.toJSONString());
    }

    private static void remove(String key, BaseSolviRioItem item) {
        JSONArray set = load(key);
        int index = indexOf(set, item);
        if (index >= 0) {
            // The int argument selects List.remove(int), which drops the entry at that index.
            set.remove(index);
            PreferencesUtil.setPreferences(PREFERENCES, key, set.toJSONString());
        }
    }

    private static ArrayList<BaseSolviRioItem> items(String key) {
        ArrayList<BaseSolviRioItem> items = new ArrayList<>();
        JSONArray set = load(key);
        for (int i = 0; i < set.size(); i++) {
            JSONObject e = set.getJSONObject(i);
            // getBooleanValue and getIntValue give false and 0 for a missing key, so an entry
            // without "profession" becomes a plain SolviRioItem.
            if (e.getBooleanValue("profession")) {
                items.add(new ProfessionSolviRioItem(e.getIntValue("title"), e.getIntValue("icon"), e.getString("file"), e.getBooleanValue("vip"), true, e.getIntValue("speed"), e.getIntValue("pitch")));
            } else {
                // Every rebuilt item is passed true as the fifth argument, unlike the catalogue
                // items built above, which pass false there.
                items.add(new SolviRioItem(e.getIntValue("title"), e.getIntValue("icon"), e.getString("file"), e.getBooleanValue("vip"), true, e.getIntValue("speed"), e.getIntValue("pitch")));
            }
        }
        return items;
    }
}
