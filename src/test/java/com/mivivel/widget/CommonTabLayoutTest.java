package com.mivivel.widget;

import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommonTabLayoutTest {

    @Test
    public void checkingATabTellsTheListenerAndShowsItChecked() {
        CommonTabLayout tabs = new CommonTabLayout(RuntimeEnvironment.getApplication(), null);
        for (String title : new String[]{"all", "mine"}) {
            TabItemBuilder item = new TabItemBuilder();
            item.setTitle(title);
            item.setNormalColor(Color.GRAY);
            item.setSelectedColor(Color.WHITE);
            tabs.addTab(item);
        }
        List<Integer> checked = new ArrayList<>();
        tabs.setOnTabCheckListener((view, position) -> checked.add(position));
        tabs.setCurrentItem(0);
        tabs.getChildAt(1).performClick();
        assertEquals(List.of(0, 1), checked);
        assertEquals(Color.GRAY, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
    }
}
