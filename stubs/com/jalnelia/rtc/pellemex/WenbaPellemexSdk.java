package com.jalnelia.rtc.pellemex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.jalnelia.rtc.EnterParams;
import com.jalnelia.rtc.track.OkHttpJni;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RTC/media SDK (native, not available here). No media: it keeps the room's
 * members and key-value store in memory, answers the local user's calls with the callbacks the
 * SDK's contract implies (posted on the main looper, as the app expects them off its own call
 * stack), and lets a test play the rest of the room through the methods under "the room".
 * A replay plays plainly: its duration, then progress each second of playing (at the speed set,
 * on the main looper), seeks, and the end.
 */
public class WenbaPellemexSdk {
    /** One member of the room: uid, state bits, role and name. */
    public static final class Member {
        public final int uid;
        public int state;
        public final int role;
        public final String name;

        Member(int uid, int state, int role, String name) {
            this.uid = uid;
            this.state = state;
            this.role = role;
            this.name = name;
        }
    }

    public static final class VideoConfig {
        public Object renderContext;
    }

    private static WenbaPellemexSdk instance;
    /** What the server answers to the next enterRoom: result, the local user's role, state and the room flags. */
    public static int enterResult = 0, selfRole = 6, selfState = 0, roomFlags = 0;
    /** The next replay's length in ms and when its recording began (seconds, as the room's start time). */
    public static int replayDurationMs = 1800_000;
    public static long replayStartTime = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PellemexSdkListener listener;
    public final Map<Integer, Member> members = new LinkedHashMap<>();
    public final Map<Integer, byte[]> kv = new HashMap<>();
    /** Control messages sent by the local user, as "toUid:json". */
    public final List<String> sentCtrl = new ArrayList<>();
    public final Map<Long, VideoPlayer> players = new HashMap<>();
    /** Speaking volumes (0-100) by uid, as a test sets them. */
    public final Map<Integer, Integer> volumes = new HashMap<>();
    public int selfUid;
    /** The device configuration the local user entered with. */
    public String enteredConfig;
    public boolean inRoom, recording, audioRecording, destroyed;
    private int nextAtomicId = 1;
    private final VideoConfig videoConfig = new VideoConfig();
    public int replayPositionMs;
    public float replaySpeed = 1;
    public boolean replayPlaying;
    private final Runnable replayTick = this::replayTick;

    public static WenbaPellemexSdk create(Context context, SdkConfigProvider provider) {
        instance = new WenbaPellemexSdk();
        return instance;
    }

    public static WenbaPellemexSdk getInstance() {
        return instance;
    }

    public void setListener(PellemexSdkListener listener) { this.listener = listener; }
    public void setHttpEngine(OkHttpJni engine) {}

    public void destroy() {
        pausePlayback();
        inRoom = false;
        destroyed = true;
        listener = null;
    }

    private void post(Runnable r) {
        main.post(() -> { if (listener != null) r.run(); });
    }

    // --- the local user's calls ---

    public int enterRoom(EnterParams params, JSONObject extra) {
        selfUid = extra.optInt("uid");
        enteredConfig = params.getConfig();
        int result = enterResult, role = selfRole, state = selfState, flags = roomFlags;
        post(() -> {
            if (result != 0) {
                listener.onMessageDispatch(result, role, state, flags, 0);
                return;
            }
            inRoom = true;
            members.put(selfUid, new Member(selfUid, state, role, extra.optString("nick_name")));
            listener.onMessageDispatch(0, role, state, flags, 0);
            for (Member m : new ArrayList<>(members.values())) {
                if (m.uid != selfUid) listener.onUserEnter(m.uid, m.state, m.role, m.name.getBytes(), 0, "");
            }
        });
        return 0;
    }

    public int enterReplay(JSONObject extra) {
        if (extra.optString("replay_path").isEmpty()) return -1;
        int duration = replayDurationMs;
        long start = replayStartTime;
        post(() -> listener.onReplayDuration(duration, start));
        return 0;
    }

    public void sendCtrlMessage(int toUid, int channel, byte[] json) { sentCtrl.add(toUid + ":" + new String(json)); }
    public void sendCustomMsg(int toUid, int channel, byte[] json) { sentCtrl.add(toUid + ":" + new String(json)); }
    public void sendChatMsg(int toUid, int channel, byte[] json, int target) { sentCtrl.add(toUid + ":" + new String(json)); }

    /** Stores the value and notifies everyone, the writer included (operation 1 put, 2 remove). */
    public void putKv(int key, byte[] data, int length) {
        byte[] value = java.util.Arrays.copyOf(data, length);
        kv.put(key, value);
        post(() -> listener.onKvOpNotify(1, key, value));
    }

    public void removeKv(int key) {
        kv.remove(key);
        post(() -> listener.onKvOpNotify(2, key, new byte[0]));
    }

    /** Grants count ids from the room's counter: [atomicId, limit). */
    public int applyAtomicId(int operation, int count) {
        int first = nextAtomicId;
        nextAtomicId += count;
        post(() -> listener.onAtomicIdNotify(operation, first, first + count));
        return 0;
    }

    public int getLocalVolume() { return volumes.getOrDefault(selfUid, 0); }
    public int getRemoteVolume(int uid) { return volumes.getOrDefault(uid, 0); }

    public void startAudioRecord(Object params) {
        audioRecording = true;
        post(() -> listener.onOpenLocalMic());
    }

    public void stopAudioRecord() { audioRecording = false; }

    public boolean startLocalRecord(TextureView view, int width, int height, int fps, int rotation) {
        recording = true;
        return true;
    }

    public void stopLocalRecord() { recording = false; }
    public void setEncodeSize(int width, int height, int rotation) {}
    public void startVideoPlay(int uid, int pic, VideoPlayer player) { players.put(player.getId(), player); }
    public void stopVideoPlay(int uid, int pic) { players.remove(uid | (long) pic << 32); }
    public void resetEcho() {}
    public VideoConfig getVideoConfig() { return videoConfig; }

    public void startPlayback() {
        if (replayPlaying || replayPositionMs >= replayDurationMs) return;
        replayPlaying = true;
        main.postDelayed(replayTick, 1000);
    }

    public void pausePlayback() {
        replayPlaying = false;
        main.removeCallbacks(replayTick);
    }

    public int setSpeed(float speed) {
        replaySpeed = speed;
        return 0;
    }

    /** Moves there and reports the seek done (state 0: the room is played again from there). */
    public void seekTo(int ms) {
        replayPositionMs = Math.max(0, Math.min(ms, replayDurationMs));
        post(() -> {
            listener.onReplayStateChanged(0);
            listener.onReplayProgress(replayPositionMs);
        });
    }

    private void replayTick() {
        if (listener == null) return;
        replayPositionMs = Math.min(replayDurationMs, replayPositionMs + Math.round(1000 * replaySpeed));
        listener.onReplayProgress(replayPositionMs);
        if (replayPositionMs < replayDurationMs) {
            main.postDelayed(replayTick, 1000);
        } else {
            replayPlaying = false;
            listener.onReplayEnd();
        }
    }

    // --- the room: what the rest of the room does, played by a test ---

    public void userEnter(int uid, int state, int role, String name) {
        members.put(uid, new Member(uid, state, role, name));
        if (inRoom) post(() -> listener.onUserEnter(uid, state, role, name.getBytes(), 0, ""));
    }

    public void userLeave(int uid) {
        members.remove(uid);
        post(() -> listener.onUserLeave(uid, 0, 0, null));
    }

    /**
     * The teacher changes a member's state bits (2 on stage, 4 muted, 32 large view...). Put on
     * stage, the local user is told to start publishing and the microphone opens; taken off, both stop.
     */
    public void userState(int uid, int state) {
        members.get(uid).state = state;
        post(() -> listener.onUserStateChanged(uid, state));
        if (uid == selfUid && (state & 2) != 0) {
            post(() -> listener.onNotifyStart(0, 0));
            startAudioRecord(null);
        }
        if (uid == selfUid && (state & 2) == 0) {
            stopAudioRecord();
            post(() -> listener.onNotifyStop(0));
        }
    }

    /** The teacher's courseware data in the room's store (a page, its state...), as a joining client receives it. */
    public void csData(int key, byte[] data) {
        kv.put(key, data);
        post(() -> listener.onCsDataNotify(1, key, data));
    }

    /** A control message from another member to the local user. */
    public void ctrlMessage(int fromUid, String json) {
        post(() -> listener.onMessage(fromUid, selfUid, 1, json.getBytes()));
    }

    /** Any other callback, for example the class ending or a kick-out. */
    public void play(java.util.function.Consumer<PellemexSdkListener> callback) {
        post(() -> callback.accept(listener));
    }
}
