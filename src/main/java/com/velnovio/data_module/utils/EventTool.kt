package com.velnovio.data_module.utils

import android.util.Log

/**
 * The app's usage events; here they go to the log.
 */
class EventTool private constructor() {
    fun send(type: String, msg: String) {
        Log.i("EventTool", "$type $msg")
    }

    companion object {
        private val instance = EventTool()

        @JvmStatic
        fun getInstance(): EventTool = instance
    }
}
