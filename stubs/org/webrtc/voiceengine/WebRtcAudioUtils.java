package org.webrtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;

/** Stand-in for WebRTC's audio utilities. */
public final class WebRtcAudioUtils {
    public static boolean isAcousticEchoCancelerSupported() {
        return AcousticEchoCanceler.isAvailable();
    }
}
