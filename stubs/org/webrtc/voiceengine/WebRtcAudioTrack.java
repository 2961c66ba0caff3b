package org.webrtc.voiceengine;

/** Stand-in for the RTC SDK's WebRTC build: the playback hook it adds to the audio track. */
public final class WebRtcAudioTrack {
    public interface IPlaybackParams {
        IPlaybackParams setSpeed(float speed);
    }

    public interface PlaybackParamsHook {
        IPlaybackParams apply(IPlaybackParams params);
    }

    private static PlaybackParamsHook hook;

    public static void setAudioPlayHook(PlaybackParamsHook playHook) {
        hook = playHook;
    }
}
