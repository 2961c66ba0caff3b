package com.jalnelia.rtc.pellemex;

/** Stand-in for the RTC SDK's callback base class: every callback does nothing unless overridden. */
public class PellemexSdkListener {
    public void onKvOpNotify(int operation, int key, byte[] data) {}
    public void onPageStart(int key, byte[] data) {}
    public void onRoomLocked() {}
    public void onKickout(int code, byte[] reason) {}
    public void onChatMsg(int type, int prevId, int senderId, byte[] data, int extra) {}
    public void onMessage(int from, int to, int type, byte[] data) {}
    public void onNotifyStop(int res) {}
    public void onUserStateChanged(int uid, int state) {}
    public void onCameraPreview() {}
    public void onAtomicIdNotify(int operation, int atomicId, int limit) {}
    public void onNotifyStart(int result, int res) {}
    public void onClassOver() {}
    public void onVideoServerDisconnect(int code) {}
    public void onVchStartPlay(int pic, int uid) {}
    public void onPageClose(int pic, int uid) {}
    public void onError(int code) {}
    public void onDisconnect() {}
    public void onReconnectNotify(int status) {}
    public void onUserEnter(int uid, int state, int role, byte[] name, int groupId, String groupName) {}
    public void onRoomReady() {}
    public void onRoomStateChanged(int result, int flags, int extra) {}
    public void onUserLeave(int uid, int reason, int extra, byte[] data) {}
    public void onReplayEnd() {}
    public void onBlobData(int operation, int key, int mode, byte[] blob) {}
    public void onNetStats(String json) {}
    public void onCloseLocalMic() {}
    public void onReplayProgress(int time) {}
    public void onAudioNoPermission() {}
    public void onReplayDuration(int duration, long startTime) {}
    public void onCsDataNotify(int operation, int key, byte[] data) {}
    public void onReplayStateChanged(int state) {}
    public void onJoinChannel(int result) {}
    public void onBoardData(int from, int to, byte[] data) {}
    public void onOpenLocalMic() {}
    public void onMessageDispatch(int result, int role, int state, int flags, int extra) {}
    public void onMediaStats(int first, int second, int third, int fourth, int fifth) {}
    public void onNetworkQuality(int quality) {}
    public void onLocalAudioLevel(int level) {}
}
