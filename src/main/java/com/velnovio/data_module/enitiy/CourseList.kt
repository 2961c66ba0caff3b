/*
 * Holds a course list page as day categories, each listing that day's CourseInfo rows.
 */
package com.velnovio.data_module.enitiy

import java.io.Serializable

/**
 * A page of a course list, grouped by day.
 */
data class CourseList(var list: ArrayList<Category> = ArrayList()) : Serializable {
    data class Category(var day: String = "", var courses: List<CourseInfo> = emptyList()) : Serializable
}
