/*
 * Holds two shared values for observers to read and update: the id of the shown courseware page,
 * starting at -1, and the list of open pages, starting empty.
 */
package com.jalnelia.aclass.view_model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalnelia.aclass.view.CoursePageView

/**
 * The courseware pages open on the board and the one shown (1 the whiteboard tab, negative for
 * none), read by the tab bar, the switcher and the courseware area.
 */
class CourseTabViewModel : ViewModel() {
    val selectedPageId = MutableLiveData(-1)
    val pageList = MutableLiveData<List<CoursePageView>>(emptyList())
}
