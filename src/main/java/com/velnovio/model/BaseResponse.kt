package com.velnovio.model

import java.io.Serializable

/** A reply that carries no data. */
class BaseResponse : Serializable
