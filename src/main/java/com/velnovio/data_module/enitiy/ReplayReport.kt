package com.velnovio.data_module.enitiy

import java.io.Serializable

/** A marked moment of a replay: its index and position. */
data class ReplayReport(var index: Int = 0, var position: Int = 0) : Serializable
