/*
 * Exposes course-session network calls as suspend functions, each passing its arguments straight
 * to the same-named method on one Retrofit service. Most methods run that call inside apiCall,
 * inherited from BaseRemoteRepository, and return its ApiResponse. sendUserList and sendToUser
 * call the service directly and return nothing. The service proxy is shared by all methods: it is
 * built on the first call of any of them and reused after that. Only sendUserList and reportEcho
 * build a JSON request body themselves.
 */
package com.velnovio.data_module.repository

import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.CourseSessionApi
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseCard
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.data_module.enitiy.CourseList
import com.velnovio.data_module.enitiy.CourseMemberList
import com.velnovio.data_module.enitiy.CourseTool
import com.velnovio.data_module.enitiy.DeviceConfig
import com.velnovio.data_module.enitiy.PraiseData
import com.velnovio.data_module.enitiy.ReplayReport
import com.velnovio.model.BaseResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class CourseSessionRepository : BaseRemoteRepository() {
    suspend fun cardCommit(
        courseId: String,
        sequence: Int,
        answerResult: String
    ): ApiResponse<Any> {
        return apiCall {
            service.cardCommit(courseId, sequence, answerResult)
        }
    }

    suspend fun getCourseList(type: Int, offset: Int): ApiResponse<CourseList> {
        return apiCall {
            service.getCourseList(type, offset)
        }
    }

    suspend fun getVideoCourse(courseId: String): ApiResponse<ConnectCourse> {
        return apiCall {
            service.getVideoCourse(courseId)
        }
    }

    suspend fun buzzerCommit(courseId: String, userRole: Int): ApiResponse<Any> {
        return apiCall {
            service.buzzerCommit(courseId, userRole)
        }
    }

    suspend fun voiceNotice(courseId: String, userRole: Int): ApiResponse<BaseResponse> {
        return apiCall { service.voiceNotice(courseId, userRole) }
    }

    suspend fun createCourseConnectRoom(): ApiResponse<ConnectCourse> {
        return apiCall { service.createCourseConnectRoom() }
    }

    suspend fun saveCourseware(courseId: String, fileId: Int): ApiResponse<CourseInfo> {
        return apiCall { service.saveCourseware(courseId, fileId) }
    }

    suspend fun connectRoom(courseId: String): ApiResponse<ConnectCourse> {
        return apiCall { service.connectRoom(courseId) }
    }

    suspend fun codeConnectRoom(courseId: String): ApiResponse<ConnectCourse> {
        return apiCall { service.codeConnectRoom(courseId) }
    }

    suspend fun finishCourse(courseId: String): ApiResponse<Any> {
        return apiCall { service.finishCourse(courseId) }
    }

    suspend fun courseCardInfo(courseId: String, uid: Int): ApiResponse<CourseCard> {
        return apiCall {
            service.courseCardInfo(courseId, uid)
        }
    }

    suspend fun courseTool(courseId: String, extra: String): ApiResponse<CourseTool> {
        return apiCall {
            service.courseTool(courseId, extra)
        }
    }

    /**
     * uid is nullable and is forwarded to the service unchanged, with no default put in its place.
     */
    suspend fun getCourseMemberList(
        courseId: String,
        uid: Int?
    ): ApiResponse<CourseMemberList> {
        return apiCall {
            service.getCourseMemberList(courseId, uid)
        }
    }

    suspend fun getPraise(courseId: String): ApiResponse<PraiseData> {
        return apiCall { service.getPraise(courseId) }
    }

    suspend fun praiseGive(courseId: String, praiseType: Int): ApiResponse<Any> {
        return apiCall { service.praiseGive(courseId, praiseType) }
    }

    suspend fun clientDeviceConfig(): ApiResponse<DeviceConfig> {
        return apiCall { service.clientDeviceConfig() }
    }

    /**
     * Builds a JSON object from course_id and user_list, so courseId "c1" with [3, 5] gives a body
     * holding "course_id":"c1" and "user_list":[3,5]. Callers get no result back.
     */
    suspend fun sendUserList(courseId: String, userList: Array<Int?>) {
        val bodyJson = JSONObject(
            mapOf("course_id" to courseId, "user_list" to userList)
        ).toString()
        // The body is sent as application/json with the JSON text as it stands, so the service
        // receives one object rather than separate form or query fields.
        val body = bodyJson.toRequestBody("application/json".toMediaType())
        // This call is not wrapped in apiCall, so anything the service call throws goes straight
        // to the caller of sendUserList.
        service.sendUserList(body)
    }

    /**
     * Like sendUserList, this skips apiCall, so the service result is dropped and any exception
     * reaches the caller.
     */
    suspend fun sendToUser(courseId: String, userId: Int) {
        service.sendToUser(courseId, userId)
    }
    suspend fun reportEcho(map : Map<String, Any>): ApiResponse<Any> {
        return apiCall {
            // The map is turned into JSON inside the apiCall block, so a failure while building
            // the body happens within the same block as the request.
            val body = JSONObject(map).toString().toRequestBody("application/json".toMediaType())
            service.reportEcho(body)
        }
    }

    /**
     * by lazy creates the BaseRetrofitClient and service on first access. Kotlin's default lazy is
     * synchronized, so concurrent first calls still share a single instance per repository.
     */
    private val service by lazy { BaseRetrofitClient().getService(CourseSessionApi::class.java) }
    suspend fun replayReport(
        courseId: String,
        type: Int,
        index: Int
    ): ApiResponse<ReplayReport> {
        return apiCall { service.replayReport(courseId, type, index) }
    }

}
