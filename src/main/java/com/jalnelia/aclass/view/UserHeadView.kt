/*
 * Draws one course member's tile: a texture view for their video, with overlays for presence,
 * role, permissions, microphone and audio level, praise count, group name, team and status hint,
 * plus two Lottie animations for hand-up and praise. The texture's SurfaceTexture is wrapped in a
 * Surface that callers can read for rendering, and each texture event is passed on to at most one
 * outside listener. bindMember rebuilds all overlays from a CourseMember and runs once at the end
 * of init. Callers may call it again, and may also update single parts through the set and show
 * methods.
 */
package com.jalnelia.aclass.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.proxy.AppConfig
import com.base.proxy.CourseSessionConfig
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.R
import com.jalnelia.rtc.pellemex.Logger

@SuppressLint("ViewConstructor")
class UserHeadView(
    context: Context,
    private val videoWidth: Int,
    private val videoHeight: Int,
    private val course:ConnectCourse?,
    private var courseMember: CourseMember
) : FrameLayout(context) {
    /**
     * Holds a value only between texture availability and destruction, and is null otherwise.
     * Callers must check for null before rendering into it.
     */
    var surface: Surface? = null
        private set
    /**
     * Holds a single forwarding target. A new one replaces the old, and an event that fires before
     * one is set is not replayed.
     */
    private var textureCallback: TextureView.SurfaceTextureListener? = null
    private var cutVideoWidth = 0
    private var cutVideoHeight = 0
    private val TAG = "UserHeadView"
    /**
     * Declared above the init block so that it is already built when init passes it to the texture
     * view. Kotlin runs property initializers and init blocks in textual order.
     */
    private val surfaceListener: TextureView.SurfaceTextureListener =
        object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                surface = Surface(texture)
                textureCallback?.onSurfaceTextureAvailable(texture, width, height)
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                surface?.release()
                surface = null
                textureCallback?.onSurfaceTextureDestroyed(texture)
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                // Whatever the forwarded listener returns is ignored.
                return false
            }

            override fun onSurfaceTextureSizeChanged(
                texture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                textureCallback?.onSurfaceTextureSizeChanged(texture, width, height)

            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                textureCallback?.onSurfaceTextureUpdated(surface)
            }
        }

    /**
     * Lets a listener that was attached late check whether the availability event has already
     * passed.
     */
    val isTextureAvailable: Boolean
        get() = textureView.isAvailable

    /**
     * Each branch both shows and hides views, so a tile rebound from one member to another never
     * keeps overlays from the earlier member.
     */
    fun bindMember(courseMember: CourseMember) {
        this.courseMember = courseMember
        // For an offline member, only the leave placeholder stays. The method returns early and
        // skips every online rule below.
        if (!courseMember.isOnline()) {
            stateIcon.setImageResource(R.drawable.svg_classroom_placeholder_leave)
            nameText.setVisibility(GONE)
            groupNameText.setVisibility(GONE)
            praiseCountText.setVisibility(GONE)
            micIcon.setVisibility(GONE)
            permissionsIcon.setVisibility(GONE)
            audioLevelView.setVisibility(GONE)
            roleIcon.setVisibility(GONE)
            pkIcon.setVisibility(GONE)
            hintText.setVisibility(GONE)
            //观众离开房间时，清屏
            if (surface != null) {
                // Clearing needs a live surface. Without one, the last video frame stays on
                // screen.
                val canvas = surface!!.lockCanvas(null)
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                surface!!.unlockCanvasAndPost(canvas)
            }
            return
        }
        stateIcon.setImageResource(R.drawable.svg_classroom_placeholder_camera_no)
        nameText.setVisibility(VISIBLE)
        permissionsIcon.setVisibility(VISIBLE)
        micIcon.setVisibility(VISIBLE)
        audioLevelView.setVisibility(VISIBLE)
        // The role icon is made visible here first and then hidden again below when the member is
        // neither teacher nor assistant. Both steps must stay in this order.
        roleIcon.setVisibility(VISIBLE)
        // Team 0 shows the red icon and team 1 the blue icon. Any other value hides the team icon.
        when (courseMember.getTeam()) {
            0 -> {
                pkIcon.setVisibility(VISIBLE)
                pkIcon.setImageResource(R.drawable.icon_team_red)
            }
            1 -> {
                pkIcon.setVisibility(VISIBLE)
                pkIcon.setImageResource(R.drawable.icon_team_blue)
            }
            else -> {
                pkIcon.setVisibility(GONE)
            }
        }
        if (courseMember.isTeacher()) {
            roleIcon.setImageResource(R.drawable.svg_classroom_icon_teacher)
        } else if (courseMember.isAssistant()) {
            roleIcon.setImageResource(R.drawable.svg_classroom_icon_teaching_assistant)
        } else {
            roleIcon.setVisibility(GONE)
        }
        //角色权限
        if (!courseMember.isTeacher() && courseMember.isBigAuthorized()) {
            permissionsIcon.setImageResource(R.drawable.svg_classroom_icon_big_authorization)
        } else if (!courseMember.isTeacher() && courseMember.isAuthorized()) {
            permissionsIcon.setImageResource(R.drawable.svg_classroom_icon_small_authorization)
        } else {
            permissionsIcon.setVisibility(GONE)
        }

        //麦克风
        if (courseMember.isMicOn()) {
            micIcon.setImageResource(R.drawable.btn_mike_nor2)
            audioLevelView.setVisibility(VISIBLE)
        } else {
            micIcon.setImageResource(R.drawable.svg_classroom_icon_mic_no)
            // The level is reset to 0 before the meter is hidden, so it starts from silence when
            // the microphone comes back on.
            audioLevelView.setLevel(0)
            audioLevelView.setVisibility(GONE)
        }
        //点赞
        if (courseMember.getPraiseCount() > 0) {
            praiseCountText.setVisibility(VISIBLE)
            praiseCountText.setText(courseMember.getPraiseCount().toString())
        } else {
            praiseCountText.setVisibility(GONE)
        }
        //分组名字
        if (course?.courseInfo?.isGroupMode == true && courseMember.getGroupName().isNotEmpty()) {
            groupNameText.setVisibility(VISIBLE)
            groupNameText.setText(courseMember.getGroupName())
        } else {
            groupNameText.setVisibility(GONE)
        }

        //昵称
        nameText.setText(courseMember.getName())
        hintText.setVisibility(VISIBLE)
        // Leave state takes precedence over device state. For example, leaveState 1 with
        // deviceState 2 shows the cut-screen text. Device states 1, 2 and 3 choose their own
        // messages, and any other value hides the hint.
        if (courseMember.getLeaveState() == 1) {
            hintText.setText(context.getString(R.string.cut_screen))
        } else if (courseMember.getDeviceState() == 1) {
            hintText.setText(context.getString(R.string.str_no_audio_permission))
        } else if (courseMember.getDeviceState() == 2) {
            hintText.setText(context.getString(R.string.str_no_camera_permission))
        } else if (courseMember.getDeviceState() == 3) {
            hintText.setText(context.getString(R.string.str_no_audio_camera))
        } else {
            hintText.setVisibility(GONE)
        }
    }

    private val headLayout: FrameLayout
    private val stateIcon: ImageView
    private val textureView: TextureViewCrop
    private val roleIcon: ImageView
    private val groupNameText: TextView
    private val praiseCountText: TextView
    private val audioLevelView: AudioLevelView
    private val micIcon: ImageView
    private val nameText: TextView
    private val permissionsIcon: ImageView
    private val pkIcon: ImageView
    private val hintText: TextView
    private val handUpAnimation: LottieAnimationView
    private val praiseAnimation: LottieAnimationView

    /**
     * All view fields are assigned before bindMember runs at the end of this block, because it
     * touches every one of them.
     */
    init {
        //加载布局
        inflate(context, R.layout.course_head_view, this)
        headLayout = findViewById(R.id.fl_head_layout)
        stateIcon = findViewById(R.id.iv_state)
        textureView = findViewById(R.id.texture_user_head)
        roleIcon = findViewById(R.id.iv_role)
        groupNameText = findViewById(R.id.tv_group_name)
        praiseCountText = findViewById(R.id.tv_praise)
        audioLevelView = findViewById(R.id.audio_level)
        micIcon = findViewById(R.id.iv_mic)
        nameText = findViewById(R.id.tv_name)
        permissionsIcon = findViewById(R.id.iv_permissions)
        pkIcon = findViewById(R.id.iv_pk)
        hintText = findViewById(R.id.tv_hint)
        handUpAnimation = findViewById(R.id.hand_up_animation)
        handUpAnimation.setAnimation("Animation/handup.json")
        handUpAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
            // Both end and cancel hide the animation, so an interrupted hand-up does not leave its
            // last frame on screen.
            override fun onAnimationEnd(animation: Animator) {
                handUpAnimation.setVisibility(GONE)
            }

            override fun onAnimationCancel(animation: Animator) {
                handUpAnimation.setVisibility(GONE)
            }
        })

        //点赞动画
        praiseAnimation = findViewById(R.id.praise_animation)
        praiseAnimation.setAnimation("Animation/PraiseAnimationFull.json")
        praiseAnimation.setPivotX(0f)
        praiseAnimation.setPivotY(0f)
        praiseAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                praiseAnimation.setVisibility(GONE)
            }

            override fun onAnimationCancel(animation: Animator) {
                praiseAnimation.setVisibility(GONE)
            }
        })
        // The tile starts at the given video size. updateSurfaceSize later changes these same
        // params in place.
        setLayoutParams(LayoutParams(videoWidth, videoHeight))
        val courseSession = CourseSession.getInstance()
        setBackgroundColor(courseSession.getTopBarColor())
        // Only boardType 0 uses the light head background. Any other value, and a null course or
        // config, uses the black board color.
        if(course?.courseInfo?.configInfo?.boardType == 0) {
            headLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.head_bg_color))
        }else {
            headLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.board_black_head_bg))
        }
        stateIcon.setImageResource(R.drawable.svg_classroom_placeholder_leave)
        // The listener is attached here and never replaced, so every texture event passes through
        // it before it reaches textureCallback.
        textureView.setSurfaceTextureListener(surfaceListener)
        textureView.setOpaque(false)
        bindMember(courseMember)
    }

    fun getTextureView(): TextureView {
        return textureView
    }

    /**
     * Calling this again while the praise animation plays only updates the count and does not
     * restart it. The listeners in init hide the animation when it finishes.
     */
    fun showPraise(count: Int) {
        praiseCountText.setVisibility(VISIBLE)
        praiseCountText.setText(count.toString())
        if (!praiseAnimation.isAnimating()) {
            praiseAnimation.setVisibility(VISIBLE)
            praiseAnimation.playAnimation()
        }
    }

    /**
     * Gives the window coordinates of the praise count's top-left corner, read fresh on each
     * access.
     */
    val praiseIconPoint: Point
        get() {
            val location = IntArray(2)
            praiseCountText.getLocationInWindow(location)
            return Point(location[0], location[1])
        }

    /**
     * Acts only when the member has no video. A config flag chooses between the texture view's
     * clear and reset, and the surface passed in may be null.
     */
    fun applyCameraState(courseMember: CourseMember) {
        if (!courseMember.hasVideo()) {
            stateIcon.setImageResource(R.drawable.svg_classroom_placeholder_camera_no)
            val config = AppConfig.getService(CourseSessionConfig::class.java)
            if (config.isClearEnabled()) {
                textureView.clear(surface)
            } else {
                textureView.reset(surface)
            }
        }
    }

    /**
     * The logged and stored values come from the caller, not from this view's constructor sizes.
     */
    fun setCutVideo(videoWidth: Int, videoHeight: Int) {
        Logger.log(TAG,"setCutVideo : uid:" + courseMember.getUid() + " videoWidth:" + videoWidth + " videoHeight:" + videoHeight)
        cutVideoWidth = videoWidth
        cutVideoHeight = videoHeight
        val mMatrix = Matrix()
        val width = (if (courseMember.isCutVideo()) textureView.getWidth() else this.videoWidth) * 1.0f
        val height = (if (courseMember.isCutVideo()) textureView.getHeight() else this.videoHeight) * 1.0f

        //视频缩放
        val scaleX: Float = videoWidth / width
        val scaleY: Float = videoHeight / height
        val translateX: Float = (width - videoWidth) / 2.0f
        val translateY: Float = (height - videoHeight) / 2.0f

        //需要放大的宽度比例
        val absScaleX: Float = width / videoWidth
        //需要放大的高度比例
        val absScaleY: Float = height / videoHeight
        mMatrix.preTranslate(translateX, translateY)
        mMatrix.preScale(scaleX, scaleY)

        //视频填充
        if (absScaleX >= absScaleY) {
            mMatrix.preScale(absScaleX, absScaleX, width / 2.0f, height / 2.0f)
        } else {
            mMatrix.preScale(absScaleY, absScaleY, width / 2.0f, height / 2.0f)
        }
        // The new video size goes to the crop texture view, and requestLayout schedules a fresh
        // measure and layout pass.
        textureView.setVideoSize(videoWidth, videoHeight)
        textureView.requestLayout()
    }

    fun playHandUp() {
        if (!handUpAnimation.isAnimating()) {
            handUpAnimation.setVisibility(VISIBLE)
            handUpAnimation.playAnimation()
        }
    }

    /**
     * Resizes the whole tile, not only the texture view. This depends on the layout params set in
     * init or assigned by a parent. requestLayout is needed because changing their fields in place
     * does not start a layout pass.
     */
    fun updateSurfaceSize(width: Int, height: Int) {
        Logger.log(TAG,"updateSurfaceLayoutParam : uid:" + courseMember.getUid() + " width:" + width + " height:" + height)
        layoutParams.width = width
        layoutParams.height = height
        requestLayout()
    }

    fun setAudioLevel(level: Int) {
        audioLevelView.setLevel(level)
    }

    /**
     * Applies the same rule as bindMember: a count of 0 or less hides the label.
     */
    fun setPraiseCount(count: Int) {
        if (count > 0) {
            praiseCountText.setVisibility(VISIBLE)
            praiseCountText.setText(count.toString())
        } else {
            praiseCountText.setVisibility(GONE)
        }
    }

    /**
     * Set this before the texture becomes available, or check isTextureAvailable afterwards, since
     * onSurfaceTextureAvailable is forwarded only when it fires.
     */
    fun setTextureCallback(callback: TextureView.SurfaceTextureListener) {
        textureCallback = callback
    }
}
