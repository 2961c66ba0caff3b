/*
 * Logs usage events at info level under the EventTool tag through one shared instance.
 */
package com.velnovio.data_module.utils

import android.util.Log

/**
 * The app's usage events; here they go to the log (there is no analytics server).
 */
class EventTool private constructor() {
    fun send(type: String, msg: String) {
        Log.i("EventTool", "$type $msg")
    }

    /**
     * For id 12, uid 5 and no room or course, this logs "12 uid=5 room=null course=null".
     */
    fun trackEvent(id: Int, uid: Int?, roomId: Any?, courseId: String?, extra1: Any?, extra2: Any?) {
        send(id.toString(), "uid=$uid room=$roomId course=$courseId")
    }

    fun trackClick(id: Int, uid: Int) {
        send(id.toString(), "click uid=$uid")
    }

    companion object {
        private val instance = EventTool()

        @JvmStatic
        fun getInstance(): EventTool = instance
    }
}
