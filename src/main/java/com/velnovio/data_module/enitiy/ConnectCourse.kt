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
    data class CourseDetail(var room: Room = Room(), var playback: Playback = Playback()) : Serializable

    data class Room(var roomId: String = "") : Serializable

    data class Playback(var playbackUrl: String = "") : Serializable

    data class ConnectInfo(var connParam: String = "") : Serializable

    data class GroupInfo(var groupId: Int = 0, var groupName: String = "") : Serializable
}
