/*
 * Drives the live-class whiteboard from the student's side under Robolectric. Each test enters
 * course 1 through enter(), which sets the static member state on WenbaPellemexSdk before building
 * CourseActivity. It then plays the teacher through userState, ctrlMessage, play or teacherPuts
 * and waits until the session or the board catches up. Tool choices are checked through the
 * panel's RecyclerView, which openPanel and list lay out at a fixed size so its view holders
 * exist. Strokes, text and images are checked both as BoardView objects and as encoded entries in
 * the SDK's kv map, keyed by BOARD_OBJECT_KEY ORed with the object id. The fields boardType and
 * teacherId are read by enter(), so a test must set them before it enters.
 */
package com.jalnelia.aclass.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.jalnelia.SessionHelper;
import com.jalnelia.aclass.AppTest;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.view.BoardView;
import com.jalnelia.aclass.view.CourseWareView;
import com.jalnelia.aclass.view.HeadStageLayout;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.WebEndpoints;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;


/** The whiteboard in a live class: the tool panel, drawing, text and a photo; the teacher is played through the stand-in SDK. */
public class WhiteboardTest extends AppTest {
    /**
     * The screen built by the latest enter(); each call replaces it, and every helper reads it, so
     * helpers always act on the current class.
     */
    CourseActivity activity;
    /**
     * Written into the course config by enter(); it stays at 0 unless a test sets it first, as the
     * dark-board test does with 1.
     */
    int boardType;
    /**
     * Passed to beasCourse; theTeachersIdRangeIs5000 sets it to 2, the entering user's own id,
     * before entering.
     */
    int teacherId = 1;

    /** User 2 (Bea, a student) enters course 1 (on the board of boardType) with the given state bits. */
    void enter(int state) throws InterruptedException {
        // The config is changed before the activity is built, so the board type is already in
        // place when setup runs.
        ConnectCourse course = beasCourse(teacherId);
        course.getCourseInfo().getConfigInfo().setBoardType(boardType);
        // selfState is static, so it must be set before the activity is built; leave() resets it
        // to 0 so it does not carry into the next enter.
        WenbaPellemexSdk.selfState = state;
        activity = Robolectric.buildActivity(CourseActivity.class, classroom(course)).setup().get();
        // The member and the room join arrive asynchronously; without this wait, a first tool
        // click could run before CourseSession has a self member.
        waitFor(() -> CourseSession.getSelfMember() != null && WenbaPellemexSdk.getInstance().inRoom);
    }

    /** Leaves the class (the base class also does after each test). */
    void leave() {
        WenbaPellemexSdk.selfState = 0;
        // Drops the current session so the next enter builds a new one; the board id range still
        // survives, as aStudentsIdRangeIs200AndOutlivesTheSession shows.
        CourseSession.destroyCurrentSession();
    }

    /** Opens the tool panel from the strip and returns its list, laid out. */
    RecyclerView openPanel() {
        // The same strip button both opens and closes the panel, which is why tests call openPanel
        // twice to reopen it after a pick has left it open.
        activity.findViewById(R.id.tools_pen).performClick();
        return list();
    }

    /**
     * Fetched and laid out anew on every call because a tool click changes the adapter's cells;
     * without the 400x800 measure and layout the RecyclerView would hold no view holders to find.
     */
    RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.item_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        return list;
    }

    void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // positions must fit in the area that list() lays out.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickToolColourAndShape() throws Exception {
        // State 64 grants drawing, so the strip's tool button is enabled.
        enter(64);
        RecyclerView list = openPanel();
        // Seven top-level tools; going by the clicks below, 2 is the pen, 3 Shape, 4 Text, 5 the
        // eraser and 6 the camera.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("each tool cell with its word", "Text", ((TextView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tool_name)).getText().toString());
        click(list, 4); // Text: its colours follow
        // Text sets pen type 2; list() is fetched again because the adapter now holds Text's
        // colour cells.
        assertEquals(2, CourseSession.getSelfPenType());
        assertEquals(8, list().getAdapter().getItemCount());
        assertEquals("each colour cell in its colour", 0xFF48BD32, icon(list(), 2));
        click(list(), 1); // black
        assertEquals(0xFF1D1E20, SessionHelper.getPenColor());
        // A colour pick leaves the panel open, so this call closes it before the next openPanel
        // reopens it.
        openPanel(); // closes
        list = openPanel();
        click(list, 3); // Shape: a line, then the shapes, a separator and the colours
        assertEquals(3, CourseSession.getSelfPenType());
        // Shape's list has 13 cells against Text's 8, because the line, the shapes and the
        // separator come before the colours.
        assertEquals(13, list().getAdapter().getItemCount());
        click(list(), 3); // Rect
        // Picking Rect moves the pen type from Shape's 3 to 6.
        assertEquals(6, CourseSession.getSelfPenType());
        openPanel();
        openPanel();
        click(list(), 5); // Eraser: no sub-menu, the panel closes
        assertTrue(activity.findViewById(R.id.item_list).getRootView() != null && !list().isShown());
    }

    @Test
    public void theDarkBoardsPanelShowsItsOwnIcons() throws Exception {
        // Set before enter(), because enter() copies it into the course config.
        boardType = 1;
        // With drawing granted on entry, the pen is picked at once and its cell shows the picked
        // colour.
        enter(64); // drawing granted: the pen is picked
        RecyclerView list = openPanel();
        assertEquals(0xFFEEEEEE, icon(list, 0));
        assertEquals("the picked pen", 0xFFFFCC01, icon(list, 2));
        // The page background sits on the board view's parent, as a GradientDrawable whose colour
        // is compared with board_black.
        View page = (View) boardPage().getParent();
        assertEquals("the dark board", app().getColor(R.color.board_black), ((GradientDrawable) page.getBackground()).getColor().getDefaultColor());
    }

    static int icon(RecyclerView list, int position) {
        // Reads the fill colour of a cell's icon; the cast throws if the icon's drawable is not a
        // GradientDrawable.
        ImageView icon = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tool_icon);
        return ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void toolsFollowBoardAndDrawRights() throws Exception {
        // State 0 enters without drawing or board rights, so no tool is picked yet.
        enter(0);
        WenbaPellemexSdk sdk = WenbaPellemexSdk.getInstance();
        sdk.userState(2, 64); // drawing granted before the panel was ever opened: the pen, in the first colour
        waitFor(CourseSession::isPenEnabled);
        assertEquals(0, CourseSession.getSelfPenType());
        // A grant that arrives before the panel was ever opened still picks the pen, in
        // 0xFFEC3450.
        assertEquals(0xFFEC3450, SessionHelper.getPenColor());
        openPanel();
        // The eraser is picked by hand so the next steps can show which state changes keep or
        // replace a tool.
        click(list(), 5); // the eraser, by hand
        assertTrue(CourseSession.isEraserEnabled());
        sdk.userState(2, 64 | 4); // muted: bits 16 and 64 unchanged, the tool stays
        // 68 is 64 | 4; waiting for that state proves the mute has arrived before the eraser is
        // checked.
        waitFor(() -> CourseSession.getSelfMember().getState() == 68);
        assertTrue(CourseSession.isEraserEnabled());
        sdk.userState(2, 64 | 16); // the board granted: the clicker
        waitFor(() -> !CourseSession.isEraserEnabled());
        // The board grant picks the clicker, which turns both the eraser and the pen off while the
        // strip button stays enabled.
        assertFalse(CourseSession.isPenEnabled());
        assertTrue(activity.findViewById(R.id.tools_pen).isEnabled());
        sdk.userState(2, 0); // both rights taken back: no drawing tools
        waitFor(() -> !activity.findViewById(R.id.tools_pen).isEnabled());
        // A control message of type 12 from member 1 opens the answer card; sequence and question
        // travel with it.
        sdk.ctrlMessage(1, "{\"msg_type\":12,\"sequence\":3,\"question\":\"2+2?\"}");
        waitFor(() -> CourseSession.getInstance().isAnswerMode());
        sdk.userState(2, 64); // the answer card's preset: the pen
        waitFor(CourseSession::isPenEnabled);
        sdk.userState(2, 64 | 16); // the board granted while the card is open: the preset stays
        // 80 is 64 | 16; waiting for it proves the board grant arrived, so the following check
        // shows the card's preset pen was kept.
        waitFor(() -> CourseSession.getSelfMember().getState() == 80);
        assertTrue(CourseSession.isPenEnabled());
    }

    /** The teacher shows a board page (courseware 1); returns its drawing surface. */
    BoardView boardPage() throws InterruptedException {
        // A page meta for courseware 1 is put under PAGE_META_KEY | 1; the courseware view then
        // builds a page whose first child is the BoardView.
        CwPageMetaMsg meta = new CwPageMetaMsg();
        meta.cw_id = 1;
        meta.cw_type = 1;
        meta.cw_name = "Board";
        teacherPuts(CourseWareView.PAGE_META_KEY | 1, meta);
        CourseWareView courseWare = activity.findViewById(R.id.classin_courseware);
        // The page is built asynchronously after the meta arrives, so getCurPageView stays null
        // until then.
        waitFor(() -> courseWare.getCurPageView() != null);
        return (BoardView) courseWare.getCurPageView().getChildAt(0);
    }

    static void touch(View view, int action, int x, int y) {
        // Down and event times are 0 and the meta state is 0; the event goes straight to
        // onTouchEvent, not through the view's dispatch.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Draws a stroke once the member has an id range; returns the stroke's id. */
    int stroke(BoardView board) throws InterruptedException {
        // The down touch makes the member ask for an id range; the stroke's id can only be known
        // once that range is valid.
        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        waitFor(() -> CourseSession.getInstance().getAtomicIdRecord().isValid());
        // The stroke takes the next id after the last one handed out, so the test knows its key
        // before it is published.
        int id = CourseSession.getInstance().getAtomicIdRecord().getLastId() + 1;
        touch(board, MotionEvent.ACTION_MOVE, 20, 20);
        touch(board, MotionEvent.ACTION_UP, 30, 30);
        // Publishing is asynchronous; waiting for the kv entry means that stored(id) can read it
        // as soon as this method returns.
        waitFor(() -> WenbaPellemexSdk.getInstance().kv.containsKey(CourseWareView.BOARD_OBJECT_KEY | id));
        return id;
    }

    static CwPageStateMsg.DetailBoard stored(int id) {
        // The kv holds the message as encoded bytes; they are decoded as a CwPageStateMsg and only
        // its detailBoard is kept.
        String json = new String(WenbaPellemexSdk.getInstance().kv.get(CourseWareView.BOARD_OBJECT_KEY | id));
        return ProtoMsgCodec.decodeFrom(json).toSubType(CwPageStateMsg.class).detailBoard;
    }

    @Test
    public void strokesArePublishedOthersAreDrawnAndTheEraserRemoves() throws Exception {
        enter(64);
        BoardView board = boardPage();
        click(openPanel(), 2); // the pen
        int id = stroke(board);
        // The value is the pen type, then a colon, then each touched point as x,y separated by
        // spaces; the rectangle below uses 6, the Rect type, in the same place.
        assertEquals("0:10,10 20,20 30,30", stored(id).value);
        waitFor(() -> board.getObjects().size() == 1);

        // A rectangle by creator 1 with id 7000, spanning 200,200 to 300,300, far from the
        // student's stroke.
        CwPageStateMsg rect = new CwPageStateMsg();
        rect.cw_cmd_type = 1;
        rect.cw_id = 1;
        rect.detailBoard = new CwPageStateMsg.DetailBoard();
        rect.detailBoard.object_type = 2;
        rect.detailBoard.creator_id = 1;
        rect.detailBoard.object_id = 7000;
        rect.detailBoard.value = "6:200,200 300,300";
        teacherPuts(CourseWareView.BOARD_OBJECT_KEY | 7000, rect);
        waitFor(() -> board.getObjects().size() == 2);
        // The same message goes out again under a new id, straight to the room as board data, so
        // both paths are shown to add an object.
        rect.detailBoard.object_id = 7001; // the same sent straight to the room as board data
        WenbaPellemexSdk.getInstance().play(l -> l.onBoardData(1, 0, encoded(rect)));
        waitFor(() -> board.getObjects().size() == 3);

        openPanel();
        click(list(), 5); // the eraser
        // The point 22,18 lies next to the stroke's path from 10,10 to 30,30 and well outside the
        // rectangles, so only the stroke is erased.
        touch(board, MotionEvent.ACTION_DOWN, 22, 18);
        waitFor(() -> board.getObjects().size() == 2);
        // What is left is the two rectangles, with 7000 first; the erased stroke's kv entry is
        // removed as well.
        assertEquals(7000, board.getObjects().get(0).object_id);
        assertFalse(WenbaPellemexSdk.getInstance().kv.containsKey(CourseWareView.BOARD_OBJECT_KEY | id));
    }

    @Test
    public void aStudentsIdRangeIs200AndOutlivesTheSession() throws Exception {
        enter(64);
        BoardView board = boardPage();
        click(openPanel(), 2);
        int first = stroke(board);
        // The range record is stored under the id just before the first stroke's id, with
        // object_type 0.
        CwPageStateMsg.DetailBoard range = stored(first - 1); // the range is announced under its first id
        assertEquals(0, range.object_type);
        // limit minus base gives the range size, 200 ids for a student.
        assertEquals(200, range.limit - range.base);
        leave();
        enter(64);
        board = boardPage();
        click(openPanel(), 2);
        // After leave and a new enter, the next stroke's id is first + 1, so the ids go on from
        // the stored range instead of starting a new one.
        assertEquals("ids go on from the stored range", first + 1, stroke(board));
    }

    @Test
    public void theTeachersIdRangeIs5000() throws Exception {
        // With teacherId 2 the entering user 2 is the course's teacher, which gives the larger
        // range.
        teacherId = 2;
        enter(64);
        BoardView board = boardPage();
        click(openPanel(), 2);
        CwPageStateMsg.DetailBoard range = stored(stroke(board) - 1);
        assertEquals(5000, range.limit - range.base);
    }

    @Test
    public void textIsPlacedWhereTheBoardIsTouched() throws Exception {
        enter(64);
        BoardView board = boardPage();
        click(openPanel(), 4); // the text tool
        // The down touch at 40,60 asks for an id range, and the up touch at the same point opens
        // the bottom edit box.
        touch(board, MotionEvent.ACTION_DOWN, 40, 60);
        waitFor(() -> CourseSession.getInstance().getAtomicIdRecord().isValid());
        touch(board, MotionEvent.ACTION_UP, 40, 60);
        View edit = activity.findViewById(R.id.classin_bottom_edittext);
        assertTrue(edit.isShown());
        ((EditText) edit).setText("Hi");
        activity.findViewById(R.id.classin_bottom_edit_btn).performClick();
        // The text object takes the last id handed out, so it is read only after the send button
        // is clicked.
        int id = CourseSession.getInstance().getAtomicIdRecord().getLastId();
        waitFor(() -> WenbaPellemexSdk.getInstance().kv.containsKey(CourseWareView.BOARD_OBJECT_KEY | id));
        CwPageStateMsg.DetailBoard text = stored(id);
        assertEquals("Hi", text.value);
        // The text keeps the touched x of 40 as its position.
        assertEquals(40, text.pos_x);
        // object_type 1 marks the text, beside 2 for the teacher's rectangle and 3 for the photo
        // below.
        waitFor(() -> board.getObjects().size() == 1 && board.getObjects().get(0).object_type == 1);
    }

    @Test
    public void aPhotoIsUploadedAndPlacedOnTheBoard() throws Exception {
        enter(64);
        // The upload goes to the test server, so the token from a real login replaces the one in
        // UserLiveData.
        UserLiveData.getInstance().getValue().setToken(login("13800000002", "xyz98765").getToken()); // Bea is user 2 there
        BoardView board = boardPage();
        // Camera permission is granted first, so the camera tool goes on to open the picker.
        Shadows.shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.CAMERA);
        click(openPanel(), 6); // the camera
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        openPanel();
        openPanel();
        // While the first pick is still pending, a second click on the camera is refused with the
        // overflow toast.
        click(list(), 6); // one photo at a time
        assertEquals(app().getString(R.string.str_take_picture_overflow), ShadowToast.getTextOfLatestToast());
        File photo = new File(app().getCacheDir(), "picked.jpg");
        Files.write(photo.toPath(), WebEndpoints.png()); // an 8x8 blue square
        // The photo needs an object id, so the range must be valid before the picker's result is
        // delivered.
        waitFor(() -> CourseSession.getInstance().getAtomicIdRecord().isValid());
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> board.getObjects().size() == 1);
        CwPageStateMsg.DetailBoard image = board.getObjects().get(0);
        assertEquals(3, image.object_type);
        // The board object holds the server's path for the upload, and the server keeps exactly
        // one image.
        assertEquals("/board/images/1.jpg", image.value);
        assertEquals(1, server.whiteboard.images.size());
        waitFor(() -> WenbaPellemexSdk.getInstance().kv.containsKey(CourseWareView.BOARD_OBJECT_KEY | image.object_id));
        // The bitmap covers the photo's position plus 20 pixels, so the point at pos + 4 falls
        // inside the 8x8 square.
        Bitmap drawn = Bitmap.createBitmap(image.pos_x + 20, image.pos_y + 20, Bitmap.Config.ARGB_8888);
        // The image loads asynchronously, so the board is redrawn until the blue pixel shows up.
        waitFor(() -> {
            board.draw(new Canvas(drawn));
            return drawn.getPixel(image.pos_x + 4, image.pos_y + 4) == Color.BLUE;
        });
    }

    @Test
    public void theCameraPausedForThePhotoPickerComesBackOnlyWhileStillWanted() throws Exception {
        // Both permissions are granted so the camera can record once the member is on stage.
        Shadows.shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        enter(64); // drawing granted
        WenbaPellemexSdk sdk = WenbaPellemexSdk.getInstance();
        sdk.userState(2, 2 | 64); // put on stage: the camera is wanted
        HeadStageLayout stage = activity.findViewById(R.id.v_head_stage_layout);
        waitFor(() -> stage.getUserHolder(2) != null);
        // Calling the texture listener by hand gives the head view a surface; it is run again
        // after each picker to see whether recording comes back.
        Runnable surface = () -> stage.getUserHolder(2).getHeadView().getTextureView().getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(false), 160, 120);
        surface.run();
        waitFor(() -> sdk.recording);
        // In the first pass the camera is still wanted, so recording resumes; the teacher then
        // stops it, so in the second pass it stays off.
        for (boolean stillWanted : new boolean[]{true, false}) {
            click(openPanel(), 6); // the camera tool: the recording pauses while the picker is open
            ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
            // Moves the main looper on 200 ms so work posted after the picker result runs before
            // the surface is offered again.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            surface.run();
            assertEquals(stillWanted, sdk.recording);
            sdk.play(l -> l.onNotifyStop(0)); // the teacher stops the camera
            ShadowLooper.idleMainLooper();
        }
    }
}
