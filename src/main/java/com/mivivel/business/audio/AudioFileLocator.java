package com.mivivel.business.audio;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bundled audio by name. Every name resolves inside one folder, so a file made next to a bundled
 * one (an mp3 converted to wav) is found by its name too; a bundled asset is copied there the
 * first time it is asked for.
 */
public class AudioFileLocator {

    public static File getFile(Context context, String name) {
        File file = new File(context.getFilesDir(), "sounds/" + name);
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(name)) {
                FileIOUtils.writeFileFromIS(file, in);
            } catch (IOException e) {
                // not bundled: a file that is made in this folder
            }
        }
        return file;
    }
}
