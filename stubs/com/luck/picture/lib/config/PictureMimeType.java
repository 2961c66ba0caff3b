// Stand-in for PictureSelector's PictureMimeType in the older form the app calls (see ../PictureSelector.java).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** Photos and videos. */
    public static int ofAll() {
        return 0;
    }
}
