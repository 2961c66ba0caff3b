/*
 * Lets any screen open an ARouter fragment route as a full screen. start packs the route path and
 * optional arguments into the intent. onCreate resolves the path to a fragment, hands it those
 * arguments and adds it to the content area.
 */
package com.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * A screen that shows the one fragment registered with ARouter at the path it is started with.
 */
public class SingleFragmentActivity extends AppCompatActivity {
    public static void start(Context context, String path) {
        start(context, path, null);
    }

    public static void start(Context context, String path, Bundle args) {
        Intent intent = new Intent(context, SingleFragmentActivity.class).putExtra("path", path).putExtra("args", args);
        // Starting an activity from an application or service context requires a new task; an
        // activity context keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = (Fragment) ARouter.getInstance().build(getIntent().getStringExtra("path"))
                    .with(getIntent().getBundleExtra("args")).navigation(this);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
