// Stand-in for PictureSelector's chain in the older form the app calls (the served 3.x has another API):
// photos and videos chosen from the plain file list of the LFilePicker stand-in, handed back as paths.
package com.luck.picture.lib;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static final String MEDIA = "jpe?g|png|webp|bmp|heic|mp4|3gp|mkv|webm|mov";
    private final Fragment fragment;
    private int maxSelectNum = 1;
    private boolean gif = true;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /** Only PictureMimeType.ofAll() (photos and videos) is asked for. */
    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Files are handed back as they are: no compression, */
    public PictureSelector compress(boolean compress) {
        return this;
    }

    /** and no cropping. */
    public PictureSelector scaleEnabled(boolean scaleEnabled) {
        return this;
    }

    public PictureSelector isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public void forResult(ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(fragment.requireContext(), LFilePickerActivity.class)
                .putExtra(LFilePickerActivity.MAX, maxSelectNum)
                .putExtra(LFilePickerActivity.PATTERN, "(?i).*\\.(" + MEDIA + (gif ? "|gif" : "") + ")");
        LFilePickerActivity.launch(fragment, intent, callback);
    }

    /**
     * Reads the chosen paths as a string list. PictureSelector reads a parcelable list of
     * LocalMedia, whose entries also carry compressed and cropped paths.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        ArrayList<String> paths = data.getStringArrayListExtra(LFilePickerActivity.PATHS);
        if (paths != null) for (String path : paths) result.add(new LocalMedia(path));
        return result;
    }

    public static class LocalMedia {
        private final String path;

        LocalMedia(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
