/*
 * Turns each message from the page's JavaScript bridge into a call on one abstract hook, so a
 * subclass only has to fill in the hooks it cares about. onMessage parses the raw string as a JSON
 * object, reads its integer "cmd" and picks a hook. Every hook gets the same context and the whole
 * parsed object. Any exception is caught and only printed, and the bridge callback is never
 * invoked, so a bad message just ends silently. Commands 5, 7 and anything beyond 8 go to
 * handleCommandDefault. Command 0 does nothing.
 */
package com.jalnelia.aclass.web.listener.impl

import android.content.Context
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.velnovio.base.log.DebugLog
import com.jalnelia.aclass.web.listener.JsMessageListener
import org.json.JSONException
import org.json.JSONObject

/**
 * js 端交互
 */
abstract class JsCommandHandler : JsMessageListener {
    override fun onMessage(data: String?, callback: CallBackFunction?, context: Context?) {
        try {
            DebugLog.d("Jordan", "js:onMsg:$data")
            // A string that is not a JSON object throws here and lands in the catch below, so no
            // hook runs.
            val jsonObject = JSONObject(data)
            // A missing "cmd" key throws at this point, which also ends the message with no hook
            // called.
            val cmd = jsonObject.getInt("cmd")
            when(cmd) { // 命令
                -1 -> {
                    handleCommandMinus1(context, jsonObject)
                }
                0 -> { // 不处理
                }
                1 -> { // 跳转H5新页面    url  showNav  // 1 展示导航栏，  0 不展示导航栏
                    openH5Page(context, jsonObject)
                }
                2 -> {
                    onPageChanged(context, jsonObject)
                }
                3 -> {
                    onDrawCommand(context, jsonObject)
                }
                4 -> { // 作业动态改变
                    // The count update always runs first for command 4, even when a "type"
                    // sub-handler follows.
                    updateHomeworkCount(context, jsonObject)
                    if (jsonObject.has("type")) {
                        // The value is cast straight to Int, so a "type" sent as text or as a
                        // non-Int number throws. The message then stops in the catch, after
                        // updateHomeworkCount has already run. A type outside 1 to 4 calls nothing
                        // further.
                        when (jsonObject.opt("type") as Int) {
                            1 -> handleType1(context, jsonObject)
                            2 -> handleType2(context, jsonObject)
                            3 -> handleType3(context, jsonObject)
                            4 -> handleType4(context, jsonObject)
                        }
                    }
                }
                8 -> { // 页面初始化完成
                    onPageFinish(context, jsonObject)
                }
                6 -> {
                    onHideBoard(context, jsonObject)
                }
                else -> handleCommandDefault(context, jsonObject)
            }
        } catch (e: Exception) {
            // Exceptions thrown by subclass hooks are swallowed here too, including the
            // JSONException that openH5Page and updateHomeworkCount declare.
            e.printStackTrace()
        }
    }

    abstract fun onPageChanged(context: Context?, jsonObject: JSONObject)

    abstract fun handleCommandMinus1(context: Context?, jsonObject: JSONObject)

    @Throws(JSONException::class)
    abstract fun openH5Page(context: Context?, jsonObject: JSONObject)

    abstract fun onHideBoard(context: Context?, jsonObject: JSONObject)

    abstract fun handleCommandDefault(context: Context?, jsonObject: JSONObject)

    abstract fun onPageFinish(context: Context?, jsonObject: JSONObject)

    abstract fun onDrawCommand(context: Context?, jsonObject: JSONObject)

    abstract fun handleType4(context: Context?, jsonObject: JSONObject)

    abstract fun handleType3(context: Context?, jsonObject: JSONObject)

    abstract fun handleType2(context: Context?, jsonObject: JSONObject)

    abstract fun handleType1(context: Context?, jsonObject: JSONObject)

    @Throws(JSONException::class)
    abstract fun updateHomeworkCount(context: Context?, jsonObject: JSONObject)
}
