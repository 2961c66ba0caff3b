/*
 * Shows one courseware page inside a WebView and keeps it in step with session sync messages and
 * with the drawing board laid over it. The page comes from one of two sources. It is either a
 * converted URL loaded directly, or a package that is downloaded, unzipped on disk and reported
 * back through onDownload. Playback is driven by injecting JavaScript calls. Slide and step
 * requests that arrive before the page reports loading end are held and replayed afterwards. Page
 * events then update the slide counters and the board's page, width and scroll. The destroyed flag
 * stops posted work after release.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.base.utils.JsonUtils;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.velnovio.base.log.DebugLog;
import com.velnovio.data_module.enitiy.JSTpCommandData;
import com.velnovio.data_module.enitiy.TpCommandData;
import com.velnovio.utils.ThreadUtils;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.pen.PenMath;
import com.jalnelia.aclass.utils.DiskUtils;
import com.jalnelia.aclass.utils.PptDownloadManager;
import com.jalnelia.aclass.utils.ZipUtils;
import com.jalnelia.aclass.web.AppWebViewClient;
import com.jalnelia.aclass.web.PxxWebView;
import com.jalnelia.aclass.web.WebBridgeController;
import com.jalnelia.aclass.web.listener.impl.H5StateListener;
import com.jalnelia.aclass.web.listener.impl.PageCommandHandler;
import com.jalnelia.aclass.web.listener.impl.SimpleCommandHandler;
import com.jalnelia.rtc.pellemex.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives package download results through onDownload once startDownload registers it with
 * PptDownloadManager for this page's cw_id.
 */
public class CourseH5View extends CoursePageView implements PptDownloadManager.DownloadCallback {

    protected PxxWebView webView;
    private TextView pageIndexView;
    /**
     * Whether the page may take touches; also passed unchanged to the paper listener on each paper
     * event.
     */
    private boolean canTouch;
    private WebBridgeController webHelper;
    /**
     * True once the page is known to come from a downloaded package; while true, setupData does
     * not load indexUrl and updatePageMeta requests the package again.
     */
    private boolean isZipPpt;
    /**
     * Holds the syncDone argument of a request that was deferred because loading had not finished;
     * onLoadingEnd reads it and resets it.
     */
    private boolean syncDone;
    private final String tag = "CourseH5View";
    private int canvasWidth;
    private int canvasHeight;
    /**
     * 1-based slide currently shown; getCurrPage returns it minus one.
     */
    private int currSlide = 1;
    private int currStep = 0;
    /**
     * Last slide and step applied by gotoStepPage; a repeated request with the same pair skips the
     * jump.
     */
    private int lastSlide = 0;
    private int lastStep = 0;
    private int lastFlag = 0;
    private int viewWidth;
    private int viewHeight;
    private boolean playPrevious = false;
    private boolean reportProgress = false;
    /**
     * Overwritten by the page's total info; until then the index text shows this initial value.
     */
    protected int totalSlides = 14;
    private long totalTime;
    private PaperListener paperListener;
    private boolean isPlaying = false;
    /**
     * Set only after loading end plus a 300 ms delay; until then gotoStepPage stores requests
     * instead of jumping.
     */
    private boolean loadingFinished = false;
    /**
     * Pending slide and step replayed by onLoadingEnd; the defaults replay as slide 1, step 0.
     */
    private int slideIndex = 1;
    private int pendingStep;
    private boolean gotoNextStep;
    private int pendingFlag;
    private List<Integer> clickCounts = new ArrayList<>();
    /**
     * Each flag is a single bit, but gotoStepPage compares with ==, so a value holding two bits
     * matches no branch.
     */
    private final int FLAG_PLAY = 0x1, FLAG_PAUSE = 0x2, FLAG_PREV = 0x4, FLAG_NEXT = 0x8;
    private String indexUrl = "";
    /**
     * Set first in release and checked by each posted runnable, so work queued earlier does
     * nothing once the page is torn down.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    private LinearLayout transcodingView;
    private int lastTempStep = -1;
    private LottieAnimationView loadingView = null;
    /**
     * Board width available for drawing; stays -1 until the first draw or page command arrives.
     */
    private int boardLimitX = -1;
    /**
     * Read across threads through isBusy; set by onLoadingStarted and cleared by hideWaiting.
     */
    private volatile boolean busy;
    /**
     * Stays -1 until a page message arrives: 1 when it reaches the slide-playback listener, 2 when
     * it reaches the H5 command listener.
     */
    private int pageType = -1;
    /**
     * Messages received before the bridge reports ready; flushed in arrival order, then cleared.
     */
    private LinkedList<CwPageStateMsg.DetailResourceCourseware> pendingKvQueue = new LinkedList<>();
    private volatile boolean syncReady = false;

    /**
     * Set only when updatePageMeta re-requests an already known package; release cancels it, and
     * it keeps its default of 0 if never set.
     */
    int downloadId;

    public interface PaperListener {
        void onPaperChanged(boolean canDraw);
    }

    /**
     * With no conversion URL the page shows the transcoding animation and waits for
     * updatePageMeta. Otherwise it is treated as a package and downloaded, with the result
     * arriving in onDownload.
     */
    public CourseH5View(Context context, CwPageMetaMsg pageMsg, int viewFlag) {
        this(context, pageMsg, "", viewFlag);
        if (TextUtils.isEmpty(pageMsg.cw_conv_url)) {
            //课件正在转码时，显示loading转码界面
            initLoadingView();
        } else {
            isZipPpt = true;
            startDownload();
        }
    }

    /**
     * The WebView, bridge and listeners are all built here, before the placeholder is prepared;
     * every other constructor goes through this one.
     */
    public CourseH5View(Context context, CwPageMetaMsg pageMsg, String index_url, final int viewFlag) {
        super(context, pageMsg, 2, viewFlag);
        initWebView(context, index_url);
        placeholderView.prepare();
    }

    public CourseH5View(Context context, CwPageMetaMsg pageMsg, String index_url, boolean canTouch, int viewFlag) {
        this(context, pageMsg, index_url, viewFlag);
        this.canTouch = canTouch;
        // The H5 page takes touches only when the session has not disabled touch and this view was
        // created with canTouch true.
        webView.setCanTouchH5(!CourseSession.getInstance().isTouchDisabled() && canTouch);
        boardView.setVisibility(View.INVISIBLE);
        boardView.setHandlePointOutOfBound(false);
        placeholderView.setVisibility(GONE);
    }

    @Override
    public void updatePageMeta(CwPageMetaMsg pageMsg) {
        super.updatePageMeta(pageMsg);
        Logger.i(tag, "updatePageMeta isZipPPT: " + isZipPpt + " cw_conv_url:" + pageMsg.cw_conv_url + " cw_package_url:" + pageMsg.cw_package_url);

        if (!isZipPpt) {
            if(pageMsg.cw_conv_url != null && !pageMsg.cw_conv_url.equals("")) {
                if (transcodingView != null) {
                    // loadingView is non-null here because initLoadingView assigns it together
                    // with transcodingView.
                    if(loadingView.isAnimating()){
                        loadingView.cancelAnimation();
                    }
                    transcodingView.setVisibility(GONE);
                    placeholderView.setVisibility(VISIBLE);
                }
                if (!TextUtils.isEmpty(pageMsg.cw_package_url)) {
                    isZipPpt = true;
                    if (metaUpdater != null) {
                        startDownload();
                        metaUpdater.onPageMetaChanged(pageMsg);
                    }
                } else {
                    if (indexUrl.equals("")) {
                        indexUrl = pageMsg.cw_conv_url;
                        webView.loadUrl(indexUrl);
                    }
                }
            }
        } else if (!TextUtils.isEmpty(pageMsg.cw_package_url)) {
            downloadId = PptDownloadManager.getInstance().download(pageMsg.cw_id, pageMsg.cw_package_url, "", packageZipName());
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isCanTouch() {
        return canTouch;
    }

    /**
     * gotoSlide, gotoNextStep and gotoPrevStep all end in gotoStep with animation on; the two step
     * variants differ only in their logging.
     */
    protected void gotoSlide(int step, int page) {
        gotoStep(step, page,true);
    }

    protected void gotoNextStep(int step, int page){
        Logger.d("yttest","gotoStepPage nextPagerStep m:" + step + "  n:" + page + " mCurStep:" + currStep + " mCurSlide:" + currSlide);
        gotoStep(step, page,true);
    }

    protected void gotoPrevStep(int step, int page){
        Logger.d("yttest","gotoStepPage prevPagerStep m:" + step + "  n:" + page + " mCurStep:" + currStep + " mCurSlide:" + currSlide);
        gotoStep(step, page,true);
    }

    /*Ppt 步骤最关键就是这个函数*/
    private void gotoStep(int step, int page, boolean isAnim) {
        Logger.d("yttest","gotoStepPage gotoStep m:" + step + "  n:" + page + " mCurStep:" + currStep + " mCurSlide:" + currSlide);
        // Nothing is sent when the requested pair equals the current one. The counters are updated
        // right after the JavaScript call, without waiting for the page to confirm, so the next
        // comparison uses the requested position. For example, from step 0 of slide 1, gotoStep(2,
        // 3, true) injects GotoStep(2,3,true) and the index text becomes "3/14" while totalSlides
        // still has its initial value.
        if (step != currStep || page != currSlide) {
            webView.loadUrl("javascript:window.GotoStep(" + step + "," + page + "," + isAnim + ")");
            currSlide = page; //切换页面先赋值
            currStep = step;
            updatePageIndexText();
        }
    }

    public void onActivityResultHandled(int request, int result, Intent data) {
        webHelper.onActivityResult(request, result, data);
    }

    @Override
    public void onClose() {
        if (!destroyed.get())
            post(CourseH5View.this::closePage);
    }

    protected void pausePresentation() {
        webView.loadUrl("javascript:Presentation.Pause()");
    }

    protected void playPresentation() {
        webView.loadUrl("javascript:Presentation.Play()");
    }

    @Override
    public void onStateChange(int state) {
        if (!destroyed.get())
            post(()->applyStateChange(state));
    }

    @Override
    public void seekTo(long position) {
        if (!destroyed.get())
            post(()->seekPosition(position));
    }

    public void playMedia(String id, int flag, int pos) {
        // Runs on the WebView's queue so the JavaScript is injected from its thread; any flag
        // other than 1, 2 or 4 does nothing.
        webView.post(() -> {
            if(webView == null) {
                return;
            }
            if (flag == 1) {
                // Converts milliseconds to seconds for the page, so pos 2500 becomes 2.5; flag 1
                // sets the media to playing, flag 2 to paused.
                double time = pos * 1.0 / 1000;
                webView.loadUrl("javascript:window.SetMediaState(\""
                        + id + "\", true," + time + ")");

            } else if (flag == 2) {
                double time = pos * 1.0 / 1000;
                webView.loadUrl("javascript:window.SetMediaState(\""
                        + id + "\", false," + time + ")");

            } else if (flag == 4) {
                // The trigger call gets pos unchanged, not converted to seconds.
                webView.loadUrl("javascript:Presentation.RunTrigger(" + pos + ")");
            }
        });
    }

    public void gotoStepPage(int step, int page, int flag, boolean syncDone) {
        Logger.d("yttest","gotoStepPage m:" + step + " n:" + page + " flag:" + flag +
                " syncDone:" + syncDone + " bPlaying:" + isPlaying + " mCurSlide:" + currSlide +
                " mCurStep:" + currStep + " mLodingFinished:" + loadingFinished);
        // Destruction is checked both before posting and inside the runnable, because release can
        // happen while the runnable is queued.
        if(destroyed.get()) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                if(destroyed.get()) {
                    return;
                }
                // A step or page of -1 means the request carries no position, so it is ignored,
                // flag included.
                if (step != -1 && page != -1) {
                    // 页面未加载完成时先记录，加载完成后再跳转
                    if (!loadingFinished) {
                        // Only the newest request survives, because each deferred call overwrites
                        // the pending step, slide, flag and syncDone.
                        pendingStep = step;
                        slideIndex = page;
                        pendingFlag = flag;
                        CourseH5View.this.syncDone = syncDone;
                        return;
                    }
                    gotoNextStep = false;
                    lastTempStep = -1;
                    // The board counts pages from 0 while slides count from 1, so slide 3 selects
                    // board page 2.
                    boardView.setCtrlPageIdx(page - 1);
                    // Compares with the last synced pair rather than the displayed one; gotoStep
                    // then compares again with currStep and currSlide before injecting anything.
                    if (lastStep != step || lastSlide != page) {
                        gotoSlide(step, page);
                    }
                    Logger.d("yttest","gotoStepPage gotoStepPage m:" + step + "  n:" + page + " mLastStep:" + lastStep + " mLastSlide:" + lastSlide);
                    lastSlide = page; //gotostep 进去之后mCurpage 已经被赋值了
                    lastStep = step;
                    // Play and pause apply only when they change the playing state;
                    // previous and next apply only while playing.
                    if (flag == FLAG_PLAY) {
                        if (!isPlaying) {
                            playPresentation();
                        }
                    } else if (flag == FLAG_PAUSE) {
                        if (isPlaying) {
                            pausePresentation();
                        }
                    } else if (flag == FLAG_PREV) {
                        if (isPlaying) {
                            gotoPrevStep(step, page);
                        }
                    } else if (flag == FLAG_NEXT) {
                        if (isPlaying) {
                            gotoNextStep(step, page);
                        }
                    }
                }
            }
        });
    }

    public void gotoPptState(CwPageStateMsg.DetailPPT pptState, boolean syncDone) {
        // Unpacks a synced slide-playback state into the same deferred or immediate path used for
        // direct requests.
        gotoStepPage(pptState.step, pptState.slide, pptState.flag, syncDone);
    }

    private void applyStateChange(int state) {
        onPageTotalState(state);
    }

    private void applyCommandData(TpCommandData commandData, int slide) {
        // scrollY scales the page's scroll to the board width and is only logged. For example, a
        // board 1000 wide with scrollTop 300 on a page 1500 high gives 200. The board itself is
        // scrolled with the PenMath offset.
        int scrollY = (int) (boardView.getBoardWidth() * commandData.getScrollTop() / commandData.getPageHeight());
        Logger.d("onCommandData", "index :" + slide + "getCtrlPageIdx: " + boardView.getCtrlPageIdx() + " offset :" + scrollY);
        int offset = PenMath.toRelativeOffset((int) commandData.getPageHeight(), (int) commandData.getScrollTop());
        // slide is 1-based, the board takes a 0-based page.
        boardView.scrollToPage(slide - 1, offset);
    }

    private void updatePageIndexText() {
        // A non-positive slide leaves the previous text in place.
        if (currSlide > 0)
            pageIndexView.setText(currSlide + "/" + totalSlides);
    }

    private void scaleWebView() {
        // Called once the canvas size is known, from the total info, and again on each resize.
        if (webView == null)
            return;
        if (canvasWidth != 0 && canvasHeight != 0) {
            webView.post(new Runnable() {
                public void run() {
                    if (webView == null)
                        return;
                    // Worked example: a 1280x720 canvas in a 2000x800 view gives scales 1.5625 and
                    // about 1.11, so initialScale is 111 on releases before M. The canvas ratio of
                    // about 1.78 is below the view ratio of 2.5, so the width becomes 800 * 1280 /
                    // 720 = 1422 in integer arithmetic. A canvas wider than the view ratio keeps
                    // its layout width.
                    double xScale = viewWidth * 1.0 / canvasWidth;
                    double yScale = viewHeight * 1.0 / canvasHeight;

                    double scale = 100.00 * Math.min(xScale, yScale);
                    int initialScale = (int) scale;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Logger.d(tag, "yttest scaleWebView scale：" + initialScale);
                        webView.setInitialScale(initialScale);
                    }
                    int width = viewWidth;
                    int height = viewHeight;
                    if (width != 0 && height != 0) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
                        if (canvasWidth * 1.0 / canvasHeight < width * 1.0 / height) {
                            params.width = viewHeight * canvasWidth / canvasHeight;
                            webView.setLayoutParams(params);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is recorded even before the canvas is known, so the later scale from
        // onTotalInfo can use it.
        viewWidth = w;
        viewHeight = h;
        if (canvasWidth != 0 && canvasHeight != 0) {
            scaleWebView();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (webView == null)
            return;
        // Showing or hiding the page also resumes or pauses the WebView, so hidden pages pause
        // their WebView as well.
        if (visibility == View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
            webView.onResume();
        } else {
            webView.setVisibility(View.GONE);
            webView.onPause();
        }
    }

    private File findIndexHtml(List<File> files) {
        // Returns the first file, in list order, whose absolute path ends with index.html, or null
        // when there is none; a name such as myindex.html also matches.
        for (File f : files) {
            if (f.getAbsolutePath().endsWith("index.html")) {
                return f;
            }
        }
        return null;
    }

    private void seekPosition(long position) {
        playerIdToUid(getContext(), position);
    }

    private void onTokenUpdated(String token) {
        // The token itself is not passed on; the bridge is only told to refresh, and only once it
        // exists.
        DebugLog.info("Rowan", "CourseH5View接受token更新数据:$it");
        if (webHelper != null) {
            webHelper.refreshToken();
        }
    }

    /**
     * setupUI must run before setupData, which loads into webView and looks up the page index
     * view. The bridge is bound only after both. The token observer casts the context, so the
     * context must be a LifecycleOwner.
     */
    private void initWebView(Context context, String index_url) {
        Logger.d("needremove","yttest webview init：" + index_url);
        setupUI(context);
        setupData(index_url);

        webHelper = new WebBridgeController();
        webHelper.bind(webView, getContext(), false);
        webHelper.setJsMessageListener(new PageCommandHandler() {

            @Override
            public void onReady(Context context, JSONObject jsonObject) {
                // Waits 300 ms before flushing. syncReady is set only inside the flush, so
                // messages that arrive during the wait still join the queue and are sent with it.
                postDelayed(() -> flushPendingKvData(), 300L);
            }

            @Override
            public void onHideBoard(Context context, JSONObject jsonObject) {
                hideWaiting();
            }

            @Override
            public void onDrawCommand(Context context, JSONObject jsonObject) {
                JSTpCommandData commandData = JsonUtils.fromJson(jsonObject.opt("data").toString(), JSTpCommandData.class);
                handleCommand(commandData, currSlide);
            }

            @Override
            public void onPageChanged(Context context, JSONObject jsonObject) {
                onLoadingStarted();
                JSTpCommandData commandData = JsonUtils.fromJson(jsonObject.opt("data").toString(), JSTpCommandData.class);
                // The page reports a 0-based index; currSlide is set before handleCommand so the
                // board scrolls to the new slide.
                currSlide = commandData.getPageIndex() + 1;
                handleCommand(commandData, currSlide);
            }

            // 网页就绪后发送排队中的kv数据
            private void flushPendingKvData() {
                // syncReady is set before sending, so queueKvData calls from here on send directly
                // instead of queueing.
                syncReady = true;
                for (CwPageStateMsg.DetailResourceCourseware kvData : pendingKvQueue) {
                    sendKvData(kvData);
                }
                pendingKvQueue.clear();
            }
        });
        LiveEventBus.get("token", String.class).observe((LifecycleOwner) context, this::onTokenUpdated);
    }

    private void setupUI(Context context) {
        // Inflated without a parent; initView receives the whole layout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_html, null);
        initView(view);
        webView = view.findViewById(R.id.html_webview);
        Logger.d("needremove","yttest webview setupUI：" + webView);
        if(webView == null) {
            webView = view.findViewById(R.id.html_webview); //正常不会走到这里，这里做一次兼容重试，防止没有获取到
            Logger.d("needremove","yttest webview setupUI first is null ：" + webView);
        }
    }

    private void setupData(String index_url) {
        indexUrl = index_url;
        AppWebViewClient appWebViewClient = new AppWebViewClient(webView);

        appWebViewClient.setPptListener(new SimpleCommandHandler() {

            // Posted to the WebView's queue after the totals are stored, so the index text and the
            // subclass hook see the new values.
            private void applyTotalInfo() {
                updatePageIndexText();
                onPageTotalInfo(totalSlides, totalTime, canvasWidth, canvasHeight);
            }

            @Override
            public void onPlayEnd(JSONObject params, String raw) {
                // isPlaying follows the play start and end reported by the page; gotoStepPage uses
                // it to decide whether play, pause, previous or next apply.
                isPlaying = false;
            }

            @Override
            public void onPlayStart(JSONObject params, String raw) {
                isPlaying = true;
            }

            @Override
            public void onMessage(String url) {
                pageType = 1;
                super.onMessage(url);
            }

            @Override
            public void onLoadingEnd(JSONObject params, String raw) {
                if(destroyed.get()) {
                    return;
                }
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("yttest", "pptLodingEnd : syncDone:" + syncDone + " bPlaying:" + isPlaying + " mStep:" + pendingStep + " nSlide:" + slideIndex);
                        if(destroyed.get()) {
                            return;
                        }
                        loadingFinished = true;
                        if (syncDone) {
                            syncDone = false;
                            if(boardView != null) {
                                boardView.setCtrlPageIdx(slideIndex - 1);
                            }
                            gotoNextStep = false;
                            gotoSlide(pendingStep, slideIndex);
                        } else {
                            gotoStepPage(pendingStep, slideIndex, 0, false);
                        }
                    }
                }, 300);

            }

            @Override
            public void onMediaStateChanged(JSONObject params, String raw) {
                // A missing or mistyped key aborts the whole message, so onMediaState is not
                // called.
                try {
                    int type = params.getInt("type");
                    String id = params.getString("id");
                    boolean playing = params.getBoolean("is_play");
                    double pos = params.getDouble("pos");
                    onMediaState(type, id, playing, pos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTotalInfo(JSONObject params, String raw) {
                //返回合计总参数
                try {
                    // The fields are set before getClickCount and scaleWebView run, because both
                    // read them; a bad key stops the remaining steps.
                    totalTime = params.getInt("total_time");
                    totalSlides = params.getInt("total_slides");
                    canvasWidth = params.getInt("width"); //宽
                    canvasHeight = params.getInt("height");
                    getClickCount();
                    scaleWebView();
                    webView.post(this::applyTotalInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPptState(JSONObject params, String raw) {
                try {
                    int slide = params.getInt("slide");
                    int step = params.getInt("step");
                    // Both flags are kept on the view, while slide, step and reportProgress also
                    // go to the subclass hook.
                    playPrevious = params.getBoolean("play_previous");
                    reportProgress = params.getBoolean("report_progress");
                    onSlideStep(slide, step, reportProgress);
                    Logger.d("yttest"," pptState slide:" + slide + " step:" + step
                            + " mCurSlide:" + currSlide + " mCurStep:" + currStep + " gotoNextStep:" + gotoNextStep
                            + " bReportProgress:" + reportProgress + " lastTempStep:" + lastTempStep);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        appWebViewClient.setCwCommandListener(new H5StateListener() {

            @Override
            public void onMessage(String url) {
                pageType = 2;
                super.onMessage(url);
            }

            /*当上下翻页过程在H5页面生效的时候*/
            @Override
            public void onPageChanged(JSONObject params, String raw) {
                try {
                    int current = params.getInt("current");
                    // Total is read only so that a message without it throws and is dropped before
                    // any state changes.
                    params.getInt("total");
                    currSlide = current + 1;
                    // current is 0-based: it is the board page directly, and plus one it becomes
                    // the slide.
                    boardView.setCtrlPageIdx(current);
                    onLoadingStarted();
                    // Command data is parsed from the raw message, not from params.
                    TpCommandData commandData = JsonUtils.fromJson(raw, TpCommandData.class);
                    handleCommand(commandData, currSlide);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawCommand(JSONObject params, String raw) {
                TpCommandData commandData = JsonUtils.fromJson(raw, TpCommandData.class);
                handleCommand(commandData, currSlide);
            }

            @Override
            public void onHideBoard(JSONObject params, String raw) {
                hideWaiting();
            }

            @Override
            public void onPaperEvent(JSONObject params, String raw) {
                if (paperListener != null) {
                    // Forwards this view's canTouch, not anything from the event.
                    paperListener.onPaperChanged(canTouch);
                }
            }
        });

        // The client is set before any load so the first page's messages reach the listeners
        // above.
        webView.setWebViewClient(appWebViewClient);
        // In package mode onDownload loads the unzipped index instead.
        if(!isZipPpt) {
            webView.loadUrl(indexUrl);
        }
        pageIndexView = findViewById(R.id.html_pageIndex);
        pageIndexView.setText(currSlide + "/" + totalSlides);
    }

    private void getClickCount() {
        // Sends one query per slide, from 1 to totalSlides, and appends each answer as it arrives.
        // Null answers are skipped, and Integer.parseInt throws on a non-numeric answer.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if(webView == null) {
                    return;
                }
                for (int i = 1; i <= totalSlides; i++) {
                    webView.evaluateJavascript("javascript:Presentation.ClickCount(" + i + ")",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    if (s != null) {
                                        clickCounts.add(Integer.parseInt(s));
                                    }
                                }
                            });
                }
            }
        });
    }

    private void initLoadingView() {
        transcodingView = findViewById(R.id.html_transcoding);
        loadingView = findViewById(R.id.html_loading);
        // The animation loops until updatePageMeta cancels it once a conversion URL arrives.
        transcodingView.setVisibility(VISIBLE);
        loadingView.setAnimation("Animation/Loading.json");
        loadingView.loop(true);
        //开始播放动画
        loadingView.playAnimation();
        placeholderView.setVisibility(GONE);
    }

    public void onLoadingStarted() {
        // busy is set at once, while the board is shown later on the view's queue; hideWaiting
        // reverses both.
        busy = true;
        post(this::showBoard);
    }

    private void showBoard() {
        if (boardView != null) {
            boardView.setVisibility(VISIBLE);
            boardMask.setVisibility(VISIBLE);
        }
    }

    public void hideWaiting() {
        busy = false;
        post(this::hideLoading);
    }

    private void hideLoading() {
        if (boardView != null) {
            boardView.setVisibility(GONE);
            boardMask.setVisibility(GONE);
        }
    }

    private void handleCommand(TpCommandData commandData, final int slide) {
        setDrawBoardX(commandData);
        applyCommandData(commandData, slide);
    }

    private void setDrawBoardX(TpCommandData commandData) {
        // Board width times the content-to-page width ratio becomes the drawing limit. Assuming a
        // ratio of 0.5 on a board 1600 wide, the limit is 800 and the virtual height is 800 * 90 /
        // 16 = 4500.
        float ratio = commandData.getContentWidth() / commandData.getPageWidth();
        boardView.resetDrawBoard();
        int boardWidth = (int) (boardView.getBoardWidth() * ratio);
        boardLimitX = boardWidth;
        boardView.setDrawBoardX(boardWidth);
        int height = boardWidth * 90 / 16;
        boardView.setVirtualHeight(height);
    }

    @Override
    public void onDownload(int cw_id, int result) {
        Logger.i(tag, String.format("lqp onDownload called, cw_id: %d, result: %d", cw_id, result));
        CwPageMetaMsg pageMsg = getPageMeta();
        File index_html = null;
        String fileName = pageMsg.getFileOpenName();
        String dir_name = fileName.substring(0, fileName.lastIndexOf("."));
        File packageFile = new File(DiskUtils.getCoursewareDir() + File.separator + dir_name + ".zip");
        File unzipFile = new File(DiskUtils.getCoursewareDir() + File.separator + dir_name);
        if (result == PptDownloadManager.RESULT_SUCCESS) {
            // A folder left by an earlier download is reused without unzipping. Its index.html may
            // sit at the top or one folder down, under the same name.
            if (unzipFile.exists()) {
                //如果存在了，那说明之前下载过了
                Logger.i(tag, "will load local courseware " + pageMsg.cw_name);
                File topIndex = new File(unzipFile, "index.html");
                File nestedIndex = new File(unzipFile, dir_name + File.separator + "index.html");
                if (topIndex.exists()) {
                    index_html = topIndex;
                } else if (nestedIndex.exists()) {
                    index_html = nestedIndex;
                }
            } else if (packageFile.exists()) {
                Logger.i(tag, "will unzip courseware " + pageMsg.cw_name);
                try {
                    List<File> files = ZipUtils.unzip(packageFile, unzipFile);
                    // A null result or an IOException removes the partly unzipped folder, so the
                    // next download starts from the zip again.
                    if (files == null) {
                        Logger.e(tag, "unzip courseware " + pageMsg.cw_name + " is null");
                        DiskUtils.deleteFile(unzipFile);
                    } else {
                        index_html = findIndexHtml(files);
                    }
                } catch (IOException ioex) {
                    Logger.e(tag, "unzip " + pageMsg.cw_name + "found a exception is " + ioex.getMessage());
                    DiskUtils.deleteFile(unzipFile);
                }
            }
            // The zip is removed whether or not unzipping worked; only the folder is kept.
            DiskUtils.deleteFile(packageFile);
            if (index_html != null && index_html.exists()) {
                final String url = DiskUtils.toUri(index_html.getAbsolutePath()).toString();
                Logger.i(tag, pageMsg.cw_name + ": index html url is " + url);
                final Runnable loadH5 = new Runnable() {
                    public void run() {
                        Logger.i(tag, "WebView loadUrl indexUrl is " + url);
                        if (!destroyed.get() && webView != null) {
                            Logger.i(tag, "WebView.post loadUrl indexUrl is " + url);
                            webView.loadUrl(url);
                        }
                    }
                };
                // indexUrl is stored before the load is posted, and the load is skipped if the
                // view was destroyed in the meantime.
                indexUrl = url;
                ThreadUtils.runOnUiThread(loadH5);
                notifyLoadResult(result);
            } else {
                Logger.e(tag, pageMsg.cw_name + ": unzip ppt file doesn't exist!!!");
                DiskUtils.deleteFile(unzipFile);
                // Reports -1 to onLoadResult when no index page was found.
                notifyLoadResult(-1);
            }
        } else {
            Logger.e(tag, pageMsg.cw_name + ": download ppt zip is failed!!!");
            DiskUtils.deleteFile(packageFile);
            DiskUtils.deleteFile(unzipFile);
            notifyLoadResult(result);
        }
    }

    private void notifyLoadResult(int result) {
        // Results are delivered on the UI thread and dropped once the view is destroyed.
        if(!destroyed.get()) {
            ThreadUtils.runOnUiThread(() -> onLoadResult(result));
        }
    }

    @Override
    protected void startDownload() {
        super.startDownload();
        // Registers for the result of this page's cw_id after the base class starts the download.
        PptDownloadManager.getInstance().addCallback(this, pageMeta.cw_id);
    }

    @Override
    protected Object getCurrentState() {
        // Type 4 returns the current slide and step, type 7 returns the 0-based page, both with
        // flag 0; any other type returns null.
        if (pageMeta.cw_type == 4) {
            CwPageStateMsg.DetailPPT pptState = new CwPageStateMsg.DetailPPT();
            pptState.step = currStep;
            pptState.slide = currSlide;
            pptState.flag = 0;
            return pptState;
        } else if (pageMeta.cw_type == 7) {
            CwPageStateMsg.DetailH5 detailH5 = new CwPageStateMsg.DetailH5();
            detailH5.curr_page = getCurrPage();
            detailH5.flag = 0;
            return detailH5;
        }
        return null;
    }

    @Override
    public int getCurrPage(){
        return currSlide - 1;
    }

    @Override
    public int getCurrOffset() {
        // The modulo gives the scroll inside the current virtual page: with a virtual height of
        // 4500, a scrollY of 10000 gives 1000. It needs a nonzero virtual height.
        int scrollY = boardView.getScrollY() % boardView.getVirtualHeight();
        return PenMath.toRelativeOffset(getHeight(), scrollY);
    }

    public int getPageType(){
        return pageType;
    }

    /*获取html页面宽度用于计算x范围*/
    public int getBoardLimitX(){
        return boardLimitX;
    }

    public void queueKvData(CwPageStateMsg.DetailResourceCourseware message) {
        // Messages sent before the bridge reports ready are queued and sent in order by the ready
        // handler.
        if (syncReady) {
            sendKvData(message);
        } else {
            pendingKvQueue.add(message);
        }
    }

    private void sendKvData(CwPageStateMsg.DetailResourceCourseware data) {
        if (webHelper != null) {
            // Sends the message through the bridge handler named sendMessage; the reply is only
            // logged.
            webHelper.callHandler("sendMessage", data.data, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    DebugLog.d("Rowan", "向web发送kv数据成功:" + data);
                }
            });
        }
    }

    public void setOnPaperListener(PaperListener listener) {
        this.paperListener = listener;
    }

    /**
     * These three hooks are empty here; subclasses override them to react to media, step and
     * total-info events from the page.
     */
    protected void onMediaState(int type, String id, boolean playing, double pos) {

    }

    protected void onSlideStep(int slide, int step, boolean bReportProgress) {

    }

    protected void onPageTotalInfo(int totalSlides, long totalTime, int canvasWidth, int canvasHeight) {

    }

    @Override
    protected void release() {
        // The flag is set before anything is torn down, so runnables already queued return early;
        // the pending download is cancelled by its id.
        destroyed.set(true);
        if (webHelper != null) {
            webHelper.destroy();
        }
        PptDownloadManager.getInstance().cancel(downloadId);
        super.release();
    }
}
