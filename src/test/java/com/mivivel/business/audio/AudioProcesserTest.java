/*
 * Checks the audio pipeline end to end. A generated 400 Hz sine is written as WAV, sped up and
 * lowered in pitch by AudioProcesser, then read back and measured for sample count and
 * zero-crossing frequency. An MP3 asset is also decoded to WAV through TransPCMHandler, and the
 * test checks the order of its listener events, the output size, and that a missing input fails
 * without leaving an output file. Both tests share await to let worker threads finish while
 * main-looper callbacks run.
 */
package com.mivivel.business.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AudioProcesserTest {

    /** Runs the main looper until done holds, while the worker threads finish. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times with a 10 ms sleep, so about ten seconds. Idling the main
        // looper each pass runs listener callbacks that workers post to the main thread.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never held within the time limit.
        assertTrue(done.getAsBoolean());
    }

    /** Frequency of a tone from its zero crossings. */
    public static double frequency(short[] samples) {
        int crossings = 0;
        for (int i = 1; i < samples.length; i++) {
            // A sine changes sign twice per cycle, so each sign change between neighbouring
            // samples counts as half a cycle.
            if ((samples[i - 1] < 0) != (samples[i] < 0)) crossings++;
        }
        // Example: 2 s of a 400 Hz tone gives about 1600 crossings, and 1600 / 2 * R / (2 R) = 400
        // Hz for any sample rate R.
        return crossings / 2.0 * AudioProcesser.SAMPLE_RATE / samples.length;
    }

    @Test
    public void speedShortensAndPitchLowersAsTheRatesSay() throws Exception {
        // Two seconds of tone with amplitude 8000, well inside the 16-bit sample range.
        short[] tone = new short[AudioProcesser.SAMPLE_RATE * 2];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 400 * i / AudioProcesser.SAMPLE_RATE));
        }
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String src = new File(dir, "tone.wav").getPath();
        String dst = new File(dir, "out/tone_fast_low.wav").getPath();
        AudioProcesser.writeWav(src, tone);
        List<String> done = new ArrayList<>();
        AudioProcesser processer = new AudioProcesser("rec", "test");
        processer.setCompletedListener(done::add);
        // speed 75 = 2^0.5 times faster, pitch 25 = 2^-0.5 times the frequency
        processer.processVoice(75, 25, src, dst);
        await(() -> !done.isEmpty());

        assertEquals(dst, done.get(0));
        short[] out = AudioProcesser.readWav(dst);
        // Expected length is 2 s of samples divided by √2 (about 1.41 s), give or take 200
        // samples.
        assertEquals(tone.length / Math.sqrt(2), out.length, 200);
        // Expected pitch is 400 / √2 ≈ 282.8 Hz, within 12 Hz.
        assertEquals(400 / Math.sqrt(2), frequency(out), 12);
    }

    @Test
    public void mp3BecomesCompletePcmAndAMissingFileFails() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File mp3 = new File(dir, "sample.mp3");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sample_voice.mp3");
             FileOutputStream out = new FileOutputStream(mp3)) {
            byte[] buffer = new byte[8192];
            // Copies the asset to a real file because the handler takes file paths.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        List<String> events = new ArrayList<>();
        String pcm = new File(dir, "sample.wav").getPath();
        TransPCMHandler handler = new TransPCMHandler(mp3.getPath(), pcm);
        handler.setListener(new TransPCMHandler.OnProgressListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(int progress, int progressAll) {
                if (progress == progressAll) events.add("all read");
            }
            public void onSuccess() { events.add("success " + new File(pcm).length()); }
            public void onFail() { events.add("fail"); }
        });
        handler.start();
        // Waits for exactly three events (start, the full-progress report and the result), so
        // get(1) shows that full progress came before success.
        await(() -> events.size() == 3);
        assertEquals("all read", events.get(1));
        // the sample speaks for 3.7 s; mp3 frames round it up a little
        short[] samples = AudioProcesser.readWav(pcm);
        assertEquals(3.7, samples.length / (double) AudioProcesser.SAMPLE_RATE, 0.15);
        // File length must equal a 44-byte header plus 2 bytes per 16-bit sample.
        assertEquals("success " + (44 + samples.length * 2), events.get(2));

        events.clear();
        TransPCMHandler bad = new TransPCMHandler(new File(dir, "missing.mp3").getPath(), new File(dir, "bad.wav").getPath());
        // Reuses the first listener, so the failure lands in the same events list.
        bad.setListener(handler.listener);
        bad.start();
        await(() -> events.contains("fail"));
        // A failed conversion must leave no output file behind.
        assertFalse(new File(dir, "bad.wav").exists());
    }
}
