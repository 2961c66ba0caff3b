/*
 * Wraps permission checks around one Context that is given once and used for every call. The has
 * methods all go through granted, which compares ContextCompat's answer with PERMISSION_GRANTED.
 * Asking for a permission goes through the activity's result registry, so it only works when that
 * Context is a ComponentActivity. openSettings sends the user to the system page where permissions
 * can be changed by hand.
 */
package com.velnovio.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

/**
 * Checks the app's runtime permissions and opens its system settings page.
 */
public class PermissionHelper {
    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public boolean hasAudioPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    public boolean hasCameraPermission() {
        return granted(Manifest.permission.CAMERA);
    }

    /** Saving to shared storage: needs the write permission before Android 10 only. */
    public boolean hasPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Asks for the storage permission; the context must be a ComponentActivity. */
    public void requestPermission(ActivityResultCallback<Boolean> callback) {
        ((ComponentActivity) context).getActivityResultRegistry()
                .register("storage_permission", new ActivityResultContracts.RequestPermission(), callback)
                .launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * ContextCompat checks the permission in a way that works on every API level, and only an
     * exact PERMISSION_GRANTED counts as granted.
     */
    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void openSettings() {
        // The package scheme with this app's package name opens the details page of this app
        // rather than the general settings list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the call work when the Context is the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
