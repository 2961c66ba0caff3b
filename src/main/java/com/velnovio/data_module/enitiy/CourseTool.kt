package com.velnovio.data_module.enitiy

import java.io.Serializable

/** The tools of a class (no caller reads its fields yet). */
class CourseTool : Serializable
