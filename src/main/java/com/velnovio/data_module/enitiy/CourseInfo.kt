/*
 * Models a course in one data class that serves both list rows and entering a class, so each use
 * fills only its own parts and leaves the rest at their defaults. Every nested part is
 * Serializable and defaults to empty or zero values; only reportUrl and the playback url may be
 * null. The default video tiles, 160×120 and 640×480, are both 4:3.
 */
package com.velnovio.data_module.enitiy

import java.io.Serializable

/**
 * One course: a row of the course lists (course, courseware, playback) and the course a class is
 * entered with (baseInfo, configInfo, replayInfo). Times are in seconds.
 */
data class CourseInfo(
    var course: Course = Course(),
    var courseware: Courseware = Courseware(),
    var playback: Playback = Playback(),
    var baseInfo: BaseInfo = BaseInfo(),
    var configInfo: CourseConfigInfo = CourseConfigInfo(),
    var replayInfo: ReplayInfo = ReplayInfo(),
    var isGroupMode: Boolean = false
) : Serializable {
    /**
     * A status of 1 or 2 counts as started; the default 0 does not. beginTime is in seconds, so a
     * millisecond clock needs it times 1000: 1,000 s becomes 1,000,000 ms.
     */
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

    /**
     * name and type default to empty and 0 when a row carries no courseware.
     */
    data class Courseware(var name: String = "", var type: Int = 0) : Serializable

    /** status 1: a playback exists (url empty while it is being made). */
    data class Playback(var status: Int = 0, var url: String? = null) : Serializable

    /** teacherId owns the room, tutorId assists; serverTime is the server's clock. */
    data class BaseInfo(
        var courseId: String = "",
        var roomId: String = "",
        var courseName: String = "",
        var serverTime: Long = 0,
        var teacherId: Int = 0,
        var tutorId: Int = 0,
        var isGroup: Boolean = false
    ) : Serializable

    /** Video sizes of the small and large tiles; boardType 0 white, 1 black. */
    data class CourseConfigInfo(
        var smallWidth: Int = 160,
        var smallHeight: Int = 120,
        var largeWidth: Int = 640,
        var largeHeight: Int = 480,
        var boardType: Int = 0,
        var cwCount: Int = 0,
        var focusMode: Int = 0,
        var theme: Theme = Theme()
    ) : Serializable

    /** Colour strings such as "#FFFFFF"; empty uses the board type's colours. */
    data class Theme(var topBar: Colored = Colored(), var board: Colored = Colored()) : Serializable

    /**
     * This wraps a single colour string. Its empty default means no custom colour, so the board
     * type's colours apply.
     */
    data class Colored(var color: String = "") : Serializable

    /** A non-empty replayPath makes the classroom a replay. */
    data class ReplayInfo(var replayPath: String = "") : Serializable
}
