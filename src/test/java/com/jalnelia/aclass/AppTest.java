/*
 * Base class that every app test runs on under Robolectric. Before each test it starts a
 * StubServer seeded from a JSON file and points the app at it through the app.server.url system
 * property. After each test it clears the course session, the static WenbaPellemexSdk outcomes and
 * ARouter, so that no state leaks into the next test. Its helpers launch screens, sign a user in,
 * build the classroom intent, encode control messages and pump the main looper until a condition
 * holds. They read the started activities from Robolectric's queue.
 */
package com.jalnelia.aclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.utils.EncryptUtils;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.jalnelia.aclass.activity.CourseActivity;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.global.UserLiveData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.velnovio.data_module.enitiy.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Recreated for each test; subclasses read its recorded requests, such as server.classroom.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes start() bind any free loopback port, and url() then reports the one it
        // chose.
        server = new StubServer(Paths.get("stubs/server/seed.json")).start(0);
        // The app reads its server address from this property, so it must be set before any screen
        // starts.
        System.setProperty("app.server.url", server.url());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the host plays no sound otherwise
    }

    @After
    public void stopServer() {
        // The session, the SDK's static entry outcome and the self state are shared across tests,
        // so they go back to their defaults first.
        CourseSession.destroyCurrentSession();
        WenbaPellemexSdk.enterResult = 0;
        WenbaPellemexSdk.selfState = 0;
        // The server stops before the property is cleared, so no request can reach a stale
        // address.
        server.stop();
        System.clearProperty("app.server.url");
        // ARouter keeps the first Application it was given; each test has a new one.
        ARouter.getInstance().destroy();
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's launcher activity, created and resumed. */
    protected Activity launch() throws ClassNotFoundException {
        // The launcher activity is taken from the manifest's launch intent, so the test follows
        // whatever the manifest declares.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume, and the looper is then idled so that posted work
        // runs before the test looks.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Signs in Bea (user 2) and gives course AC10000000000000000001, taught by teacherId, as the home screen would. */
    protected ConnectCourse beasCourse(int teacherId) {
        // User 2 is set as the signed-in user in UserLiveData before the course is built, as the
        // classroom expects a current user.
        UserInfo me = new UserInfo();
        me.setUid(2);
        me.setNickName("Bea");
        UserLiveData.getInstance().setValue(me);
        ConnectCourse course = new ConnectCourse();
        // This course id is the one the StubServer's seed is expected to know.
        course.getCourseInfo().getBaseInfo().setCourseId("AC10000000000000000001");
        course.getCourseInfo().getBaseInfo().setTeacherId(teacherId);
        return course;
    }

    /** The intent that opens the classroom for the course. */
    protected Intent classroom(ConnectCourse course) {
        // The course travels as the courseInfo extra, which CourseActivity reads.
        return new Intent(app(), CourseActivity.class).putExtra("courseInfo", course);
    }

    protected static WenbaPellemexSdk sdk() {
        return WenbaPellemexSdk.getInstance();
    }

    /** A control message in the app's JSON form. */
    protected static byte[] encoded(Object msg) {
        // ProtoMsgCodec writes the message's fields, msg_type among them, into the JSON object,
        // whose text is then sent as bytes.
        JsonObject json = new JsonObject();
        ProtoMsgCodec.encodeTo(msg, json);
        return json.toString().getBytes();
    }

    /** The teacher puts the message in the room's store under key. */
    protected static void teacherPuts(int key, Object msg) {
        // csData stands for the teacher storing the message in the room store, so the app receives
        // it as it would from the SDK.
        sdk().csData(key, encoded(msg));
    }

    /** The user as the stand-in's password login answers it (with its session token). */
    protected UserInfo login(String phone, String password) throws Exception {
        // Posts a form to the stub's password login endpoint.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "api/login/password").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // The password is encrypted with EncryptUtils and then URL-encoded, as the app's own
            // login sends it.
            out.write(("phone=" + phone + "&password=" + URLEncoder.encode(EncryptUtils.encrypt(password), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // The reply is an envelope; the user, with its session token, sits under data.
        JsonObject reply = new Gson().fromJson(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        return new Gson().fromJson(reply.get("data"), UserInfo.class);
    }

    /** Runs the main looper until the condition holds (answers from the server come on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of 10 ms, about 15 s, each one running the main looper so that
        // answers posted from other threads get handled.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle and check, so a condition met during the final sleep still passes.
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** The next activity started, once the main looper has run. */
    protected static Intent next() {
        // Idles first so that a navigation posted to the main looper has happened;
        // getNextStartedActivity takes the intent off the queue, so a second call sees the next
        // one.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the next activity started, or null. */
    protected String nextStarted() {
        // Unlike next(), this does not idle first, so it sees only activities already started.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
