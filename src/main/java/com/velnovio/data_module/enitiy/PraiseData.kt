/*
 * Carries a praise count, which starts at 0.
 */
package com.velnovio.data_module.enitiy

import java.io.Serializable

data class PraiseData(var count: Int = 0) : Serializable
