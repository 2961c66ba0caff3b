/*
 * Groups what is needed to enter a class into four nested Serializable parts. Each part has a
 * default, so a ConnectCourse built with no arguments has no null parts.
 */
package com.velnovio.data_module.enitiy

import java.io.Serializable

/**
 * A course to enter: what the server answers when a class is joined, started or looked up for
 * its playback. The classroom reads the course (courseInfo), how to connect to its room
 * (connectInfo) and the user's group (groupInfo).
 */
data class ConnectCourse(
    var courseInfo: CourseInfo = CourseInfo(),
    var courseDetail: CourseDetail = CourseDetail(),
    var connectInfo: ConnectInfo = ConnectInfo(),
    var groupInfo: GroupInfo = GroupInfo()
) : Serializable {
    /**
     * Holds both the room and its playback, so a live entry and a replay read the same object.
     */
    data class CourseDetail(var room: Room = Room(), var playback: Playback = Playback()) : Serializable

    /** The room; for a replay also its courseware id and when the class began, in seconds. */
    data class Room(var roomId: String = "", var cwId: String = "", var startTime: Long = 0) : Serializable

    data class Playback(var playbackUrl: String = "") : Serializable

    data class ConnectInfo(var connParam: String = "") : Serializable

    /**
     * With no group given, groupId stays 0 and groupName stays empty.
     */
    data class GroupInfo(var groupId: Int = 0, var groupName: String = "") : Serializable
}
