/*
 * decode runs on its own thread. It reads mp3 frames with JLayer, averages their channels into a
 * growing float array, then resamples to AudioProcesser.SAMPLE_RATE and writes a WAV with
 * AudioProcesser.writeWav. All listener calls go through post, which moves them to the main
 * thread.
 */
package com.mivivel.business.audio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes an mp3 file into the app's PCM format (AudioProcesser's WAV) on a worker thread. The
 * listener hears, on the main thread, onStart, onProgress in bytes read of the whole file, then
 * onSuccess once dstPcm is completely written, or onFail.
 */
public class TransPCMHandler {
    private static final String TAG = "TransPCMHandler";

    public String srcAudio;
    public String dstPcm;
    public OnProgressListener listener;
    /**
     * Bound to the main looper, so every listener call arrives on the UI thread in posting order.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public TransPCMHandler(String srcAudio, String dstPcm) {
        this.srcAudio = srcAudio;
        this.dstPcm = dstPcm;
    }

    public void setListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(this::decode).start();
    }

    private void decode() {
        post(() -> listener.onStart());
        // The file length in bytes is the 100% mark for progress.
        int total = (int) new File(srcAudio).length();
        // Grows by doubling, as in AudioRecorder.
        float[] mono = new float[0];
        int count = 0;
        int rate = AudioProcesser.SAMPLE_RATE;
        try (InputStream in = new BufferedInputStream(new FileInputStream(srcAudio))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            int lastPercent = -1;
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer frame = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                short[] samples = frame.getBuffer();
                int channels = frame.getChannelCount();
                // The rate of the last decoded frame is used for the whole file.
                rate = frame.getSampleFrequency();
                // The buffer interleaves channels, so the frame count is its length divided by the
                // channel count.
                int frames = frame.getBufferLength() / channels;
                if (count + frames > mono.length) {
                    mono = Arrays.copyOf(mono, Math.max(mono.length * 2, count + frames));
                }
                for (int i = 0; i < frames; i++) {
                    int sum = 0;
                    for (int c = 0; c < channels; c++) {
                        sum += samples[i * channels + c];
                    }
                    // Averages the channels: a stereo frame of 100 and -50 becomes 25.
                    mono[count++] = (float) sum / channels;
                }
                bitstream.closeFrame();
                // Bytes consumed so far, estimated as the file size minus what the stream still
                // reports available, including its own buffer.
                int done = total - in.available();
                // Posts only when the integer percent changes, which gives at most about 101
                // progress calls.
                if (done * 100 / total != lastPercent) {
                    lastPercent = done * 100 / total;
                    post(() -> listener.onProgress(done, total));
                }
            }
            // An input with no mp3 frame, such as an empty file, fails here rather than writing an
            // empty WAV.
            if (count == 0) {
                throw new IllegalStateException("no mp3 frame in " + srcAudio);
            }
            // The ratio is source rate over 16000: at 44100 Hz the ratio is 2.75625, so one second
            // of 44100 samples becomes 16000.
            float[] pcm = AudioProcesser.resample(Arrays.copyOf(mono, count), (double) rate / AudioProcesser.SAMPLE_RATE);
            short[] out = new short[pcm.length];
            for (int i = 0; i < pcm.length; i++) {
                // No clamping is needed, because averaging and linear interpolation stay within
                // the range of the input shorts.
                out[i] = (short) Math.round(pcm[i]);
            }
            AudioProcesser.writeWav(dstPcm, out);
        } catch (Exception e) {
            Log.e(TAG, "decode " + srcAudio, e);
            // Deletes any file already at dstPcm, so a failed run leaves nothing there.
            new File(dstPcm).delete();
            post(() -> listener.onFail());
            return;
        }
        // Posted only after writeWav has put the file in place.
        post(() -> listener.onSuccess());
    }

    private void post(Runnable call) {
        main.post(() -> {
            // The listener is checked when the call runs, not when it is posted, so clearing it
            // stops calls that are still queued.
            if (listener != null) {
                call.run();
            }
        });
    }

    public interface OnProgressListener {
        void onStart();

        void onProgress(int progress, int progressAll);

        void onSuccess();

        void onFail();
    }
}
