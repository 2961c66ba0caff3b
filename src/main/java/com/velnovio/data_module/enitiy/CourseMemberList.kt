/*
 * Wraps a list of CourseMember, empty by default.
 */
package com.velnovio.data_module.enitiy

import java.io.Serializable

data class CourseMemberList(var list: List<CourseMember> = emptyList()) : Serializable
