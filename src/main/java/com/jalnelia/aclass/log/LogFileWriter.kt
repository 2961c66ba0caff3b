/*
 * Holds one shared instance with a mutable roomId that starts empty; instance() never returns null
 * despite its nullable type.
 */
package com.jalnelia.aclass.log

/**
 * Writes the class log; each line is marked with the room it belongs to.
 */
class LogFileWriter private constructor() {
    var roomId: String = ""

    companion object {
        private val writer = LogFileWriter()

        @JvmStatic
        fun instance(): LogFileWriter? = writer
    }
}
