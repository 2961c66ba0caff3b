package com.base

import com.jalnelia.aclass.CourseSession

/** The classroom's current session; only for code that runs inside a live class or replay. */
fun courseSession(): CourseSession = CourseSession.getInstance()
