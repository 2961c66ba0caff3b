/*
 * Hosts the course pager as the whole content view and passes results from screens opened from it
 * back to the pager. The fragment is added only on a fresh start, because after recreation the
 * fragment manager restores it. onActivityResult then finds it again by container id.
 */
package com.jalnelia.aclass;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnelia.aclass.fragment.CourseViewPagerFragment;
import com.velnovio.data_module.enitiy.CloudDiverFile;

import java.util.List;

/**
 * The home screen that login opens: the course pager.
 */
@Route(path = "/pxx/activity/mainActivity")
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CourseViewPagerFragment()).commit();
        }
    }

    /**
     * Back from a class or a replay (request 1007): both lists load again. The cloud picker's files
     * (request 5): the first becomes the course's courseware.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looked up by the content container id; the cast requires that the pager is the fragment
        // held there.
        CourseViewPagerFragment pager = (CourseViewPagerFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (requestCode == 1007) {
            pager.refreshCourseFragment();
            pager.refreshHistoryFragment();
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            List<CloudDiverFile> files = (List<CloudDiverFile>) data.getSerializableExtra("select_file");
            // An empty selection saves nothing, and any files after the first are ignored.
            if (!files.isEmpty()) {
                pager.getViewModel().saveCourseware(files.get(0));
            }
        }
    }
}
