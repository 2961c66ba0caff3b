// Stand-in for LFilePicker's picker screen (not served here), shared with the PictureSelector stand-in:
// a plain list of the device storage's folders and files. A folder opens (back goes up); with one pick
// allowed a file returns at once, otherwise files are checked and OK returns them. The result holds
// the chosen paths in the "paths" extra.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class LFilePickerActivity extends Activity {
    public static final String TITLE = "title", MAX = "max", PATTERN = "pattern", PATHS = "paths";
    private static int launches;
    private final File root = Environment.getExternalStorageDirectory();
    private final ArrayList<String> checked = new ArrayList<>();
    private File dir;
    private File[] files;
    private ListView list;

    /** Starts the picker from the fragment's activity; its result goes to the callback, once. */
    @SuppressWarnings("unchecked")
    public static void launch(Fragment fragment, Intent intent, ActivityResultCallback<ActivityResult> callback) {
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = fragment.requireActivity().getActivityResultRegistry().register("file_picker_" + launches++,
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    callback.onActivityResult(result);
                });
        launcher[0].launch(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(TITLE));
        int max = getIntent().getIntExtra(MAX, 1);
        String pattern = getIntent().getStringExtra(PATTERN);
        list = new ListView(this);
        list.setChoiceMode(max > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = files[position];
            if (file.isDirectory()) {
                show(file, pattern);
            } else if (max == 1) {
                checked.add(file.getPath());
                done();
            } else if (!checked.remove(file.getPath()) && checked.size() < max) {
                checked.add(file.getPath());
            }
            list.setItemChecked(position, checked.contains(file.getPath()));
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (max > 1) {
            Button ok = new Button(this);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(v -> done());
            layout.addView(ok);
        }
        setContentView(layout);
        show(root, pattern);
    }

    private void show(File folder, String pattern) {
        dir = folder;
        File[] found = folder.listFiles(f -> f.isDirectory() || pattern == null || f.getName().matches(pattern));
        files = found == null ? new File[0] : found;
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
        list.setAdapter(new ArrayAdapter<>(this, list.getChoiceMode() == ListView.CHOICE_MODE_NONE
                ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < files.length; i++) list.setItemChecked(i, checked.contains(files[i].getPath()));
    }

    private void done() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PATHS, checked));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (dir.equals(root)) super.onBackPressed();
        else show(dir.getParentFile(), getIntent().getStringExtra(PATTERN));
    }
}
