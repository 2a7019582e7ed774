/*
 * Lists the WAV files of the voice folder as MineVoiceItems, and turns an item back into its path
 * by adding the extension again.
 */
package com.mivivel.business.mine.minevoice;

import android.content.Context;

import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioProcesser;
import com.mivivel.utils.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The user's own voices: the WAV files of their folder, newest first (they are named by time).
 */
public class MyVoiceManager {
    private static final String EXTENSION = ".wav";

    public Context context;

    public MyVoiceManager(Context context) {
        this.context = context;
    }

    public ArrayList<MineVoiceItem> loadVoices() throws IOException {
        File folder = new File(AudioFileManager.getMyVoiceFolder());
        // Creates the folder when it is missing, and throws only when it is neither a directory
        // nor could be made.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("no folder " + folder);
        }
        // The suffix check is case-sensitive, so only names ending in lower-case ".wav" are
        // listed.
        String[] names = folder.list((dir, name) -> name.endsWith(EXTENSION));
        Arrays.sort(names, Collections.reverseOrder());
        ArrayList<MineVoiceItem> voices = new ArrayList<>();
        for (String name : names) {
            // 44 bytes of header, then 2 bytes a sample
            long samples = (new File(folder, name).length() - 44) / 2;
            voices.add(new MineVoiceItem(name.substring(0, name.length() - EXTENSION.length()),
                    TimeUtil.formatDuration((int) (samples / AudioProcesser.SAMPLE_RATE))));
        }
        return voices;
    }

    public String getPath(MineVoiceItem item) {
        return new File(AudioFileManager.getMyVoiceFolder(), item.getFileName() + EXTENSION).getPath();
    }
}
