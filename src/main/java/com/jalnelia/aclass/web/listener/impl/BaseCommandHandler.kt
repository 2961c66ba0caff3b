package com.jalnelia.aclass.web.listener.impl

import com.jalnelia.aclass.web.UrlUtils
import com.jalnelia.aclass.web.listener.PptSchemeListener
import org.json.JSONException
import org.json.JSONObject

/**
 * An xbj_ppt:// listener that hands each decoded JSON message to handleMessage.
 */
abstract class BaseCommandHandler : PptSchemeListener {
    override fun onMessage(url: String?) {
        // A null result ends handling with no call.
        val message = UrlUtils.extractDecodedAfter(url, "xbj_ppt://") ?: return
        try {
            handleMessage(JSONObject(message), message)
        } catch (e: JSONException) {
            // Text that isn't a JSON object is printed and dropped, so handleMessage only ever
            // sees parsed objects.
            e.printStackTrace()
        }
    }

    abstract fun handleMessage(jsonObject: JSONObject, message: String?)
}
