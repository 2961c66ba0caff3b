/*
 * Holds one mutable visible flag per whiteboard tool; setting a Tool's visible to false hides that
 * tool from the panel.
 */
package com.velnovio.data_module.config.component

/** Which whiteboard tools the tool panel lists; all of them by default. */
class ToolVisibilityConfig {
    class Tool(var visible: Boolean = true)

    val clicker = Tool()
    val select = Tool()
    val pen = Tool()
    val shape = Tool()
    val text = Tool()
    val eraser = Tool()
    val camera = Tool()
}
