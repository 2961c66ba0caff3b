package org.webrtc.voiceengine;

/** Stand-in for the RTC SDK's WebRTC build: the playback hook it adds to the audio track (no audio plays here). */
public final class WebRtcAudioTrack {
    public interface IPlaybackParams {
        IPlaybackParams setSpeed(float speed);
    }

    public interface PlaybackParamsHook {
        IPlaybackParams apply(IPlaybackParams params);
    }

    public static void setAudioPlayHook(PlaybackParamsHook playHook) {
    }
}
