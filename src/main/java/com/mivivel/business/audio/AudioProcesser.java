package com.mivivel.business.audio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Changes the speed and the pitch of a voice file. Every stage of the app (recording, mp3
 * conversion, effects, backgrounds) keeps one format: WAV, 16-bit little-endian mono PCM at
 * SAMPLE_RATE. Rates run 0-100 and 50 leaves the voice unchanged; 0 halves and 100 doubles the
 * speed, 0 lowers and 100 raises the pitch by an octave.
 */
public class AudioProcesser {
    public static final int SAMPLE_RATE = 16000;
    private static final String TAG = "AudioProcesser";
    // 40 ms frames, half overlapped; each frame may move up to a quarter frame to match its
    // neighbour's waveform (WSOLA), so the pitch stays clean while the length changes.
    private static final int FRAME = SAMPLE_RATE / 25;

    public String filePrefix;
    public String effectName;
    public OnProcessCompletedListener listener;

    public AudioProcesser(String filePrefix, String effectName) {
        this.filePrefix = filePrefix;
        this.effectName = effectName;
    }

    public void setCompletedListener(OnProcessCompletedListener listener) {
        this.listener = listener;
    }

    /**
     * Reads srcPath, writes dstPath on a worker thread, then calls onComleted(dstPath) on the main
     * thread. A source that can't be read is logged and gives no callback.
     */
    public void processVoice(int speedRate, int pitchRate, String srcPath, String dstPath) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                short[] voice = readWav(srcPath);
                writeWav(dstPath, process(voice, rate(speedRate), rate(pitchRate)));
            } catch (IOException e) {
                Log.e(TAG, "process " + srcPath + " for " + effectName, e);
                return;
            }
            main.post(() -> {
                if (listener != null) {
                    listener.onComleted(dstPath);
                }
            });
        }).start();
    }

    public static double rate(int value) {
        return Math.pow(2, (value - 50) / 50.0);
    }

    /**
     * Pitch by resampling (which also scales the length by 1/pitch), with the length first
     * stretched by pitch/speed so the result lasts 1/speed of the input.
     */
    public static short[] process(short[] voice, double speed, double pitch) {
        float[] x = new float[voice.length];
        for (int i = 0; i < x.length; i++) {
            x[i] = voice[i];
        }
        float[] y = resample(stretch(x, pitch / speed), pitch);
        short[] out = new short[y.length];
        for (int i = 0; i < y.length; i++) {
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(y[i])));
        }
        return out;
    }

    private static float[] stretch(float[] x, double factor) {
        if (Math.abs(factor - 1) < 0.001 || x.length < FRAME * 2) {
            return resample(x, 1 / factor);
        }
        int hop = FRAME / 2;
        int tolerance = FRAME / 4;
        int outLength = (int) (x.length * factor);
        float[] y = new float[outLength + FRAME];
        float[] window = new float[FRAME];
        for (int i = 0; i < FRAME; i++) {
            window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / FRAME));
        }
        int previous = 0;
        for (int k = 0; k * hop < outLength; k++) {
            int position = Math.min((int) (k * hop / factor), x.length - FRAME);
            if (k > 0) {
                position = bestMatch(x, previous + hop, position, tolerance);
            }
            for (int i = 0; i < FRAME; i++) {
                y[k * hop + i] += x[position + i] * window[i];
            }
            previous = position;
        }
        return Arrays.copyOf(y, outLength);
    }

    /**
     * The frame start near nominal whose samples best continue the previous frame, whose natural
     * continuation starts at natural.
     */
    private static int bestMatch(float[] x, int natural, int nominal, int tolerance) {
        int best = nominal;
        double bestScore = Double.NEGATIVE_INFINITY;
        int length = Math.min(FRAME, x.length - natural);
        if (length <= 0) {
            return nominal;
        }
        for (int c = Math.max(0, nominal - tolerance); c <= Math.min(x.length - FRAME, nominal + tolerance); c++) {
            double score = 0;
            for (int i = 0; i < length; i += 2) {
                score += x[natural + i] * x[c + i];
            }
            if (score > bestScore) {
                bestScore = score;
                best = c;
            }
        }
        return best;
    }

    /**
     * Reads the input ratio times faster, by linear interpolation.
     */
    static float[] resample(float[] x, double ratio) {
        if (Math.abs(ratio - 1) < 0.001) {
            return x;
        }
        float[] y = new float[(int) (x.length / ratio)];
        for (int i = 0; i < y.length; i++) {
            double p = i * ratio;
            int j = (int) p;
            float next = j + 1 < x.length ? x[j + 1] : x[j];
            y[i] = (float) (x[j] + (next - x[j]) * (p - j));
        }
        return y;
    }

    /**
     * The samples of a WAV file that holds the app's one format.
     */
    public static short[] readWav(String path) throws IOException {
        byte[] data;
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            data = new byte[(int) new File(path).length()];
            in.readFully(data);
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 12 || buffer.getInt(0) != 0x46464952) { // "RIFF"
            throw new IOException("not a WAV file: " + path);
        }
        int offset = 12;
        while (offset + 8 <= data.length) {
            int id = buffer.getInt(offset);
            int size = buffer.getInt(offset + 4);
            offset += 8;
            if (id == 0x61746164) { // "data"
                int count = Math.min(size, data.length - offset) / 2;
                short[] samples = new short[count];
                buffer.position(offset);
                buffer.asShortBuffer().get(samples);
                return samples;
            }
            offset += size + (size & 1);
        }
        throw new IOException("no data in " + path);
    }

    public static void writeWav(String path, short[] samples) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0x46464952).putInt(36 + samples.length * 2).putInt(0x45564157); // RIFF, WAVE
        buffer.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1); // "fmt ", PCM, mono
        buffer.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        buffer.putInt(0x61746164).putInt(samples.length * 2); // "data"
        buffer.asShortBuffer().put(samples);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Written beside, then renamed over: a processing still running for an earlier choice can
        // write the same path while a later one's result is read.
        File part = new File(path + ".part" + Thread.currentThread().getId());
        try (OutputStream out = new FileOutputStream(part)) {
            out.write(buffer.array());
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot write " + path);
        }
    }

    public interface OnProcessCompletedListener {
        void onComleted(String outPath);
    }
}
