/*
 * Base for home-screen tests. Before each test the shared user is cleared. signIn logs in and
 * publishes the user. openHome makes sure someone is signed in, gives the files directory ample
 * space, navigates to the main route and builds MainActivity from the intent that navigation
 * started. stubRoute writes into ARouter's route table by reflection, so a path resolves to a
 * plain Activity. A test calls signIn before openHome to use another account, and stubRoute before
 * the navigation it should catch.
 */
package com.jalnelia.aclass.home;

import android.app.Activity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalnelia.aclass.AppTest;
import com.jalnelia.aclass.MainActivity;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Map;

/** The home screen after a login against the stand-in server. */
public abstract class HomeTest extends AppTest {
    /** The user outlives a test (a static); its token would be stale on this test's server. */
    @Before
    public void signedOut() {
        UserLiveData.getInstance().setValue(null);
    }

    /** Logs in through the stand-in's password endpoint and posts the user as login does. */
    protected UserInfo signIn(String phone, String password) throws Exception {
        launch();
        UserInfo user = login(phone, password);
        UserLiveData.getInstance().setValue(user);
        return user;
    }

    /** Opens the route login ends on, as the signed-in user 13800000001 unless one is signed in. */
    protected MainActivity openHome() throws Exception {
        if (UserLiveData.getInstance().getValue() == null) {
            signIn("13800000001", "abc12345");
        }
        // 1,000,000 free blocks keep the low-storage check quiet; a test that wants little space
        // registers its own stats after this call.
        ShadowStatFs.registerStats(app().getFilesDir(), 1_000_000, 1_000_000, 1_000_000);
        ARouter.getInstance().build("/pxx/activity/mainActivity").navigation();
        // The navigation only records a started intent; building from it with setup runs the
        // activity through create, start and resume.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Points a route at a bare activity, so what the app sends there can be read. */
    @SuppressWarnings("unchecked")
    protected static void stubRoute(String path) throws Exception {
        // Warehouse.routes is a static field, hence get(null); put replaces any entry already
        // registered for the path.
        java.lang.reflect.Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(path, RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, "pxx", -1, Integer.MIN_VALUE));
    }
}
