package com.jalnelia.aclass.web.listener.impl

import org.json.JSONObject

/**
 * 系统默认命令
 */
class SimpleCommandHandler : BaseCommandHandler() {
    override fun handleMessage(jsonObject: JSONObject, message: String?) {

    }

}
