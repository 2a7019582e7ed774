package com.mivivel.business.floatwindow.RealTimeFloat;

/**
 * A live voice effect. Its three parameters are read by the live voice changer, which runs
 * outside this app; the app itself shows only the name.
 */
public class VoiceDataBean {
    public int id;
    public String voiceName;
    public double param1;
    public double param2;
    public double param3;

    public VoiceDataBean(int id, String voiceName, double param1, double param2, double param3) {
        this.id = id;
        this.voiceName = voiceName;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    public String getVoiceName() {
        return voiceName;
    }
}
