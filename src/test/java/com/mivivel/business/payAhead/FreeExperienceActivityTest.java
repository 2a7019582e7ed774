/*
 * Checks that tapping a voice effect on the free-experience screen produces and plays a processed
 * WAV file, first for the bundled sample and then for a short recording from a simulated
 * microphone. The shadow media player appends each prepared data source to a list, and the test
 * polls that list because processing finishes off the calling thread. It then compares the
 * processed file's path, its length and its dominant frequency with values derived from the
 * effect's speed and pitch.
 */
package com.mivivel.business.payAhead;

import static com.mivivel.business.audio.AudioProcesserTest.await;
import static com.mivivel.business.audio.AudioProcesserTest.frequency;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.business.audio.AudioFileLocator;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioProcesser;
import com.mivivel.business.floatwindow.FloatWindowTest;
import com.mivivel.realtime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FreeExperienceActivityTest {

    @Test
    public void anEffectPlaysOnTheSampleThenOnTheUsersRecording() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Every data source reports a 500 ms duration, so the shadow player can prepare any
        // processed path without each one being registered first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Each new player appends its data source once it is prepared, so `played` records only
        // files that actually reached playback, in the order they did.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> player.setOnPreparedListener(mp -> played.add(shadow.getDataSource())));
        // The later recording reads samples from FloatWindowTest's ToneMicrophone instead of a
        // device.
        ShadowAudioRecord.setSource(new FloatWindowTest.ToneMicrophone());
        FreeExperienceActivity activity = Robolectric.buildActivity(FreeExperienceActivity.class).setup().get();
        RecyclerView effects = activity.findViewById(R.id.rv_free_experience_effects);

        // young woman: speed 45, pitch 75, on the bundled mp3 sample
        effects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_voice_effects_icon).performClick();
        await(() -> !played.isEmpty());
        String sampleVoice = AudioFileLocator.getFile(activity, "sample_voice.wav").getPath();
        // The key joins pitch then speed: pitch 75 and speed 45 give "tmp75_45", and the literary
        // man below gives prefix + "20_40".
        String youngWoman = AudioFileManager.getProcessedFilePath("tmp75_45", "Young woman");
        assertEquals(DataSource.toDataSource(youngWoman), played.get(0));
        // 2^0.1 ≈ 1.072, so the output should be about 7% longer than the sample, within 400
        // samples.
        assertEquals(AudioProcesser.readWav(sampleVoice).length * Math.pow(2, 0.1), AudioProcesser.readWav(youngWoman).length, 400);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View record = activity.findViewById(R.id.tv_free_experience_record);
        record.performClick();
        // The first click starts recording and the looper runs its posted work. The half-second
        // sleep lets samples accumulate before the second click stops recording.
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        record.performClick();
        // Without this, the await below would pass at once on the sample's earlier playback.
        played.clear();
        // literary man: speed 40, pitch 20, now on the recording
        effects.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_voice_effects_icon).performClick();
        await(() -> !played.isEmpty());
        short[] recorded = AudioProcesser.readWav(AudioFileManager.getRecodeFilePathWithExtension(activity.recordPrefix));
        short[] changed = AudioProcesser.readWav(AudioFileManager.getProcessedFilePath(activity.recordPrefix + "20_40", "Literary man"));
        // 2^0.2 ≈ 1.149, about 15% longer than the recording.
        assertEquals(recorded.length * Math.pow(2, 0.2), changed.length, 400);
        // 300 × 2^-0.6 ≈ 197.9 Hz, allowing 15 Hz either way.
        assertEquals(300 * Math.pow(2, -0.6), frequency(changed), 15);
    }
}
