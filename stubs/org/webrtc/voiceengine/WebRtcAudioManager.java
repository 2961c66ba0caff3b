package org.webrtc.voiceengine;

/** Stand-in for the RTC SDK's WebRTC audio manager: the audio mode it would use. */
public final class WebRtcAudioManager {
    public static int audioMode;

    public static void initAudioMode(int mode) {
        audioMode = mode;
    }
}
