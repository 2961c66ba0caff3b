package com.velnovio.data_module.enitiy

import java.io.Serializable

/**
 * A member of a class (the classroom reads more of it).
 */
data class CourseMember(var uid: Int = 0, var name: String = "", var role: Int = 0) : Serializable
