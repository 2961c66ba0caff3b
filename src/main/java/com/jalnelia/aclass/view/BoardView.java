/*
 * Keeps a page's board objects in a list in arrival order and paints them in that order. Each
 * stroke's points are parsed once into a cache, and pictures are decoded on a worker thread into
 * another cache keyed by object id. Scrolling maps a page index and a PenMath offset onto a pixel
 * scroll, which is worked out again whenever the size changes. Touches become a stroke value, an
 * erase or a text request, all handed to the course session.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.common.entity.AtomicIdRecord;
import com.common.entity.protomsg.CwPageStateMsg;
import com.jalnelia.SessionHelper;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.pen.PenMath;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.velnovio.data_module.BaseRetrofitClient;
import com.velnovio.utils.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drawing surface of a courseware page: its board type (4 lets every member control their own
 * board), the page it is on and where it is scrolled to, and its board objects. A page of the
 * board is one virtual height tall, and offsets inside a page are PenMath units.
 * With the pen on, the member's touches draw: a pen stroke or a shape (line, arrow, circle, rect)
 * becomes a board object of type 2 whose value is "penType:x,y x,y ..." in board coordinates, with
 * the next id of the member's range (asked for on the first touch while there is none); the text
 * tool asks for the text at the touch. The eraser removes the object under the touch from the
 * room's store. An image object (type 3) shows its picture, loaded from its address (a path on the
 * app's server, or a full URL) with its top left at its position.
 */
public class BoardView extends View {
    private final int boardType;
    private int ctrlPageIdx;
    private int relOffset;
    private int drawBoardX;
    private int virtualHeight;
    private boolean handlePointOutOfBound = true;
    private final List<CwPageStateMsg.DetailBoard> objects = new ArrayList<>();
    private final Map<Integer, Bitmap> images = new HashMap<>();
    /** Each stroke's points, parsed once from its value. */
    private final Map<Integer, float[]> strokes = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StringBuilder points;

    public BoardView(Context context, int boardType) {
        super(context);
        this.boardType = boardType;
    }

    public int getBoardType() {
        return boardType;
    }

    public void setHandlePointOutOfBound(boolean handle) {
        handlePointOutOfBound = handle;
    }

    public void setCtrlPageIdx(int page) {
        ctrlPageIdx = page;
    }

    public int getCtrlPageIdx() {
        return ctrlPageIdx;
    }

    /**
     * A width set through setDrawBoardX wins; a width of 0 or less falls back to the view's own
     * width.
     */
    public int getBoardWidth() {
        return drawBoardX > 0 ? drawBoardX : getWidth();
    }

    /** The board returns to its own width and to the top. */
    public void resetDrawBoard() {
        drawBoardX = 0;
        scrollTo(0, 0);
    }

    public void setDrawBoardX(int width) {
        drawBoardX = width;
    }

    public void setVirtualHeight(int height) {
        virtualHeight = height;
    }

    public int getVirtualHeight() {
        return virtualHeight > 0 ? virtualHeight : getHeight();
    }

    /** Goes to a page and to an offset inside it (PenMath units), again once the board has its size. */
    public void scrollToPage(int page, int relOffset) {
        ctrlPageIdx = page;
        this.relOffset = relOffset;
        int height = getVirtualHeight();
        // The offset is a share of one page height in PenMath units: with a 1000 px page, page 2
        // and an offset of PenMath.UNIT / 2 scroll to 2500. The long product keeps relOffset *
        // height within range before the division.
        scrollTo(0, page * height + (int) ((long) relOffset * height / PenMath.UNIT));
    }

    public int getRelOffset() {
        return relOffset;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pixel position depends on the height, so it is recomputed here. Before layout, with
        // no virtual height set, the height is 0 and any target resolves to the top.
        scrollToPage(ctrlPageIdx, relOffset);
    }

    /** Draws an object, in place of one with the same id (an own object comes back through the store). */
    public void addObject(CwPageStateMsg.DetailBoard board) {
        // Removing first makes a resent id replace the old object, its stroke and its picture
        // instead of drawing twice.
        removeObject(board.object_id);
        objects.add(board);
        if (board.object_type == 2) strokes.put(board.object_id, coordinates(board.value));
        if (board.object_type == 3) loadImage(board.object_id, board.value);
        invalidate();
    }

    public void removeObject(int objectId) {
        objects.removeIf(o -> o.object_id == objectId);
        images.remove(objectId);
        strokes.remove(objectId);
        invalidate();
    }

    /** Decodes the picture off the main thread; it is drawn once loaded. */
    private void loadImage(int objectId, String value) {
        // A value starting with / is joined to the server address after that address loses its
        // trailing slashes, so the two meet with a single slash; any other value is used as the
        // URL itself.
        String url = value.startsWith("/") ? BaseRetrofitClient.serverUrl().replaceAll("/+$", "") + value : value;
        ThreadUtils.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("BoardView", "image not loaded: " + e);
            }
            Bitmap loaded = bitmap;
            // The cache is only written on the UI thread; a failed load leaves no entry, so onDraw
            // skips that picture.
            ThreadUtils.runOnUiThread(() -> {
                if (loaded != null) {
                    images.put(objectId, loaded);
                    invalidate();
                }
            });
        });
    }

    public List<CwPageStateMsg.DetailBoard> getObjects() {
        return objects;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        CourseSession session = CourseSession.getInstance();
        // The touch passes through unless there is a session and this member may control this
        // board.
        if (session == null || !CourseSession.canControlBoard(CourseSession.getMyUid(), this)) {
            return false;
        }
        // View coordinates plus the scroll give board coordinates, the same ones stored in values
        // and compared by erase.
        int x = (int) e.getX() + getScrollX(), y = (int) e.getY() + getScrollY();
        if (CourseSession.isEraserEnabled()) {
            // The eraser acts once per press, on the down event, and the rest of the gesture is
            // consumed.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) erase(x, y);
            return true;
        }
        int type = CourseSession.getSelfPenType();
        // With the pen off or pen type 1, the touch is left to other handlers.
        if (!CourseSession.isPenEnabled() || type == 1) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points = new StringBuilder(type + ":" + x + "," + y);
                AtomicIdRecord record = session.getAtomicIdRecord();
                // The id range is requested at the start of the gesture, ahead of publish needing
                // an id when the finger lifts.
                if (record == null || !record.isValid()) CourseSession.applyDrawObjIdRange();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the free pen (type 0) records moves; shapes keep just the down and up
                // points, the two ends or corners that drawStroke reads.
                if (type == 0 && points != null) points.append(' ').append(x).append(',').append(y);
                break;
            case MotionEvent.ACTION_UP:
                if (type == 2) {
                    // The text tool (type 2) publishes nothing here; it asks the session for a
                    // text editor at the lift point on this page.
                    session.showTextEdit(true, x, y, ctrlPageIdx);
                } else if (points != null) {
                    publish(session, points.append(' ').append(x).append(',').append(y));
                }
                points = null;
                break;
            default:
                break;
        }
        return true;
    }

    /** The stroke takes the next id of the range (dropped while there is none) and goes out like text does. */
    private void publish(CourseSession session, StringBuilder value) {
        int objectId = session.takeNextObjectId();
        // A negative id means no range is available, so the stroke is dropped.
        if (objectId < 0) {
            return;
        }
        CwPageStateMsg.DetailBoard board = CwPageStateMsg.DetailBoard.POOLS.acquire();
        board.object_type = 2;
        board.creator_id = CourseSession.getMyUid();
        board.page = ctrlPageIdx;
        board.color = SessionHelper.getPenColor();
        // The stroke width is never below 2.
        board.font_size = Math.max(2, CourseSession.getSelfPenSize());
        board.value = value.toString();
        board.object_id = objectId;
        session.queueDetailBoard(board);
    }

    private void erase(int x, int y) {
        // Walks newest first, so the object on top is the one erased. The first point within 30 px
        // on both axes wins, and only that object's key is removed.
        for (int i = objects.size() - 1; i >= 0; i--) {
            CwPageStateMsg.DetailBoard o = objects.get(i);
            // Strokes are tested on every point; texts and pictures only on their position.
            float[] p = o.object_type == 2 ? strokes.get(o.object_id) : new float[]{o.pos_x, o.pos_y};
            for (int j = 0; j + 1 < p.length; j += 2) {
                if (Math.abs(p[j] - x) < 30 && Math.abs(p[j + 1] - y) < 30) {
                    WenbaPellemexSdk.getInstance().removeKv(o.getKey());
                    return;
                }
            }
        }
    }

    private static float[] coordinates(String value) {
        // Drops the pen type before the colon and splits on spaces and commas, so "0:10,20 30,40"
        // gives [10, 20, 30, 40].
        String[] pairs = value.substring(value.indexOf(':') + 1).split("[ ,]");
        float[] p = new float[pairs.length];
        for (int i = 0; i < p.length; i++) p[i] = Float.parseFloat(pairs[i]);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CwPageStateMsg.DetailBoard o : objects) {
            paint.setColor(o.color);
            if (o.object_type == 1) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(o.font_size);
                canvas.drawText(o.value, o.pos_x, o.pos_y, paint);
            } else if (o.object_type == 2) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(o.font_size);
                // The pen type comes from the value's prefix and the points from the cache.
                drawStroke(canvas, o.value.substring(0, o.value.indexOf(':')), strokes.get(o.object_id));
            } else if (o.object_type == 3 && images.containsKey(o.object_id)) {
                canvas.drawBitmap(images.get(o.object_id), o.pos_x, o.pos_y, null);
            }
        }
    }

    /** Pen type 0 a free stroke, 3 a line, 4 an arrow, 5 a circle (in the box), 6 a rectangle. */
    private void drawStroke(Canvas canvas, String type, float[] p) {
        if (type.equals("0")) {
            Path path = new Path();
            path.moveTo(p[0], p[1]);
            for (int i = 2; i + 1 < p.length; i += 2) path.lineTo(p[i], p[i + 1]);
            canvas.drawPath(path, paint);
        } else if (type.equals("5")) {
            // Shapes take the first two points as opposite corners; min and max make a drag in any
            // direction draw the same box.
            canvas.drawOval(Math.min(p[0], p[2]), Math.min(p[1], p[3]), Math.max(p[0], p[2]), Math.max(p[1], p[3]), paint);
        } else if (type.equals("6")) {
            canvas.drawRect(Math.min(p[0], p[2]), Math.min(p[1], p[3]), Math.max(p[0], p[2]), Math.max(p[1], p[3]), paint);
        } else {
            canvas.drawLine(p[0], p[1], p[2], p[3], paint);
            if (type.equals("4")) {
                // The two arrowhead strokes are 20 px long and point back from the tip at 2.6
                // radians either side of the line's direction.
                double a = Math.atan2(p[3] - p[1], p[2] - p[0]);
                for (double side : new double[]{a + 2.6, a - 2.6}) {
                    canvas.drawLine(p[2], p[3], p[2] + (float) (20 * Math.cos(side)), p[3] + (float) (20 * Math.sin(side)), paint);
                }
            }
        }
    }
}
