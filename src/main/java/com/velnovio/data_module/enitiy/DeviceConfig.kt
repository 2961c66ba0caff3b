package com.velnovio.data_module.enitiy

import java.io.Serializable

/** The classroom SDK's settings for this device, Base64. */
data class DeviceConfig(var config: String = "") : Serializable
