package com.jalnelia.aclass.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.common.entity.protomsg.CwPageStateMsg;
import com.jalnelia.aclass.view.CourseWareView;

/**
 * Puts a photo on the board: start() opens the camera (request code 3) or the gallery (4) for a
 * result. Here in its smallest form: uploading the picked image and building its board object
 * are the photo issue's, so upload() only reports that nothing was uploaded.
 */
public class ImageUploader {
    public interface UploadListener {
        void onUploadCompleted(CwPageStateMsg.DetailBoard board);
    }

    private final Builder builder;

    private ImageUploader(Builder builder) {
        this.builder = builder;
    }

    public void start(int requestCode) {
        Intent intent = requestCode == 3 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        builder.activity.startActivityForResult(intent, requestCode);
    }

    public void upload() {
        Log.w("ImageUploader", "no image upload in this build for course " + builder.courseId);
    }

    public void release() {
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
