package com.velnovio.data_module.enitiy

import java.io.Serializable

/**
 * One course: a row of the course lists (course, courseware, playback) and the course a class is
 * entered with (baseInfo). Times are in seconds.
 */
data class CourseInfo(
    var course: Course = Course(),
    var courseware: Courseware = Courseware(),
    var playback: Playback = Playback(),
    var baseInfo: BaseInfo = BaseInfo()
) : Serializable {
    data class Course(
        var courseId: String = "",
        /** 1 or 2: the class has started. */
        var status: Int = 0,
        var title: String = "",
        var beginTime: Long = 0,
        var duration: Int = 0,
        var actualDuration: Int = 0,
        var teacherId: Int = 0,
        var teacherName: String = "",
        var teacherAvatar: String = "",
        var inviteCode: String = "",
        var reportUrl: String? = null
    ) : Serializable

    data class Courseware(var name: String = "", var type: Int = 0) : Serializable

    /** status 1: a playback exists (url empty while it is being made). */
    data class Playback(var status: Int = 0, var url: String? = null) : Serializable

    data class BaseInfo(var courseId: String = "", var roomId: String = "") : Serializable
}
