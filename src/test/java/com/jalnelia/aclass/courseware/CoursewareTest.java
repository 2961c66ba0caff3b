/*
 * Drives CourseActivity as a student while the test plays the teacher, writing page metas and page
 * states into the SDK's key-value store and checking how CourseWareView, its page views, the tab
 * bar and the switcher react. Every test starts with enter(), which sets the activity field and
 * waits until the session has a self member. Only then are the page and state helpers called. Page
 * views appear asynchronously, so each step waits with waitFor before asserting. Keys are built by
 * OR-ing PAGE_META_KEY or PAGE_STATE_KEY with the courseware id, giving each courseware its own
 * meta and state entries.
 */
package com.jalnelia.aclass.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.jalnelia.SessionHelper;
import com.jalnelia.aclass.AppTest;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.pen.PenMath;
import com.jalnelia.aclass.utils.DiskUtils;
import com.jalnelia.aclass.view.CourseH5View;
import com.jalnelia.aclass.view.CoursePageView;
import com.jalnelia.aclass.view.CourseWareView;
import com.jalnelia.aclass.view.CourseTabLayout;
import com.jalnelia.aclass.fragment.CourseSwitchFragment;
import com.lanrivex.res.databinding.LayoutCourseTabBinding;
import com.velnovio.cloud.CloudSelectFileActivity;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.pellemex.pdf.PdfRecyclerView;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Courseware pages in a live class, played by the teacher through the stand-in SDK's key-value store. */
public class CoursewareTest extends AppTest {
    /**
     * Set by enter() and used by the tests to find the activity's own views and fragments.
     */
    CourseActivity activity;

    /** User 2, a student of course 1 (taught by user 1), in the live class. */
    CourseWareView enter() throws InterruptedException {
        // setup() takes the activity through create, start and resume before the courseware view
        // is looked up.
        activity = Robolectric.buildActivity(CourseActivity.class, classroom(beasCourse(1))).setup().get();
        // Until the session knows its own member, teacher writes would be checked against a class
        // not yet joined.
        waitFor(() -> CourseSession.getSelfMember() != null);
        return activity.findViewById(R.id.classin_courseware);
    }

    /**
     * Returns the meta so a test can change its fields and put it again, as the conversion test
     * does with its URLs.
     */
    static CwPageMetaMsg page(int cwId, int type, String name) {
        CwPageMetaMsg meta = new CwPageMetaMsg();
        meta.cw_id = cwId;
        meta.cw_type = type;
        meta.cw_name = name;
        teacherPuts(CourseWareView.PAGE_META_KEY | cwId, meta);
        return meta;
    }

    /**
     * State messages reuse one DetailPdfWord, so a test can change its page and send it again.
     */
    static void state(int cwId, int syncType, CwPageStateMsg.DetailPdfWord pdf) {
        CwPageStateMsg state = new CwPageStateMsg();
        state.cw_id = cwId;
        state.cw_sync_type = syncType;
        state.cw_cmd_type = 4;
        state.detailPdfWord = pdf;
        teacherPuts(SessionHelper.PAGE_STATE_KEY | cwId, state);
    }

    @Test
    public void boardPagesFollowTheTeachersPageAndSync() throws InterruptedException {
        CourseWareView courseWare = enter();
        page(1, 1, "Board");
        page(3, 1, "Second board");
        // Waiting on page 3, the later one, means both pages exist; the first board stays current
        // and the second is hidden.
        waitFor(() -> courseWare.getPageView(3) != null);
        assertEquals(1, courseWare.getCourseCwId());
        assertEquals(View.GONE, courseWare.getPageView(3).getVisibility());

        CwPageStateMsg.DetailPdfWord at = new CwPageStateMsg.DetailPdfWord();
        at.page = 2;
        at.offset = 0;
        // Sync type 0 with page 2 makes page 3 current and scrolls it to index 2.
        state(3, 0, at);
        waitFor(() -> courseWare.getCourseCwId() == 3);
        CoursePageView shown = courseWare.getPageView(3);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, courseWare.getPageView(1).getVisibility());
        assertEquals(2, courseWare.getCurPageIndex());
        FrameLayout bar = activity.findViewById(R.id.classin_bottom_page_tools);
        assertEquals(shown.getBottomPageToolsView(), bar.getChildAt(0));
        // The index is zero-based, so index 2 reads as "3" in the bottom tool bar, whose first
        // child must be the shown page's own tools view.
        assertEquals("3", ((TextView) shown.getBottomPageToolsView().getChildAt(0)).getText().toString());

        // Sync type 1 on the same page shows the close-sync toast.
        state(3, 1, at);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app().getString(R.string.str_close_cw_sync), ShadowToast.getTextOfLatestToast());
        at.page = 0;
        // With sync closed, a state asking for page 0 is stored but does not move the page.
        state(3, 1, at);
        waitFor(() -> !CourseSession.getInstance().isPageSyncOpen(3));
        assertEquals("unsynced states leave the page where it is", 2, courseWare.getCurPageIndex());
        // Type 0 again reopens sync, shows the open-sync toast and applies the stored page 0.
        state(3, 0, at);
        waitFor(() -> app().getString(R.string.str_open_cw_sync).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, courseWare.getCurPageIndex());
    }

    /**
     * Landscape, so the PDF page widths are checked against a wide screen.
     */
    @Test
    @Config(qualifiers = "land")
    public void pdfPageOpensAtTheTeachersPageAndOffset() throws InterruptedException {
        CourseWareView courseWare = enter();
        CwPageMetaMsg meta = new CwPageMetaMsg();
        meta.cw_id = 4;
        meta.cw_type = 2;
        meta.cw_ori_url = server.url() + "courseware/notes.pdf";
        meta.cw_name = "notes.pdf";
        teacherPuts(CourseWareView.PAGE_META_KEY | 4, meta);
        CwPageStateMsg.DetailPdfWord at = new CwPageStateMsg.DetailPdfWord();
        at.page = 1;
        // Half a UNIT is half a page height, which the offset assertion below expects as half the
        // item scrolled above the top.
        at.offset = PenMath.UNIT / 2;
        state(4, 0, at); // as a late joiner gets them: the page is not laid out yet
        waitFor(() -> courseWare.getPageView(4) != null && courseWare.getPageView(4).getLoadResult() == 0);
        PdfRecyclerView pdf = (PdfRecyclerView) courseWare.getPageView(4).getChildAt(0);
        // The PDF served at that URL has three pages, one adapter item each.
        assertEquals(3, pdf.getAdapter().getItemCount());
        waitFor(() -> courseWare.getCurPageIndex() == 1);
        waitFor(() -> pdf.getChildCount() > 0
                && ((LinearLayoutManager) pdf.getLayoutManager()).findFirstVisibleItemPosition() == 1);
        View shown = pdf.getLayoutManager().findViewByPosition(1);
        // A delta of 2 pixels allows for rounding when half the UNIT is turned back into pixels.
        assertEquals("half the page is above the top", -shown.getHeight() / 2, shown.getTop(), 2);
        assertTrue("pages take the first page's landscape shape", shown.getWidth() > shown.getHeight());
        // Rendering is asynchronous; the page counts as drawn only once its ImageView holds a
        // BitmapDrawable.
        waitFor(() -> ((ImageView) ((ViewGroup) shown).getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void convertedPptOpensFromTheServersZip() throws InterruptedException {
        CourseWareView courseWare = enter();
        CwPageMetaMsg meta = new CwPageMetaMsg();
        meta.cw_id = 7;
        meta.cw_type = 4;
        meta.cw_name = "lesson.pptx";
        meta.cw_conv_url = server.url() + "courseware/lesson.html";
        meta.cw_package_url = server.url() + "courseware/lesson.zip";
        teacherPuts(CourseWareView.PAGE_META_KEY | 7, meta);
        // A load result of 0 marks the page as loaded, after the zip has been downloaded and
        // unpacked.
        waitFor(() -> courseWare.getPageView(7) != null && courseWare.getPageView(7).getLoadResult() == 0);

        CourseH5View page = (CourseH5View) courseWare.getPageView(7);
        // The package holds a top folder of its own name, so unpacking into "lesson" gives
        // lesson/lesson/index.html.
        File index = new File(DiskUtils.getCoursewareDir(), "lesson/lesson/index.html");
        assertTrue(index.exists());
        assertFalse("the package is removed once unpacked", new File(DiskUtils.getCoursewareDir(), "lesson.zip").exists());
        ShadowWebView web = Shadows.shadowOf((WebView) page.findViewById(R.id.html_webview));
        // With a package present, the WebView loads the unpacked local index rather than the
        // conversion URL.
        assertEquals(DiskUtils.toUri(index.getPath()).toString(), web.getLastLoadedUrl());

        // The page reports its slides and its end of loading; the teacher's slide waits for the latter.
        pageSays(web, "{\"type\":1,\"total_time\":60,\"total_slides\":3,\"width\":1280,\"height\":720}");
        // After the page reports 3 slides, the counter starts at "1/3".
        waitFor(() -> "1/3".contentEquals(((TextView) page.findViewById(R.id.html_pageIndex)).getText()));
        CwPageStateMsg state = new CwPageStateMsg();
        state.cw_id = 7;
        state.detailPPT = new CwPageStateMsg.DetailPPT();
        state.detailPPT.slide = 2;
        state.detailPPT.step = 1;
        teacherPuts(SessionHelper.PAGE_STATE_KEY | 7, state);
        // The state is stored and sync opened, but the URL is unchanged because the page has not
        // yet reported its end of loading.
        waitFor(() -> CourseSession.getInstance().isPageSyncOpen(7));
        assertEquals(DiskUtils.toUri(index.getPath()).toString(), web.getLastLoadedUrl());
        // Message type 9 is the end of loading; the main looper is then run 300 ms ahead so the
        // pending slide change can go out.
        pageSays(web, "{\"type\":9}");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The teacher's slide 2 and step 1 arrive as one GotoStep call, and the counter moves to
        // "2/3".
        waitFor(() -> "javascript:window.GotoStep(1,2,true)".equals(web.getLastLoadedUrl()));
        assertEquals("2/3", ((TextView) page.findViewById(R.id.html_pageIndex)).getText().toString());

        // A control message of type 30 for element v1 with flag 1 and value "2500" becomes
        // SetMediaState("v1", true, 2.5): flag 1 gives true, and 2500 divided by 1000 gives 2.5.
        WenbaPellemexSdk.getInstance().ctrlMessage(1, "{\"msg_type\":30,\"cw_id\":7,\"element_id\":\"v1\",\"flag\":1,\"value\":\"2500\"}");
        waitFor(() -> "javascript:window.SetMediaState(\"v1\", true,2.5)".equals(web.getLastLoadedUrl()));
    }

    @Test
    public void pptBeingConvertedShowsTheAnimationUntilItsUrlComes() throws InterruptedException {
        CourseWareView courseWare = enter();
        // A pptx meta without a conversion URL makes a page that can only show the converting
        // animation.
        CwPageMetaMsg meta = page(8, 4, "talk.pptx");
        waitFor(() -> courseWare.getPageView(8) != null);
        View converting = courseWare.getPageView(8).findViewById(R.id.html_transcoding);
        assertEquals(View.VISIBLE, converting.getVisibility());

        // Once the conversion URL is put, the animation hides and the WebView loads that URL
        // directly.
        meta.cw_conv_url = server.url() + "web/page.html";
        teacherPuts(CourseWareView.PAGE_META_KEY | 8, meta);
        waitFor(() -> converting.getVisibility() == View.GONE);
        ShadowWebView web = Shadows.shadowOf((WebView) courseWare.getPageView(8).findViewById(R.id.html_webview));
        assertEquals(meta.cw_conv_url, web.getLastLoadedUrl());

        // A package URL arriving later switches the same WebView to the unpacked local index.
        meta.cw_package_url = server.url() + "courseware/talk.zip"; // the converted package comes later
        teacherPuts(CourseWareView.PAGE_META_KEY | 8, meta);
        waitFor(() -> courseWare.getPageView(8).getLoadResult() == 0);
        assertEquals(DiskUtils.toUri(new File(DiskUtils.getCoursewareDir(), "talk/talk/index.html").getPath()).toString(), web.getLastLoadedUrl());
    }

    /**
     * Board pages named "Page n", each with a z-order so the tests can rank them.
     */
    static void page(int cwId, int zOrder) {
        CwPageMetaMsg meta = new CwPageMetaMsg();
        meta.cw_id = cwId;
        meta.cw_type = 1;
        meta.cw_zorder = zOrder;
        meta.cw_name = "Page " + cwId;
        teacherPuts(CourseWareView.PAGE_META_KEY | cwId, meta);
    }

    /** The switcher's row of this courseware, laid out so its views can be tapped. */
    static View switcherRow(CourseSwitchFragment switcher, int cwId) {
        RecyclerView list = switcher.getBinding().rvList;
        // Measuring and laying out at 600 by 600 pixels creates the row views; before layout
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        // The row index is the meta's position in the switcher's list; get() throws if no meta has
        // that id.
        return list.getChildAt(switcher.getPageMetas().indexOf(switcher.getPageMetas().stream().filter(m -> m.cw_id == cwId).findFirst().get()));
    }

    @Test
    public void tabBarSwitchesBoardAndCoursewareAndTheSwitcherSelectsDeletesAndAdds() throws InterruptedException {
        CourseWareView courseWare = enter();
        // Z-orders 0, 5 and 2 make page 3 the top courseware and page 1 the one the board tab
        // shows.
        page(1, 0);
        page(3, 5);
        page(4, 2);
        waitFor(() -> courseWare.getPageView(4) != null);
        LayoutCourseTabBinding tab = ((CourseTabLayout) activity.findViewById(R.id.classin_course_tab)).getBinding();
        assertTrue(tab.whiteBoard.isSelected());
        // The course tab is named after the courseware with the highest z-order.
        assertEquals("the top courseware is named", "Page 3", tab.courseTab.getText().toString());

        tab.courseTab.performClick();
        waitFor(() -> courseWare.getCourseCwId() == 3);
        assertFalse(tab.whiteBoard.isSelected());
        tab.whiteBoard.performClick();
        waitFor(() -> courseWare.getCourseCwId() == 1);
        tab.courseTab.performClick();
        waitFor(() -> courseWare.getCourseCwId() == 3);

        // A click on the course tab while courseware is already shown opens the switcher fragment,
        // tagged "course_switch".
        tab.courseTab.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("course_switch") != null);
        CourseSwitchFragment switcher = (CourseSwitchFragment) activity.getSupportFragmentManager().findFragmentByTag("course_switch");
        switcherRow(switcher, 4).findViewById(R.id.course_container).performClick();
        // Tapping a row shows that courseware and dismisses the switcher.
        waitFor(() -> courseWare.getCourseCwId() == 4 && !switcher.isAdded());

        tab.courseTab.performClick();
        // The same fragment instance is shown again, so its binding and page list stay valid.
        waitFor(switcher::isResumed);
        for (TextView button : new TextView[]{switcher.getBinding().closeBtn, switcher.getBinding().addCourse}) {
            assertTrue("shown whole, with its word", button.getWidth() > 0 && button.length() > 0 && button.getLineCount() == 1);
        }
        // Deleting the current page 4 removes its view, and page 3, the higher of the pages left,
        // becomes current.
        switcherRow(switcher, 4).findViewById(R.id.icon_delete_course).performClick();
        waitFor(() -> courseWare.getPageView(4) == null);
        assertEquals("the top page left is shown", 3, courseWare.getCourseCwId());

        switcher.getBinding().addCourse.performClick();
        // The add button opens the cloud file picker for a result.
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CloudSelectFileActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<CloudDiverFile> open = (ArrayList<CloudDiverFile>) picker.getSerializableExtra("select_file");
        // Only the shown courseware, id 3, is passed to the picker as already selected.
        assertEquals("the open page goes to the picker as selected", 1, open.size());
        assertEquals(3, open.get(0).getFileId());

        CloudDiverFile pdf = new CloudDiverFile(2); // confirmed in the picker beside the open page
        pdf.setFileId(2);
        pdf.setFileName("Fractions.pdf");
        open.add(pdf);
        // The returned list holds the old page and the new PDF; only id 2 is new, so only one page
        // is added.
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_file", open));
        waitFor(() -> switcher.getPageMetas().stream().anyMatch(m -> m.cw_id == 2));
        // The added file becomes a courseware of type 2 and its meta is written to the store.
        assertEquals(2, courseWare.getPageView(2).getPageMeta().cw_type);
        assertTrue(sdk().kv.containsKey(CourseWareView.PAGE_META_KEY | 2));
        tab.addCourse.performClick();
        // The tab bar's add button must use request code 5, the same one the switcher's picker
        // answers to.
        assertEquals("the tab bar's picker answers to the courseware too", 5, Shadows.shadowOf(activity).getNextStartedActivityForResult().requestCode);

        switcher.getBinding().closeBtn.performClick();
        waitFor(() -> !switcher.isAdded());
        // After closing, the switcher's list keeps what it had and no longer gains new pages.
        page(5, 1);
        waitFor(() -> courseWare.getPageView(5) != null);
        assertFalse("a closed switcher follows the pages no more", switcher.getPageMetas().stream().anyMatch(m -> m.cw_id == 5));
    }

    @Test
    public void interactiveH5PageGetsTheTeachersKvDataOnceReady() throws InterruptedException {
        CourseWareView courseWare = enter();
        CwPageMetaMsg meta = new CwPageMetaMsg();
        meta.cw_id = 9;
        // Type 7 is used here with an HTML URL for a page that trades data through the JavaScript
        // bridge.
        meta.cw_type = 7;
        meta.cw_name = "quiz.html";
        meta.cw_ori_url = server.url() + "web/page.html";
        teacherPuts(CourseWareView.PAGE_META_KEY | 9, meta);
        waitFor(() -> courseWare.getPageView(9) != null);
        WebView web = courseWare.getPageView(9).findViewById(R.id.html_webview);
        CwPageStateMsg state = new CwPageStateMsg();
        state.cw_id = 9;
        state.detailResourceCourseware = new CwPageStateMsg.DetailResourceCourseware();
        state.detailResourceCourseware.data = "{\"answer\":2}";
        teacherPuts(SessionHelper.PAGE_STATE_KEY | 9, state);
        waitFor(() -> CourseSession.getInstance().isPageSyncOpen(9));
        // State data sent before the page is ready must be queued, not evaluated in the WebView.
        assertFalse("the page is not ready yet", String.valueOf(Shadows.shadowOf(web).getLastEvaluatedJavascript()).contains("sendMessage"));

        // The page's bridge reports it is ready (command 8); the queued data goes in 300 ms later.
        String ready = "[{\"data\":\"{\\\"cmd\\\":8,\\\"data\\\":{}}\"}]";
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(ready));
        // Running the looper 300 ms ahead releases the delayed send of the queued data.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitFor(() -> String.valueOf(Shadows.shadowOf(web).getLastEvaluatedJavascript()).contains("sendMessage"));
        // The evaluated script carries the teacher's data, which holds the key "answer".
        assertTrue(Shadows.shadowOf(web).getLastEvaluatedJavascript().contains("answer"));
    }

    /** The page asks for an xbj_ppt:// resource, as its script does. */
    static void pageSays(ShadowWebView web, String json) {
        // Uses the String overload of shouldInterceptRequest with a null view; the JSON is
        // URL-encoded into the xbj_ppt URL.
        web.getWebViewClient().shouldInterceptRequest(null, "xbj_ppt://" + Uri.encode(json));
    }
}
