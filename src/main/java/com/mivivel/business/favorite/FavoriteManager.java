/*
 * Keeps favourite voice packages, favourite voices and downloaded orders as three JSON arrays
 * under separate keys of one preferences file. Each call reads the whole list, changes it and
 * writes it all back, and nothing is cached between calls. Items match by id alone, so contains
 * and remove treat two objects with the same id as one.
 */
package com.mivivel.business.favorite;

import com.alibaba.fastjson.JSON;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的语音包和语音，以 JSON 保存在本机
 */
public class FavoriteManager {
    private static final String FAVORITE = "favorite";
    private static final String PACKAGES = "packages";
    private static final String VOICES = "voices";
    private static final String APPLY_ORDERS = "applyOrders";

    private static <T> ArrayList<T> read(String key, Class<T> clazz) {
        // A missing key falls back to "[]", an empty list; a null parse result also becomes an
        // empty list, and the copy is a list callers can change.
        List<T> list = JSON.parseArray(PreferencesUtil.getPreferences(FAVORITE, key, "[]"), clazz);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static void save(String key, List<?> list) {
        PreferencesUtil.setPreferences(FAVORITE, key, JSON.toJSONString(list));
    }

    public static ArrayList<VoicePackAnchorItem> getFavoritePackages() {
        return read(PACKAGES, VoicePackAnchorItem.class);
    }

    public static ArrayList<VoicePackDetailItem> getFavoriteVoices() {
        ArrayList<VoicePackDetailItem> voices = read(VOICES, VoicePackDetailItem.class);
        // serial is the 1-based position in stored order and is set again on every read, so after
        // the first of three favourites is removed the other two become 1 and 2.
        for (int i = 0; i < voices.size(); i++) {
            voices.get(i).serial = i + 1;
        }
        return voices;
    }

    public static boolean contains(VoicePackAnchorItem item) {
        for (VoicePackAnchorItem anchor : getFavoritePackages()) {
            if (anchor.id == item.id) return true;
        }
        return false;
    }

    public static boolean contains(VoicePackDetailItem item) {
        for (VoicePackDetailItem voice : getFavoriteVoices()) {
            if (voice.id == item.id) return true;
        }
        return false;
    }

    public static void addFavorite(VoicePackAnchorItem item) {
        // A package whose id is already stored is not added a second time.
        if (contains(item)) return;
        ArrayList<VoicePackAnchorItem> packages = getFavoritePackages();
        packages.add(item);
        save(PACKAGES, packages);
    }

    public static void removeFavorite(VoicePackAnchorItem item) {
        ArrayList<VoicePackAnchorItem> packages = getFavoritePackages();
        packages.removeIf(anchor -> anchor.id == item.id);
        save(PACKAGES, packages);
    }

    public static void addFavorite(VoicePackDetailItem item) throws CloneNotSupportedException {
        if (contains(item)) return;
        // The clone, with playback off and marked as a favourite, is what gets stored.
        VoicePackDetailItem voice = item.clone();
        voice.isPlay = false;
        voice.isFavorite = true;
        ArrayList<VoicePackDetailItem> voices = getFavoriteVoices();
        voices.add(voice);
        save(VOICES, voices);
    }

    public static void removeFavorite(VoicePackDetailItem item) {
        ArrayList<VoicePackDetailItem> voices = getFavoriteVoices();
        voices.removeIf(voice -> voice.id == item.id);
        save(VOICES, voices);
    }

    /**
     * 下载过的定制订单（接单者的声音），悬浮窗的收藏里列出
     */
    public static ArrayList<ApplyOrderItem> getApplyOrders() {
        return read(APPLY_ORDERS, ApplyOrderItem.class);
    }

    public static boolean contains(ApplyOrderItem item) {
        for (ApplyOrderItem order : getApplyOrders()) {
            if (order.id == item.id) return true;
        }
        return false;
    }

    /**
     * Appends without a contains check, so a caller that wants one entry per id must check
     * contains first.
     */
    public static void add(ApplyOrderItem item) {
        ArrayList<ApplyOrderItem> orders = getApplyOrders();
        orders.add(item);
        save(APPLY_ORDERS, orders);
    }
}
