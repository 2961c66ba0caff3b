/*
 * Declares the course calls, and the app's client turns each one into a POST. Most are suspend
 * functions called from coroutines: a failure throws, and BaseRemoteRepository.apiCall turns it
 * into an error response. uploadBoardImage returns a Call instead. Form methods send their @Field
 * values url-encoded, the @Body methods send a prebuilt RequestBody as is, and the multipart
 * method sends a text part and a file part.
 */
package com.velnovio.data_module.api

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
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The course endpoints of the app's server: lists, entering a class, and the calls made in class.
 */
interface CourseSessionApi {
    @FormUrlEncoded
    @POST("api/course/list")
    suspend fun getCourseList(@Field("type") type: Int, @Field("offset") offset: Int): ApiResponse<CourseList>

    /**
     * course_id is a String in every course call, while the cloud file id in saveCourseware is an
     * Int.
     */
    @FormUrlEncoded
    @POST("api/course/playback")
    suspend fun getVideoCourse(@Field("course_id") courseId: String): ApiResponse<ConnectCourse>

    @POST("api/course/quick")
    suspend fun createCourseConnectRoom(): ApiResponse<ConnectCourse>

    /** The teacher makes a file of their cloud drive the course's courseware; answers the course's list row. */
    @FormUrlEncoded
    @POST("api/course/courseware")
    suspend fun saveCourseware(@Field("course_id") courseId: String, @Field("file_id") fileId: Int): ApiResponse<CourseInfo>

    /**
     * Entering by course id and entering by invite code both answer a ConnectCourse, the same type
     * the playback and quick calls give.
     */
    @FormUrlEncoded
    @POST("api/course/connect")
    suspend fun connectRoom(@Field("course_id") courseId: String): ApiResponse<ConnectCourse>

    @FormUrlEncoded
    @POST("api/course/invite")
    suspend fun codeConnectRoom(@Field("invite_code") code: String): ApiResponse<ConnectCourse>

    @FormUrlEncoded
    @POST("api/course/finish")
    suspend fun finishCourse(@Field("course_id") courseId: String): ApiResponse<Any>

    /**
     * answer_result is sent as one string, so the caller has to serialise the answers itself.
     */
    @FormUrlEncoded
    @POST("api/course/card/commit")
    suspend fun cardCommit(
        @Field("course_id") courseId: String,
        @Field("sequence") sequence: Int,
        @Field("answer_result") answerResult: String
    ): ApiResponse<Any>

    /**
     * uid is required here, unlike in getCourseMemberList.
     */
    @FormUrlEncoded
    @POST("api/course/card/info")
    suspend fun courseCardInfo(@Field("course_id") courseId: String, @Field("uid") uid: Int): ApiResponse<CourseCard>

    @FormUrlEncoded
    @POST("api/course/buzzer")
    suspend fun buzzerCommit(@Field("course_id") courseId: String, @Field("user_role") userRole: Int): ApiResponse<Any>

    /**
     * The data is a BaseResponse wrapped in the ApiResponse, where the similar calls answer Any.
     */
    @FormUrlEncoded
    @POST("api/course/voice")
    suspend fun voiceNotice(@Field("course_id") courseId: String, @Field("user_role") userRole: Int): ApiResponse<BaseResponse>

    @FormUrlEncoded
    @POST("api/course/tool")
    suspend fun courseTool(@Field("course_id") courseId: String, @Field("extra") extra: String): ApiResponse<CourseTool>

    @FormUrlEncoded
    @POST("api/course/members")
    suspend fun getCourseMemberList(@Field("course_id") courseId: String, @Field("uid") uid: Int?): ApiResponse<CourseMemberList>

    @FormUrlEncoded
    @POST("api/course/praise")
    suspend fun getPraise(@Field("course_id") courseId: String): ApiResponse<PraiseData>

    @FormUrlEncoded
    @POST("api/course/praise/give")
    suspend fun praiseGive(@Field("course_id") courseId: String, @Field("praise_type") praiseType: Int): ApiResponse<Any>

    /**
     * Like the quick-room call, it has no fields and so no form encoding.
     */
    @POST("api/device/config")
    suspend fun clientDeviceConfig(): ApiResponse<DeviceConfig>

    /**
     * The body is sent as built, with its own content type; Retrofit adds no form encoding.
     */
    @POST("api/course/users")
    suspend fun sendUserList(@Body body: RequestBody): ApiResponse<Any>

    /**
     * Sends to one user by user_id, while sendUserList carries its list in a raw body.
     */
    @FormUrlEncoded
    @POST("api/course/user")
    suspend fun sendToUser(@Field("course_id") courseId: String, @Field("user_id") userId: Int): ApiResponse<Any>

    /**
     * A raw body, as in sendUserList; the caller sets its content type.
     */
    @POST("api/course/echo")
    suspend fun reportEcho(@Body body: RequestBody): ApiResponse<Any>

    @FormUrlEncoded
    @POST("api/course/replay/report")
    suspend fun replayReport(
        @Field("course_id") courseId: String,
        @Field("type") type: Int,
        @Field("index") index: Int
    ): ApiResponse<ReplayReport>

    /** A board photo; the answer's data holds its address under "url". Called on a worker thread. */
    @Multipart
    @POST("api/course/board/image")
    fun uploadBoardImage(@Part("course_id") courseId: RequestBody, @Part file: MultipartBody.Part): Call<ApiResponse<Map<String, String>>>
}
