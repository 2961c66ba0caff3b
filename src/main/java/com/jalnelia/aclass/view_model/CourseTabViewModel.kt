package com.jalnelia.aclass.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The courseware tab shown on the board: its courseware id, negative for none. */
class CourseTabViewModel : ViewModel() {
    private val currentCwId = MutableLiveData(-1)

    fun getCurrentCwId(): LiveData<Int> = currentCwId

    fun selectCourseware(cwId: Int) {
        currentCwId.value = cwId
    }
}
