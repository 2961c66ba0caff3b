/*
 * Service interface reached through AppConfig; its one method shows text in a given context for a
 * given duration.
 */
package com.velnovio.proxy;

import android.content.Context;

/**
 * Service key published at start-up; it also carries the app's short messages.
 */
public interface StorageServiceProxy {
    void showToast(Context context, String text, int duration);
}
