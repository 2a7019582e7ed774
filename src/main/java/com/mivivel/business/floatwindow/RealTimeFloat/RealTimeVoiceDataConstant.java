/*
 * Builds a fixed table of four voice effects once, when the class first loads. It also builds a
 * parallel list of their display names, so the index of a name in voiceEffectsNameList matches the
 * effect at that index in voiceEffectsList.
 */
package com.mivivel.business.floatwindow.RealTimeFloat;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.realtime.R;

import java.util.ArrayList;
import java.util.List;

public class RealTimeVoiceDataConstant {

    public static final List<VoiceDataBean> voiceEffectsList = new ArrayList<>();
    public static final List<String> voiceEffectsNameList;

    static {
        // Ids 0 to 3 equal each entry's list index. Names are read from string resources at class
        // load, so they follow the locale active at first use.
        voiceEffectsList.add(new VoiceDataBean(0, StringUtils.getString(R.string.real_time_original), 1.0, 1.0, 1.0));
        voiceEffectsList.add(new VoiceDataBean(1, StringUtils.getString(R.string.real_time_tom_cat), 8.0, -0.7f, 0.5));
        voiceEffectsList.add(new VoiceDataBean(2, StringUtils.getString(R.string.real_time_uncle), -4.0, -1.0, 1.0));
        voiceEffectsList.add(new VoiceDataBean(3, StringUtils.getString(R.string.real_time_loli), 4.0, 1.5, 2.5));
        // Filled only after all four effects are added, so the names keep the same order.
        voiceEffectsNameList = new ArrayList<>();
        for (VoiceDataBean item : voiceEffectsList) {
            voiceEffectsNameList.add(item.getVoiceName());
        }
    }

}
