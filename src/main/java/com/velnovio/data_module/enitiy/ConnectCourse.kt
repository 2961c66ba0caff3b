package com.velnovio.data_module.enitiy

import java.io.Serializable

/**
 * A course to enter: what the server answers when a class is joined, started or looked up for
 * its playback.
 */
data class ConnectCourse(
    var courseInfo: CourseInfo = CourseInfo(),
    var courseDetail: CourseDetail = CourseDetail()
) : Serializable {
    data class CourseDetail(var room: Room = Room(), var playback: Playback = Playback()) : Serializable

    data class Room(var roomId: String = "") : Serializable

    data class Playback(var playbackUrl: String = "") : Serializable
}
