/*
 * Runs the classroom's server requests in viewModelScope, so any still pending are cancelled when
 * the view model is cleared. Answers go one of two ways: a request given a block builds a fresh
 * ResultBuilder for that call and dispatches the response to the callbacks registered on it, while
 * the others store the response in a LiveData that screens read through its getter.
 */
package com.jalnelia.aclass.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.CourseMemberList
import com.velnovio.data_module.enitiy.DeviceConfig
import com.velnovio.data_module.enitiy.PraiseData
import com.velnovio.data_module.enitiy.ReplayReport
import com.velnovio.data_module.repository.CourseSessionRepository
import kotlinx.coroutines.launch

/**
 * The classroom's server calls: the device configuration the room is entered with, the echo
 * report, the member list, the praise total and the replay's watch progress.
 */
class CourseSessionViewModel : ViewModel() {
    private val repository = CourseSessionRepository()
    /**
     * Filled only by requestMemberList and read through getMemberListResult; panelMembers is a
     * separate LiveData, so a panel load never reaches this one's observers.
     */
    private val memberList = MutableLiveData<ApiResponse<CourseMemberList>>()
    private val panelMembers = MutableLiveData<ApiResponse<CourseMemberList>>()
    private val echo = MutableLiveData<ApiResponse<Any>>()
    private val praise = MutableLiveData<ApiResponse<PraiseData>>()

    fun getMemberListResult(): LiveData<ApiResponse<CourseMemberList>> = memberList

    fun getEchoResult(): LiveData<ApiResponse<Any>> = echo

    fun getPraiseResult(): LiveData<ApiResponse<PraiseData>> = praise

    /** The answer goes to the callbacks [block] registers, once. */
    fun requestDeviceConfig(block: (ResultBuilder<DeviceConfig>) -> Unit) {
        // viewModelScope resumes on the main thread, so dispatch is called there once the suspend
        // call returns.
        viewModelScope.launch { ResultBuilder<DeviceConfig>().apply(block).dispatch(repository.clientDeviceConfig()) }
    }

    /** Reports the replay position in seconds under the report index (0: none yet, which asks for the saved one). */
    fun requestReplay(cwId: String, position: Int, index: Int, block: (ResultBuilder<ReplayReport>) -> Unit) {
        viewModelScope.launch { ResultBuilder<ReplayReport>().apply(block).dispatch(repository.replayReport(cwId, position, index)) }
    }

    fun reportEcho(map: Map<String, Any>) {
        // value is assigned directly, which LiveData allows only on the main thread;
        // viewModelScope resumes there.
        viewModelScope.launch { echo.value = repository.reportEcho(map) }
    }

    fun requestMemberList(courseId: String, uid: Int?) {
        // uid may be null, which is what loadMembers passes for the panel.
        viewModelScope.launch { memberList.value = repository.getCourseMemberList(courseId, uid) }
    }

    /** The member panel's own list, kept apart from the session's member sync (which merges into the room). */
    fun getMemberList(): LiveData<ApiResponse<CourseMemberList>> = panelMembers

    fun loadMembers(courseId: String) {
        // Same repository call as requestMemberList with uid null, but the result lands in
        // panelMembers, read through getMemberList.
        viewModelScope.launch { panelMembers.value = repository.getCourseMemberList(courseId, null) }
    }

    /** The student's answer to answer card [sequence]; the reply goes to the callbacks [block] registers. */
    fun commitCard(courseId: String, sequence: Int, answer: String, block: (ResultBuilder<Any>) -> Unit) {
        viewModelScope.launch { ResultBuilder<Any>().apply(block).dispatch(repository.cardCommit(courseId, sequence, answer)) }
    }

    /** The student's buzz on the responder; the reply goes to the callbacks [block] registers. */
    fun commitBuzzer(courseId: String, role: Int, block: (ResultBuilder<Any>) -> Unit) {
        viewModelScope.launch { ResultBuilder<Any>().apply(block).dispatch(repository.buzzerCommit(courseId, role)) }
    }

    fun requestPraise(courseId: String) {
        viewModelScope.launch { praise.value = repository.getPraise(courseId) }
    }
}
