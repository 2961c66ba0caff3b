/*
 * Built through Builder, which holds the activity, course id, user id, board size and listener.
 * The host calls start, passes the activity result to upload, and calls release when it is done.
 * upload reads and sends the image on a ThreadUtils worker, then returns to the UI thread. There,
 * completed fills a pooled DetailBoard. Between steps, state is kept only in the Builder and in
 * CourseSession.
 */
package com.jalnelia.aclass.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.common.entity.AtomicIdRecord;
import com.common.entity.protomsg.CwPageStateMsg;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.view.CourseWareView;
import com.velnovio.utils.ThreadUtils;
import com.velnovio.data_module.BaseRetrofitClient;
import com.velnovio.data_module.api.CourseSessionApi;
import com.velnovio.data_module.enitiy.ApiResponse;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Puts a photo on the board: start() opens the camera (request code 3, the photo into a file of
 * the cache) or the gallery (4) for a result, asking for the member's id range while there is
 * none; upload(result) sends the image to the server's
 * board-image address and hands the listener an image object (type 3, the image's address as its
 * value) in the middle of the board, with the next id of the member's range, or null when the
 * upload failed or there is no id.
 */
public class ImageUploader {
    public interface UploadListener {
        void onUploadCompleted(CwPageStateMsg.DetailBoard board);
    }

    /**
     * The builder itself is kept, so release clears the same listener that completed later reads.
     */
    private final Builder builder;

    private ImageUploader(Builder builder) {
        this.builder = builder;
    }

    private File photo() {
        // The same cache file serves every photo. The camera writes it, and upload reads it back
        // when the result has no data Uri; each new capture overwrites the last one.
        return new File(builder.activity.getCacheDir(), "board_photo.jpg");
    }

    public void start(int requestCode) {
        AtomicIdRecord record = CourseSession.getInstance().getAtomicIdRecord();
        // The id range is checked for any request code; only the choice between camera and gallery
        // depends on the code.
        if (record == null || !record.isValid()) {
            CourseSession.applyDrawObjIdRange();
        }
        // Request code 3 opens the camera; any other code opens the gallery.
        Intent intent = requestCode == 3 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo()))
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        builder.activity.startActivityForResult(intent, requestCode);
    }

    public void upload(Intent result) {
        // A gallery result carries the picked image's Uri. When the result or its data is null,
        // the cache file is read instead, since that is where the camera was told to write.
        Uri uri = result != null && result.getData() != null ? result.getData() : Uri.fromFile(photo());
        CourseSessionApi api = new BaseRetrofitClient().getService(CourseSessionApi.class);
        ThreadUtils.execute(() -> {
            String url = null;
            try (InputStream in = builder.activity.getContentResolver().openInputStream(uri)) {
                RequestBody image = RequestBody.create(in.readAllBytes(), MediaType.get("image/jpeg"));
                // The course id is sent as a text part with no media type. The file part is always
                // named photo.jpg and is sent as image/jpeg.
                ApiResponse<Map<String, String>> reply = api.uploadBoardImage(RequestBody.create(builder.courseId, null),
                        MultipartBody.Part.createFormData("file", "photo.jpg", image)).execute().body();
                // Any failure, whether I/O, HTTP, parsing or isSuccess false, leaves url null.
                if (reply != null && reply.isSuccess()) url = reply.getData().get("url");
            } catch (Exception e) {
                Log.w("ImageUploader", "upload failed: " + e);
            }
            // Copied into a final local so the lambda can capture it.
            String uploaded = url;
            // The result always reaches completed on the UI thread.
            ThreadUtils.runOnUiThread(() -> completed(uploaded));
        });
    }

    private void completed(String url) {
        UploadListener listener = builder.listener;
        CourseSession session = CourseSession.getInstance();
        // After release, or when there is no session, the result is dropped with no callback at
        // all, not even null.
        if (listener == null || session == null) {
            return;
        }
        // A failed upload takes no id from the range. A negative id, from the failure or from
        // takeNextObjectId, ends in a null callback.
        int objectId = url == null ? -1 : session.takeNextObjectId();
        if (objectId < 0) {
            listener.onUploadCompleted(null);
            return;
        }
        // This class takes the object from the shared pool and never returns it.
        CwPageStateMsg.DetailBoard board = CwPageStateMsg.DetailBoard.POOLS.acquire();
        board.object_type = 3;
        board.creator_id = builder.uid;
        board.value = url;
        // Places the image at the centre of the board, using the sizes given to the Builder. For
        // example, 1280×720 gives (640, 360).
        board.pos_x = builder.boardWidth / 2;
        board.pos_y = builder.boardHeight / 2;
        board.object_id = objectId;
        listener.onUploadCompleted(board);
    }

    public void release() {
        // Only the listener is cleared. An upload that is already running still finishes, but
        // completed drops its result.
        builder.listener = null;
    }

    public static class Builder {
        private Activity activity;
        private CourseWareView courseWareView;
        private String courseId;
        private int uid;
        private int boardWidth;
        private int boardHeight;
        private UploadListener listener;

        public Builder setActivity(Activity activity) { this.activity = activity; return this; }
        public Builder setCourseWareView(CourseWareView view) { courseWareView = view; return this; }
        public Builder setCourseId(String courseId) { this.courseId = courseId; return this; }
        public Builder setUid(int uid) { this.uid = uid; return this; }
        public Builder setBoardWidth(int width) { boardWidth = width; return this; }
        public Builder setBoardHeight(int height) { boardHeight = height; return this; }
        public Builder setListener(UploadListener listener) { this.listener = listener; return this; }

        public ImageUploader build() {
            return new ImageUploader(this);
        }
    }
}
