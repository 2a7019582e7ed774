/*
 * Holds two Robolectric tests of the base layer. The first builds a small BaseActivity subclass
 * with a content page and title bar parts, then checks the title text, that the right button
 * reaches onRightClick and that the left one finishes the screen. The second registers a network
 * observer, sends one connectivity broadcast with the default network and one after clearing it,
 * and expects one connected call followed by one disconnected call.
 */
package com.mivivel.base;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    /**
     * The flag records whether the right title button reached the override.
     */
    public static class TitledActivity extends BaseActivity {
        boolean rightClicked;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout page = new FrameLayout(this);
            // An id offset from base_title_left, so the page never shares that id.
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

    @Test
    public void titleBarButtonsCallTheScreenAndLeftFinishesIt() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        // The expected text is the app_name string in the default locale.
        assertEquals("Realtime Voice Changer", ((TextView) activity.findViewById(R.id.base_title_text)).getText().toString());
        activity.findViewById(R.id.base_title_right).performClick();
        assertTrue(activity.rightClicked);
        activity.findViewById(R.id.base_title_left).performClick();
        // isFinishing turns true once finish() has been called, so this shows the left button
        // closes the screen.
        assertTrue(activity.isFinishing());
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
        // The first broadcast goes out with Robolectric's default active network, so the observer
        // should hear connected.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Receivers run on the main looper; idling it delivers the broadcast before the network is
        // changed.
        ShadowLooper.idleMainLooper();
        // Clearing the active network info makes the next broadcast look like a lost connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The observer registry is static, so unregistering keeps this observer out of later
        // tests.
        NetStateChangeReceiver.unregisterObserver(observer);
        assertEquals(Arrays.asList("connected", "disconnected"), heard);
    }
}
