/*
 * Runs the cloud drive's file-selection screen under Robolectric against the test server, as the
 * account seeded in cloud.json. open() signs in and routes through ARouter with a root directory
 * and one file already chosen, then builds CloudSelectFileActivity from the intent the router
 * started. The other helpers find list rows by their shown name, open dialogs and idle the looper,
 * and post changes to the server as if they were made on another device. The tests cover browsing,
 * the result handed back, uploads through the file picker, making a folder, and renaming.
 */
package com.velnovio.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.extensions.ARouterExtensions;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.home.HomeTest;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.data_module.global.UserLiveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The cloud drive's select-file screen and its dialogs, as user 13800000001 (seeded in cloud.json). */
public class CloudDriveTest extends HomeTest {
    /** Opened through its route as the courseware tab does, with Welcome.pptx already in the class. */
    private Activity open() throws Exception {
        signIn("13800000001", "abc12345");
        // An entry with file id 3 that is already in the class; it must come back first in the
        // result, ahead of any new pick.
        CloudDiverFile inClass = new CloudDiverFile(2);
        inClass.setFileId(3);
        Bundle extras = new Bundle();
        extras.putSerializable("cloud_file_dir", CloudDiverFile.rootDir());
        extras.putSerializable("select_file", new ArrayList<>(List.of(inClass)));
        extras.putBoolean("cloud_full_screen", true);
        extras.putBoolean("FULL_SCREEEN", true);
        // The router only records the intent it starts; next() returns that intent, so the
        // activity gets the extras the route built.
        ARouterExtensions.navigate(ARouter.getInstance(), app(), "/cloud/CLOUD_SELECT_FILE", extras);
        Activity screen = Robolectric.buildActivity(CloudSelectFileActivity.class, next()).setup().get();
        // The root listing loads asynchronously; the Lessons row showing up means it has arrived.
        waitFor(() -> row(screen, "Lessons") != null);
        return screen;
    }

    private void post(String path, String form) throws Exception {
        // Sends a form body with the session token in the token header; any reply other than 200
        // fails the test.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setRequestProperty("token", UserLiveData.getInstance().getValue().getToken());
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
    }

    private static View row(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Laying the list out at 1000x3000 binds its rows as children; a name that matches no row
        // gives null, which waitFor keeps polling.
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static Dialog click(View view) {
        view.performClick();
        // Idling lets the dialog show before the latest one is read, so a chained click can reach
        // a button in the dialog just opened.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFolderIsListedAndTheChosenFilesGoBackToTheCaller() throws Exception {
        Activity screen = open();
        row(screen, "Empty").performClick();
        waitFor(() -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The new folder goes under id 4, which is the folder just opened, since the pull then
        // lists Drafts there.
        post("api/cloud/dir/create", "parent_id=4&name=Drafts");   // made elsewhere: a pull shows it
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoRefresh();
        // autoRefresh animates before it loads, so the looper is moved on 2 seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> row(screen, "Drafts") != null && screen.findViewById(R.id.empty_view).getVisibility() == View.GONE);
        screen.findViewById(R.id.cloud_back).performClick();
        waitFor(() -> row(screen, "Lessons") != null);
        row(screen, "Lessons").performClick();
        waitFor(() -> row(screen, "Fractions.pdf") != null);
        assertEquals("Lessons", ((TextView) screen.findViewById(R.id.cloud_title)).getText().toString());
        // Picking a file and confirming hands the chosen list back to the caller and finishes the
        // screen.
        row(screen, "Fractions.pdf").performClick();
        screen.findViewById(R.id.cloud_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        @SuppressWarnings("unchecked")
        List<CloudDiverFile> chosen = (List<CloudDiverFile>) shadowOf(screen).getResultIntent().getSerializableExtra("select_file");
        assertEquals("Fractions.pdf", chosen.get(1).getFileName());
        // The result keeps the entry from the caller first, with id 3, and then the new pick,
        // Fractions.pdf with id 2.
        assertEquals(List.of(3, 2), List.of(chosen.get(0).getFileId(), chosen.get(1).getFileId()));
        assertTrue(screen.isFinishing());
    }

    /** Picks the file (written to the device storage) with the add action's picker; the list shows the upload. */
    private void upload(int action, String name) throws Exception {
        Activity screen = open();
        // A three-byte file is written to external storage, where the picker lists it.
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), new byte[]{1, 2, 3});
        // The inner click opens the add dialog; the outer one clicks the given action in it, which
        // starts the picker for a result.
        click(click(screen.findViewById(R.id.cloud_add)).findViewById(action));
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is built from the intent the screen started, so it keeps the options that
        // action asked for.
        Activity picker = Robolectric.buildActivity(LFilePickerActivity.class, request).setup().get();
        // The picker's root layout holds the file list at child 0 and, at child 1, the button that
        // ends a multi-pick.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) layout.getChildAt(0);
        for (int i = 0; i < files.getCount(); i++) {
            if (files.getItemAtPosition(i).equals(name)) files.performItemClick(null, i, i);
        }
        // A single-file pick finishes the picker by itself; only the photo picker, which allows
        // several, needs the button.
        if (!picker.isFinishing()) layout.getChildAt(1).performClick();   // the photo picker takes up to 3
        // The picker's result code and intent are handed back to the screen, which then uploads
        // the file and lists it.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> row(screen, name) != null);
    }

    @Test
    public void aPhotoIsUploaded() throws Exception {
        upload(R.id.pick_image, "board.png");
    }

    @Test
    public void aFileIsUploaded() throws Exception {
        upload(R.id.pick_file, "plan.txt");
    }

    @Test
    public void aFolderIsMade() throws Exception {
        Activity screen = open();
        Dialog add = click(screen.findViewById(R.id.cloud_add));
        // Cancel only closes the add dialog; nothing is created.
        click(add.findViewById(R.id.cancel));
        assertFalse(add.isShowing());
        Dialog dialog = click(click(screen.findViewById(R.id.cloud_add)).findViewById(R.id.add_dir));
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("Homework");
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> row(screen, "Homework") != null);
    }

    @Test
    public void aRenameIsAcceptedAndOneRefused() throws Exception {
        Activity screen = open();
        Dialog dialog = click(row(screen, "Welcome.pptx").findViewById(R.id.file_rename));
        EditText name = dialog.findViewById(R.id.name_edit);
        // The dialog offers the name without its extension; the extension is kept on save, as
        // Intro.pptx shows.
        assertEquals("Welcome", name.getText().toString());
        name.setText("Intro");
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> row(screen, "Intro.pptx") != null);
        assertEquals("Renamed", ShadowToast.getTextOfLatestToast());

        dialog = click(row(screen, "Lessons").findViewById(R.id.file_rename));
        // Clearing the name disables confirm, so an empty name cannot be sent.
        dialog.findViewById(R.id.iv_clear).performClick();
        assertFalse(dialog.findViewById(R.id.confirm).isEnabled());
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("empty");
        dialog.findViewById(R.id.confirm).performClick();
        TextView error = dialog.findViewById(R.id.error_text);
        waitFor(() -> error.length() > 0);
        assertEquals("This folder already holds \"empty\"", error.getText().toString());
        assertTrue(dialog.isShowing());
    }
}
