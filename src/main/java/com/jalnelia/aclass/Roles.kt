package com.jalnelia.aclass

/** Whether the signed-in user teaches the current class. */
fun isTeacher() = CourseSession.isTeacher()
