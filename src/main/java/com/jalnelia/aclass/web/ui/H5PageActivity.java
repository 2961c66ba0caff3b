/*
 * Hosts a single WebViewFragment in the content view, hands it the launching intent's extras (such
 * as the "url" that HistoryFragment sends) and gives that fragment the first chance at key-up
 * events.
 */
package com.jalnelia.aclass.web.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velnovio.framework.activity.BaseActivity;
import com.velnovio.proxy.web.WebProxyListener;

/**
 * The screen of the route /pxx/h5page: a WebViewFragment given the route's extras as arguments.
 */
@Route(path = "/pxx/h5page")
public class H5PageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second page.
        if (savedInstanceState == null) {
            Fragment page = new WebViewFragment();
            page.setArguments(getIntent().getExtras());
            // commitNow attaches the fragment synchronously, so findFragmentById can find it right
            // away.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // && binds tighter than ||, so super runs only when the fragment isn't a WebProxyListener
        // or returns false.
        return page instanceof WebProxyListener && ((WebProxyListener) page).onKeyUp(keyCode, event)
                || super.onKeyUp(keyCode, event);
    }
}
