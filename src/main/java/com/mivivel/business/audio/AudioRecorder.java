/*
 * start opens an AudioRecord at AudioProcesser.SAMPLE_RATE, 16-bit mono. A worker thread then
 * appends each read to a growing samples array until the volatile flag drops. stop clears the
 * flag, joins the worker and closes the recorder. Only then does it read samples and count and
 * write them as WAV, so start must come before stop.
 */
package com.mivivel.business.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

/**
 * Records the microphone on a worker thread and writes the app's WAV format when stopped.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    private AudioRecord record;
    private Thread thread;
    /**
     * Set by the caller's thread and read by the worker loop, so it is volatile for the loop to
     * see the stop.
     */
    private volatile boolean recording;
    private short[] samples;
    private int count;

    public boolean isRecording() {
        return recording;
    }

    public void start() {
        // The buffer is the platform minimum in bytes, but never less than 4096.
        int size = Math.max(AudioRecord.getMinBufferSize(AudioProcesser.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioProcesser.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        record.startRecording();
        // Starts with one second of room (16000 samples).
        samples = new short[AudioProcesser.SAMPLE_RATE];
        count = 0;
        recording = true;
        thread = new Thread(() -> {
            // Halved because each 16-bit sample takes two bytes.
            short[] buffer = new short[size / 2];
            while (recording) {
                int n = record.read(buffer, 0, buffer.length);
                if (n > 0) {
                    if (count + n > samples.length) {
                        // Grows to at least double the capacity: with 16000 samples full and 2048
                        // more read, the capacity becomes 32000.
                        samples = Arrays.copyOf(samples, Math.max(samples.length * 2, count + n));
                    }
                    System.arraycopy(buffer, 0, samples, count, n);
                    count += n;
                }
            }
        });
        thread.start();
    }

    /**
     * Stops recording and writes what was heard to path; false when there was nothing to stop or
     * the file could not be written.
     */
    public boolean stop(String path) {
        if (!recording) {
            // Returns false when start was never called or stop already ran.
            return false;
        }
        recording = false;
        try {
            // Waiting for the worker makes its last append finished and visible before samples and
            // count are read.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.stop();
        record.release();
        try {
            // Only the first count samples are written, which trims the unused capacity.
            AudioProcesser.writeWav(path, Arrays.copyOf(samples, count));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + path, e);
            return false;
        }
    }
}
