/*
 * Holds one classroom participant as plain fields: state is a bit set and role is a code. The is
 * and can methods test those bits and codes so callers need not. Getters return stored values as
 * they are, except getGroupName, which turns null into an empty string.
 */
package com.velnovio.data_module.enitiy;

/**
 * One participant of a live class. state bits: 1 speaking (mic on), 2 on stage (small video),
 * 4 chat forbidden, 16 may operate the board, 32 large view, 64 may draw, 128 on group stage.
 * role: 9 teacher, 12 assistant, 6 student, 3 observer. onlineState 1 online, 2 offline;
 * leaveState 1 away from the class screen; deviceState -1 not reported, 0 ok, 1 no microphone,
 * 2 no camera, 3 neither.
 */
public class CourseMember implements java.io.Serializable {
    private int uid;
    private int state;
    private int role;
    private String name = "";
    private int groupId;
    private String groupName = "";
    private int onlineState;
    private int leaveState;
    /**
     * Starts at -1, so a member whose device state was never set reads as not reported rather than
     * ok.
     */
    private int deviceState = -1;
    private int pinned;
    private int rewardCount;
    private int stageOrder;
    private int praiseCount;
    /**
     * Starts at -1, meaning no team. No setter here changes it.
     */
    private int team = -1;
    private boolean cutVideo;

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    /**
     * A null passed to setGroupName reads back as an empty string.
     */
    public String getGroupName() { return groupName == null ? "" : groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public void setOnlineState(int onlineState) { this.onlineState = onlineState; }
    /**
     * Only onlineState 1 counts as online; the default 0 reads as offline, the same as 2.
     */
    public boolean isOnline() { return onlineState == 1; }
    public int getLeaveState() { return leaveState; }
    public void setLeaveState(int leaveState) { this.leaveState = leaveState; }
    public int getDeviceState() { return deviceState; }
    public void setDeviceState(int deviceState) { this.deviceState = deviceState; }
    public int getPinned() { return pinned; }
    public void setPinned(int pinned) { this.pinned = pinned; }
    public int getRewardCount() { return rewardCount; }
    public void setRewardCount(int rewardCount) { this.rewardCount = rewardCount; }
    public int getStageOrder() { return stageOrder; }
    public void setStageOrder(int stageOrder) { this.stageOrder = stageOrder; }
    public int getPraiseCount() { return praiseCount; }
    public void setPraiseCount(int praiseCount) { this.praiseCount = praiseCount; }
    /** The PK team: 0 red, 1 blue, -1 none. */
    public int getTeam() { return team; }
    public boolean isCutVideo() { return cutVideo; }
    public void setCutVideo(boolean cutVideo) { this.cutVideo = cutVideo; }

    /**
     * Role codes are compared exactly, so a role outside 9, 12 and 6, such as 3, makes all three
     * checks false.
     */
    public boolean isTeacher() { return role == 9; }
    public boolean isAssistant() { return role == 12; }
    public boolean isStudent() { return role == 6; }
    /**
     * Tests bit 1 alone. For example, state 65 (64|1) has the mic on and may also draw.
     */
    public boolean isMicOn() { return (state & 1) != 0; }
    public boolean isAuthorized() { return (state & 2) != 0; }
    public boolean isBigAuthorized() { return (state & 32) != 0; }
    /**
     * True for either video bit: state 2 gives the small view, 32 the large view and 34 both.
     * State 16 alone has no video.
     */
    public boolean hasVideo() { return (state & (2 | 32)) != 0; }
    public boolean canOperateBoard() { return (state & 16) != 0; }
    public boolean canDraw() { return (state & 64) != 0; }
    /**
     * Either right is enough: state 16 or 64 gives true, and state 1 gives false.
     */
    public boolean canDrawOnBoard() { return canDraw() || canOperateBoard(); }
    /** No member bit grants drawing on a curtain in this build's room states. */
    public boolean canDrawOnCurtain() { return false; }
}
