package com.jalnelia.aclass.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalnelia.aclass.view.CoursePageView

/**
 * The courseware pages open on the board and the one shown (1 the whiteboard tab, negative for
 * none). The tab bar reads them as pageList/selectedPageId, the switcher as pages/currentPageId.
 */
class CourseTabViewModel : ViewModel() {
    val selectedPageId = MutableLiveData(-1)
    val pageList = MutableLiveData<List<CoursePageView>>(emptyList())

    val currentPageId: MutableLiveData<Int> get() = selectedPageId
    val pages: MutableLiveData<List<CoursePageView>> get() = pageList

    fun getCurrentCwId(): LiveData<Int> = selectedPageId
}
