/*
 * Checks the voice-pack detail screen against the local test server: playing a voice downloads its
 * file first, and favouriting the pack and a voice shows up on the favourites screens and undoes
 * cleanly. setUp opens pack 101 from an "item" extra and waits until its two voices are listed.
 * The row helper lays the list out before looking up a row's child view, because Robolectric binds
 * rows only after a layout.
 */
package com.mivivel.business.voicepackage.detail;

import static com.mivivel.localserver.LocalServerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.favorite.FavoriteActivity;
import com.mivivel.business.favorite.packagevoice.PackageVoiceActivity;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.realtime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VoicePackDetailActivityTest extends LocalServerTest {

    private VoicePackDetailActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent().putExtra("item", "{\"id\":101,\"title\":\"Top picks\"}");
        activity = Robolectric.buildActivity(VoicePackDetailActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.rv_voice_list);
        // The voices arrive from the server asynchronously, so setUp polls until both rows exist.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private View row(int position, int id) {
        // A 480 × 2000 window is tall enough to bind both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private int icon(ImageView view) {
        // Compares drawables by the resource they were created from, since Robolectric draws no
        // pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsAVoiceAfterDownloadingIt() throws Exception {
        String path = AudioFileManager.getDownloadFilePath(1001);
        // Registers a one-second duration for the download path, so the shadow player can prepare
        // the file once it is written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertTrue(!new File(path).exists());

        row(0, R.id.ib_play).performClick();
        // The icon changes to "stop" only after the download and playback have started, which is
        // why the test waits on it.
        await(() -> icon((ImageView) row(0, R.id.ib_play)) == R.drawable.ic_voice_package_detail_stop);
        assertEquals(R.drawable.ic_voice_package_detail_stop, icon((ImageView) row(0, R.id.ib_play)));
        // The downloaded file must exist and hold data.
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void favouritesThePackAndAVoiceAndShowsThemOnTheFavouritesScreens() throws Exception {
        activity.findViewById(R.id.iv_favorite).performClick();
        row(1, R.id.ib_favorite).performClick();
        assertEquals(R.drawable.ic_voice_package_detail_favorite_highlight, icon((ImageView) row(1, R.id.ib_favorite)));

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView packs = favorites.findViewById(R.id.lv_favorite_package);
        // The pack grid always ends with an add cell, so one favourite pack makes two items.
        assertEquals("the pack and the add cell", 2, packs.getAdapter().getItemCount());
        assertEquals("Favourite voices (1)", ((TextView) favorites.findViewById(R.id.tv_favorite_detail_size)).getText().toString());
        favorites.findViewById(R.id.rl_favorite_voice).performClick();
        Intent next = shadowOf(favorites).getNextStartedActivity();

        PackageVoiceActivity voices = Robolectric.buildActivity(PackageVoiceActivity.class, next).setup().get();
        ListView rows = voices.findViewById(R.id.lv_package_voice);
        // getView builds the row directly, because the ListView is never laid out.
        View voice = rows.getAdapter().getView(0, null, rows);
        // The title shown in the favourite-voices list must match the detail screen's second
        // voice.
        assertEquals(((TextView) row(1, R.id.tv_voice_title)).getText(), ((TextView) voice.findViewById(R.id.tv_package_voice_title)).getText());
        voice.findViewById(R.id.ib_favorite).performClick();
        // A fresh favourites screen reads the stored favourites again, showing that the voice was
        // removed.
        favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals("Favourite voices (0)", ((TextView) favorites.findViewById(R.id.tv_favorite_detail_size)).getText().toString());

        activity.findViewById(R.id.iv_favorite).performClick();
        // Tapping the pack favourite a second time removes it, leaving only the add cell.
        favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals("only the add cell", 1, ((RecyclerView) favorites.findViewById(R.id.lv_favorite_package)).getAdapter().getItemCount());
    }
}
