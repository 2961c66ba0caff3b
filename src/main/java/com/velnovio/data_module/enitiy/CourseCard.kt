package com.velnovio.data_module.enitiy

import java.io.Serializable

/** The answer card of a class (no caller reads its fields yet). */
class CourseCard : Serializable
