/*
 * Hosts SelectFileFragment in the content area, switching to full screen first if either extra
 * asks for it. The fragment sets this activity's result and finishes it.
 */
package com.velnovio.cloud;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velnovio.cloud.fragment.SelectFileFragment;

/**
 * The select-file screen's host at the route the courseware tab bar and switcher open; the
 * selection comes back as its result.
 */
@Route(path = "/cloud/CLOUD_SELECT_FILE")
public class CloudSelectFileActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both callers ask for the whole screen, under both keys (FULL_SCREEEN spelled so in each).
        if (getIntent().getBooleanExtra("cloud_full_screen", false) || getIntent().getBooleanExtra("FULL_SCREEEN", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            SelectFileFragment fragment = new SelectFileFragment();
            // The extras pass through unchanged, so cloud_file_dir and select_file reach the
            // fragment as its arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
