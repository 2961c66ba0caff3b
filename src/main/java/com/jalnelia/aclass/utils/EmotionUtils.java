/*
 * Lists an assets folder's files. An I/O error, a null list and an empty folder all become null,
 * so callers check only one case.
 */
package com.jalnelia.aclass.utils;

import android.content.Context;

import java.io.IOException;

public final class EmotionUtils {
    /** The file names in an assets folder, or null when it is missing or empty. */
    public static String[] getAssetFileNames(Context context, String folder) {
        try {
            String[] names = context.getAssets().list(folder);
            return names == null || names.length == 0 ? null : names;
        } catch (IOException e) {
            return null;
        }
    }
}
