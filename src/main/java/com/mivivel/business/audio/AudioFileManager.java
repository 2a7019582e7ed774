package com.mivivel.business.audio;

import com.mivivel.base.BaseApplication;

import java.io.File;

/**
 * 音频文件的固定路径：同一个 id 总是同一个文件，文件存在即视为已下载
 */
public class AudioFileManager {

    private static String getDir(String name) {
        File dir = new File(BaseApplication.getInstance().getFilesDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }

    // 语音包语音的下载路径
    public static String getDownloadFilePath(int id) {
        return getDir("download") + File.separator + id + ".mp3";
    }
}
