package org.webrtc.voiceengine;

/** Stand-in for the RTC SDK's WebRTC audio manager; with no audio there is no mode to set. */
public final class WebRtcAudioManager {
    public static void initAudioMode(int mode) {
    }
}
