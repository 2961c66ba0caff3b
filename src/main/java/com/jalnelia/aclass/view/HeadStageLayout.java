/*
 * Lays out a horizontal row of video tiles, one per seated member, kept in an insertion-ordered
 * map by uid. A UserHolder is the seat and its UserHeadView is the tile; a seat can exist without
 * a tile, and indexOf turns seat order into a child index by counting only seats that have tiles.
 * Tile size comes from the board width split into seven, at a 4:3 ratio, and setWhiteboardSize
 * resizes existing tiles. The teacher's seat is moved to the front when created; removeFromStage
 * keeps it, while removeMember and clear drop anyone.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.jalnelia.aclass.CourseSession;
import com.velnovio.data_module.enitiy.CourseMember;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The row of video tiles above the board: the teacher first (pinned), then the members on stage
 * in the order they came up. A member shown in the large view keeps its seat without a tile.
 */
public class HeadStageLayout extends LinearLayout {
    /**
     * Tiles per board width; the row is sized for seven even when fewer members are seated.
     */
    private static final int MAX_TILES = 7;
    /**
     * Insertion order is seat order, and the order of this layout's children follows it.
     */
    private final Map<Integer, UserHolder> holders = new LinkedHashMap<>();
    private int boardWidth;
    private int boardHeight;

    public HeadStageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Existing tiles are resized at once; new tiles read the stored size in showTile.
     */
    public void setWhiteboardSize(int width, int height, int contentPaddingTop) {
        boardWidth = width;
        boardHeight = height;
        for (UserHolder holder : holders.values()) {
            if (holder.getHeadView() != null) {
                holder.getHeadView().updateSurfaceSize(getTileWidth(), getTileHeight());
            }
        }
    }

    public int getWhiteboardHeight() {
        return boardHeight;
    }

    public int getHeadStageHeight() {
        return getTileHeight();
    }

    private int getTileWidth() {
        // Before a board size is known, the screen width is used; a 1400 px board gives 200 px
        // tiles.
        return (boardWidth > 0 ? boardWidth : getResources().getDisplayMetrics().widthPixels) / MAX_TILES;
    }

    private int getTileHeight() {
        // Integer 3:4 height: 200 wide gives 150, and 210 wide gives 157, rounding down.
        return getTileWidth() * 3 / 4;
    }

    public UserHolder getUserHolder(int uid) {
        return holders.get(uid);
    }

    /**
     * Seat order, teacher first, including seats that have no tile.
     */
    public List<CourseMember> getCourseMemberList() {
        List<CourseMember> list = new ArrayList<>();
        for (UserHolder holder : holders.values()) {
            list.add(holder.getMember());
        }
        return list;
    }

    public void addTeacher(CourseMember member) {
        addToStage(member);
    }

    /** Gives the member a seat and a tile; the teacher's seat is always the first. */
    public void addToStage(CourseMember member) {
        // A known uid keeps its seat and only has its member and tile refreshed, so a second call
        // does not create a duplicate tile.
        UserHolder holder = holders.get(member.getUid());
        if (holder == null) {
            holder = new UserHolder(member, null);
            if (member.isTeacher()) {
                // A LinkedHashMap cannot insert at the front, so the map is rebuilt: the teacher
                // first, then the other seats in their old order.
                Map<Integer, UserHolder> rest = new LinkedHashMap<>(holders);
                holders.clear();
                holders.put(member.getUid(), holder);
                holders.putAll(rest);
            } else {
                holders.put(member.getUid(), holder);
            }
        }
        holder.setMember(member);
        showTile(holder);
    }

    private void showTile(UserHolder holder) {
        // A seat without a tile gets a new one; an existing tile is only rebound to the member.
        if (holder.getHeadView() == null) {
            CourseSession session = CourseSession.getInstance();
            UserHeadView view = new UserHeadView(getContext(), getTileWidth(), getTileHeight(),
                    session == null ? null : session.getConnectCourse(), holder.getMember());
            holder.setHeadView(view);
            // The child index counts the tiled seats ahead of this one: with seats A (tile), B (no
            // tile) and C, a new tile for C goes at index 1.
            addView(view, indexOf(holder), new LayoutParams(getTileWidth(), getTileHeight()));
        } else {
            holder.getHeadView().bindMember(holder.getMember());
        }
    }

    private int indexOf(UserHolder holder) {
        int index = 0;
        for (UserHolder h : holders.values()) {
            if (h == holder) {
                break;
            }
            if (h.getHeadView() != null) {
                index++;
            }
        }
        return index;
    }

    private void hideTile(UserHolder holder) {
        if (holder.getHeadView() != null) {
            removeView(holder.getHeadView());
            // Clearing the reference lets a later showTile create a fresh tile.
            holder.setHeadView(null);
        }
    }

    /** The teacher stays seated; anyone else leaves the row. */
    public void removeFromStage(CourseMember member) {
        UserHolder holder = holders.get(member.getUid());
        // The teacher's seat and tile both stay.
        if (holder != null && !member.isTeacher()) {
            hideTile(holder);
            holders.remove(member.getUid());
        }
    }

    public void removeMember(CourseMember member) {
        // Unlike removeFromStage, this removes the teacher as well.
        UserHolder holder = holders.remove(member.getUid());
        if (holder != null) {
            hideTile(holder);
        }
    }

    public void onMemberLeave(CourseMember member) {
        removeMember(member);
    }

    public void showLargeView(CourseMember member) {
        // The seat keeps its place in the order, so restoreSmallView's addToStage puts the tile
        // back where it was.
        UserHolder holder = holders.get(member.getUid());
        if (holder != null) {
            hideTile(holder);
        }
    }

    public void restoreSmallView(CourseMember member) {
        addToStage(member);
    }

    public void updateMember(CourseMember member) {
        UserHolder holder = holders.get(member.getUid());
        if (holder != null) {
            holder.setMember(member);
            if (holder.getHeadView() != null) {
                holder.getHeadView().bindMember(member);
            }
        }
    }

    public void updateVolume(int uid, int volume) {
        UserHolder holder = holders.get(uid);
        if (holder != null && holder.getHeadView() != null) {
            holder.getHeadView().setAudioLevel(volume);
        }
    }

    public void setPraiseCount(CourseMember member) {
        UserHolder holder = holders.get(member.getUid());
        if (holder != null && holder.getHeadView() != null) {
            holder.getHeadView().setPraiseCount(member.getPraiseCount());
        }
    }

    /** False when the member has no tile, so the caller shows a toast instead. */
    public boolean playPraise(CourseMember member) {
        // A null member also returns false.
        UserHolder holder = member == null ? null : holders.get(member.getUid());
        if (holder == null || holder.getHeadView() == null) {
            return false;
        }
        holder.getHeadView().showPraise(member.getPraiseCount());
        return true;
    }

    public void showHandUp(int uid) {
        UserHolder holder = holders.get(uid);
        if (holder != null && holder.getHeadView() != null) {
            holder.getHeadView().playHandUp();
        }
    }

    /** The member's camera went on (true) or off (false). */
    public void setVideoState(int uid, Boolean state) {
        UserHolder holder = holders.get(uid);
        if (holder != null && holder.getHeadView() != null && !Boolean.TRUE.equals(state)) {
            holder.getHeadView().applyCameraState(holder.getMember());
        }
    }

    /** The teacher's stage arrangement from the room's key-value store; the seats follow the members' state bits. */
    public void onStageData(int operation, byte[] data, boolean fromCsNotify) {
        Log.d("HeadStageLayout", "stage data op=" + operation + " bytes=" + (data == null ? 0 : data.length) + " cs=" + fromCsNotify);
    }

    public void clear() {
        // Tiles are removed one by one before removeAllViews, so each holder also loses its head
        // view reference.
        for (UserHolder holder : holders.values()) {
            hideTile(holder);
        }
        holders.clear();
        removeAllViews();
    }
}
