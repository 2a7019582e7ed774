/*
 * Supplies the voice effect list, asks for recording and storage permissions, and turns a
 * recording or an effect's bundled sample into a processed audio file. processVoice picks the
 * source and sends an mp3 sample through convertMp3ToWav. It then re-enters itself through
 * processAfterConvert, with the item's source name set to the converted file. Processed output is
 * cached under a name built from prefix, pitch and speed, so a repeated request returns the
 * existing path without processing again.
 */
package solvirio;

import android.Manifest;
import android.content.Context;

import com.mivivel.MainApplication;
import com.mivivel.base.Message;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BasePresenter.OnUpdateDataCallback;
import com.mivivel.business.audio.AudioFileLocator;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioProcesser;
import com.mivivel.business.audio.TransPCMHandler;
import com.mivivel.business.effects.SolviRioItem;
import com.mivivel.realtime.R;
import com.mivivel.utils.PermissionHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class SolviRioManager {

    public ArrayList<SolviRioItem> effects;
    public RxErrorHandler errorHandler;
    public boolean permissionGranted = false;
    public RxPermissions permissions;

    public SolviRioManager(Context context, RxPermissions permissions) {

        // An anonymous ArrayList subclass whose initializer block adds the two built-in effects at
        // construction.
        effects = new ArrayList<SolviRioItem>() {
            {
                add(new SolviRioItem(R.string.voice_effect_title_young_women, R.drawable.voice_effects_icon_11, StringUtils.getString(R.string.default_voice), true, false, 45, 75));
                add(new SolviRioItem(R.string.voice_effect_title_literary_man, R.drawable.voice_effects_icon_3, StringUtils.getString(R.string.default_voice), false, true, 40, 20));
            }
        };

        // The error handler and the RxPermissions instance are handed together to PermissionHelper
        // in requestRecordPermission.
        errorHandler = RxErrorHandler.builder()
                .with(context)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {//没有网络
                        } else {//其他错误
                        }
                    }
                })
                .build();
        this.permissions = permissions;
    }
    public ArrayList<SolviRioItem> getEffects() {
        return effects;
    }

    /**
     * Reports through the same Message object: what is 0 when granted and 1 when denied, whether
     * now or permanently.
     */
    public void requestRecordPermission(Message callbackMessage) {
        PermissionHelper.requestPermissions(new PermissionHelper.Callback() {
            @Override
            public void onGranted() {
                // A grant is reported once per manager and later grants dispatch nothing, while
                // every denial is dispatched again.
                if (!permissionGranted) {
                    permissionGranted = true;
                    callbackMessage.what= 0;
                    callbackMessage.dispatch();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                callbackMessage.what= 1;
                callbackMessage.dispatch();
            }

            @Override
            public void onDeniedPermanently(List<String> permissions) {
                callbackMessage.what= 1;
                callbackMessage.dispatch();
            }
        }, permissions, errorHandler, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * With a non-empty prefix the recorded file is used unless no file is at its path, in which
     * case the effect's bundled source is used. Without a prefix the bundled source is always
     * used, and only this branch converts mp3.
     */
    public void processVoice(int pitchRate, int speedRate, String filePrefix, SolviRioItem solviRio, AudioProcesser.OnProcessCompletedListener listener) {

        String sourceFilePath = "";
        if (filePrefix != null && !filePrefix.isEmpty()) {
            sourceFilePath = AudioFileManager.getRecodeFilePathWithExtension(filePrefix);
            if (!FileUtils.isFileExists(sourceFilePath)) {
                File file = AudioFileLocator.getFile(MainApplication.getInstance().getBaseContext(), solviRio.getDefaultEffectsFile());
                sourceFilePath = file.getAbsolutePath();
            }
        } else {
            File file = AudioFileLocator.getFile(MainApplication.getInstance().getBaseContext(), solviRio.getDefaultEffectsFile());
            sourceFilePath = file.getAbsolutePath();

            // mp3 sources are converted to wav first, then processed
            if (FileUtils.getFileExtension(sourceFilePath).equals("mp3")) {
                String wavFilePath = FileUtils.getDirName(sourceFilePath) + FileUtils.getFileNameNoExtension(sourceFilePath) + ".wav";
                convertMp3ToWav(sourceFilePath, wavFilePath, () -> processAfterConvert(solviRio, wavFilePath, pitchRate, speedRate, filePrefix, listener));
                return;
            }
        }
        // A null prefix becomes "tmp" while an empty prefix stays empty, so the two name their
        // cached output differently.
        String tmpFilePrefix = "";
        if (filePrefix == null) {
            tmpFilePrefix = "tmp";
        } else {
            tmpFilePrefix = filePrefix;
        }

        // The key joins prefix, pitch and speed with an underscore; for example, prefix "rec",
        // pitch 45 and speed 75 give "rec45_75", with the effect name passed alongside.
        String processedFilePath = AudioFileManager.getProcessedFilePath(tmpFilePrefix + pitchRate + "_" + speedRate, solviRio.getName());
        if (FileUtils.isFileExists(processedFilePath)) {
            // An existing file is returned through the listener right away, inside this call.
            listener.onComleted(processedFilePath);
        } else {
            // The processor receives the original filePrefix, not the substituted "tmp".
            AudioProcesser processer = new AudioProcesser(filePrefix, solviRio.getName());
            processer.setCompletedListener(listener);
            processer.processVoice(speedRate, pitchRate, sourceFilePath, processedFilePath);
        }
    }

    /**
     * Decodes the source to a PCM file at a fixed path, then copies that file to target and calls
     * back; every conversion reuses the same intermediate path.
     */
    public final void convertMp3ToWav(String source, String target, OnUpdateDataCallback callback) {
        String pcmFile = AudioFileManager.getProcessedPcmFilePath("mp3topcm", "");
        TransPCMHandler handler = new TransPCMHandler(source, pcmFile);
        handler.setListener(new TransPCMHandler.OnProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress, int progressAll) {

            }

            @Override
            public void onSuccess() {
                // The replace listener answers true, so a target left from an earlier conversion
                // is overwritten.
                FileUtils.copy(pcmFile, target, (srcFile, destFile) -> true);
                // The callback runs only on success and only after the copy has been made.
                callback.onFinish();
            }

            @Override
            public void onFail() {

            }
        });
        handler.start();
    }

    /**
     * Stores the wav file name on the item as its source name, then runs processVoice again with
     * the same rates, prefix and listener.
     */
    private void processAfterConvert(SolviRioItem item, String wavFilePath, int pitchRate, int speedRate, String filePrefix, AudioProcesser.OnProcessCompletedListener listener) {
        item.setSourceName(FileUtils.getFileName(wavFilePath));
        processVoice(pitchRate, speedRate, filePrefix, item, listener);
    }
}
