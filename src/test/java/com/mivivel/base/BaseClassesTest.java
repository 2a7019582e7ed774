package com.mivivel.base;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.mivivel.base.networkstate.NetStateChangeListener;
import com.mivivel.base.networkstate.NetStateChangeReceiver;
import com.mivivel.realtime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    public static class TitledActivity extends BaseActivity {
        boolean rightClicked;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout page = new FrameLayout(this);
            page.setId(R.id.base_title_left + 1000);
            setContentView(page);
            setLeftButton(android.R.drawable.ic_media_previous);
            setTopTitle(R.string.app_name);
            setRightButton("upload");
        }

        @Override
        public void onRightClick(View view) {
            rightClicked = true;
        }
    }

    public static class PageFragment extends BaseFragment {
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.base_title_bar);
            TextView title = findViewById(R.id.base_title_text);
            title.setText("page");
        }
    }

    @Test
    public void titleBarButtonsCallTheScreenAndLeftFinishesIt() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        assertEquals("Realtime Voice Changer", ((TextView) activity.findViewById(R.id.base_title_text)).getText().toString());
        activity.findViewById(R.id.base_title_right).performClick();
        assertTrue(activity.rightClicked);
        activity.findViewById(R.id.base_title_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentShowsThePageItInflatedInOnCreateAndCanBeShownAgain() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        int container = R.id.base_title_left + 1000;
        PageFragment first = new PageFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(container, first).commitNow();
        assertEquals("page", ((TextView) first.getView().findViewById(R.id.base_title_text)).getText().toString());
        activity.getSupportFragmentManager().beginTransaction().replace(container, new PageFragment()).commitNow();
        activity.getSupportFragmentManager().beginTransaction().replace(container, first).commitNow();
        assertSame(activity.findViewById(container), first.getView().getParent());
        assertEquals("page", ((TextView) first.getView().findViewById(R.id.base_title_text)).getText().toString());
    }

    @Test
    public void theAppPassesConnectivityChangesToItsObservers() {
        List<String> heard = new ArrayList<>();
        NetStateChangeListener observer = new NetStateChangeListener() {
            @Override
            public void onNetStateChanged(NetworkUtils.NetworkType networkType) {
                heard.add("connected");
            }

            @Override
            public void onDisconnected() {
                heard.add("disconnected");
            }
        };
        NetStateChangeReceiver.registerObserver(observer);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        NetStateChangeReceiver.unregisterObserver(observer);
        assertEquals(Arrays.asList("connected", "disconnected"), heard);
    }

    @Test
    public void simpleAdapterBindsEachRowAndReusesItsHolder() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        SimpleAdapter<String> adapter = new SimpleAdapter<String>(new ArrayList<>(Arrays.asList("a", "b")), R.layout.base_title_bar) {
            @Override
            protected void bindView(ViewHolder holder, String item) {
                holder.setText(R.id.base_title_text, item + holder.getItemPosition());
            }
        };
        ListView list = new ListView(activity);
        View row = adapter.getView(1, null, list);
        assertEquals("b1", ((TextView) row.findViewById(R.id.base_title_text)).getText().toString());
        assertSame(row, adapter.getView(0, row, list));
        assertEquals("a0", ((TextView) row.findViewById(R.id.base_title_text)).getText().toString());
        assertEquals(1, adapter.getPosition("b"));
    }
}
