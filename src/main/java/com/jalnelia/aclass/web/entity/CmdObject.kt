/*
 * Holds an integer command code and its string-keyed header values.
 */
package com.jalnelia.aclass.web.entity

data class CmdObject(
    private val cmd: Int, // 命令
    private val header: Map<String, String>, // 头部信息
)
