/*
 * Kotlin extensions that turn event reports into EventTool.send calls. JvmName lets Java reach
 * them as static methods of EventExtensions.
 */
@file:JvmName("EventExtensions")

package com.jalnelia.aclass.extensions

import com.velnovio.data_module.utils.EventTool

fun EventTool.logEvent(type: String, msg: String) = send(type, msg)

/**
 * The course id is written into the message text, ahead of msg.
 */
fun EventTool.reportEnterCourse(courseId: String, type: String, msg: String) = send(type, "enter course $courseId $msg")

/** Why the user left the room: type "1" quit button ... "11" reconnect failed, and the reason. */
fun EventTool.reportLeaveRoom(type: String, reason: String) = send("leave_room $type", reason)
