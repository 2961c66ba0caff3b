/*
 * Splits already-parsed system messages by their "type" and calls one overridable hook per known
 * type, passing both the object and the raw message text. optInt yields 0 for a missing or
 * non-numeric "type", and any type not listed here is ignored. Every hook is empty by default, so
 * a subclass overrides only the events it needs.
 */
package com.jalnelia.aclass.web.listener.impl

import org.json.JSONObject

/**
 * 系统默认命令: a converted PPT's xbj_ppt:// messages by "type": 1 total info, 2 slide state,
 * 3 play started, 8 play ended, 9 loading ended, 12 media state.
 */
open class SimpleCommandHandler : BaseCommandHandler() {
    override fun handleMessage(jsonObject: JSONObject, message: String?) {
        when (jsonObject.optInt("type")) {
            1 -> onTotalInfo(jsonObject, message)
            2 -> onPptState(jsonObject, message)
            3 -> onPlayStart(jsonObject, message)
            8 -> onPlayEnd(jsonObject, message)
            9 -> onLoadingEnd(jsonObject, message)
            12 -> onMediaStateChanged(jsonObject, message)
        }
    }

    open fun onTotalInfo(params: JSONObject, raw: String?) {}
    open fun onPptState(params: JSONObject, raw: String?) {}
    open fun onPlayStart(params: JSONObject, raw: String?) {}
    open fun onPlayEnd(params: JSONObject, raw: String?) {}
    open fun onLoadingEnd(params: JSONObject, raw: String?) {}
    open fun onMediaStateChanged(params: JSONObject, raw: String?) {}
}
