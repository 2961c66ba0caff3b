/*
 * Each request goes through load, which launches the repository call in viewModelScope and stores
 * its response in one LiveData per kind of answer, read through the matching getter. Course lists
 * get one LiveData per type, made on first use, so observing and loading the same type meet on one
 * object. chooseCourse posts locally with no server call, and saveCourseware reads
 * coursewareCourse, which must be set before it runs.
 */
package com.jalnelia.aclass.view_model

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.data_module.enitiy.CourseList
import com.velnovio.data_module.repository.CourseSessionRepository
import kotlinx.coroutines.launch

/**
 * The home screen's server calls: the course lists by type (0 current, 1 history), and the ways
 * into a class or a playback. Each answer is posted to its own LiveData.
 */
class CourseViewModel : ViewModel() {
    private val repository = CourseSessionRepository()
    private val lists = HashMap<Int, MutableLiveData<ApiResponse<CourseList>>>()
    private val playbackResult = MutableLiveData<ApiResponse<ConnectCourse>>()
    private val inviteResult = MutableLiveData<ApiResponse<ConnectCourse>>()
    private val quickClassResult = MutableLiveData<ApiResponse<ConnectCourse>>()
    private val connectCourseResult = MutableLiveData<ApiResponse<ConnectCourse>>()
    private val enterResult = MutableLiveData<ApiResponse<ConnectCourse>>()
    /**
     * Answered by saveCourseware, whose !! throws if coursewareCourse is null;
     * CourseFragment.pickCourseware sets it before opening the picker.
     */
    private val coursewareResult = MutableLiveData<ApiResponse<CourseInfo>>()

    /** The course whose courseware the teacher is picking in the cloud drive. */
    var coursewareCourse: CourseInfo? = null

    /**
     * The assignment runs on the main thread, where viewModelScope resumes, as LiveData.value
     * requires.
     */
    private fun <T> load(target: MutableLiveData<ApiResponse<T>>, call: suspend () -> ApiResponse<T>) {
        viewModelScope.launch { target.value = call() }
    }

    /**
     * getOrPut creates the LiveData the first time a type is asked for, by either listResult or
     * loadCourseList; for example listResult(1) followed by loadCourseList(1, 0) both get the same
     * object, so the answer reaches the observer.
     */
    private fun list(type: Int) = lists.getOrPut(type) { MutableLiveData() }

    fun listResult(type: Int): LiveData<ApiResponse<CourseList>> = list(type)

    fun loadCourseList(type: Int, offset: Int) = load(list(type)) { repository.getCourseList(type, offset) }

    fun getPlaybackResult(): LiveData<ApiResponse<ConnectCourse>> = playbackResult

    /**
     * code is passed on as given; HistoryFragment sends a course id here.
     */
    fun queryPlayback(code: String) = load(playbackResult) { repository.getVideoCourse(code) }

    fun getInviteResult(): LiveData<ApiResponse<ConnectCourse>> = inviteResult

    fun joinByInviteCode(code: String, context: Context?) = load(inviteResult) { repository.codeConnectRoom(code) }

    fun quickClassResult(): LiveData<ApiResponse<ConnectCourse>> = quickClassResult

    fun enterQuickClass() = load(quickClassResult) { repository.createCourseConnectRoom() }

    /** The course chosen in a list, on its way into the class. */
    fun connectCourseResult(): LiveData<ApiResponse<ConnectCourse>> = connectCourseResult

    fun chooseCourse(info: CourseInfo) {
        // Sets the value synchronously, so this must be called on the main thread; the course info
        // is only wrapped, with no server request.
        connectCourseResult.value = ApiResponse(ConnectCourse(courseInfo = info))
    }

    fun enterResult(): LiveData<ApiResponse<ConnectCourse>> = enterResult

    fun enterCourse(courseId: String, context: Context?) = load(enterResult) { repository.connectRoom(courseId) }

    /** The course with its new courseware, as the server keeps it. */
    fun coursewareResult(): LiveData<ApiResponse<CourseInfo>> = coursewareResult

    /** Makes the picked file the courseware of [coursewareCourse]. */
    fun saveCourseware(file: CloudDiverFile) =
        load(coursewareResult) { repository.saveCourseware(coursewareCourse!!.course.courseId, file.fileId) }
}
