package com.jalnelia.aclass;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnelia.aclass.fragment.CourseViewPagerFragment;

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
}
