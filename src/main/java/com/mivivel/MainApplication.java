package com.mivivel;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.mivivel.base.BaseApplication;
import com.mivivel.base.networkstate.NetStateChangeReceiver;
import com.mivivel.data.items.ConfigItemManager;
import com.mivivel.net.NetWork;
import com.mivivel.utils.AnalysisReportUtil;

public class MainApplication extends BaseApplication {

    public static MainApplication getInstance() {
        return (MainApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco on its Java paths: image memory in heap buffers and the Java transcoder, no native code.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build(), null, false);
        NetStateChangeReceiver.registerReceiver(this);
        AnalysisReportUtil.initOkGoConfig();
        ConfigItemManager.loadConfigItem();
        // the device's account (its token) before any call that needs one, such as sign-in
        NetWork.requestUserInfo(null);
    }
}
