/*
 * Keeps one live or replay class session as a process-wide singleton. It turns callbacks from the
 * real-time room SDK into member records, stage and video views, local camera recording,
 * whiteboard object ids, praise effects and assistant tools on the course activity. getOrCreate
 * builds the SDK and registers this listener once; attachActivity inflates and wires the views;
 * onActivityResume then either fetches the device config and calls enterRoom, or starts
 * enterReplay when a replay path exists, and the static sessionState records how far that has got.
 * Afterwards the SDK callbacks update the shared members, startedStreams and videoPlayers maps,
 * and member state bits diffed by XOR decide which stage, video and tool updates run. Quit,
 * kickout, class over, room lock and disconnect all end in destroy, which stops playback and
 * recording, destroys the SDK, clears the singleton and finishes the activity.
 */
package com.jalnelia.aclass;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.base.utils.ExceptionUtils;
import com.base.view.BallView;
import com.base.view.HeightProviderPopup;
import com.base.view.MessageDialog;
import com.base.utils.Callback;
import com.base.whiteboard.PxxUiDataProvider;
import com.base.whiteboard.WhiteboardApplianceType;
import com.common.entity.AtomicIdRecord;
import com.common.entity.ChatMessage;
import com.common.entity.KeyInfo;
import com.common.entity.PraiseItem;
import com.common.entity.protomsg.CwAnswerCardMsg;
import com.common.entity.protomsg.CwChatMsg;
import com.common.entity.protomsg.CwCountDownTimerMsg;
import com.common.entity.protomsg.CwDestoryMsg;
import com.common.entity.protomsg.CwDeviceAuthorStateMsg;
import com.common.entity.protomsg.CwEchoMsg;
import com.common.entity.protomsg.CwHandupMsg;
import com.common.entity.protomsg.CwPPTCtrlMsg;
import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.common.entity.protomsg.CwPraiseMsg;
import com.common.entity.protomsg.CwResponderMsg;
import com.common.entity.protomsg.CwResponderStopMsg;
import com.common.entity.protomsg.CwRollDiceMsg;
import com.common.entity.protomsg.CwRotateStageState;
import com.common.entity.protomsg.CwUserGetGiftMsg;
import com.common.entity.protomsg.CwUserStateMsg;
import com.common.entity.protomsg.ProtoMsgBase;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.google.gson.JsonObject;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.api.DataSourceApi;
import com.velnovio.data_module.config.PxxUiConfig;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.CourseInfo;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.data_module.enitiy.CourseMemberList;
import com.velnovio.data_module.enitiy.DeviceConfig;
import com.velnovio.data_module.enitiy.PraiseData;
import com.velnovio.data_module.utils.EventTool;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.BitUtils;
import com.velnovio.utils.PermissionHelper;
import com.velnovio.utils.ThreadUtils;
import com.reliable.ReliableApi;
import com.jalnelia.LiveDataUtils;
import com.jalnelia.SessionHelper;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.database.AtomicIdRepository;
import com.jalnelia.aclass.extensions.EventExtensions;
import com.jalnelia.aclass.fragment.CourseSettingDialogFragment;
import com.jalnelia.aclass.log.LogRecorder;
import com.jalnelia.aclass.utils.ClickUtils;
import com.jalnelia.aclass.utils.ImageUploader;
import com.jalnelia.aclass.utils.ResUtils;
import com.jalnelia.aclass.utils.ToastUtils;
import com.jalnelia.aclass.utils.ViewUtils;
import com.jalnelia.aclass.utils.YKInstance;
import com.jalnelia.aclass.view.AssistToolsContainer;
import com.jalnelia.aclass.view.BoardView;
import com.jalnelia.aclass.view.BottomPageToolsView;
import com.jalnelia.aclass.view.CourseH5View;
import com.jalnelia.aclass.view.CoursePageView;
import com.jalnelia.aclass.view.CourseToastView;
import com.jalnelia.aclass.view.CourseToolsView;
import com.jalnelia.aclass.view.CourseWareView;
import com.jalnelia.aclass.view.GiftManager;
import com.jalnelia.aclass.view.HeadStageLayout;
import com.jalnelia.aclass.view.RankView;
import com.jalnelia.aclass.view.ReconnectDialog;
import com.jalnelia.aclass.view.ReplayLayout;
import com.jalnelia.aclass.view.UserHeadView;
import com.jalnelia.aclass.view.UserHolder;
import com.jalnelia.aclass.view.media.MediaHolder;
import com.jalnelia.aclass.view_model.CourseTabViewModel;
import com.jalnelia.rtc.EnterParams;
import com.jalnelia.rtc.RotateStageManager;
import com.jalnelia.rtc.track.OkHttpJni;
import com.jalnelia.rtc.pellemex.ErrorCodeHelper;
import com.jalnelia.rtc.pellemex.Logger;
import com.jalnelia.rtc.pellemex.SdkConfigProvider;
import com.jalnelia.rtc.pellemex.SdkEnv;
import com.jalnelia.rtc.pellemex.VideoPlayer;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.jalnelia.rtc.pellemex.PellemexSdkListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.voiceengine.WebRtcAudioTrack;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * Acts as the SDK listener, the courseware size listener, the pen state listener and the image
 * upload listener at once. The SDK callbacks mostly call super first and then update the member
 * maps and views held here, so every handler below reads and writes the same fields. The static
 * accessors return neutral defaults (false, 0, -1 or null) whenever no session exists, so callers
 * outside the class can use them before entry and after destroy.
 */
public class CourseSession extends PellemexSdkListener implements CourseWareView.OnSizeChangeListener, CourseToolsView.PenStateListener, ImageUploader.UploadListener {
    /**
     * Session progress code shared through getSessionState. It is set to 1 on construction, 2 in
     * enterRoom, 3 when onMessageDispatch reports success, 4 on disconnect, 5 on kickout, 7 in
     * enterReplay, 8 or 9 from onReplayDuration, 9 again after a replay reset, and 10 at replay
     * end. bindActivityIfReady and startReplayFlow act only while it is still 1, so a later resume
     * does not enter the room or start the replay a second time.
     */
    private static volatile int sessionState = 1;
    /**
     * Written once by getOrCreate under the class lock and set back to null at the end of destroy;
     * volatile so the unlocked first check in getOrCreate sees a fully published session.
     */
    private static volatile CourseSession instance;
    public static int sessionRole = 1;

    /**
     * Picture type 0 is a member's camera stream, played into that member's head view on the
     * stage.
     */
    private static final int PIC_TYPE_SMALL = 0;
    /**
     * Picture type 1 is played into the screen_share texture and sized by getLargeViewSize;
     * stopping it hides that view again.
     */
    private static final int PIC_TYPE_LARGE = 1;

    public final String tag = "CourseSession";

    /**
     * Pen width for new strokes, set by onPenSizeChanged and by onPenStateChanged, which casts the
     * int width to a byte.
     */
    private byte penSize;
    private boolean drawEnabled;
    private boolean eraserEnabled;
    private MediaPlayer praiseSound;
    private Point screenSize;
    /**
     * Set when the settings page was opened from the picture-camera request (code 1014);
     * processPendingPermissions then only clears it instead of rechecking audio and video.
     */
    private boolean rotateRequested;
    private ImageUploader imageUploader;
    /**
     * Uploaded image board waiting for its z value; onAtomicIdNotify operation 1 serves it before
     * any board in pendingBoards.
     */
    private CwPageStateMsg.DetailBoard pendingBoard;
    private AtomicIdRepository atomicIdStore;
    /**
     * Room flags from onMessageDispatch and onRoomStateChanged; isLandscapeFlag reads them shifted
     * right by 8.
     */
    private int stateFlags;
    /**
     * Surface over the screen_share texture, made when that texture becomes available and handed
     * to any later large-picture player at once.
     */
    private Surface screenShareSurface;
    private int praiseOffset;
    /**
     * Count from the praise result, raised by one for every praise message or onPraiseReceived
     * call.
     */
    private int praiseTotal;
    private CourseSettingDialogFragment settingDialog;
    private HeadStageLayout headStage;
    protected CourseWareView courseWare;
    private CourseToolsView toolsView;
    private MessageDialog messageDialog;
    private FrameLayout bottomPageToolsView;
    private FrameLayout courseParent;
    /**
     * Whiteboard size from applyWhiteboardSize; openImagePicker passes these values to the
     * ImageUploader it builds.
     */
    private int whiteboardWidth;
    private ImageView quitBtn;
    private int whiteboardHeight;
    private FrameLayout contentLayout;
    private FrameLayout praiseLayout;
    private LottieAnimationView praiseAnimation;
    /**
     * Copied into every page state message built by sendPageState.
     */
    public int cwZOrder;
    private ImageView praiseView;
    private ReconnectDialog reconnectDialog;
    private LinearLayout drawTextEditLayout;
    private HeightProviderPopup heightProvider;
    private CourseToastView toastView;
    private ReplayLayout replayLayout;
    private BallView ballView;
    protected CourseActivity activity;
    private GiftManager giftManager;
    private ProgressDialog progressDialog;
    private AssistToolsContainer assistTools;
    private RankView rankView;
    /**
     * True while the SDK has asked for local video: set by a successful onNotifyStart, cleared by
     * onNotifyStop and while the image picker is open. prepareLocalRecorder does nothing while it
     * is false.
     */
    private boolean needRecord;
    /**
     * True from the moment startLocalRecord runs until stopLocalRecord; the texture callbacks use
     * it to avoid starting twice or stopping a recorder that is not running.
     */
    private boolean recordRunning;
    /**
     * Remembers that recording was paused for the image picker, so onActivityResult can restore
     * needRecord and restart the recorder.
     */
    private boolean recordPending;
    /**
     * Position of the last ACTION_DOWN, kept for comparison on ACTION_UP.
     */
    private float touchDownX;
    private boolean localRecordFlag;
    private float touchDownY;
    private Animation hideTitleAnim, showTitleAnim, hideHeadAnim, showHeadAnim;
    private View rootView;
    private PermissionHelper permissionHelper;
    private int currentPraiseUid;
    /**
     * Holds the last value given to setToolsEnabled; updateToolsForMember leaves the draw tools on
     * while it is true, and the UI config interceptor disables the tools while it is false.
     */
    private boolean teacherPraising;
    /**
     * Code of the selected whiteboard appliance: 0 pen, 1 select, 2 text, 3 line, 4 arrow, 5
     * circle, 6 rect, as mapped in the tool callbacks; exposed through getSelfPenType and
     * applianceLiveData.
     */
    private int applianceType;
    /**
     * Stays false until the first courseware key-value data arrives in onCsDataNotify, so the
     * members already in the room when we enter do not each raise an enter toast; destroy sets it
     * back to false.
     */
    private boolean toastEnabled = false;
    /**
     * Result of the SDK's startLocalRecord; changeEncodeSize only reconfigures the encoder while
     * it is true, and stopLocalRecord clears it.
     */
    private boolean cameraOpened = false;
    /**
     * Whether our own tile is in the large view (state bit 32), which picks the large or small
     * encode size.
     */
    private boolean largeView = false;
    private int localScale = 3;
    /**
     * Display rotation last given to the encoder; the orientation listener restarts encoding only
     * when a landscape rotation differs from it.
     */
    private int orientation = 1;
    /**
     * Set when the user is sent to the system settings page, so the next onActivityResume re-runs
     * the permission checks.
     */
    private boolean permissionPending = false;
    /**
     * Marks that audio permission was missing when checked, so a grant can restart audio
     * recording.
     */
    private boolean needAudioPermission = false;
    /**
     * Marks that camera permission was missing when checked, so a grant can restart the local
     * recorder.
     */
    private boolean needCameraPermission = false;
    /**
     * Both start true and are combined by sendDeviceState into the device bits reported to the
     * teacher.
     */
    private boolean audioPermission = true;
    private boolean videoPermission = true;
    /**
     * True after a successful onNotifyStart and false after onNotifyStop; a camera grant restarts
     * the recorder only while it is set.
     */
    private boolean recordRequested = false;
    /**
     * Mirrors onOpenLocalMic and onCloseLocalMic, so a late audio grant can restart capture that
     * is already running.
     */
    private boolean audioRecordStarted = false;
    /**
     * Each of these tips is shown at most once per session; the flag is cleared as the tip is
     * shown.
     */
    private boolean showAudioTip = true;
    private boolean showCameraTip = true;
    /**
     * Iteration order is entry order, and onUserEnter moves a re-entering member to the end.
     * Locked during list merge, praise counting and getPraisedMembers.
     */
    private final Map<Integer, CourseMember> members = new LinkedHashMap<>();
    /**
     * Members with state bit 1 set, whose volume memberRefreshTask polls while the map is
     * non-empty.
     */
    private Map<Integer, CourseMember> stageMembers = new LinkedHashMap<>();
    /**
     * Running video players keyed by makePlayerId(uid, pic).
     */
    private Map<Long, VideoPlayer> videoPlayers = new LinkedHashMap<>();
    /**
     * Praise items waiting to be animated; the head of the list is the one playing, and it is
     * removed when its animation ends.
     */
    private List<PraiseItem> praiseQueue = new ArrayList<>();
    /**
     * Last page state per courseware id; isPageSyncOpen reads the sync type from it.
     */
    private Map<Integer, CwPageStateMsg> pageStates = new LinkedHashMap<>();
    // uid -> picture types whose video stream has started
    private Map<Integer, Set<Integer>> startedStreams = new LinkedHashMap<>();
    private MutableLiveData<CourseMember> memberLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> applianceLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer[]> netStatsLiveData = new MutableLiveData<>();
    private final int maxStageCount = 10;
    private final int minStageCount = 5;
    private final int maxPageCount = 100;
    private int cameraIdleTime = 300;
    private boolean replayStarted = false;
    /**
     * Default encode sizes, 192x108 for the small tile and 320x180 for the large view, replaced by
     * the course config only when both values of a pair are positive.
     */
    private int smallWidth = 192;
    private int smallHeight = 108;
    private int largeWidth = 320;
    private int largeHeight = 180;
    /**
     * Boards waiting for a z value, served first-in first-out by onAtomicIdNotify operation 1, one
     * per single-id request made in queueDetailBoard.
     */
    private List<CwPageStateMsg.DetailBoard> pendingBoards = new ArrayList<>();
    private PxxUiDataProvider uiDataProvider = new PxxUiDataProvider();
    /**
     * Server clock minus local clock, in whole seconds; getServerTime adds it to the local time.
     */
    private final AtomicLong timeOffset = new AtomicLong();
    /**
     * A Handler made with no Looper argument binds to the thread that builds the session, and
     * memberRefreshTask runs on it.
     */
    private Handler uiHandler = new Handler();
    /**
     * Polls speaking members' volume every 125 ms, eight times a second, and stops rescheduling
     * itself once the SDK is gone or no member is speaking. addSpeakingMember removes any pending
     * run before posting, so only one chain of runs exists at a time.
     */
    private Runnable memberRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (sdk == null || stageMembers.size() == 0) {
                return;
            }
            for (CourseMember member : stageMembers.values()) {
                int volume;
                // Our own level comes from local capture; everyone else's from the remote stream
                // for that uid.
                if (member.getUid() == myUid) {
                    volume = sdk.getLocalVolume();
                } else {
                    volume = sdk.getRemoteVolume(member.getUid());
                }
                headStage.updateVolume(member.getUid(), volume);
            }
            // Reposting from inside run keeps the loop going without a timer thread.
            uiHandler.postDelayed(memberRefreshTask, 125L);
        }
    };
    /**
     * Reused between quitCourse calls and dropped in destroy.
     */
    MessageDialog quitDialog = null;
    /**
     * Time of the last range request, used by applyDrawObjIds to send at most one request per
     * second.
     */
    private long lastApplyTime = 0L;
    private Context appContext;
    private ConnectCourse connectCourse;
    private int myUid;
    private String myName;
    private boolean isReplay;
    private MediaHolder mediaHolder;
    protected WenbaPellemexSdk sdk;
    private OrientationEventListener orientationListener;

    /**
     * Reads the session's fixed inputs from the course and the logged-in user, creates the SDK and
     * registers this object as its listener, starts watching device rotation, reports in-room
     * status on the reliable channel and sets the server time offset. Views do not exist yet; they
     * come from attachActivity.
     */
    private CourseSession(Context context, ConnectCourse connectCourse) {
        appContext = context.getApplicationContext();
        CourseInfo.CourseConfigInfo configInfo = connectCourse.getCourseInfo().getConfigInfo();
        // Both sizes of a pair must be positive to take effect; a config of 0x240 for the small
        // tile keeps the 192x108 default.
        if (configInfo.getSmallWidth() > 0 && configInfo.getSmallHeight() > 0) {
            smallWidth = configInfo.getSmallWidth();
            smallHeight = configInfo.getSmallHeight();
        }
        if (configInfo.getLargeWidth() > 0 && configInfo.getLargeHeight() > 0) {
            largeWidth = configInfo.getLargeWidth();
            largeHeight = configInfo.getLargeHeight();
        }
        this.connectCourse = connectCourse;
        myUid = AppConfig.getService(DataSourceApi.class).getUser().getUid();
        myName = AppConfig.getService(DataSourceApi.class).getUser().getNickName();
        // Replay mode is fixed for the session's life by whether the course carries a replay path.
        isReplay = !TextUtils.isEmpty(connectCourse.getCourseInfo().getReplayInfo().getReplayPath());
        mediaHolder = new MediaHolder();
        // The SDK gets a fixed environment and a version string built from the package's
        // versionName; if the package lookup fails, the stack trace is printed and the string is
        // "Demo-" followed by null.
        sdk = WenbaPellemexSdk.create(context, new SdkConfigProvider() {
            @Override
            public SdkEnv getEnv() {
                return SdkEnv.RD;
            }

            @Override
            public String getAppVersion() {
                String versionName = null;
                try {
                    versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return "Demo-" + versionName;
            }
        });
        // Creation can return null, so every later SDK use checks the field first.
        if (sdk != null) {
            sdk.setListener(this);
            sdk.setHttpEngine(new OkHttpJni());
        }
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                // getRotation returns a Surface.ROTATION_* value from 0 to 3. Only 1 and 3 (the
                // two landscape rotations) can restart encoding, and only when recording is wanted
                // and the rotation differs from the last one used. Turning from rotation 1 to 3
                // re-runs prepareLocalRecorder, which with the camera open just calls
                // changeEncodeSize with 3.
                int rotation = getScreenRotation();
                if (needRecord && rotation != 0 && rotation != 2 && CourseSession.this.orientation != rotation) {
                    prepareLocalRecorder();
                }
            }
        };
        orientationListener.enable();
        // Resets progress to 1 so onActivityResume will request the device config and enter.
        sessionState = 1;
        // Message type 105 on the reliable channel carries our in-room status; sendLeaveStatus
        // sends the out-of-room status on the same type.
        String byteData = "{\"status\":" + YkService.inRoomStatus + "}";
        Logger.d(tag, "yttest byteData:" + byteData + " ret:" + ReliableApi.jni_reliable_send_message(105, byteData.getBytes()));
        // The course's server time is in seconds and sets the offset used by getServerTime.
        setServerTimeOffset(connectCourse.getCourseInfo().getBaseInfo().getServerTime());
    }

    /**
     * Double-checked creation: later calls return the existing session and ignore the context and
     * course passed in, so a different course needs destroy first.
     */
    public static CourseSession getOrCreate(Context context, ConnectCourse connectCourse) {
        if (instance != null) {
            return instance;
        }
        synchronized (CourseSession.class) {
            if (instance == null) {
                instance = new CourseSession(context, connectCourse);
            }
        }
        return instance;
    }

    public static CourseSession getInstance() {
        return instance;
    }

    /**
     * Null before the session exists and until our member entry is added by onMessageDispatch or a
     * merged member list.
     */
    public static CourseMember getSelfMember() {
        if (getInstance() == null) {
            return null;
        }
        return getInstance().members.get(getInstance().myUid);
    }

    /**
     * -1 without a session; after a full reset, which zeroes myUid, it returns 0.
     */
    public static int getMyUid() {
        if (getInstance() == null) {
            return -1;
        }
        return getInstance().myUid;
    }

    public static byte getSelfPenSize() {
        if (getInstance() == null) {
            return 0;
        }
        return getInstance().penSize;
    }

    public static int getSelfPenType() {
        if (getInstance() == null) {
            return 0;
        }
        return getInstance().applianceType;
    }

    /**
     * Returns seconds, not milliseconds. A local time of 1000 s with an offset of 25 gives 1025.
     */
    public static long getServerTime() {
        if (getInstance() == null) {
            return 0L;
        }
        return System.currentTimeMillis() / 1000L + getInstance().timeOffset.get();
    }

    public static void applyDrawObjIdRange() {
        if (getInstance() == null) {
            return;
        }
        getInstance().applyDrawObjIds();
    }

    public static PxxUiDataProvider getUiDataProvider() {
        if (getInstance() == null) {
            return null;
        }
        return getInstance().uiDataProvider;
    }

    public static boolean isEraserEnabled() {
        if (getInstance() == null) {
            return false;
        }
        return getInstance().eraserEnabled;
    }

    public static boolean isPenEnabled() {
        if (getInstance() == null) {
            return false;
        }
        return getInstance().drawEnabled;
    }

    /**
     * The teacher may control any board. Anyone else passes only when uid is their own and either
     * the board's type is 4 or their member entry allows board operation or drawing; with no
     * member entry the answer is false.
     */
    public static boolean canControlBoard(int uid, BoardView board) {
        if (getInstance() == null) {
            return false;
        }
        if (isTeacher()) {
            return true;
        }
        CourseMember member = getInstance().members.get(getInstance().myUid);
        if (member != null) {
            if (board.getBoardType() == 4 && member.getUid() == uid) {
                return true;
            }
            if (member.getUid() == uid && (member.canOperateBoard() || member.canDraw())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for our own uid, and only when we may operate the board or are the teacher.
     */
    public static boolean isSpeakingMember(int uid) {
        if (getInstance() == null) {
            return false;
        }
        CourseMember member = getInstance().members.get(getInstance().myUid);
        return member != null && member.getUid() == uid && (member.canOperateBoard() || member.isTeacher());
    }

    public static void destroyCurrentSession() {
        if (getInstance() != null) {
            getInstance().destroy();
        }
    }

    /**
     * 0 without a session or course; otherwise the board type from the course config, which
     * inflateViews uses to pick the white (0) or black (1) theme.
     */
    public static int getCourseType() {
        if (getInstance() == null) {
            return 0;
        }
        if (getInstance().connectCourse == null) {
            return 0;
        }
        return getInstance().connectCourse.getCourseInfo().getConfigInfo().getBoardType();
    }

    public static boolean isSelfStudent() {
        CourseMember member = getSelfMember();
        if (member != null) {
            return member.isStudent();
        }
        return false;
    }

    /** The local user's tile shows "left" while the user is away from the class screen (leave state 1). */
    public static boolean isOwnUserLeft() {
        CourseMember member = getSelfMember();
        return member != null && member.getLeaveState() == 1;
    }

    public static boolean isSelfAuthorized() {
        CourseMember member = getSelfMember();
        if (member != null) {
            return member.isAuthorized();
        }
        return false;
    }

    /**
     * Needs the courseware view from inflateViews, a live session and the tools in clicker mode;
     * canOperatePage and canShowDrawInternal build on it.
     */
    public static boolean isClickerReady() {
        if (getInstance() == null) {
            return false;
        }
        return getInstance().courseWare != null && !getInstance().isReplay && getInstance().toolsView.isClickerMode();
    }

    /**
     * Compares the logged-in user with the course's teacherId, the same id getOwnerUid returns,
     * not the tutorId that getTeacherUid returns.
     */
    public static boolean isTeacher() {
        return getInstance() != null
                && AppConfig.getService(DataSourceApi.class).getUser().getUid() == getInstance().getConnectCourse().getCourseInfo().getBaseInfo().getTeacherId();
    }

    public static boolean isReplaying() {
        if (getInstance() == null) {
            return false;
        }
        return getInstance().isReplay;
    }

    public static boolean isCourseWareBusy() {
        if (getInstance() == null) {
            return false;
        }
        return getInstance().getCourseWareView().isBusy();
    }

    public static int getSessionState() {
        return sessionState;
    }

    /**
     * Removing the last speaking member makes memberRefreshTask stop at its next run.
     */
    private void removeStageMember(int uid) {
        stageMembers.remove(Integer.valueOf(uid));
    }

    /**
     * Runs enterReplay on the ThreadUtils worker rather than on the calling thread.
     */
    private void startReplayDelayed() {
        ThreadUtils.execute(() -> enterReplay());
    }

    /**
     * Clears every member, stage and video record and resets the drawing and recording flags. With
     * isSwitchCourse (a replay restarting at state 0) our uid and the SDK stay and the replay
     * finish layout is hidden; otherwise local recording stops, out-of-room status is sent and
     * myUid becomes 0. Players are stopped before videoPlayers is cleared, because stopVideoPlay
     * finds a player to stop only through that map.
     */
    private void resetSession(boolean isSwitchCourse) {
        stopAllVideoPlay();
        drawEnabled = false;
        eraserEnabled = false;
        needRecord = false;
        recordRunning = false;
        localRecordFlag = false;
        permissionPending = false;
        needAudioPermission = false;
        recordRequested = false;
        audioRecordStarted = false;
        stageMembers.clear();
        members.clear();
        videoPlayers.clear();
        startedStreams.clear();
        if (headStage != null) {
            headStage.clear();
        }
        if (courseWare != null) {
            courseWare.reset(isSwitchCourse);
        }
        if (toolsView != null) {
            toolsView.reset(isSwitchCourse);
            toolsView.refreshMemberPanel();
        }
        // Animations are cleared and then loaded again, so the next run does not start from a
        // half-played state.
        clearReplayAnims();
        loadAnimations();
        if (isSwitchCourse) {
            if (replayLayout != null) {
                replayLayout.hideFinishLayout();
            }
        } else {
            stopLocalRecord();
            sendLeaveStatus();
            myUid = 0;
        }
    }

    /**
     * Runs on resume after the user came back from the settings page. For the picture-camera
     * request it only clears the marker. Otherwise it rechecks both permissions, restarts audio
     * capture if audio was the missing permission and capture had started, and restarts the camera
     * recorder if the camera was missing and recording was requested.
     */
    private void processPendingPermissions() {
        if (permissionPending) {
            permissionPending = false;
            if (rotateRequested) {
                rotateRequested = false;
            } else {
                checkAudioVideoPermission(true);
                Logger.d(tag, "yttest needAudioPermission:" + needAudioPermission + " startAudioRecord:" + audioRecordStarted);
                if (needAudioPermission) {
                    needAudioPermission = false;
                    // Stopping and starting again makes the SDK reopen the microphone now that
                    // permission may be granted.
                    if (sdk != null && audioRecordStarted) {
                        sdk.stopAudioRecord();
                        sdk.startAudioRecord(null);
                    }
                }
                if (needCameraPermission) {
                    needCameraPermission = false;
                    if (sdk != null && recordRequested) {
                        prepareLocalRecorder();
                    }
                }
            }
        }
    }

    /**
     * Synchronized on members, like praise counting and getPraisedMembers. Entries from the
     * server list replace existing ones. They keep the state, stage order, device, leave, pin,
     * reward and group values already known, and an online flag already set. Teacher and student praise
     * counts restart at 0.
     */
    private Unit mergeMemberList(CourseMemberList data) {
        synchronized (members) {
            for (CourseMember member : data.getList()) {
                if (member.isTeacher() || member.isStudent()) {
                    member.setPraiseCount(0);
                }
                // Only an online state we already know is carried over; a member we hold as
                // offline keeps whatever online state the server entry brings.
                if (members.get(member.getUid()) != null && members.get(member.getUid()).isOnline()) {
                    member.setOnlineState(1);
                }
                // Fields known only from room callbacks are copied from the old entry before the
                // server entry replaces it in the map.
                if (members.get(member.getUid()) != null) {
                    member.setState(members.get(member.getUid()).getState());
                    member.setStageOrder(members.get(member.getUid()).getStageOrder());
                    member.setDeviceState(members.get(member.getUid()).getDeviceState());
                    member.setLeaveState(members.get(member.getUid()).getLeaveState());
                    member.setPinned(members.get(member.getUid()).getPinned());
                    member.setRewardCount(members.get(member.getUid()).getRewardCount());
                    member.setGroupId(members.get(member.getUid()).getGroupId());
                    member.setGroupName(members.get(member.getUid()).getGroupName());
                }
                members.put(member.getUid(), member);
                // Head stage praise counts and a visible rank list are refreshed for each member
                // of the list.
                if (headStage != null) {
                    headStage.setPraiseCount(member);
                }
                if (rankView != null && rankView.getVisibility() == View.VISIBLE) {
                    assistTools.refreshRank(rankView);
                }
            }
            // The Unit return type lets the method serve as the Kotlin success callback; null is
            // its only value here.
            return null;
        }
    }

    /**
     * Encodes a board object as a page state message of command type 1 and writes it to the room
     * key-value store under the board's key. Range records (object type 0, sent by
     * onAtomicIdNotify) carry no courseware id; any other type gets the current courseware id.
     */
    private void sendBoardObject(CwPageStateMsg.DetailBoard board) {
        CwPageStateMsg msg = new CwPageStateMsg();
        msg.cw_cmd_type = 1;
        msg.detailBoard = board;
        // courseWare can be null in a range callback, and a range record then still goes out
        // without a courseware id.
        if (courseWare != null && board.object_type != 0) {
            msg.cw_id = courseWare.getCourseCwId();
            Logger.i(tag, "student self push a image, board id is " + msg.cw_id);
        }
        JsonObject json = new JsonObject();
        try {
            ProtoMsgCodec.encodeTo(msg, json);
            Logger.i(tag, "sendBoardObjData: json is " + json.toString());
            // getBytes uses the platform default charset, and putKv is given the byte length
            // rather than the character count.
            byte[] byteData = json.toString().getBytes();
            WenbaPellemexSdk.getInstance().putKv(board.getKey(), byteData, byteData.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only text, types 1 and 2, and types 5 and 6 are published, just as sendBoardObject does.
     * Type 3 goes to courseWare.updateImageObject and is not sent, and any other type, such as 4,
     * is dropped.
     */
    private void sendDetailBoard(CwPageStateMsg.DetailBoard board) {
        int objectType = board.object_type;
        if (objectType != 1 && objectType != 2) {
            if (objectType == 3) {
                courseWare.updateImageObject(board);
                return;
            }
            if (objectType != 5 && objectType != 6) {
                return;
            }
        }
        CwPageStateMsg msg = new CwPageStateMsg();
        msg.cw_cmd_type = 1;
        msg.detailBoard = board;
        msg.cw_id = courseWare.getCourseCwId();
        JsonObject json = new JsonObject();
        try {
            ProtoMsgCodec.encodeTo(msg, json);
            byte[] byteData = json.toString().getBytes();
            Logger.d(tag, "setDetailBoardZ detail:" + json.toString());
            WenbaPellemexSdk.getInstance().putKv(board.getKey(), byteData, byteData.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records that uid's picture type has started; the HashSet ignores a repeated start of the
     * same type.
     */
    private void addStartedStream(int uid, int picType) {
        if (startedStreams.containsKey(uid)) {
            startedStreams.get(uid).add(picType);
        } else {
            Set<Integer> entry = new HashSet<>();
            entry.add(picType);
            startedStreams.put(uid, entry);
        }
    }

    /**
     * Packs the two permission flags into device bits: 0 when both are granted, 1 when only audio
     * is missing, 2 when only video is missing, 3 when both are missing. Our own member and head
     * tile are updated, then the bits go as control type 1 to both the owner (teacherId) and the
     * tutor.
     */
    private void sendDeviceState() {
        CwDeviceAuthorStateMsg msg = new CwDeviceAuthorStateMsg();
        int stateBits;
        if (audioPermission && videoPermission) {
            stateBits = 0;
        } else if (videoPermission) {
            stateBits = 1;
        } else if (audioPermission) {
            stateBits = 2;
        } else {
            stateBits = 3;
        }
        msg.state_bits = stateBits;
        CourseMember member = members.get(myUid);
        if (member != null) {
            member.setDeviceState(stateBits);
            headStage.updateMember(member);
        }
        JsonObject json = new JsonObject();
        try {
            ProtoMsgCodec.encodeTo(msg, json);
            Logger.d(tag, "send device state to teacher :" + json.toString());
            WenbaPellemexSdk.getInstance().sendCtrlMessage(getOwnerUid(), 1, json.toString().getBytes());
            WenbaPellemexSdk.getInstance().sendCtrlMessage(getTeacherUid(), 1, json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void adjustVolumeUp() {
        // Both streams are raised so whichever is playing changes.
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, 0);
        // The volume panel shows for music unless the mode is MODE_IN_COMMUNICATION.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION ? AudioManager.FLAG_SHOW_UI : 0);
    }

    /**
     * Only logs the echo report result; the Unit return fits the Kotlin success callback.
     */
    private Unit bindEchoResult(Object data) {
        Logger.d(tag, "sendEchoReport teacherId:" + connectCourse.getCourseInfo().getBaseInfo().getTeacherId() + " result:" + data.toString()
                + " isAecSupported:" + WebRtcAudioUtils.isAcousticEchoCancelerSupported());
        return null;
    }

    /**
     * Shows the echo notice on the UI thread and asks the view model to report headset state, echo
     * canceller support and the course, room and user ids.
     */
    private void sendEchoReport() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = activity;
                ToastUtils.showCustom(currentActivity, currentActivity.getResources().getString(R.string.echo_wipe), 0, Gravity.CENTER, 0, 0);
            }
        });
        Map<String, Object> report = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("headset", YkService.headsetState);
        data.put("isAecSupported", WebRtcAudioUtils.isAcousticEchoCancelerSupported());
        report.put("courseid", connectCourse.getCourseInfo().getBaseInfo().getCourseId());
        report.put("roomid", connectCourse.getCourseInfo().getBaseInfo().getRoomId());
        report.put("teacherid", connectCourse.getCourseInfo().getBaseInfo().getTeacherId());
        report.put("user_name", AppConfig.getService(DataSourceApi.class).getUser().getNickName());
        report.put("uid", AppConfig.getService(DataSourceApi.class).getUser().getUid());
        report.put("data", data);
        activity.getViewModel().reportEcho(report);
    }

    /**
     * Same reliable message type as the constructor's, now with the out-of-room status.
     */
    private void sendLeaveStatus() {
        String byteData = "{\"status\":" + YkService.outRoomStatus + "}";
        ReliableApi.jni_reliable_send_message(105, byteData.getBytes());
        Logger.d("login", "yttest destroy byteData:" + byteData);
    }

    private void resetEcho() {
        if (sdk != null) {
            sdk.resetEcho();
        }
    }

    /**
     * showSetDialog routes the user to our settings dialog; otherwise the system permission prompt
     * is shown with the given request code, whose answer arrives in onRequestPermissionsResult.
     */
    private void requestCameraPermission(int requestCode, boolean showSetDialog, String tip) {
        if (showSetDialog) {
            showPermissionDialog(requestCode, tip);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, requestCode);
        }
    }

    /**
     * Takes the total praise count from the praise result.
     */
    private Unit applyPraise(PraiseData data) {
        praiseOffset = 330;
        praiseTotal = data.getCount();
        return null;
    }

    /**
     * Large view returns the large pair, else the small pair (320x180 or 192x108 unless the config
     * replaced them).
     */
    private Point getEncodeSize(boolean largeView) {
        if (largeView) {
            return new Point(largeWidth, largeHeight);
        }
        return new Point(smallWidth, smallHeight);
    }

    /**
     * The head stage also gets the content layout's top padding so its tiles line up with the
     * board.
     */
    private void applyWhiteboardSize(int boardWidth, int boardHeight) {
        headStage.setWhiteboardSize(boardWidth, boardHeight, contentLayout.getPaddingTop());
        whiteboardWidth = boardWidth;
        whiteboardHeight = boardHeight;
    }

    /**
     * fillAfter keeps the hidden head stage and the shown title at their end positions after those
     * animations finish.
     */
    private void loadAnimations() {
        hideTitleAnim = AnimationUtils.loadAnimation(appContext, R.anim.top_title_anim_hide);
        showTitleAnim = AnimationUtils.loadAnimation(appContext, R.anim.top_title_anim_show);
        hideHeadAnim = AnimationUtils.loadAnimation(appContext, R.anim.right_head_anim_hide);
        hideHeadAnim.setFillAfter(true);
        showTitleAnim.setFillAfter(true);
        showHeadAnim = AnimationUtils.loadAnimation(appContext, R.anim.right_head_anim_show);
    }

    /**
     * Only reconfigures the encoder when a camera is open; the stored orientation changes only
     * after setEncodeSize returns, so a failure leaves the old value and the next rotation event
     * tries again.
     */
    private void changeEncodeSize(boolean largeView) {
        Point pt = getEncodeSize(largeView);
        int orientation = getScreenRotation();
        Logger.i(tag, String.format("changeEncodeSize, large: %s, localScale: %s,  w: %s: h: %s, orientation: %s", largeView, localScale, pt.x, pt.y, orientation));
        try {
            if (cameraOpened) {
                sdk.setEncodeSize(pt.x, pt.y, orientation);
                this.orientation = orientation;
            }
        } catch (Exception e) {
            Logger.e(tag, "lqp changeEncodeSize failed, msg: \n" + ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * Takes the next id from our stored object-id range and saves it before use, so a restart
     * cannot hand out the same id. A range with last id 40 gives the text object id 41 and stores
     * 41. The text board is then queued to get its z value. Without a valid range the text is
     * dropped and only logged.
     */
    private void showEditLayout(int page, int posX, int posY, String text) {
        AtomicIdRecord record = getAtomicIdRecord();
        if (record != null && record.isValid()) {
            int objectId = record.getLastId() + 1;
            Logger.d(tag, "showEditLayout objectId:" + objectId);
            record.setLastId(objectId);
            updateAtomicIdRecord(record);
            CwPageStateMsg.DetailBoard board = CwPageStateMsg.DetailBoard.POOLS.acquire();
            board.object_type = 1;
            board.creator_id = myUid;
            board.page = page;
            board.color = SessionHelper.getPenColor();
            board.font_size = 50;
            board.value = text;
            board.pos_x = posX;
            board.pos_y = posY;
            board.object_id = objectId;
            queueDetailBoard(board);
            return;
        }
        Logger.e(tag, "showEditLayout get atomicId == null");
    }

    /**
     * Shows the reason over whichever activity is on top after 200 ms, because onKickout destroys
     * the session and finishes the course activity right after calling this. An empty reason or a
     * destroyed top activity shows nothing.
     */
    private void showKickoutDialog(String reason) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity topActivity = YKApplication.getInstance().getTopActivity();
                if (topActivity != null && !topActivity.isDestroyed() && !TextUtils.isEmpty(reason)) {
                    MessageDialog dialog = new MessageDialog(topActivity, R.style.CommonDialog);
                    dialog.setMessage(reason);
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeVisible(false);
                    dialog.show();
                }
            }
        }, 200L);
    }

    /**
     * Acts only on our own member. For the teacher the draw tools are turned on. For others, with
     * neither state bit 16 nor 64 the tools go off unless setToolsEnabled turned them on; with
     * either bit they go on when onlyPraise is true, which is what the only call, from
     * handleMemberStateChange, passes.
     */
    private void updateToolsForMember(CourseMember member, boolean onlyPraise) {
        if (member.getUid() == myUid) {
            if (member.isTeacher()) {
                if (toolsView != null && onlyPraise) {
                    toolsView.setDrawToolsEnabled(true);
                }
                return;
            }
            if (!BitUtils.hasBit(member.getState(), 16) && !BitUtils.hasBit(member.getState(), 64)) {
                if (toolsView != null && !teacherPraising) {
                    toolsView.setDrawToolsEnabled(false);
                }
            } else {
                if (toolsView != null) {
                    if (onlyPraise) {
                        toolsView.setDrawToolsEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Marks the permission check as pending so onActivityResume repeats it once the user returns
     * from settings; code 1014 also marks the picture-camera case.
     */
    private void onPermissionSettingClick(int requestCode, View view) {
        messageDialog.dismiss();
        if (activity != null) {
            PermissionHelper helper = permissionHelper;
            if (helper != null) {
                permissionPending = true;
                if (requestCode == 1014) {
                    rotateRequested = true;
                }
                helper.openSettings();
            }
        }
    }

    /**
     * Runtime permissions exist only from Android M, so below it nothing is checked and the flags
     * keep their values. A missing camera, alone or with audio, asks with code 1013;
     * onRequestPermissionsResult then asks for audio with 1012 if needed. Audio alone asks with
     * 1012, or with showSetDialog shows the audio tip once.
     */
    private void checkAudioVideoPermission(boolean showSetDialog) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean audio = permissionHelper.hasAudioPermission();
            boolean video = permissionHelper.hasCameraPermission();
            Logger.d(tag, "yttest audioPermission:" + audio + " videoPermission:" + video + " showSetDialog:" + showSetDialog);
            videoPermission = video;
            audioPermission = audio;
            if (!audio && !video) {
                needCameraPermission = true;
                needAudioPermission = true;
                requestCameraPermission(1013, showSetDialog, activity.getString(R.string.str_need_camera_audio));
            } else if (!video) {
                needCameraPermission = true;
                requestCameraPermission(1013, showSetDialog, activity.getString(R.string.str_course_live_need_camera));
            } else if (!audio) {
                needAudioPermission = true;
                if (showSetDialog) {
                    if (showAudioTip) {
                        showAudioTip = false;
                        showPermissionTip(activity.getString(R.string.str_need_audio));
                    }
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 1012);
                }
            }
        }
    }

    /**
     * Replaying the Lottie animation is skipped if it is already running, so a quick second praise
     * does not restart it.
     */
    private void showPraiseAnim(int uid) {
        currentPraiseUid = uid;
        praiseLayout.setVisibility(View.VISIBLE);
        praiseAnimation.setVisibility(View.VISIBLE);
        if (!praiseAnimation.isAnimating()) {
            praiseAnimation.playAnimation();
        }
    }

    /**
     * Cancelling closes the dialog and tells the user with a long toast.
     */
    private void onPermissionCancelClick(View view) {
        messageDialog.dismiss();
        Activity currentActivity = activity;
        Toast.makeText(currentActivity, currentActivity.getString(R.string.str_cancle_permission), Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog is built on the UI thread through the activity, since callers include SDK
     * callbacks.
     */
    private void showPermissionDialog(int requestCode, String tip) {
        activity.runOnUiThread(() -> createPermissionDialog(tip, requestCode));
    }

    private void clearReplayAnims() {
        if (replayLayout != null) {
            replayLayout.clearAnimation();
        }
        if (praiseAnimation != null) {
            praiseAnimation.clearAnimation();
        }
        if (praiseView != null) {
            praiseView.clearAnimation();
        }
    }

    /**
     * Request code 0 means a settings click from this tip never marks the picture-camera case.
     */
    private void showPermissionTip(String tip) {
        showPermissionDialog(0, tip);
    }

    /**
     * Logs are flushed first; the uploader is released and nulled so takePicture, which requires
     * no active uploader, can start a new one.
     */
    private void releaseImageUploader() {
        LogRecorder.getInstance().flush();
        if (imageUploader != null) {
            imageUploader.release();
            imageUploader = null;
        }
    }

    /**
     * Handles each changed state bit in a fixed order: 2 stage, 1 speaking, 128 group, 32 large
     * view, 16 mode, 4 mute, and finally tools when 16 or 64 changed. Going from state 2 to 34
     * gives a diff of 32, so only handleMemberRole runs.
     */
    private void handleMemberStateChange(CourseMember member, int stateDiff) {
        if (BitUtils.hasBit(stateDiff, 2)) {
            handleStageChange(stateDiff, member);
        }
        if (BitUtils.hasBit(stateDiff, 1)) {
            if (BitUtils.hasBit(member.getState(), 1)) {
                addSpeakingMember(member);
            } else {
                removeStageMember(member.getUid());
            }
        }
        if (BitUtils.hasBit(stateDiff, 128)) {
            handleGroupChange(stateDiff, member);
        }
        if (BitUtils.hasBit(stateDiff, 32)) {
            handleMemberRole(member);
        }
        if (BitUtils.hasBit(stateDiff, 16)) {
            handleMemberModeChange(member);
        }
        if (BitUtils.hasBit(stateDiff, 4)) {
            boolean forbidden = isSelfForbidden();
            if (toolsView != null) {
                toolsView.setSpeakAllowed(!forbidden);
            }
        }
        if (BitUtils.hasBit(stateDiff, 16) || BitUtils.hasBit(stateDiff, 64)) {
            updateToolsForMember(member, true);
        }
    }

    /**
     * The positive button opens settings with the request code that raised the dialog; the
     * negative button explains the cancel.
     */
    private void createPermissionDialog(String tip, int requestCode) {
        messageDialog = new MessageDialog.Builder(activity, R.style.CommonDialog)
                .setMessage(tip)
                .setPositiveText(activity.getString(R.string.str_to_setting))
                .setPositiveClickListener(view -> onPermissionSettingClick(requestCode, view))
                .setNegativeClickListener(view -> onPermissionCancelClick(view))
                .create();
        messageDialog.show();
    }

    private void showToast(String text, int duration) {
        Toast.makeText(activity, text, duration).show();
    }

    /**
     * A back or quit first lets the tools close an empty chat panel and stops there. Quick
     * repeated taps are ignored, then one reused dialog asks to confirm; its text depends on
     * replay mode.
     */
    private void quitCourse() {
        Logger.d(tag, "quit btn destroy youkecoursesession");
        if (toolsView.closeChatIfEmpty()) {
            return;
        }
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        if (quitDialog == null) {
            quitDialog = new MessageDialog(getActivity(), R.style.CommonDialog);
        }
        if (quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        if (isReplay) {
            quitDialog.setMessage(getActivity().getString(R.string.str_exit_replay));
        } else {
            quitDialog.setMessage(getActivity().getString(R.string.str_exit_sure));
        }
        quitDialog.setPositiveText(getActivity().getString(R.string.str_exit));
        quitDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog dialog = quitDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Live sessions report leave reason "1" before destroying; replays destroy without
                // a report.
                if (!isReplay) {
                    EventExtensions.reportLeaveRoom(EventTool.Companion.getInstance(), "1",
                            "\u7528\u6237\u4e3b\u52a8\u70b9\u51fb\u6309\u94ae\u9000\u51fa\u623f\u95f4");
                }
                destroyCurrentSession();
            }
        });
        quitDialog.show();
    }

    /**
     * Applies only for the teacher or a student during a live class. With bit 128 set, a change
     * that also flips bit 32 is left to handleMemberRole, and otherwise a student adds the
     * member's video to the stage; with the bit cleared the member leaves the stage.
     */
    private void handleGroupChange(int flagDiff, CourseMember member) {
        if ((isTeacher() || isSelfStudent()) && !isReplaying()) {
            if (BitUtils.hasBit(member.getState(), 128)) {
                if (BitUtils.hasBit(flagDiff, 32)) {
                    Logger.d(tag, "handleGroupChange has headbit diff.");
                    return;
                }
                if (isSelfStudent()) {
                    handleMemberVideoOn(member);
                }
            } else {
                handleMemberOffStage(member);
            }
        }
    }

    /**
     * Runs under this session's lock and finishes the activity last. Players are stopped before
     * the SDK is destroyed, because stopVideoPlay only reaches the SDK while the field is set.
     */
    private synchronized void destroy() {
        getMediaHolder().release();
        uiDataProvider.release();
        Logger.d(tag, "destroy enter isReplay:" + isReplay);
        if (heightProvider != null) {
            heightProvider.dismiss();
            heightProvider = null;
        }
        releaseImageUploader();
        // Live sessions stop the camera and report out-of-room status; replays only track the exit
        // event.
        if (!isReplay) {
            stopLocalRecord();
            sendLeaveStatus();
        } else {
            EventTool.Companion.getInstance().trackEvent(10052, AppConfig.getService(DataSourceApi.class).getUser().getUid(),
                    connectCourse.getCourseInfo().getBaseInfo().getRoomId(), connectCourse.getCourseInfo().getBaseInfo().getCourseId(), null, null);
        }
        replayLayout.release();
        stopAllVideoPlay();
        // The SDK is destroyed and nulled while holding its own monitor, the same one enterRoom
        // and enterReplay take, so those either finish before it or see null and skip.
        WenbaPellemexSdk currentSdk = sdk;
        if (currentSdk != null) {
            synchronized (currentSdk) {
                WenbaPellemexSdk lockedSdk = sdk;
                if (lockedSdk != null) {
                    lockedSdk.destroy();
                    sdk = null;
                }
            }
        }
        if (courseWare != null) {
            courseWare.destroy();
            courseWare = null;
        }
        clearReplayAnims();
        if (headStage != null) {
            headStage.clearAnimation();
        }
        if (toolsView != null) {
            toolsView.release();
        }
        if (reconnectDialog != null && reconnectDialog.isShowing()) {
            reconnectDialog.dismiss();
            reconnectDialog = null;
        }
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
            messageDialog = null;
        }
        if (praiseSound != null) {
            praiseSound.stop();
            praiseSound.release();
            praiseSound = null;
        }
        if (assistTools != null) {
            assistTools.destroy();
        }
        if (rankView != null) {
            rankView.setVisibility(View.GONE);
        }
        orientationListener.disable();
        if (settingDialog != null) {
            settingDialog.dismissDialog();
        }
        toastEnabled = false;
        // From here the static accessors return their defaults, and getOrCreate will build a new
        // session.
        instance = null;
        if (quitDialog != null) {
            quitDialog = null;
        }
        // Turns stage rotation off for the next session.
        RotateStageManager.setRotateOn(Boolean.FALSE);
        finishActivity();
    }

    /**
     * Asks the view model for the device config and calls enterRoom when it succeeds; nothing is
     * done on failure.
     */
    private void bindActivityCallbacks() {
        activity.getViewModel().requestDeviceConfig(builder -> {
            builder.onSuccess(this::enterRoom);
            return null;
        });
    }

    /**
     * With bit 32 set the member moves to the large view. When it is cleared, a role 6 member in
     * group mode is first taken off the stage if we are the teacher or a student, the member is in
     * another group, or this is a replay; the member is then put back in a small tile either way.
     */
    private void handleMemberRole(CourseMember member) {
        if (BitUtils.hasBit(member.getState(), 32)) {
            handleMemberAudioOn(member);
        } else {
            if (getConnectCourse().getCourseInfo().isGroupMode() && member.getRole() == 6
                    && (isTeacher() || isSelfStudent() || member.getGroupId() != connectCourse.getGroupInfo().getGroupId() || isReplaying())) {
                handleMemberOffStage(member);
            }
            handleMemberOnStage(member);
        }
    }

    /**
     * For a camera stream the head view crops to the new video size; for a screen share the
     * texture is resized to fit the center display at the player's scale.
     */
    private void onVideoSizeNotify(CourseMember member, VideoPlayer player, VideoPlayer dispatcher, int w, int h) {
        Logger.i(tag, String.format("%s: video size notify, uid: %d, w: %d, h: %d", dispatcher.getTag(),
                Integer.valueOf(playerIdToUid(dispatcher.getId())), Integer.valueOf(w), Integer.valueOf(h)));
        UserHolder holder = headStage.getUserHolder(member.getUid());
        if (holder != null && holder.getHeadView() != null && !dispatcher.isScreenShare()) {
            holder.getHeadView().setCutVideo(w, h);
        }
        if (dispatcher.isScreenShare()) {
            TextureView textureView = player.getTextureView();
            Point pt = getLargeViewSize(dispatcher.getScale(), w, h);
            textureView.getLayoutParams().width = pt.x;
            textureView.getLayoutParams().height = pt.y;
            textureView.requestLayout();
        }
    }

    /**
     * Opens the camera into the given texture at the encode size for the current view. Below
     * Android M there is no runtime check, so a failed open is taken as missing camera permission
     * and shows the camera tip once. The device state is sent after every attempt, and the used
     * rotation is stored for the orientation listener.
     */
    private void startLocalRecord(UserHeadView view, int orientation, boolean largeView) {
        Logger.d(tag, "startLocalRecord orientation :" + orientation);
        try {
            Point encodeSize = getEncodeSize(largeView);
            Logger.i(tag, String.format("startLocalRecord, view hash: %s, large: %s, localScale: %s, w: %s: h: %s, recordRunning: %s orientation: %s",
                    Integer.toHexString(view.hashCode()), largeView, localScale, encodeSize.x, encodeSize.y, recordRunning, orientation));
            if (sdk != null) {
                cameraOpened = sdk.startLocalRecord(view.getTextureView(), encodeSize.x, encodeSize.y, 8, orientation);
            }
            recordRunning = true;
            boolean opened = cameraOpened;
            int sdkInt = Build.VERSION.SDK_INT;
            Logger.e(tag, "startLocalRecord openCamera = " + opened + " version:" + sdkInt);
            if (!cameraOpened && sdkInt < Build.VERSION_CODES.M) {
                videoPermission = false;
                if (showCameraTip) {
                    showCameraTip = false;
                    showPermissionTip(activity.getString(R.string.str_course_live_need_camera));
                }
            }
            sendDeviceState();
            this.orientation = orientation;
        } catch (Exception e) {
            Logger.e(tag, "lqp startLocalRecord failed, msg: \n" + ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * Only the first resume in state 1 starts the device config request, so later resumes do not
     * enter the room again.
     */
    private void bindActivityIfReady() {
        if (sessionState == 1) {
            bindActivityCallbacks();
        }
    }

    /**
     * Filters stage changes by group first. If we are not role 9 or 12, members of other groups
     * (other than roles 9 and 12) are ignored unless bit 32 changed too. If we are role 9 or 12,
     * such members with any group id other than 0 are ignored unless bit 32 changed. Otherwise bit
     * 2 set adds the member's video (left to handleMemberRole when bit 32 also changed) and bit 2
     * cleared takes the member off the stage.
     */
    private void handleStageChange(int flagDiff, CourseMember member) {
        int role = getMemberRoleOf(myUid);
        if (role != 9 && role != 12) {
            if (member.getRole() != 9 && member.getRole() != 12 && connectCourse.getCourseInfo().isGroupMode()
                    && member.getGroupId() != connectCourse.getGroupInfo().getGroupId() && !BitUtils.hasBit(flagDiff, 32)) {
                Logger.d(tag, "yttest groupid not my_group_id groupid:" + member.getGroupId());
                return;
            }
        } else if (member.getRole() != 9 && member.getRole() != 12 && !BitUtils.hasBit(flagDiff, 32) && member.getGroupId() != 0) {
            Logger.d(tag, "yttest handleStageChange return groupid:" + member.getGroupId());
            return;
        }
        if (BitUtils.hasBit(member.getState(), 2)) {
            if (BitUtils.hasBit(flagDiff, 32)) {
                Logger.d(tag, "handleStageChange has headbit diff.");
                return;
            }
            handleMemberVideoOn(member);
        } else {
            handleMemberOffStage(member);
        }
    }

    /**
     * Drops the finished item at the head of the queue and starts the next, so queued praises play
     * one after another.
     */
    private void onPraiseAnimEnd() {
        praiseLayout.setVisibility(View.GONE);
        praiseView.setVisibility(View.INVISIBLE);
        if (praiseQueue.size() > 0) {
            praiseQueue.remove(0);
        }
        if (praiseQueue.size() > 0) {
            showPraiseAnim(praiseQueue.get(0).praiseUid);
        }
    }

    /**
     * The member must already be in the map; callers either check it or put it first. The XOR of
     * old and new state names the changed bits: 3 to 6 gives 5, so bits 1 and 4 are handled. The
     * head tile is refreshed only for members on stage or with role 9.
     */
    private void updateMemberState(int uid, int before, int after) {
        CourseMember member = members.get(uid);
        member.setState(after);
        handleMemberStateChange(member, before ^ after);
        if (BitUtils.hasBit(member.getState(), 2)) {
            headStage.updateMember(member);
        } else if (member.getRole() == 9) {
            headStage.updateMember(member);
        }
    }

    /**
     * A praise the head stage cannot show falls back to a toast; the praise sound is created once
     * and reused.
     */
    private void playPraiseAndHead(int uid) {
        if (rankView != null && rankView.getVisibility() == View.VISIBLE) {
            assistTools.refreshRank(rankView);
        }
        if (headStage != null) {
            if (!headStage.playPraise(members.get(uid))) {
                showPraiseToast(uid);
            }
            if (toolsView != null) {
                toolsView.refreshMemberPanel();
            }
        }
        if (praiseSound == null) {
            praiseSound = MediaPlayer.create(activity, R.raw.praise);
        }
        praiseSound.start();
    }

    /**
     * Builds a player for one uid and picture type, replacing any running one with the same id.
     * Small pictures render into the member's head view; when the member has no head tile the
     * display stays null and nothing starts. Large pictures render into the shared screen_share
     * view. The player is stored and the SDK started only after a display view was found.
     */
    private void startVideoPlay(CourseMember member, int pic) {
        if (member == null) {
            Logger.i(tag, "startVideoPlay use info is null!");
            return;
        }
        long playerId = makePlayerId(member.getUid(), pic);
        if (videoPlayers.containsKey(playerId)) {
            stopVideoPlay(member.getUid(), pic);
        }
        Logger.i(tag, "startVideoPlay uid: " + member.getUid() + ", pic: " + pic + " playerId :" + playerId + " name :" + member.getName());
        VideoPlayer player = new VideoPlayer(playerId);
        if (sdk != null) {
            player.setRenderContext(sdk.getVideoConfig().renderContext);
        }
        TextureView textureView = null;
        if (pic == PIC_TYPE_SMALL) {
            UserHolder holder = headStage.getUserHolder(member.getUid());
            if (holder != null) {
                UserHeadView headView = holder.getHeadView();
                if (headView == null) {
                    return;
                }
                textureView = headView.getTextureView();
                player.setDisplayView(textureView);
                player.setSurface(headView.getSurface());
                // The listener keeps the player's surface in step with the texture: a new surface
                // when it becomes available and null when it is destroyed.
                headView.setTextureCallback(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        player.setSurface(headView.getSurface());
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        player.setSurface(null);
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    }
                });
                player.setDisplayMode(false, 1.0F);
            } else {
                Logger.i(tag, "startVideoPlay called but no UserHolder present, it's a large head");
            }
        } else if (pic == PIC_TYPE_LARGE) {
            textureView = rootView.findViewById(R.id.screen_share);
            textureView.setVisibility(View.VISIBLE);
            player.setDisplayMode(true, 1.0F);
            player.setDisplayView(textureView);
            // A surface from an earlier screen share is given at once, because the texture may
            // already be available and its callback would not fire again.
            if (screenShareSurface != null) {
                player.setSurface(screenShareSurface);
            }
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    screenShareSurface = new Surface(surface);
                    player.setSurface(screenShareSurface);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    player.setSurface(null);
                    return false;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
        if (textureView == null) {
            Logger.e(tag, "startVideoPlay found displayView is null");
            return;
        }
        // Size reports from the SDK go to onVideoSizeNotify with this member and player.
        player.setVideoSizeListener((dispatcher, videoWidth, videoHeight) -> onVideoSizeNotify(member, player, dispatcher, videoWidth, videoHeight));
        videoPlayers.put(playerId, player);
        if (sdk != null) {
            sdk.startVideoPlay(member.getUid(), pic, player);
        }
    }

    /**
     * Keys are copied first because stopVideoPlay removes from videoPlayers while the loop would
     * still be iterating it.
     */
    private void stopAllVideoPlay() {
        List<Long> remove = new ArrayList<>();
        for (Long id : videoPlayers.keySet()) {
            remove.add(id);
        }
        for (Long id : remove) {
            long playerId = id;
            stopVideoPlay(playerIdToUid(playerId), playerIdToPic(playerId));
        }
    }

    private void removeStartedStreams(int uid) {
        startedStreams.remove(Integer.valueOf(uid));
    }

    /**
     * Posted through headStage to the UI thread's queue, then enterReplay runs on a worker; only
     * in state 1, so it starts once.
     */
    private void startReplayFlow() {
        if (sessionState == 1) {
            headStage.post(() -> startReplayDelayed());
        }
    }

    /**
     * Our own stage exit stops the camera; for anyone else only their small video stops.
     */
    private void handleSelfStageOff(CourseMember member) {
        if (member.getUid() == myUid) {
            stopLocalRecord();
        } else {
            stopVideoPlay(member.getUid(), PIC_TYPE_SMALL);
        }
    }

    /**
     * A uid whose last started picture is removed loses its entry, so containsKey means at least
     * one stream is live.
     */
    private void removeStartedStream(int uid, int picType) {
        if (startedStreams.containsKey(uid)) {
            Set<Integer> entry = startedStreams.get(uid);
            if (entry.contains(picType)) {
                entry.remove(picType);
            }
            if (entry.size() == 0) {
                startedStreams.remove(Integer.valueOf(uid));
            }
        }
    }

    private void adjustVolumeDown() {
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, 0);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION ? AudioManager.FLAG_SHOW_UI : 0);
    }

    /**
     * The SDK stop is called even if no recorder started; cameraOpened is cleared so
     * changeEncodeSize stops touching the encoder.
     */
    private void stopLocalRecord() {
        recordRunning = false;
        if (sdk != null) {
            sdk.stopLocalRecord();
        }
        cameraOpened = false;
        if (localRecordFlag) {
            localRecordFlag = false;
        }
    }

    /**
     * Shows the bottom page tools of the selected courseware page in the shared container. A
     * negative id clears it; a page whose tools are already shown is left alone; tools attached
     * elsewhere are detached first because a view can have only one parent. When the page is not
     * found and a different page's tools are shown, the container is cleared.
     */
    private void observeBottomTools() {
        CourseTabViewModel viewModel = new ViewModelProvider(activity).get(CourseTabViewModel.class);
        BottomPageToolsView.Companion.setContainer(bottomPageToolsView);
        viewModel.getSelectedPageId().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer cwId) {
                if (cwId.intValue() < 0) {
                    bottomPageToolsView.removeAllViews();
                    return;
                }
                CoursePageView pageView = courseWare.getPageView(cwId);
                BottomPageToolsView current = (BottomPageToolsView) bottomPageToolsView.getChildAt(0);
                int currentCwId;
                if (current == null) {
                    currentCwId = -1;
                } else {
                    currentCwId = current.getCoursePageView().getCwId();
                }
                if (pageView != null) {
                    BottomPageToolsView tools = pageView.getBottomPageToolsView();
                    if (currentCwId == tools.getCoursePageView().getCwId()) {
                        return;
                    }
                    if (tools.getParent() != null) {
                        ((ViewGroup) tools.getParent()).removeView(tools);
                    }
                    bottomPageToolsView.removeAllViews();
                    bottomPageToolsView.addView(tools);
                    bottomPageToolsView.bringChildToFront(tools);
                } else if (currentCwId >= 0 && cwId.intValue() != currentCwId) {
                    bottomPageToolsView.removeAllViews();
                }
            }
        });
    }

    /**
     * Collects the ids first, for the same reason as stopAllVideoPlay, then stops both picture
     * types that belong to the uid.
     */
    private void stopVideoPlayForUid(int uid) {
        List<Long> keys = new ArrayList<>();
        for (Long key : videoPlayers.keySet()) {
            if (playerIdToUid(key.longValue()) == uid) {
                keys.add(key);
            }
        }
        for (Long key : keys) {
            long id = key;
            stopVideoPlay(playerIdToUid(id), playerIdToPic(id));
        }
    }

    /**
     * Inflates the class layout into the activity and wires views, tool callbacks and helpers.
     * Board type 0 gets the white theme and 1 the black one; other types keep the layout's colors.
     * A replay hides the tools, offers only settings and quit, starts the replay layout and shows
     * the account watermark, then returns before the live-only setup below.
     */
    private void inflateViews() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.view_classin, null);
        this.rootView = rootView;
        rootView.setDrawingCacheEnabled(false);
        activity.setContentView(this.rootView);
        courseWare = rootView.findViewById(R.id.classin_courseware);
        courseWare.setBoard(connectCourse.getCourseInfo().getConfigInfo().getBoardType());
        headStage = rootView.findViewById(R.id.v_head_stage_layout);
        toolsView = rootView.findViewById(R.id.classin_chatlayout);
        bottomPageToolsView = rootView.findViewById(R.id.classin_bottom_page_tools);
        replayLayout = rootView.findViewById(R.id.classin_replay_layout);
        contentLayout = rootView.findViewById(R.id.classin_content);
        courseParent = rootView.findViewById(R.id.course_parent);
        rankView = rootView.findViewById(R.id.classin_rank);
        drawTextEditLayout = rootView.findViewById(R.id.white_draw_text_edit_layout);
        quitBtn = rootView.findViewById(R.id.quit_btn);
        toastView = rootView.findViewById(R.id.classin_course_toast_view);
        assistTools = rootView.findViewById(R.id.assist_tools_container);
        ballView = rootView.findViewById(R.id.ball_view);
        toolsView.bindUiDataProvider(uiDataProvider);
        if (connectCourse.getCourseInfo().getConfigInfo().getBoardType() == 0) {
            rootView.setBackgroundColor(activity.getResources().getColor(R.color.board_white_bg));
            contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.board_white_bg));
            courseWare.setBackgroundColor(activity.getResources().getColor(R.color.board_white_bg));
            quitBtn.setImageResource(R.drawable.course_quit_btn);
        } else if (connectCourse.getCourseInfo().getConfigInfo().getBoardType() == 1) {
            rootView.setBackgroundColor(activity.getResources().getColor(R.color.board_black_bg));
            contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.board_black_bg));
            courseWare.setBackgroundColor(activity.getResources().getColor(R.color.board_black_bg));
            quitBtn.setImageResource(R.drawable.black_course_quit_btn);
        }
        praiseLayout = rootView.findViewById(R.id.classin_praise_layout);
        praiseAnimation = rootView.findViewById(R.id.classin_praise_animation);
        praiseView = rootView.findViewById(R.id.classin_praise_view);
        praiseView.setPivotX(0.0F);
        praiseView.setPivotY(0.0F);
        // The popup reports keyboard height to the tools view.
        heightProvider = new HeightProviderPopup(activity).showAtBottom();
        heightProvider.addListener(toolsView);
        toolsView.setSessionParam(connectCourse);
        initPraiseAnimation();
        toolsView.setActivity(activity);
        toolsView.setPenStateChange(this);
        courseWare.setOnSizeChangeListener(this);
        // An empty click listener makes the content layout clickable, so taps on it are consumed
        // there.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(tag, "quit btn destroy youkecoursesession");
                quitCourse();
            }
        });
        initHeadParams();
        initProgressDialog();
        loadAnimations();
        if (isReplay) {
            quitBtn.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.quit_label).setVisibility(View.VISIBLE); // the button's word, over it
            toolsView.findViewById(R.id.classin_tools).setVisibility(View.GONE);
            uiDataProvider.setCallback(new PxxUiDataProvider.Callback() {
                @Override
                public void onSettingClick(View view) {
                    settingDialog = new CourseSettingDialogFragment();
                    settingDialog.showDialog(activity.getSupportFragmentManager(), "CourseSettingDialogFragment");
                }

                @Override
                public void onQuit() {
                    quitCourse();
                }
            });
            initReplayLayout(rootView);
            ballView.setVisibility(View.VISIBLE);
            ballView.setShowText(AppConfig.getService(DataSourceApi.class).getUser().getAccountName() + "/"
                    + AppConfig.getService(DataSourceApi.class).getUser().getUserNo());
            return;
        }
        quitBtn.setVisibility(View.GONE);
        replayLayout.deactivate();
        ballView.setVisibility(View.INVISIBLE);
        observeBottomTools();
        // Live callbacks turn each appliance into its code, enable drawing and push the code to
        // applianceLiveData; tool choices switch between clicker, select and eraser.
        uiDataProvider.setCallback(new PxxUiDataProvider.Callback() {
            @Override
            public void onSettingClick(View view) {
                settingDialog = new CourseSettingDialogFragment();
                settingDialog.showDialog(activity.getSupportFragmentManager(), "CourseSettingDialogFragment");
            }

            @Override
            public void onApplianceSelected(View view, WhiteboardApplianceType type) {
                switch (type) {
                    case Pen:
                        applianceType = 0;
                        break;
                    case Text:
                        applianceType = 2;
                        break;
                    case Line:
                        applianceType = 3;
                        break;
                    case Arrow:
                        applianceType = 4;
                        break;
                    case Circle:
                        applianceType = 5;
                        break;
                    case Rect:
                        applianceType = 6;
                        break;
                    default:
                        break;
                }
                drawEnabled = true;
                eraserEnabled = false;
                applianceLiveData.setValue(applianceType);
            }

            @Override
            public void onPenSizeChanged(View view, byte size) {
                penSize = size;
            }

            @Override
            public void onToolSelected(View view, WhiteboardApplianceType type) {
                switch (type) {
                    case Clicker:
                        drawEnabled = false;
                        eraserEnabled = false;
                        break;
                    case Select:
                        applianceType = 1;
                        drawEnabled = true;
                        eraserEnabled = false;
                        break;
                    case Eraser:
                        drawEnabled = false;
                        eraserEnabled = true;
                        break;
                    default:
                        break;
                }
                applianceLiveData.setValue(applianceType);
            }

            @Override
            public void onCameraClick(View view) {
                takePicture(true);
            }

            @Override
            public void onQuit() {
                quitCourse();
            }
        });
        // These helpers need the activity; the atomic id store is created only once.
        CourseActivity currentActivity = activity;
        if (currentActivity != null) {
            permissionHelper = new PermissionHelper(currentActivity);
            rankView.setActivity(activity);
            assistTools.init(activity, myUid, myName, connectCourse.getCourseInfo().getBaseInfo().getCourseId(), isReplay);
            if (atomicIdStore == null) {
                atomicIdStore = new AtomicIdRepository(activity);
            }
            giftManager = new GiftManager(activity, myUid, myName, connectCourse.getCourseInfo().getBaseInfo().getCourseId(), isReplay);
        }
        uiDataProvider.setConfigInterceptor(new kotlin.jvm.functions.Function1<PxxUiConfig, PxxUiConfig>() {
            @Override
            public PxxUiConfig invoke(PxxUiConfig uiConfig) {
                // teacherPraising holds setToolsEnabled's value: the tools are off unless it enabled them.
                if (!isTeacherPraising()) {
                    uiConfig.disableTools();
                }
                return uiConfig;
            }
        });
        // Pushes a null member to the UI provider so it starts from the no-member state.
        refreshMemberView(null);
    }

    /**
     * Observes member list, echo and praise results for the activity's life; each success runs the
     * matching handler.
     */
    private void attachActivityResults(CourseActivity activity) {
        ResultBuilderKt.observeResult(activity.getViewModel().getMemberListResult(), activity, builder -> {
            builder.onSuccess(this::mergeMemberList);
            return null;
        });
        ResultBuilderKt.observeResult(activity.getViewModel().getEchoResult(), activity, builder -> {
            builder.onSuccess(this::bindEchoResult);
            return null;
        });
        ResultBuilderKt.observeResult(activity.getViewModel().getPraiseResult(), activity, builder -> {
            builder.onSuccess(this::applyPraise);
            return null;
        });
    }

    /**
     * Does nothing for a player that is not tracked, so the SDK is never asked to stop a stream it
     * did not start here. Stopping the large picture hides the screen_share view and shrinks it to
     * 1x1.
     */
    private void stopVideoPlay(int uid, int pic) {
        long playerId = makePlayerId(uid, pic);
        if (videoPlayers.remove(Long.valueOf(playerId)) == null) {
            return;
        }
        Logger.i(tag, "stopVideoPlay uid: " + uid + ", pic: " + pic);
        if (sdk != null) {
            sdk.stopVideoPlay(uid, pic);
        }
        if (pic != PIC_TYPE_SMALL) {
            View view = rootView.findViewById(R.id.screen_share);
            view.setVisibility(View.GONE);
            view.getLayoutParams().width = 1;
            view.getLayoutParams().height = 1;
            view.requestLayout();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Makes sure the store has a zeroed record for this course before any range arrives.
     */
    private void applyCwAtomicId() {
        if (activity == null || connectCourse == null) {
            Logger.e(tag, "handleCwAtomicId found error !!!");
            return;
        }
        if (atomicIdStore == null) {
            atomicIdStore = new AtomicIdRepository(activity);
        }
        if (!atomicIdStore.contains(connectCourse.getCourseInfo().getBaseInfo().getCourseId())) {
            atomicIdStore.insert(new AtomicIdRecord(connectCourse.getCourseInfo().getBaseInfo().getCourseId(),
                    myUid,
                    0,
                    0,
                    0));
        }
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Builds the uploader once per upload. A running recording is paused and flagged to resume in
     * onActivityResult. Mode 3 or 4, depending on whether the courseware has reached its end, also
     * becomes the request code that onActivityResult checks.
     */
    private void openImagePicker() {
        if (imageUploader == null) {
            imageUploader = new ImageUploader.Builder()
                    .setActivity(activity)
                    .setCourseWareView(courseWare)
                    .setCourseId(connectCourse.getCourseInfo().getBaseInfo().getCourseId())
                    .setUid(myUid)
                    .setBoardHeight(getWhiteboardHeight())
                    .setBoardWidth(getWhiteboardWidth())
                    .setListener(this)
                    .build();
        }
        if (recordRunning) {
            recordPending = true;
            needRecord = false;
            stopLocalRecord();
        }
        if (courseWare != null) {
            if (courseWare.isReachEnd()) {
                imageUploader.start(3);
            } else {
                imageUploader.start(4);
            }
        }
    }

    /**
     * Uses the landscape screen size to get the board rect and head stage height, places the toast
     * below the head stage and pushes the course area down by it, then lays out the tools and sets
     * the board size.
     */
    private void initHeadParams() {
        int screenW = getScreenSize().x;
        int screenH = getScreenSize().y;
        Rect rect = ViewUtils.getWhiteboardRect(screenW, screenH);
        int headStageHeight = ViewUtils.getHeadStageHeight(screenW, screenH);
        FrameLayout.LayoutParams commonParams = (FrameLayout.LayoutParams) toastView.getLayoutParams();
        commonParams.topMargin = headStageHeight - ViewUtils.dp2px(3);
        toastView.setLayoutParams(commonParams);
        toastView.setOffset(
                screenW - rect.right + ViewUtils.dp2px(22),
                screenH - rect.bottom + ViewUtils.dp2px(22));
        commonParams = (FrameLayout.LayoutParams) courseParent.getLayoutParams();
        commonParams.topMargin = headStageHeight;
        courseParent.setLayoutParams(commonParams);
        Logger.d(tag, "initHeadParams screenw:" + screenW + " screenH:" + screenH + " headLayoutH:" + headStageHeight);
        layoutTools(screenW, screenH, headStageHeight, rect.width(), rect.height());
        applyWhiteboardSize(rect.width(), rect.height());
    }

    /**
     * Replays show no hand-up toast; an unknown uid shows none.
     */
    private void showHandUpToast(int uid) {
        if (isReplay) {
            return;
        }
        CourseMember member = members.get(uid);
        if (member != null) {
            toastView.showStateToast(member, Boolean.FALSE);
        }
    }

    /**
     * On end the praise image becomes visible and the queue advances; a cancel only hides the
     * animation and does not advance it.
     */
    private void initPraiseAnimation() {
        praiseAnimation.setAnimation("Animation/PraiseAnimationFull.json");
        praiseAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                praiseAnimation.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                praiseAnimation.setVisibility(View.GONE);
                praiseView.setVisibility(View.VISIBLE);
                onPraiseAnimEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Safe to call with no activity attached; it then does nothing.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        Logger.d(tag, "finish activity :" + activity);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The student count is hidden in replay.
     */
    private void initReplayLayout(View rootView) {
        replayLayout.start(sdk, connectCourse);
        replayLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.stu_num_layout).setVisibility(View.GONE);
    }

    /**
     * Starts only a large picture that started before the member entered.
     */
    private void tryStartMemberVideo(CourseMember member) {
        if (startedStreams.containsKey(member.getUid()) && startedStreams.get(member.getUid()).contains(PIC_TYPE_LARGE)) {
            startVideoPlay(member, PIC_TYPE_LARGE);
        }
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * Clears every stream record, tile, player and speaking entry for the member.
     */
    private void removeMemberAll(CourseMember member) {
        if (member == null) {
            return;
        }
        removeStartedStreams(member.getUid());
        headStage.removeMember(member);
        stopVideoPlayForUid(member.getUid());
        removeStageMember(member.getUid());
    }

    private Context getAppContext() {
        return appContext;
    }

    /**
     * A release inside the top-left square of 50 times the scale never reaches the tools; in a
     * live session the tools get the chance to take the touch.
     */
    private boolean handleTouchUp(float x, float y) {
        if (x < YKInstance.getInstance().getScale() * 50.0F && y < YKInstance.getInstance().getScale() * 50.0F) {
            return false;
        }
        if (!isReplay) {
            if (toolsView.dispatchTouch(x, y)) {
                return true;
            }
            if (Math.abs(x - touchDownX) < 10.0F) {
                Math.abs(y - touchDownY);
            }
        }
        return false;
    }

    /**
     * Only chat messages of type 1 are shown, and only from a sender already in the member map;
     * decode errors are printed and the message dropped.
     */
    private void handleChatMsg(byte[] data, int extra) {
        String json = new String(data);
        try {
            ProtoMsgBase base = ProtoMsgCodec.decodeFrom(json);
            if (base.getMsgType() == 1) {
                CwChatMsg msg = base.toSubType(CwChatMsg.class);
                CourseMember member = members.get(msg.uid);
                if (member != null) {
                    ChatMessage chatMessage = new ChatMessage(msg.uid, msg.msg, member.getName(), false, getMemberRoleOf(msg.uid), extra);
                    if (toolsView != null) {
                        toolsView.addChatMessage(chatMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed room entry always ends the session (and so the activity). Later errors finish the
     * activity only for codes 100 through 110.
     */
    private void showConnectError(int result, boolean enterRoom) {
        // The helper may give no text for a code, and then no toast shows.
        String errMsg = ErrorCodeHelper.getConnectErrorMessage(result, activity);
        if (errMsg != null) {
            Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
        }
        if (enterRoom) {
            EventExtensions.reportLeaveRoom(EventTool.Companion.getInstance(), "4", "SDK_CONNECT_ERROR\u9519\u8bef\u7801\uff1a" + result);
            destroyCurrentSession();
        } else if (result >= 100 && result <= 110) {
            EventExtensions.reportLeaveRoom(EventTool.Companion.getInstance(), "7", "SDK_ERROR\u9519\u8bef\u7801\uff1a" + result);
            finishActivity();
        }
    }

    /**
     * Fits the video into the center display scaled by the ratio, keeping the video's aspect. A
     * 1000x500 area with ratio 1 and a 1280x720 video gives ratio 1.78 against 2.0, so the width
     * becomes 1.78 x 500 = 888 and the height stays 500. A negative size returns the video size.
     */
    private Point getLargeViewSize(float videoViewRoundRatio, int videoWidth, int videoHeight) {
        View view = rootView.findViewById(R.id.center_display);
        int transformW = (int) (view.getWidth() * videoViewRoundRatio);
        int transformH = (int) (view.getHeight() * videoViewRoundRatio);
        if (transformW < 0 || transformH < 0) {
            return new Point(videoWidth, videoHeight);
        }
        float videoRatio = (float) videoWidth / videoHeight;
        if (videoRatio < (float) transformW / transformH) {
            transformW = (int) (videoRatio * transformH);
        } else {
            transformH = (int) (transformW / videoRatio);
        }
        return new Point(transformW, transformH);
    }

    /**
     * Decodes a control message and dispatches on its type: hand up, PPT control, leave state,
     * device state, praise, echo, answer card, gift, tool close, dice, responder start and stop,
     * and countdown. Most tool types are ignored in replay, and answer card and responder apply
     * only when our role is 6. Decode errors are printed and the message dropped.
     */
    private void parseCtrlMsg(int from, int to, byte[] data) {
        String json = new String(data);
        Logger.d(tag, "parseCtrlMsg json:" + json);
        try {
            ProtoMsgBase base = ProtoMsgCodec.decodeFrom(json);
            int msgType = base.getMsgType();
            switch (msgType) {
                case 2: {
                    CwHandupMsg msg = base.toSubType(CwHandupMsg.class);
                    if (msg != null) {
                        if (headStage != null) {
                            headStage.showHandUp(msg.uid);
                        }
                        showHandUpToast(msg.uid);
                    }
                    break;
                }
                case 30: {
                    CwPPTCtrlMsg msg = base.toSubType(CwPPTCtrlMsg.class);
                    if (msg != null && courseWare != null) {
                        courseWare.pptControl(msg.cw_id, msg.element_id, msg.flag, msg.value);
                    }
                    break;
                }
                case 43: {
                    // Leave and device states are handled only when addressed to our uid.
                    if (to != myUid) {
                        return;
                    }
                    CwUserStateMsg msg = base.toSubType(CwUserStateMsg.class);
                    CourseMember member = members.get(msg.uid);
                    if (member != null) {
                        member.setLeaveState(msg.state);
                        if (member.getLeaveState() == 1) {
                            toastView.showStateToast(member, Boolean.TRUE);
                        }
                        if (headStage != null) {
                            headStage.updateMember(member);
                        }
                    }
                    break;
                }
                case 45: {
                    if (to != myUid) {
                        return;
                    }
                    CwDeviceAuthorStateMsg msg = base.toSubType(CwDeviceAuthorStateMsg.class);
                    // The device state belongs to the sender, so the entry is looked up by from
                    // rather than by a uid in the message.
                    CourseMember member = members.get(from);
                    if (member != null && headStage != null) {
                        member.setDeviceState(msg.state_bits);
                        headStage.updateMember(member);
                    }
                    break;
                }
                case 7: {
                    CwPraiseMsg msg = base.toSubType(CwPraiseMsg.class);
                    // The praise is counted under the members lock, shared with the list merge and
                    // getPraisedMembers. An unknown uid gets a placeholder entry with only a
                    // praise count of 1.
                    praiseTotal++;
                    synchronized (members) {
                        CourseMember member = members.get(msg.uid);
                        if (member != null) {
                            member.setPraiseCount(member.getPraiseCount() + 1);
                            members.put(msg.uid, member);
                        } else {
                            CourseMember newMember = new CourseMember();
                            newMember.setPraiseCount(1);
                            members.put(msg.uid, newMember);
                        }
                        if (rankView != null && rankView.getVisibility() == View.VISIBLE) {
                            assistTools.refreshRank(rankView);
                        }
                    }
                    if (headStage != null) {
                        boolean played = headStage.playPraise(members.get(msg.uid));
                        if (praiseSound == null) {
                            praiseSound = MediaPlayer.create(activity, R.raw.praise);
                        }
                        praiseSound.start();
                        CourseMember self = members.get(myUid);
                        CourseMember target = members.get(msg.uid);
                        if (self == null || target == null) {
                            return;
                        }
                        // When the head stage cannot show the praise, the toast appears only if
                        // the praised member is in our group; a missing self or target entry ends
                        // handling before the toast and the member panel refresh.
                        if (!played && self.getGroupId() == target.getGroupId()) {
                            showPraiseToast(msg.uid);
                        }
                        Logger.d(tag, "MsgType_Praise praise not play for uid:" + msg.uid);
                        if (toolsView != null) {
                            toolsView.refreshMemberPanel();
                        }
                    }
                    break;
                }
                case 8: {
                    if (isReplay) {
                        return;
                    }
                    // Echo handling applies only to the uid named in the message.
                    if (base.toSubType(CwEchoMsg.class).uid != myUid) {
                        return;
                    }
                    resetEcho();
                    sendEchoReport();
                    break;
                }
                case 12: {
                    if (isReplay) {
                        return;
                    }
                    if (getMemberRoleOf(myUid) == 6) {
                        CwAnswerCardMsg msg = base.toSubType(CwAnswerCardMsg.class);
                        assistTools.showAnswerCard(msg, 0);
                    }
                    break;
                }
                case 13: {
                    if (isReplay) {
                        return;
                    }
                    CwUserGetGiftMsg msg = base.toSubType(CwUserGetGiftMsg.class);
                    giftManager.showGift(msg, headStage, courseWare);
                    break;
                }
                case 20: {
                    if (isReplay) {
                        return;
                    }
                    CwDestoryMsg msg = base.toSubType(CwDestoryMsg.class);
                    if (msg == null) {
                        return;
                    }
                    // The destroy message's type picks which tool closes: 5 timer, 1 dice, 2
                    // responder; other types close nothing.
                    if (msg.getType() == 5) {
                        assistTools.closeTimer();
                        break;
                    }
                    if (msg.getType() == 1) {
                        assistTools.closeDice();
                        break;
                    }
                    if (msg.getType() == 2) {
                        assistTools.closeResponder();
                    }
                    break;
                }
                case 21: {
                    if (isReplay) {
                        return;
                    }
                    CwRollDiceMsg msg = base.toSubType(CwRollDiceMsg.class);
                    if (msg != null && msg.getNumber() >= 0) {
                        // A negative number is ignored; 0 still shows the dice, with the second
                        // argument false.
                        assistTools.showDice(msg.getNumber(), msg.getNumber() > 0);
                        break;
                    }
                    return;
                }
                case 22: {
                    if (isReplay) {
                        return;
                    }
                    if (getMemberRoleOf(myUid) != 6) {
                        return;
                    }
                    CwResponderMsg msg = base.toSubType(CwResponderMsg.class);
                    if (msg != null && msg.getStudent() == 0) {
                        assistTools.showResponder(msg);
                        break;
                    }
                    return;
                }
                case 23: {
                    if (isReplay) {
                        return;
                    }
                    if (getMemberRoleOf(myUid) != 6) {
                        return;
                    }
                    CwResponderMsg msg = base.toSubType(CwResponderStopMsg.class);
                    // Responder messages apply only when their student field is 0. A stop with uid
                    // -1 or an unknown uid shows the result with an empty name.
                    if (msg != null && msg.getStudent() == 0) {
                        CourseMember member = members.get(msg.getUid());
                        if (msg.getUid() != -1 && member != null) {
                            assistTools.showResponderResult(member.getName());
                            break;
                        }
                        assistTools.showResponderResult("");
                        break;
                    }
                    return;
                }
                case 24: {
                    if (isReplay) {
                        return;
                    }
                    CwCountDownTimerMsg msg = base.toSubType(CwCountDownTimerMsg.class);
                    if (msg == null) {
                        return;
                    }
                    assistTools.showCountDown(msg.getTime(), headStage, contentLayout);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorToast(int errorType) {
        String info = ErrorCodeHelper.getErrorMessage(errorType, activity);
        if (info != null) {
            Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
        }
    }

    private void showPraiseToast(int uid) {
        CourseMember member = members.get(uid);
        if (member != null) {
            toastView.showPraise(member);
        }
    }

    /**
     * Opens our camera only when recording is wanted, our member exists and we are on stage (bit
     * 2). With the camera already open it only resizes the encoder for the current view. Otherwise
     * it hooks our head view's texture so recording starts when the surface appears and stops when
     * it goes, and starts at once if the surface already exists.
     */
    private void prepareLocalRecorder() {
        if (!needRecord) {
            return;
        }
        CourseMember member = members.get(myUid);
        if (member == null) {
            return;
        }
        if (!BitUtils.hasBit(member.getState(), 2)) {
            Logger.e(tag, "lqp prepareLocalRecorder failed, I am not on stage");
            return;
        }
        largeView = BitUtils.hasBit(member.getState(), 32);
        if (cameraOpened && sdk != null) {
            changeEncodeSize(largeView);
            return;
        }
        UserHolder holder = headStage.getUserHolder(myUid);
        if (holder != null) {
            UserHeadView head = holder.getHeadView();
            head.setTextureCallback(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Logger.i(tag, String.format("record surface create, view hash: %s, uid: %s, name: %s, need rec: %s, rec run: %s, large: %s localScale: %s",
                            Integer.toHexString(head.hashCode()), member.getUid(), member.getName(), needRecord, recordRunning, largeView, localScale));
                    if (needRecord && !recordRunning) {
                        startLocalRecord(head, getScreenRotation(), largeView);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    Logger.i(tag, String.format("record surface destroyed, view hash: %s, uid: %s, name: %s, need rec: %s, rec run: %s, large: %s, localScale: %s",
                            Integer.toHexString(head.hashCode()), member.getUid(), member.getName(), needRecord, recordRunning, largeView, localScale));
                    if (recordRunning) {
                        stopLocalRecord();
                    }
                    return false;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    Logger.i(tag, String.format("record surface changed, view hash: %s, uid: %s, name: %s, need rec: %s, rec run: %s, large: %s, localScale: %s",
                            Integer.toHexString(head.hashCode()), member.getUid(), member.getName(), needRecord, recordRunning, largeView, localScale));
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
            if (head.isTextureAvailable() && !recordRunning) {
                startLocalRecord(head, getScreenRotation(), largeView);
            } else {
                Logger.i(tag, "prepareLocalRecorder when surface is not valid, wait surface callback to start recorder");
            }
            return;
        }
        Logger.e(tag, "lqp prepareLocalRecorder failed, stageView.getUser(myUid) returned null");
    }

    /**
     * Called when the device config arrives. The config is Base64 text and is passed only when it
     * decodes to non-empty text. The extra JSON carries user, room, course, connection and group
     * details. The entry call runs under the SDK's monitor, shared with destroy, and a non-zero
     * return shows a toast and closes the progress dialog; the result of entry arrives later in
     * onMessageDispatch.
     */
    private Unit enterRoom(DeviceConfig data) {
        sessionState = 2;
        EnterParams param = new EnterParams();
        int ret = 0;
        String config = new String(Base64.decode(data.getConfig(), Base64.DEFAULT));
        if (!TextUtils.isEmpty(config)) {
            param.setConfig(config);
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("uid", AppConfig.getService(DataSourceApi.class).getUser().getUid());
            extra.put("room_id", connectCourse.getCourseInfo().getBaseInfo().getRoomId());
            extra.put("course_id", connectCourse.getCourseInfo().getBaseInfo().getCourseId());
            extra.put("course_name", connectCourse.getCourseInfo().getBaseInfo().getCourseName());
            extra.put("conn_param", connectCourse.getConnectInfo().getConnParam());
            extra.put("nick_name", AppConfig.getService(DataSourceApi.class).getUser().getNickName());
            extra.put("cl_type", 5);
            extra.put("group_id", connectCourse.getGroupInfo().getGroupId());
            extra.put("group_name", connectCourse.getGroupInfo().getGroupName());
            extra.put("focus_mode", connectCourse.getCourseInfo().getConfigInfo().getFocusMode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            WenbaPellemexSdk currentSdk = sdk;
            if (currentSdk != null) {
                synchronized (currentSdk) {
                    WenbaPellemexSdk lockedSdk = sdk;
                    if (lockedSdk != null) {
                        ret = lockedSdk.enterRoom(param, extra);
                    }
                }
            }
            if (ret != 0) {
                showToast("enter failed: ret = " + ret, Toast.LENGTH_LONG);
                dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Puts the member back in a small tile; for us it also restarts the camera for that size.
     */
    private void handleMemberOnStage(CourseMember member) {
        headStage.restoreSmallView(member);
        if (member.getUid() == myUid) {
            prepareLocalRecorder();
        }
    }

    /**
     * Stops the member's video (or our camera) before the tile is removed.
     */
    private void handleMemberOffStage(CourseMember member) {
        handleSelfStageOff(member);
        headStage.removeFromStage(member);
    }

    /**
     * Moves the member to the large view; our own camera re-encodes for it outside replay, and a
     * praise count above 0 is shown again.
     */
    private void handleMemberAudioOn(CourseMember member) {
        headStage.showLargeView(member);
        if (member.getUid() == myUid && !isReplaying()) {
            prepareLocalRecorder();
        }
        if (member.getPraiseCount() > 0) {
            headStage.setPraiseCount(member);
        }
    }

    private int getScreenRotation() {
        return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * Adds the member to the stage, then starts our camera or their small stream if it already
     * started; a praise count above 0 is shown again.
     */
    private void handleMemberVideoOn(CourseMember member) {
        headStage.addToStage(member);
        if (member.getUid() == myUid && !isReplaying()) {
            prepareLocalRecorder();
        } else if (startedStreams.containsKey(member.getUid()) && startedStreams.get(member.getUid()).contains(PIC_TYPE_SMALL)) {
            startVideoPlay(member, PIC_TYPE_SMALL);
        }
        if (member.getPraiseCount() > 0) {
            headStage.setPraiseCount(member);
        }
    }

    /**
     * Role 9 members also get the teacher slot on the head stage, and speaking members start
     * volume polling.
     */
    private void putMember(CourseMember member) {
        members.put(member.getUid(), member);
        if (member.getRole() == 9) {
            headStage.addTeacher(member);
        }
        if (BitUtils.hasBit(member.getState(), 1)) {
            addSpeakingMember(member);
        }
    }

    /**
     * State 7 marks replay entry; the replay path goes in the extra JSON, and the call runs under
     * the SDK's monitor like enterRoom.
     */
    private void enterReplay() {
        sessionState = 7;
        JSONObject extra = new JSONObject();
        try {
            extra.put("replay_path", connectCourse.getCourseInfo().getReplayInfo().getReplayPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int ret = 0;
        try {
            WenbaPellemexSdk currentSdk = sdk;
            if (currentSdk != null) {
                synchronized (currentSdk) {
                    WenbaPellemexSdk lockedSdk = sdk;
                    if (lockedSdk != null) {
                        ret = lockedSdk.enterReplay(extra);
                    }
                }
            }
            if (ret != 0) {
                showToast("enter replay failed: ret = " + ret, Toast.LENGTH_LONG);
                dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts polling at once for the new speaker.
     */
    private void addSpeakingMember(CourseMember member) {
        stageMembers.put(member.getUid(), member);
        uiHandler.removeCallbacks(memberRefreshTask);
        uiHandler.post(memberRefreshTask);
    }

    /**
     * Routes a key-value change by key: the two gift keys go to the gift manager, key 117440512 to
     * the rank view, key 83886080 to the stage data, and every other key to the courseware.
     * Replays ignore rank and gift keys. Gifts are added for operation 1, and only the first gift
     * key clears them on operation 2.
     */
    @Override
    public void onKvOpNotify(int operation, int key, byte[] data) {
        super.onKvOpNotify(operation, key, data);
        KeyInfo keyInfo = new KeyInfo(key);
        AppConfig.getLogger().info("on_kv_op_notify",
                "operation:" + operation + " key :" + key + " keyinfo :" + keyInfo.toString() + " data :" + new String(data));
        if (key != 150994944 && key != 167772160) {
            if (key == 117440512) {
                if (isReplay) {
                    return;
                }
                if (assistTools != null) {
                    assistTools.onRankData(rankView, operation, data);
                }
                return;
            }
            if (key == 83886080) {
                if (headStage != null) {
                    headStage.onStageData(operation, data, false);
                }
                return;
            }
            if (courseWare != null) {
                courseWare.onKvOpNotify(operation, key, data);
            }
            return;
        }
        if (isReplay) {
            return;
        }
        if (giftManager != null) {
            if (operation == 1) {
                giftManager.onGiftData(key, data, headStage, contentLayout);
            } else if (key == 150994944 && operation == 2) {
                giftManager.clearGift(headStage, contentLayout);
            }
        }
    }

    public MediaHolder getMediaHolder() {
        return mediaHolder;
    }

    @Override
    public void onPageStart(int key, byte[] data) {
        super.onPageStart(key, data);
        if (courseWare != null) {
            courseWare.onPageStart(key, data);
        }
    }

    /**
     * Reports leave reason "8" and destroys the session.
     */
    @Override
    public void onRoomLocked() {
        EventExtensions.reportLeaveRoom(EventTool.Companion.getInstance(), "8",
                "\u623f\u95f4\u88ab\u9501\u5b9a\uff0c\u8c03\u7528leaveRoom\u79bb\u5f00\u623f\u95f4");
        super.onRoomLocked();
        destroyCurrentSession();
    }

    public MutableLiveData<Integer[]> getNetStatsLiveData() {
        return netStatsLiveData;
    }

    /**
     * Codes 2 and 3 show the reason and report leave reasons "6" and "2"; every code then ends the
     * session after state 5 is set.
     */
    @Override
    public void onKickout(int code, byte[] data) {
        super.onKickout(code, data);
        sessionState = 5;
        String reason = new String(data);
        if (code == 2) {
            showKickoutDialog(reason);
            EventExtensions.reportLeaveRoom(EventTool.Companion.getInstance(), "6",
                    "\u88ab\u8001\u5e08\u8e22\u51fa\uff08\u5b66\u751f\uff09\u9000\u51fa\u623f\u95f4");
        } else if (code == 3) {
            EventExtensions.reportLeaveRoom(EventTool.Companion.getInstance(), "2",
                    "\u7528\u6237\u88ab\u6324\u53f7\u9000\u51fa\u623f\u95f4");
            showKickoutDialog(reason);
        }
        Logger.d(tag, "kickout destroy youkecoursesession code :" + code + "reason : " + reason);
        destroyCurrentSession();
    }

    /**
     * Measured once with getRealSize and cached, then stored landscape: 1080x2340 becomes
     * 2340x1080. The first call needs an attached activity.
     */
    public Point getScreenSize() {
        if (screenSize == null) {
            screenSize = new Point();
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(screenSize);
            int x;
            int y;
            if (screenSize.x > screenSize.y) {
                x = screenSize.x;
                y = screenSize.y;
            } else {
                x = screenSize.y;
                y = screenSize.x;
            }
            screenSize.set(x, y);
        }
        return screenSize;
    }

    /** Takes a courseware page out of the room (its meta key), so every member's board closes it. */
    public void removeCourseware(int cwId) {
        sdk.removeKv(CourseWareView.PAGE_META_KEY | cwId);
    }

    /**
     * Only the teacher or a member who may operate the board sends. Sync type 1 goes out when page
     * sync is closed. Board type 1 sends the position as a main board message (command 2); types 2
     * and 3 send page and offset (command 4); other types send no detail. The row argument is not
     * used.
     */
    public void sendPageState(CwPageMetaMsg msg, int pageNo, Integer row, Integer pos) {
        CourseMember info = getMemberMap().get(myUid);
        boolean authorized = info != null ? info.canOperateBoard() : false;
        if (!isTeacher() && !authorized) {
            return;
        }
        CwPageStateMsg pageStateMsg = new CwPageStateMsg();
        int cwId = pageStateMsg.cw_id = msg.cw_id;
        pageStateMsg.cw_zorder = cwZOrder;
        pageStateMsg.cw_sync_type = !isPageSyncOpen(cwId) ? 1 : 0;
        int cwType = msg.cw_type;
        if (cwType != 1) {
            if (cwType == 2 || cwType == 3) {
                CwPageStateMsg.DetailPdfWord detailPdfWord = new CwPageStateMsg.DetailPdfWord();
                pageStateMsg.detailPdfWord = detailPdfWord;
                pageStateMsg.cw_cmd_type = 4;
                detailPdfWord.page = pageNo;
                detailPdfWord.offset = pos;
            }
        } else {
            CwPageStateMsg.DetailMainBoard detailMainBoard = new CwPageStateMsg.DetailMainBoard();
            pageStateMsg.detailMainBoard = detailMainBoard;
            pageStateMsg.cw_cmd_type = 2;
            detailMainBoard.pos = pos;
        }
        SessionHelper.sendPageState(this, pageStateMsg, false);
    }

    @Override
    public void onChatMsg(int type, int prevId, int senderId, byte[] data, int extra) {
        super.onChatMsg(type, prevId, senderId, data, extra);
        handleChatMsg(data, extra);
    }

    /**
     * Stores only the first state seen for each courseware during a live class; onPageStateUpdate
     * replaces it later.
     */
    public void cachePageState(CwPageStateMsg state) {
        if (state != null && !isReplaying() && pageStates.get(state.cw_id) == null) {
            pageStates.put(state.cw_id, state);
        }
    }

    @Override
    public void onMessage(int from, int to, int type, byte[] data) {
        super.onMessage(from, to, type, data);
        parseCtrlMsg(from, to, data);
    }

    /**
     * Clears both recording flags before stopping, so texture callbacks do not start the camera
     * again.
     */
    @Override
    public void onNotifyStop(int res) {
        super.onNotifyStop(res);
        needRecord = false;
        recordRequested = false;
        stopLocalRecord();
    }

    public MutableLiveData<Integer> getApplianceLiveData() {
        return applianceLiveData;
    }

    /**
     * Returns the course's tutorId; getOwnerUid returns teacherId, and messages to the teacher
     * side go to both.
     */
    public int getTeacherUid() {
        return connectCourse.getCourseInfo().getBaseInfo().getTutorId();
    }

    /**
     * Builds a new list under the members lock, so callers can iterate it while praises keep
     * arriving.
     */
    public List<CourseMember> getPraisedMembers() {
        List<CourseMember> list = new ArrayList<>();
        synchronized (members) {
            for (CourseMember member : members.values()) {
                if (member.getPraiseCount() > 0) {
                    list.add(member);
                }
            }
            return list;
        }
    }

    /**
     * Unknown uids are ignored. The new state is diffed against the stored one, then tools,
     * LiveData and, for us, the UI provider are refreshed.
     */
    @Override
    public void onUserStateChanged(int uid, int state) {
        super.onUserStateChanged(uid, state);
        CourseMember member = members.get(uid);
        if (member == null) {
            return;
        }
        updateMemberState(uid, member.getState(), state);
        if (toolsView != null) {
            toolsView.refreshMemberPanel();
        }
        LiveDataUtils.setValue(memberLiveData, member);
        refreshMemberView(member);
    }

    public void hideReplayBar() {
        if (replayLayout != null) {
            replayLayout.hideControls();
        }
    }

    @Override
    public void onCameraPreview() {
        super.onCameraPreview();
        Logger.e(tag, "lqp on_camera_preview");
    }

    /**
     * Only in a live session with an SDK and a uid. Authorized members send the state to the owner
     * and, if different, to the tutor; the leave tracking event is sent whether or not the message
     * was.
     */
    public void sendLeaveState(boolean isLeave) {
        Logger.d(tag, "user leave course state is " + isLeave);
        if (!isReplay && sdk != null && myUid > 0) {
            CwUserStateMsg messageObject = new CwUserStateMsg();
            messageObject.uid = myUid;
            messageObject.state = isLeave ? 1 : 0;
            JsonObject json = new JsonObject();
            try {
                ProtoMsgCodec.encodeTo(messageObject, json);
                if (isSelfAuthorized()) {
                    sdk.sendCtrlMessage(getOwnerUid(), 1, json.toString().getBytes());
                    if (getOwnerUid() != getTeacherUid()) {
                        sdk.sendCtrlMessage(getTeacherUid(), 1, json.toString().getBytes());
                    }
                }
                if (isLeave) {
                    EventTool.Companion.getInstance().trackEvent(10059, null, connectCourse.getCourseInfo().getBaseInfo().getRoomId(),
                            connectCourse.getCourseInfo().getBaseInfo().getCourseId(), null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(tag, "sendUserLeaveSateMsg(), send ctrl_message found error");
            }
        }
    }

    /**
     * Operation 0 grants a range of object ids and operation 1 a single id used as a z value; a
     * limit not above the id is only logged as an error.
     */
    @Override
    public void onAtomicIdNotify(int operation, int atomicId, int limit) {
        super.onAtomicIdNotify(operation, atomicId, limit);
        if (activity != null && limit > atomicId) {
            Logger.i(tag, String.format(Locale.getDefault(), "apply atomic id is success, on_atomic_id_notify(%d,%d,%d",
                    operation, atomicId, limit));
            if (operation != 0) {
                if (operation == 1) {
                    Activity currentActivity = activity;
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        // The uploaded image waits first, then the oldest queued board; each
                        // notification serves one, in the order requested.
                        if (pendingBoard != null) {
                            pendingBoard.z = atomicId;
                            courseWare.addBoardObject(pendingBoard);
                            sendBoardObject(pendingBoard);
                            pendingBoard = null;
                        } else if (pendingBoards.size() > 0) {
                            CwPageStateMsg.DetailBoard board = pendingBoards.remove(0);
                            board.z = atomicId;
                            courseWare.addBoardObject(board);
                            sendDetailBoard(board);
                        }
                    }
                }
            } else {
                // The range is saved to the course record. If our last used id is at or below the
                // new base, it moves to the base and the range is published as an object of type
                // 0. Base 1000 with a stored last id of 950 moves it to 1000 and publishes; a
                // stored 1050 is kept and nothing is sent.
                AtomicIdRecord record = atomicIdStore.query(connectCourse.getCourseInfo().getBaseInfo().getCourseId());
                if (record == null) {
                    record = new AtomicIdRecord(connectCourse.getCourseInfo().getBaseInfo().getCourseId(),
                            myUid,
                            atomicId,
                            limit,
                            0);
                    atomicIdStore.insert(record);
                } else {
                    record.setBase(atomicId);
                    record.setLimit(limit);
                    atomicIdStore.update(record);
                }
                if (record.getLastId() <= atomicId) {
                    record.setLastId(atomicId);
                    atomicIdStore.update(record);
                    CwPageStateMsg.DetailBoard board = CwPageStateMsg.DetailBoard.POOLS.acquire();
                    board.creator_id = myUid;
                    board.object_id = atomicId;
                    board.object_type = 0;
                    board.base = atomicId;
                    board.limit = limit;
                    sendBoardObject(board);
                }
            }
        } else {
            Logger.e(tag, String.format(Locale.getDefault(), "error: on_atomic_id_notify(%d,%d,%d", operation, atomicId, limit));
        }
    }

    /**
     * Each queued board asks the SDK for one single id for its z value, and onAtomicIdNotify
     * serves the queue in order. An object id of 0 is logged but still queued.
     */
    public void queueDetailBoard(CwPageStateMsg.DetailBoard board) {
        if (board.object_id == 0) {
            AppConfig.getLogger().error("CourseSession", "getShapeObjectZ object_id = 0  object:  " + board.toString());
        }
        pendingBoards.add(board);
        Logger.i(tag, "getShapeObjectZ apply atomic_id ret is " + WenbaPellemexSdk.getInstance().applyAtomicId(1, 1));
    }

    /**
     * Detaches any previous activity first, keeps the screen on, routes volume keys to the music
     * stream in replay or the voice call stream live, goes full screen, then builds the views and
     * result observers.
     */
    public void attachActivity(CourseActivity activity) {
        Log.e("lqp", "attachActivity");
        CourseActivity previous = this.activity;
        if (previous != null) {
            detachActivity(previous);
            Logger.e(tag, "onActivityCreate: mActivity != null, not detached for last activity");
        }
        this.activity = activity;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isReplay) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            EventTool.Companion.getInstance().trackEvent(10051, AppConfig.getService(DataSourceApi.class).getUser().getUid(),
                    connectCourse.getCourseInfo().getBaseInfo().getRoomId(), connectCourse.getCourseInfo().getBaseInfo().getCourseId(), null, null);
        } else {
            getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
        this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebRtcAudioTrack.setAudioPlayHook(null);
        Logger.enabled = true;
        inflateViews();
        attachActivityResults(activity);
    }

    /**
     * The check asks the system directly rather than opening settings. Recording is wanted only
     * when both codes are 0; otherwise needRecord is cleared and nothing starts.
     */
    @Override
    public void onNotifyStart(int result, int res) {
        super.onNotifyStart(result, res);
        Logger.d(tag, "start video record res:" + res);
        boolean started = false;
        checkAudioVideoPermission(false);
        if (res == 0 && result == 0) {
            started = true;
        }
        needRecord = started;
        if (!started) {
            return;
        }
        recordRequested = true;
        prepareLocalRecorder();
    }

    /**
     * Reports leave reason "3", shows the class over toast if an activity is attached, and ends
     * the session.
     */
    @Override
    public void onClassOver() {
        super.onClassOver();
        EventExtensions.reportLeaveRoom(EventTool.Companion.getInstance(), "3",
                "\u623f\u95f4\u4f1a\u8bae\u7ed3\u675f\u9000\u51fa\u623f\u95f4");
        Activity currentActivity = activity;
        if (currentActivity != null) {
            showToast(currentActivity.getString(R.string.str_class_over), Toast.LENGTH_LONG);
        }
        Logger.d(tag, "calss over destroy youkecoursesession");
        destroyCurrentSession();
    }

    /**
     * Scans the member map; 0 means the uid is unknown.
     */
    public int getMemberRoleOf(int uid) {
        for (CourseMember member : members.values()) {
            if (member.getUid() == uid) {
                return member.getRole();
            }
        }
        return 0;
    }

    /**
     * The text typed at the bottom editor is placed at the tapped page position through
     * showEditLayout.
     */
    public void showTextEdit(boolean status, int posX, int posY, int page) {
        toolsView.showBottomEdit(new Callback<String>() {
            @Override
            public void onResult(String text) {
                showEditLayout(page, posX, posY, text);
            }
        });
    }

    @Override
    public void onVideoServerDisconnect(int code) {
        super.onVideoServerDisconnect(code);
        Logger.d(tag, "disconnect video server!");
    }

    public MutableLiveData<CourseMember> getMemberLiveData() {
        return memberLiveData;
    }

    /** An answer card is open. */
    public boolean isAnswerMode() {
        return assistTools != null && assistTools.openTool == 3;
    }

    /**
     * A new board height resets the head stage and the stored board size; the tools and the center
     * display are always laid out again for the new board.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        if (height != headStage.getWhiteboardHeight()) {
            applyWhiteboardSize(width, height);
        }
        layoutTools(getScreenSize().x, getScreenSize().y, headStage.getHeadStageHeight(), width, height);
        rootView.findViewById(R.id.center_display).getLayoutParams().width = width;
        rootView.findViewById(R.id.center_display).getLayoutParams().height = height;
    }

    /**
     * The theme's top bar color is used when it parses; otherwise the black board uses the black
     * color and every other type the white one.
     */
    public int getTopBarColor() {
        try {
            return Color.parseColor(connectCourse.getCourseInfo().getConfigInfo().getTheme().getTopBar().getColor());
        } catch (Exception e) {
            e.printStackTrace();
            if (getCourseType() == 0) {
                return ContextCompat.getColor(activity, R.color.board_top_white);
            }
            if (getCourseType() == 1) {
                return ContextCompat.getColor(activity, R.color.board_black);
            }
            return ContextCompat.getColor(activity, R.color.board_top_white);
        }
    }

    /**
     * teacherPraising changes only when the tools view exists; the new self member is still pushed
     * to LiveData and the UI provider.
     */
    public void setToolsEnabled(boolean enable) {
        if (toolsView != null) {
            teacherPraising = enable;
            toolsView.setDrawToolsEnabled(enable);
        }
        getMemberLiveData().postValue(getSelfMember());
        uiDataProvider.updateMember(getSelfMember());
    }

    /**
     * The stream is recorded in startedStreams even when the member is unknown, so it can start
     * once the member enters.
     */
    @Override
    public void onVchStartPlay(int pic, int uid) {
        super.onVchStartPlay(pic, uid);
        addStartedStream(uid, pic);
        if (members.get(uid) == null) {
            Logger.i(tag, "on_vch_start_play, user info is not arrive, just cache, uid: " + uid + ", pic: " + pic);
        } else {
            CourseMember member = members.get(uid);
            Logger.i(tag, "on_vch_start_play, user info arrive, just cache, uid: " + uid + ", pic: " + pic + " member :" + member.getName());
            startVideoPlay(member, pic);
        }
    }

    /**
     * Only our own member, or null, reaches the UI provider, and always through the UI thread.
     */
    public void refreshMemberView(CourseMember memberInfo) {
        if (memberInfo == null || memberInfo.getUid() == myUid) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiDataProvider.updateMember(memberInfo);
                }
            });
        }
    }

    /**
     * mutate gives this drawable its own state, so setting its color does not change other users
     * of the shape. A theme color that parses overrides the board type color.
     */
    public Drawable getBoardBackground() {
        Integer parseColor;
        try {
            parseColor = Color.parseColor(connectCourse.getCourseInfo().getConfigInfo().getTheme().getBoard().getColor());
        } catch (Exception e) {
            e.printStackTrace();
            parseColor = null;
        }
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.shape_rect_corner_translate).mutate();
        if (getCourseType() == 0) {
            drawable.setColor(rootView.getResources().getColor(R.color.board_white));
        } else if (getCourseType() == 1) {
            drawable.setColor(rootView.getResources().getColor(R.color.board_black));
        } else {
            drawable.setColor(rootView.getResources().getColor(R.color.board_white));
        }
        if (parseColor != null) {
            drawable.setColor(parseColor);
        }
        return drawable;
    }

    /**
     * The first item in an empty queue plays at once; later ones wait for the previous animation
     * to end.
     */
    public void addPraise(int praiseUid) {
        PraiseItem praiseItem = new PraiseItem();
        praiseItem.praiseUid = praiseUid;
        praiseQueue.add(praiseItem);
        if (praiseQueue.size() == 1) {
            showPraiseAnim(praiseUid);
        }
    }

    /**
     * The SDK passes picture then uid; both the player and the started record are removed.
     */
    @Override
    public void onPageClose(int pic, int uid) {
        super.onPageClose(pic, uid);
        stopVideoPlay(uid, pic);
        removeStartedStream(uid, pic);
    }

    public WenbaPellemexSdk getSdk() {
        return sdk;
    }

    /**
     * Only one upload runs at a time, and only while the courseware image limit is not reached;
     * otherwise a toast says so. Below Android M the camera is assumed allowed. The rationale
     * check only logs.
     */
    public void takePicture(boolean showSetDialog) {
        boolean hasCamera = true;
        if (imageUploader == null && !courseWare.isImageLimitReached()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasCamera = permissionHelper.hasCameraPermission();
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CAMERA")) {
                Logger.w(tag, "camera permission: remind is prevented");
            }
            if (hasCamera) {
                openImagePicker();
            } else {
                requestCameraPermission(1014, showSetDialog, activity.getString(R.string.str_need_camera));
            }
            return;
        }
        ToastUtils.show(activity, ResUtils.getString(R.string.str_take_picture_overflow), 1);
    }

    public void showSelfHandUp() {
        if (headStage != null) {
            headStage.showHandUp(myUid);
        }
    }

    public void onEraserStateChanged(boolean enabled) {
        eraserEnabled = enabled;
    }

    /**
     * Requests at most once a second, and only when the stored record is missing or not yet
     * applied; the teacher asks for 5000 ids and others for 200. The time is stored only when a
     * request is sent.
     */
    public void applyDrawObjIds() {
        if (System.currentTimeMillis() - lastApplyTime < 1000L) {
            return;
        }
        if (activity != null) {
            ConnectCourse course = connectCourse;
            if (course != null) {
                AtomicIdRecord record = atomicIdStore.query(course.getCourseInfo().getBaseInfo().getCourseId());
                if (record != null && record.isApplied()) {
                    Logger.i(tag, "applyForDrawObjIdRange: id has been applied, lastId is " + record.getLastId());
                } else {
                    int limit = isTeacher() ? 5000 : 200;
                    int ret = WenbaPellemexSdk.getInstance().applyAtomicId(0, limit);
                    lastApplyTime = System.currentTimeMillis();
                    Logger.i(tag, "applyForDrawObjIdRange: get_draw_obj_id_range ret is " + ret);
                }
            }
        }
    }

    /**
     * The last courseware id is the config's count minus one; a count of 0 gives -1.
     */
    public Integer getLastCwId() {
        return connectCourse.getCourseInfo().getConfigInfo().getCwCount() - 1;
    }

    /**
     * Only a countdown for this session's course is shown.
     */
    public void onCourseIdChanged(String courseId, long currCourseId) {
        if (toastView != null && courseId.equals(connectCourse.getCourseInfo().getBaseInfo().getCourseId())) {
            toastView.showCountDown(currCourseId, getCourseType());
        }
    }

    /**
     * Errors after entry end the activity only for codes 100 to 110; the error toast is shown
     * either way.
     */
    @Override
    public void onError(int code) {
        super.onError(code);
        showConnectError(code, false);
        showErrorToast(code);
    }

    /**
     * If a reconnect was under way, its dialog shows the failure for 2 s before the session ends
     * with leave reason "11"; otherwise the session ends at once with reason "5".
     */
    @Override
    public void onDisconnect() {
        super.onDisconnect();
        sessionState = 4;
        if (reconnectDialog != null) {
            reconnectDialog.showReconnectFailed();
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reconnectDialog != null) {
                        reconnectDialog.dismiss();
                        reconnectDialog = null;
                    }
                    Logger.d(tag, "reconnect failed destroy youkecoursesession");
                    EventExtensions.reportLeaveRoom(EventTool.Companion.getInstance(), "11",
                            "\u91cd\u8fde\u5931\u8d25\u9000\u51fa\u623f\u95f4");
                    destroyCurrentSession();
                }
            }, 2000L);
        } else {
            EventExtensions.reportLeaveRoom(EventTool.Companion.getInstance(), "5",
                    "\u7f51\u7edc\u5dee\u6216\u8005\u65e0\u7f51\u7edc\u65ad\u5f00\u623f\u95f4\u8fde\u63a5\u9000\u51fa\u623f\u95f4");
            showToast("\u548c\u670d\u52a1\u5668\u65ad\u5f00\u4e86\u8fde\u63a5", Toast.LENGTH_SHORT);
            Logger.d(tag, "disconnect notify destroy youkecoursesession");
            destroyCurrentSession();
        }
    }

    /**
     * Status 0 means reconnecting and shows the dialog; any other status dismisses it and nulls
     * it, so a later disconnect ends the session at once.
     */
    @Override
    public void onReconnectNotify(int status) {
        super.onReconnectNotify(status);
        if (activity == null) {
            Logger.e(tag, "on_reconnect_notify, mActivity is null");
            return;
        }
        if (status == 0) {
            if (reconnectDialog == null) {
                reconnectDialog = new ReconnectDialog(activity);
            }
            if (!reconnectDialog.isShowing()) {
                reconnectDialog.show();
            }
        } else {
            if (reconnectDialog != null && reconnectDialog.isShowing()) {
                reconnectDialog.dismiss();
                reconnectDialog = null;
            }
        }
    }

    /** Observers (role 3) watch the class. */
    public static boolean isObserver() {
        CourseMember member = getSelfMember();
        return member != null && member.getRole() == 3;
    }

    /** Chat is open while we are in the room. */
    public boolean isChatEnabled() {
        return getSelfMember() != null;
    }

    /** We are muted (state bit 4). */
    public boolean isChatMuted() {
        return isSelfForbidden();
    }

    /** The tools' teacher-chat button closes the teacher's private chat; this side keeps no state of it. */
    public void setTeacherChatEnabled(boolean enabled) {
    }

    /**
     * Bit 4 of our own state means we are muted; an unknown self counts as not muted.
     */
    public boolean isSelfForbidden() {
        CourseMember member = members.get(myUid);
        if (member == null) {
            return false;
        }
        return BitUtils.hasBit(member.getState(), 4);
    }

    /**
     * Reuses an existing entry so fields from the member list survive, then resets it as online,
     * present and with unknown device state. Roles 9 and 12 are pinned. Removing before putting
     * moves the entry to the end of the member map.
     */
    @Override
    public void onUserEnter(int uid, int state, int role, byte[] name, int groupId, String groupName) {
        super.onUserEnter(uid, state, role, name, groupId, groupName);
        CourseMember member = members.get(uid);
        if (member == null) {
            member = new CourseMember();
        }
        member.setUid(uid);
        member.setState(state);
        member.setRole(role);
        member.setName(new String(name));
        member.setGroupId(groupId);
        member.setGroupName(groupName);
        member.setOnlineState(1);
        member.setLeaveState(0);
        // -1 means no device report yet; our sendDeviceState or a type 45 control message sets it.
        member.setDeviceState(-1);
        if (role == 9 || role == 12) {
            member.setPinned(1);
        }
        members.remove(Integer.valueOf(member.getUid()));
        putMember(member);
        // Toasts appear only for other members and only after courseware data has arrived.
        if (toastView != null && uid != myUid && toastEnabled) {
            toastView.showEnterLeave(member, true);
        }
        if (toolsView != null && isSelfStudent() | isTeacher()) {
            toolsView.addChatGroup(groupName, groupId);
        }
        // Starts a large stream that arrived before the member, then treats every state bit as
        // changed from 0.
        tryStartMemberVideo(member);
        updateMemberState(uid, 0, state);
        // A role 9 member entering while we record gets our device state again.
        if (role == 9 && recordRequested) {
            sendDeviceState();
        }
        LiveDataUtils.setValue(memberLiveData, member);
        refreshMemberView(member);
        if (toolsView != null) {
            toolsView.refreshMemberPanel();
        }
    }

    @Override
    public void onRoomReady() {
        super.onRoomReady();
    }

    /**
     * Removes the root view from its parent and drops the activity reference; views stay in
     * fields.
     */
    public void detachActivity(Activity activity) {
        dismissProgress();
        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(rootView);
        }
        this.activity = null;
    }

    /**
     * Request 5 goes to the courseware. Requests 3 and 4 are the image picker: on success, mode 4
     * uploads only while the courseware is not at its end, and mode 3 uploads only when
     * SessionHelper allows it; otherwise, or on cancel, the uploader is released. Recording paused
     * for the picker restarts 100 ms later.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            return;
        }
        if (courseWare != null && requestCode == 5) {
            courseWare.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 4 || requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                EventTool.Companion.getInstance().trackClick(10043, myUid);
                if (courseWare == null) {
                    releaseImageUploader();
                    return;
                }
                Logger.i(tag, "onActivityResult end = " + courseWare.isReachEnd() + " requestCode:" + requestCode);
                if (requestCode == 4) {
                    if (!courseWare.isReachEnd()) {
                        if (imageUploader != null) {
                            imageUploader.upload(data);
                        }
                    } else {
                        releaseImageUploader();
                    }
                } else if (imageUploader != null) {
                    if (SessionHelper.canUploadImage(this)) {
                        imageUploader.upload(data);
                    } else {
                        releaseImageUploader();
                    }
                }
            } else {
                releaseImageUploader();
            }
            if (recordPending) {
                recordPending = false;
                needRecord = true;
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prepareLocalRecorder();
                    }
                }, 100L);
            }
        }
    }

    public int getOwnerUid() {
        return connectCourse.getCourseInfo().getBaseInfo().getTeacherId();
    }

    /**
     * The landscape flag is reread from the new flags.
     */
    @Override
    public void onRoomStateChanged(int result, int flags, int extra) {
        super.onRoomStateChanged(result, flags, extra);
        stateFlags = flags;
        if (toolsView != null) {
            toolsView.setLandscape(isLandscapeFlag());
        }
    }

    /**
     * Always returns false, so the event continues to other handlers; only the down position is
     * recorded and the release checked.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (rootView == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                handleTouchUp(x, y);
            }
        } else {
            touchDownX = x;
            touchDownY = y;
        }
        return false;
    }

    /**
     * Back asks to quit. Volume keys are handled here only in a live class, where both voice call
     * and music streams change; in replay they fall through to the system.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Activity currentActivity = activity;
                if ((currentActivity != null ? currentActivity.getCurrentFocus() : null) != null) {
                    ((InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText();
                }
                Logger.d(tag, "keycode back destroy youkecoursesession");
                quitCourse();
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (!isReplay) {
                    adjustVolumeUp();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!isReplay) {
                    adjustVolumeDown();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void updateMemberVideo(int uid, Boolean state) {
        headStage.setVideoState(uid, state);
    }

    /**
     * Marks the member offline and removes their stage and video state. The index passed to the
     * stage rotation counts online members in entry order up to and including the leaver: with A
     * online, B offline and then the leaver C, it is 1.
     */
    @Override
    public void onUserLeave(int uid, int reason, int extra, byte[] data) {
        super.onUserLeave(uid, reason, extra, data);
        CourseMember member = members.get(uid);
        if (member != null) {
            member.setOnlineState(2);
            removeMemberAll(member);
            LiveDataUtils.setValue(memberLiveData, member);
            if (toastView != null && uid != myUid) {
                toastView.showEnterLeave(member, false);
            }
            RotateStageManager.removeUser(uid);
            int index = -1;
            for (Map.Entry<Integer, CourseMember> entry : members.entrySet()) {
                if (entry.getValue().isOnline() || entry.getValue().getUid() == uid) {
                    index++;
                }
                if (entry.getValue().getUid() == uid) {
                    RotateStageManager.onMemberLeave(member, index);
                    break;
                }
            }
            headStage.onMemberLeave(member);
        }
        if (toolsView != null) {
            toolsView.refreshMemberPanel();
        }
    }

    /**
     * A result of 0 means granted. Audio (1012) restarts capture when it was already running and
     * was missing permission; camera (1013) restarts the recorder if recording was requested, then
     * asks for audio if that is still missing; picture camera (1014) opens the picker or shows the
     * settings dialog again. Both audio and camera results send the device state.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d(tag, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults)
                + " startAudioRecord:" + audioRecordStarted + " needAudioPermission:" + needAudioPermission);
        switch (requestCode) {
            case 1012:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    audioPermission = true;
                    if (sdk != null && audioRecordStarted && needAudioPermission) {
                        audioRecordStarted = false;
                        sdk.stopAudioRecord();
                        sdk.startAudioRecord(null);
                    }
                    needAudioPermission = false;
                } else {
                    audioPermission = false;
                    if (showAudioTip) {
                        showAudioTip = false;
                        showPermissionTip(activity.getString(R.string.str_need_audio));
                    }
                }
                sendDeviceState();
                break;
            case 1013:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    videoPermission = true;
                    if (sdk != null && recordRequested) {
                        stopLocalRecord();
                        prepareLocalRecorder();
                    }
                    if (needAudioPermission) {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 1012);
                    }
                    break;
                }
                videoPermission = false;
                if (showCameraTip) {
                    showCameraTip = false;
                    showPermissionTip(activity.getString(R.string.str_course_live_need_camera));
                }
                break;
            case 1014:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    openImagePicker();
                    break;
                }
                showPermissionDialog(requestCode, activity.getString(R.string.str_need_camera));
                break;
            default:
                break;
        }
        if (requestCode == 1012 || requestCode == 1013) {
            sendDeviceState();
        }
    }

    /**
     * Makes sure the atomic id record exists, then starts the replay or, live, enters the room and
     * rechecks any permission left pending in settings.
     */
    public void onActivityResume() {
        applyCwAtomicId();
        if (isReplay) {
            startReplayFlow();
        } else {
            bindActivityIfReady();
            processPendingPermissions();
        }
    }

    @Override
    public void onReplayEnd() {
        sessionState = 10;
        replayLayout.showFinish();
    }

    public void updateAtomicIdRecord(AtomicIdRecord record) {
        atomicIdStore.update(record);
    }

    /** The next object id of our range, stored before it is used; -1 while there is no valid range. */
    public int takeNextObjectId() {
        AtomicIdRecord record = getAtomicIdRecord();
        if (record == null || !record.isValid()) {
            return -1;
        }
        record.setLastId(record.getLastId() + 1);
        updateAtomicIdRecord(record);
        return record.getLastId();
    }

    /**
     * Only logs the CRC32 of the blob in hex; the data is not used further.
     */
    @Override
    public void onBlobData(int operation, int key, int mode, byte[] blob) {
        CRC32 crc = new CRC32();
        crc.update(blob);
        Logger.d("ZoneSdkJava", "on_blob_data: crc: 0x" + Integer.toHexString((int) crc.getValue()));
    }

    /**
     * Puts the tools beside the board when the side margin is larger than the space below,
     * otherwise below it. With a 2340x1080 screen, a 120 head stage and a 1600x900 board, the side
     * margin is 370 and the bottom space 60, so the tools go to the side, centered in the margin
     * if they fit. Below the board they are centered in the space, or pushed to its edge when
     * taller than it.
     */
    public void layoutTools(int screenWidth, int screenHeight, int headStageHeight, int boardWidth, int boardHeight) {
        int paddingSide = (screenWidth - boardWidth) / 2;
        int cmpValue = screenHeight - headStageHeight - boardHeight;
        int sideTool = (int) activity.getResources().getDimension(R.dimen.wb_main_tools_width);
        int botTool = (int) activity.getResources().getDimension(R.dimen.wb_main_tools_width);
        int bottomPageTool = (int) activity.getResources().getDimension(R.dimen.wb_bottom_page_tools_height);
        bottomPageToolsView.getLayoutParams().width = boardWidth;
        boolean base = false;
        if (paddingSide > cmpValue) {
            if (sideTool > paddingSide) {
                toolsView.layoutTools(paddingSide, 0, !base);
            } else {
                int offset = (paddingSide - sideTool) / 2;
                toolsView.layoutTools(offset, 0, !base);
            }
            toolsView.showToolsRight();
            bottomPageToolsView.setPadding(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.dp_12));
        } else {
            if (botTool > cmpValue) {
                toolsView.layoutTools(0, cmpValue, base);
                bottomPageToolsView.setPadding(0, 0, 0, cmpValue);
            } else {
                toolsView.layoutTools(0, (cmpValue - botTool) / 2, base);
                bottomPageToolsView.setPadding(0, 0, 0, (cmpValue - bottomPageTool) / 2);
            }
            contentLayout.setPadding(0, 0, 0, 0);
            toolsView.show();
            // The tools sit below the board: resizeMemberInfo is told there are no tools on the right.
            base = true;
        }
        if (toolsView != null) {
            toolsView.resizeMemberInfo(boardWidth, boardHeight, !base);
        }
        contentLayout.invalidate();
    }

    /**
     * Stores the new state and, in a live class, shows a toast when the page's sync type changed:
     * 0 means sync opened, 1 sync closed. The first state for a page shows nothing.
     */
    public void onPageStateUpdate(CwPageStateMsg pageStateNotify) {
        if (pageStateNotify != null) {
            CwPageStateMsg state = pageStates.get(pageStateNotify.cw_id);
            pageStates.put(pageStateNotify.cw_id, pageStateNotify);
            if (state != null && !isReplaying()) {
                int syncType = pageStateNotify.cw_sync_type;
                if (syncType != state.cw_sync_type) {
                    if (syncType == 0) {
                        ToastUtils.showRes(activity, R.string.str_open_cw_sync, Toast.LENGTH_LONG, Gravity.CENTER);
                        return;
                    }
                    if (syncType == 1) {
                        ToastUtils.showRes(activity, R.string.str_close_cw_sync, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            }
        }
    }

    /**
     * Missing rtt or loss fields read as 0; postValue is used because the callback need not run on
     * the main thread.
     */
    @Override
    public void onNetStats(String json) {
        super.onNetStats(json);
        if (isReplay) {
            return;
        }
        Activity currentActivity = activity;
        if (currentActivity != null && !currentActivity.isFinishing()) {
            try {
                JSONObject stats = new JSONObject(json);
                int rtt = stats.optInt("rtt");
                int loss = stats.optInt("loss");
                netStatsLiveData.postValue(new Integer[]{rtt, loss});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isCourseWareVisible() {
        return courseWare.isCourseWareShown();
    }

    /**
     * Whole seconds: a server time of 1700 with a local time of 1675 s gives an offset of 25.
     */
    public void setServerTimeOffset(long serverStartTime) {
        timeOffset.set(serverStartTime - System.currentTimeMillis() / 1000L);
    }

    /**
     * The uploaded board waits for one single id, which onAtomicIdNotify uses as its z value
     * before sending it.
     */
    @Override
    public void onUploadCompleted(CwPageStateMsg.DetailBoard detailBoard) {
        if (detailBoard != null && courseWare != null) {
            pendingBoard = detailBoard;
            Logger.i(tag, "onUploadCompleted apply atomic_id ret is " + WenbaPellemexSdk.getInstance().applyAtomicId(1, 1));
        }
        releaseImageUploader();
    }

    /**
     * A teacher whose range is not yet applied triggers a new range request, limited to one a
     * second; the current record is returned either way, possibly invalid.
     */
    public AtomicIdRecord getAtomicIdRecord() {
        AtomicIdRecord record = atomicIdStore.query(connectCourse.getCourseInfo().getBaseInfo().getCourseId());
        if (record != null && !record.isApplied() && isTeacher()) {
            applyDrawObjIdRange();
        }
        return record;
    }

    public boolean isTeacherPraising() {
        return teacherPraising;
    }

    /**
     * Counts the praise and plays its effects on the UI handler's thread.
     */
    public void onPraiseReceived(int uid) {
        praiseTotal++;
        uiHandler.post(() -> playPraiseAndHead(uid));
    }

    @Override
    public void onCloseLocalMic() {
        super.onCloseLocalMic();
        audioRecordStarted = false;
        needAudioPermission = false;
        Logger.d(tag, " on_close_local_mic_notify");
    }

    /**
     * Drawing is shown only on H5 boards outside replay. The teacher needs clicker mode. Others
     * need board operation and clicker mode on a PPT page, the same plus a drawable board while
     * the page is busy, and otherwise only a drawable board.
     */
    public boolean canShowDrawInternal() {
        if (isReplay) {
            return false;
        }
        if (courseWare != null) {
            if (!(courseWare.getCurrentBoard() instanceof CourseH5View)) {
                return false;
            }
            if (isTeacher()) {
                return isClickerReady();
            }
            CourseH5View h5View = (CourseH5View) courseWare.getCurrentBoard();
            CourseMember me = getMemberMap().get(myUid);
            boolean isBusy = h5View.isBusy();
            boolean isPpt = h5View.getPageType() == 1;
            boolean isPainting;
            if (me != null) {
                isPainting = me.canOperateBoard();
            } else {
                isPainting = false;
            }
            if (isPpt) {
                return isPainting && isClickerReady();
            }
            if (isBusy) {
                return courseWare.isDrawable() && isPainting && isClickerReady();
            }
            return courseWare.isDrawable();
        }
        return false;
    }

    @Override
    public void onReplayProgress(int time) {
        replayLayout.updateProgress(time);
    }

    /**
     * Bit 1 of the flags shifted right by 8 marks landscape.
     */
    public boolean isLandscapeFlag() {
        if (BitUtils.hasBit(stateFlags >>> 8, 1)) {
            return true;
        }
        return false;
    }

    /**
     * The device state is sent at once; only below Android M, where no runtime check runs, is the
     * tip shown and audio marked as needed.
     */
    @Override
    public void onAudioNoPermission() {
        super.onAudioNoPermission();
        Logger.d(tag, " on_audio_no_permission");
        audioPermission = false;
        sendDeviceState();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (showAudioTip) {
                showAudioTip = false;
                showPermissionTip(activity.getString(R.string.str_need_audio));
            }
            needAudioPermission = true;
        }
    }

    public ConnectCourse getConnectCourse() {
        return connectCourse;
    }

    /**
     * A negative duration sets state 8, any other state 9; the replay layout gets the duration and
     * start time either way.
     */
    @Override
    public void onReplayDuration(int duration, long startTime) {
        if (duration < 0) {
            sessionState = 8;
        } else {
            sessionState = 9;
        }
        replayLayout.onDurationReady(duration, startTime);
    }

    public Map<Integer, CourseMember> getMemberMap() {
        return members;
    }

    /**
     * The teacher may operate when in clicker mode or forced. A board operator needs the same. A
     * member who may only draw needs page sync closed as well. Anyone else may operate only while
     * page sync is closed: a plain student on a page with sync type 1 gets true.
     */
    public boolean canOperatePage(int cwId, boolean force) {
        boolean syncOpen = getInstance().isPageSyncOpen(cwId);
        boolean allowed = isClickerReady() || force;
        CourseMember member = getMemberMap().get(myUid);
        boolean authorized;
        boolean drawable;
        if (member != null) {
            authorized = member.canOperateBoard();
            drawable = member.canDraw();
        } else {
            drawable = false;
            authorized = false;
        }
        if (isTeacher()) {
            return allowed;
        }
        if (authorized) {
            if (allowed) {
                return true;
            }
        } else if (drawable) {
            if (!syncOpen && allowed) {
                return true;
            }
        } else if (!syncOpen) {
            return true;
        }
        return false;
    }

    /** Courseware pages take touches only from someone who may operate the current page. */
    public boolean isTouchDisabled() {
        return !canOperatePage(getCourseCwId(), false);
    }

    @Override
    public void onPenStateChanged(boolean enabled, int width) {
        drawEnabled = enabled;
        penSize = (byte) width;
        applianceLiveData.setValue(applianceType);
    }

    public CourseWareView getCourseWareView() {
        return courseWare;
    }

    /**
     * A page with no stored state counts as synced.
     */
    public boolean isPageSyncOpen(int cwId) {
        CwPageStateMsg state = pageStates.get(cwId);
        return state == null || state.cw_sync_type == 0;
    }

    /**
     * Same as the video step of handleMemberVideoOn without changing the stage.
     */
    public void startMemberVideo(CourseMember member) {
        if (member.getUid() == myUid && !isReplaying()) {
            prepareLocalRecorder();
        } else if (startedStreams.containsKey(member.getUid()) && startedStreams.get(member.getUid()).contains(PIC_TYPE_SMALL)) {
            startVideoPlay(member, PIC_TYPE_SMALL);
        }
    }

    /**
     * Like onKvOpNotify, but the teacher deletes incoming rank and gift keys instead of showing
     * them, and gifts show for any operation. For the teacher outside group mode and replay, key
     * 100663296 sets stage rotation. Courseware data also enables enter and leave toasts.
     */
    @Override
    public void onCsDataNotify(int operation, int key, byte[] data) {
        super.onCsDataNotify(operation, key, data);
        if (key != 150994944 && key != 167772160) {
            if (key == 117440512) {
                if (isReplay) {
                    return;
                }
                if (isTeacher()) {
                    sdk.removeKv(key);
                    return;
                }
                if (assistTools != null) {
                    assistTools.onRankData(rankView, operation, data);
                }
                return;
            }
            if (key == 83886080) {
                if (headStage != null) {
                    headStage.onStageData(operation, data, true);
                }
                return;
            }
            if (key == 100663296 && isTeacher() && !isReplaying() && !connectCourse.getCourseInfo().isGroupMode()) {
                String str = new String(data);
                try {
                    CwRotateStageState rotateStageState = ProtoMsgCodec.decodeFrom(str).toSubType(CwRotateStageState.class);
                    if (rotateStageState.is_on) {
                        RotateStageManager.setRotateOn(Boolean.TRUE);
                    }
                    if (toolsView != null) {
                        toolsView.setRotateOn(rotateStageState.is_on);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (courseWare != null) {
                courseWare.onKvOpNotify(operation, key, data);
            }
            toastEnabled = true;
            return;
        }
        if (isReplay) {
            return;
        }
        if (isTeacher()) {
            sdk.removeKv(key);
            return;
        }
        if (giftManager != null) {
            giftManager.onGiftData(key, data, headStage, contentLayout);
        }
    }

    /**
     * -1 without a courseware view.
     */
    public int getCourseCwId() {
        if (courseWare == null) {
            return -1;
        }
        return courseWare.getCourseCwId();
    }

    @Override
    public void onReplayStateChanged(int state) {
        if (state == 0) {
            resetSession(true);
            sessionState = 9;
        }
        // State 0 resets the session for the next course but keeps the sdk and our uid, and leaves
        // the replay's end (state 10), so the control bar hides again.
        replayLayout.onSeekComplete(state);
    }

    public int getCurPageIndex() {
        return courseWare.getCurPageIndex();
    }

    @Override
    public void onJoinChannel(int result) {
        super.onJoinChannel(result);
        if (result == 0) {
            Logger.d(tag, "connect video server successful!");
        } else {
            Logger.d(tag, "connect video server failed res:" + result);
        }
    }

    public CoursePageView getCurPageView() {
        if (courseWare == null) {
            return null;
        }
        return courseWare.getCurPageView();
    }

    public int getWhiteboardHeight() {
        return whiteboardHeight;
    }

    public int getWhiteboardWidth() {
        return whiteboardWidth;
    }

    @Override
    public void onBoardData(int from, int to, byte[] message) {
        super.onBoardData(from, to, message);
        if (courseWare != null) {
            courseWare.onBoardData(from, to, message);
        }
    }

    @Override
    public void onOpenLocalMic() {
        super.onOpenLocalMic();
        audioRecordStarted = true;
        sendDeviceState();
        Logger.d(tag, " on_open_local_mic_notify");
    }

    public List<CourseMember> getOnStageMembers() {
        return kotlin.collections.CollectionsKt.filter(headStage.getCourseMemberList(), member -> member.isTeacher() || member.isStudent());
    }

    /**
     * Result 0 means the room was entered. Our member entry is built from this reply, with every
     * state bit treated as changed, and the tools' speaking state follows our mute bit. Any other result goes to showConnectError, which ends the
     * session.
     */
    @Override
    public void onMessageDispatch(int result, int role, int state, int flags, int extra) {
        super.onMessageDispatch(result, role, state, flags, extra);
        // Roles 9, 3 and 12 never see the hand-up button, even when entry failed.
        if (role == 9 || role == 3 || role == 12) {
            if (toolsView != null) {
                toolsView.setHandViewVisible(View.GONE);
            }
        }
        Logger.d(tag, "isgroup:" + connectCourse.getCourseInfo().getBaseInfo().isGroup() + " groupId:" + connectCourse.getGroupInfo().getGroupId()
                + " groupName:" + connectCourse.getGroupInfo().getGroupName());
        if (result == 0) {
            sessionState = 3;
            stateFlags = flags;
            // Reuses our entry if a merged list already created it, then fills it from this reply.
            CourseMember self = members.get(myUid);
            if (self == null) {
                self = new CourseMember();
            }
            self.setUid(myUid);
            self.setState(state);
            self.setRole(role);
            self.setName(myName);
            self.setOnlineState(1);
            self.setGroupId(connectCourse.getGroupInfo().getGroupId());
            self.setGroupName(connectCourse.getGroupInfo().getGroupName());
            if (role == 9 || role == 12) {
                self.setPinned(1);
            }
            putMember(self);
            updateMemberState(self.getUid(), 0, state);
            refreshMemberView(self);
            LiveDataUtils.setValue(memberLiveData, self);
            if (toolsView != null) {
                toolsView.setLandscape(isLandscapeFlag());
                toolsView.setSpeakAllowed(!isSelfForbidden());
            }
            if (!isReplay) {
                // Assist tools start only in a live class.
                assistTools.onEnterRoom(role, headStage, contentLayout);
            }
        } else {
            showConnectError(result, true);
        }
        if (toolsView != null) {
            toolsView.refreshMemberPanel();
        }
    }

    private void handleMemberModeChange(CourseMember member) {
    }

    // low 32 bits hold the uid, high 32 bits the picture type
    private long makePlayerId(int uid, int pic) {
        // The shift is done before the OR, so the picture type sits in the high half. uid 7 with
        // pic 1 gives 4294967296 + 7 = 4294967303, from which playerIdToUid takes back 7 and
        // playerIdToPic 1.
        return uid | (long) pic << 32;
    }

    @Override
    public void onMediaStats(int first, int second, int third, int fourth, int fifth) {
    }

    @Override
    public void onNetworkQuality(int quality) {
    }

    public int playerIdToUid(long playerId) {
        // The cast keeps the low 32 bits, the uid.
        return (int) playerId;
    }

    public int playerIdToPic(long playerId) {
        // Shifting right by 32 brings the picture type down to the low bits.
        return (int) (playerId >> 32);
    }

    @Override
    public void onLocalAudioLevel(int level) {
    }
}
