/*
 * Supplies defaults for every page command hook, so that most commands do nothing. Only three
 * hooks do real work. openH5Page packs the message into a Bundle and routes to a new H5 page; its
 * keys "url", "title" and "show_title_container_view" are the ones WebViewFragment.initData reads
 * back. onPageFinish parses the message's "data" and then calls onReady, which subclasses can
 * override. updateHomeworkCount passes "count" to the hosting activity when that activity is a
 * HomeworkCountReceiver.
 */
package com.jalnelia.aclass.web.listener.impl

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigate
import com.base.utils.JsonUtils
import com.velnovio.data_module.enitiy.JSCommandPageFinishData
import com.jalnelia.aclass.homework.HomeworkCountReceiver
import org.json.JSONException
import org.json.JSONObject

/** Page commands; a courseware page also gets 2 page changed, 3 draw command, 6 hide board, 8 ready. */
open class PageCommandHandler : JsCommandHandler() {

    override fun handleCommandMinus1(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleCommandDefault(context: Context?, jsonObject: JSONObject) {

    }

    @Throws(JSONException::class)
    override fun openH5Page(context: Context?, jsonObject: JSONObject) {
        // "url" is required: if it is missing, getString throws and onMessage drops the message
        // before any navigation.
        val url = jsonObject.getString("url")
        var showNav = "0"
        if (jsonObject.has("showNav"))
            showNav = jsonObject.getString("showNav")

        var title = ""
        if (jsonObject.has("bcNavTitle"))
            title = jsonObject.getString("bcNavTitle")

        val bundle = Bundle()
        bundle.putString("url", url)
        // Only the exact string "1" shows the bar. For example, showNav "1" gives true, while "0",
        // any other value or an absent key gives false, and the new page hides its title
        // container.
        bundle.putBoolean("show_title_container_view", showNav == "1")
        bundle.putString("title", title)
        // With a null context nothing is routed and no error is raised.
        context?.run {
            ARouter.getInstance().navigate(this, "/pxx/h5page", bundle)
        }
    }

    open fun onReady(context: Context?, jsonObject: JSONObject) {}

    override fun onHideBoard(context: Context?, jsonObject: JSONObject) {}

    override fun onDrawCommand(context: Context?, jsonObject: JSONObject) {}

    override fun onPageChanged(context: Context?, jsonObject: JSONObject) {}

    override fun handleType4(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleType3(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleType2(context: Context?, jsonObject: JSONObject) {

    }

    override fun handleType1(context: Context?, jsonObject: JSONObject) {

    }

    override fun onPageFinish(context: Context?, jsonObject: JSONObject) {
        // The "data" value is turned back into a string so JsonUtils can parse it into
        // JSCommandPageFinishData.
        val  dataString = jsonObject.opt("data").toString()
        val jsCommandPageFinishData =
            JsonUtils.fromJson(dataString, JSCommandPageFinishData::class.java)
        jsCommandPageFinishData.status
        jsCommandPageFinishData.message
        // onReady is reached only if parsing above returns normally.
        onReady(context, jsonObject)
    }

    @Throws(JSONException::class)
    override fun updateHomeworkCount(context: Context?, jsonObject: JSONObject) {
        if (context == null) {
            return
        }
        // A context that is not an Activity fails this cast, and the resulting exception is caught
        // in onMessage.
        val activity = context as Activity
        if (activity is HomeworkCountReceiver) {
            // "count" is read only for a receiver activity, so other activities never need the
            // key.
            val count = jsonObject.getInt("count")
            (activity as HomeworkCountReceiver).onHomeworkCountChanged(count)
        }
    }

}
