/*
 * Checks that the tutorial screens pass the right content on through activity intents. One test
 * takes the list screen's second entry through to its detail page's title and image. The other
 * takes a configured video address from the change-voice tutorial into the video player.
 * Robolectric does not launch started activities itself, so each test reads the started intent
 * from the shadow application and builds the next activity from it.
 */
package com.mivivel.business.usingtutorial;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mivivel.business.home.intimetutorial.ChangeVoiceTutorialActivity;
import com.mivivel.business.home.intimetutorial.VideoTutorialActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.realtime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialScreensTest {

    /**
     * Takes the oldest not-yet-read started intent from the shadow application, so each call
     * consumes one launch.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.base_title_text)).getText().toString();
    }

    @Test
    public void aTutorialOfTheListOpensItsPage() {
        UsingTutorialActivity list = Robolectric.buildActivity(UsingTutorialActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.lv_using_tutorial);
        // The list offers exactly three tutorials.
        assertEquals(3, listView.getAdapter().getCount());
        // Clicks position 1 (the second entry, id 1), which is expected to be the QQ tutorial.
        listView.performItemClick(null, 1, 1);

        Intent intent = nextStarted();
        assertEquals(UsingTutorialDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(UsingTutorialDetailActivity.class, intent).setup().get();
        assertEquals(list.getString(R.string.using_tutorial_qq), title(detail));
        ImageView image = detail.findViewById(R.id.iv_using_tutorial_content);
        // getCreatedFromResId shows which drawable resource the image was inflated from, since
        // Robolectric draws no pixels.
        assertEquals(R.drawable.using_tutorial_qq, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theChangeVoiceTutorialPlaysTheConfiguredVideo() {
        ConfigItem config = new ConfigItem();
        config.setVideoTutorialUrl("https://www.example.com/tutorial.mp4");
        // ConfigInfo is a process-wide singleton, so the screen reads this item while it is built.
        ConfigInfo.getInstance().configItem = config;
        Activity tutorial = Robolectric.buildActivity(ChangeVoiceTutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.btn_look_video).performClick();

        Intent intent = nextStarted();
        assertEquals(VideoTutorialActivity.class.getName(), intent.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(VideoTutorialActivity.class, intent).setup().get();
        VideoView videoView = video.findViewById(R.id.vv_tutorial);
        assertEquals("https://www.example.com/tutorial.mp4", shadowOf(videoView).getVideoURIString());
        // Clears the shared config so later tests do not start from this item.
        ConfigInfo.getInstance().configItem = null;
    }
}
