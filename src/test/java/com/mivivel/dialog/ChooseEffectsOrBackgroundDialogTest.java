package com.mivivel.dialog;

import static com.mivivel.business.audio.AudioProcesserTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.mivivel.business.effects.BaseSolviRioItem;
import com.mivivel.business.floatwindow.FloatAllOperationView;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatViewPresenter;
import com.mivivel.data.ConfigInfo;
import com.mivivel.data.items.ConfigItemManager;
import com.mivivel.localserver.LocalServer;
import com.mivivel.realtime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseEffectsOrBackgroundDialogTest {

    private static List<Integer> titles(List<BaseSolviRioItem> items) {
        List<Integer> titles = new ArrayList<>();
        for (BaseSolviRioItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void tappedEffectsAndBackgroundsJoinAndLeaveThePanel() throws Exception {
        LocalServer server = LocalServer.start(0);
        System.setProperty("mivivel.server", server.getBaseUrl());
        ConfigItemManager.loadConfigItem();
        await(() -> ConfigInfo.getInstance().isValidConfigItem());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ChooseEffectsOrBackgroundDialog effects = new ChooseEffectsOrBackgroundDialog(activity, true);
        effects.show();
        ShadowLooper.idleMainLooper();
        effects.gvList.performItemClick(effects.gvList.getChildAt(1), 1, 1); // literary man
        effects.gvList.performItemClick(effects.gvList.getChildAt(3), 3, 3); // little girl
        effects.gvList.performItemClick(effects.gvList.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, effects.gvList.getChildAt(3).findViewById(R.id.iv_float_effect_selected).getVisibility());

        ChooseEffectsOrBackgroundDialog backgrounds = new ChooseEffectsOrBackgroundDialog(activity, false);
        backgrounds.show();
        ShadowLooper.idleMainLooper();
        backgrounds.gvList.performItemClick(backgrounds.gvList.getChildAt(1), 1, 1); // thunder

        FloatAllOperationView panel = new FloatAllOperationView(activity);
        assertEquals(titles(panel.effectItems).toString(), "[" + R.string.voice_effect_title_original + ", " + R.string.voice_effect_title_loli + "]");
        assertEquals(titles(FloatViewPresenter.getBackgroundEffects()).toString(), "[" + R.string.voice_background_title_thunder + "]");
        server.stop();
        System.clearProperty("mivivel.server");
    }
}
