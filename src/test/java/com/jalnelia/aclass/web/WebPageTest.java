/*
 * Tests H5PageActivity and its web client. open navigates the route, builds the activity from the
 * started intent and returns the WebView's client; every helper then reads the activity and
 * webView fields it sets. sendFromPage imitates the page's bridge by passing a queue URL to
 * shouldOverrideUrlLoading, and reply unpacks the JavaScript answer the bridge evaluated last.
 * Other tests call the allow list, URL decoding, permission, SSL and scheme-request entry points
 * directly.
 */
package com.jalnelia.aclass.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.ViewIds;
import com.base.common.utils.StorageUtils;
import com.jalnelia.aclass.AppTest;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.homework.HomeworkCountReceiver;
import com.jalnelia.aclass.web.listener.impl.AbstractPptSchemeHandler;
import com.jalnelia.aclass.web.listener.impl.H5StateListener;
import com.jalnelia.aclass.web.ui.H5PageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.WebEndpoints;

public class WebPageTest extends AppTest {
    private H5PageActivity activity;
    private WebView webView;

    /** Opens /pxx/h5page as the app does, then builds the screen from the intent the router started. */
    private AppWebViewClient open(String url, String title) throws Exception {
        launch();
        ARouter.getInstance().build("/pxx/h5page").withString("url", url).withString("title", title).navigation();
        // The route does not build the screen; the activity is made from the intent it started.
        Intent intent = next();
        activity = Robolectric.buildActivity(H5PageActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.web_view);
        return (AppWebViewClient) shadowOf(webView).getWebViewClient();
    }

    private String page() {
        return server.url() + "web/page.html";
    }

    /** What the page's bridge script sends: its queued messages as a yy://return/_fetchQueue/ URL. */
    private boolean sendFromPage(String handlerName, JSONObject data) throws Exception {
        // The callback id is fixed so that reply can check that the answer belongs to this
        // message.
        JSONObject message = new JSONObject().put("data", data.toString()).put("callbackId", "js_cb_1");
        // With no handler name, the message has no handlerName key at all, which is how the cmd
        // messages below are sent.
        if (handlerName != null) message.put("handlerName", handlerName);
        String queue = new JSONArray().put(message).toString();
        // The queue is URL-encoded because its JSON quotes and braces cannot sit in a URL as they
        // are; the client's return value is passed back.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue, StandardCharsets.UTF_8));
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The reply the page got last: {"code", "message"}. */
    private JSONObject reply() throws Exception {
        String js = lastScript();
        // Takes the text between the first '(' and the last ')' of the evaluated call and parses
        // it as a one-element JSON array, so f("{\"a\":1}") gives the string {"a":1}.
        String message = new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]").getString(0);
        JSONObject response = new JSONObject(message);
        assertEquals("js_cb_1", response.getString("responseId"));
        // responseData is itself a JSON string, so it is parsed a second time to get code and
        // message.
        return new JSONObject(response.getString("responseData"));
    }

    @Test
    public void routeOpensThePageWithItsTitleAndBackFinishes() throws Exception {
        open(page(), "Homework");
        assertEquals(page(), shadowOf(webView).getLastLoadedUrl());
        assertEquals("Homework", ((TextView) activity.findViewById(R.id.common_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.common_title_left).getVisibility());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        activity.findViewById(R.id.common_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** What a page at origin asks for: the camera and the microphone. Answers what was granted, or "denied". */
    private List<String> askForCamera(String origin) {
        List<String> granted = new ArrayList<>();
        // The request records grant or deny into one list, so its contents show which call the
        // client made.
        shadowOf(webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { granted.addAll(List.of(resources)); }
            public void deny() { granted.add("denied"); }
        });
        return granted;
    }

    @Test
    public void pageTitleFillsAnEmptyTitleCameraIsGrantedAndBackKeyGoesBackInThePage() throws Exception {
        open(page(), "");
        // The page's own title takes the place of the empty title given to open.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Stand-in page");
        assertEquals("Stand-in page", ((TextView) activity.findViewById(R.id.common_title)).getText().toString());
        assertEquals(List.of(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE),
                askForCamera("https://alpha.example/"));
        shadowOf(webView).setCanGoBack(true);
        // With history to go back to, the back key is consumed and goes back once in the page
        // instead of closing the screen.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void linksCameraAndCertificatesOutsideTheAllowListAreRefused() throws Exception {
        AppWebViewClient client = open(page(), "");
        // A page on the test server is outside the allow list, so the client takes the link over
        // (true); an allowed host gives false and loads in the view.
        assertTrue(client.shouldOverrideUrlLoading(webView, server.url() + "web/other.html"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://alpha.example/lesson"));
        // A camera request from the test server's origin is denied, while the same request from an
        // allowed host was granted above.
        assertEquals(List.of("denied"), askForCamera(page()));
        List<String> answers = new ArrayList<>();
        client.onReceivedSslError(webView, new SslErrorHandler() {
            public void proceed() { answers.add("proceed"); }
            public void cancel() { answers.add("cancel"); }
        }, new SslError(SslError.SSL_INVALID, (SslCertificate) null, "https://alpha.example/lesson"));
        assertEquals(List.of("cancel"), answers);
    }

    @Test
    public void allowListMatchesHostsAndBridgeUrls() {
        assertTrue(HostWhitelist.instance.isWhitelisted("https://gamma.example/a"));
        assertTrue(HostWhitelist.instance.isWhitelisted("yy://__QUEUE_MESSAGE__/"));
        assertFalse(HostWhitelist.instance.isWhitelisted("https://evil.test/"));
        // A listed host in the path or query does not count; only the URL's own host is matched.
        assertFalse(HostWhitelist.instance.isWhitelisted("https://evil.test/gamma.example?to=alpha.example"));
        assertFalse(HostWhitelist.instance.isWhitelisted("https://evil.test/?QUEUE_MESSAGE"));
        assertFalse(HostWhitelist.instance.isWhitelisted(null));
    }

    @Test
    public void urlDecodingTakesWhatFollowsThePrefix() {
        // Form decoding is used: '+' becomes a space and the %-escapes become braces, quotes and a
        // colon.
        assertEquals("{\"a\":\"b c\"}", UrlUtils.INSTANCE.extractDecodedAfter("xbj_ppt://%7B%22a%22%3A%22b+c%22%7D", "xbj_ppt://"));
        // An empty, null or differently prefixed URL all give null, never an empty string.
        assertNull(UrlUtils.INSTANCE.extractDecodedAfter("", "xbj_ppt://"));
        assertNull(UrlUtils.INSTANCE.extractDecodedAfter("https://alpha.example/a%20b", "xbj_ppt://"));
        assertNull(UrlUtils.INSTANCE.extractDecodedAfter(null, "xbj_ppt://"));
    }

    @Test
    public void schemeRequestsReachTheirListeners() throws Exception {
        AppWebViewClient client = open(page(), "");
        List<String> events = new ArrayList<>();
        client.setPptListener(new AbstractPptSchemeHandler() {
            public void onTotalInfo(JSONObject json, String s) { }
            public void onPptState(JSONObject json, String s) { }
            public void onPlayStart(JSONObject json, String s) { events.add("ppt3 " + json.optInt("slide")); }
            public void onPlayEnd(JSONObject json, String s) { }
            public void onLoadingEnd(JSONObject json, String s) { }
            public void onMediaStateChanged(JSONObject json, String s) { }
            public void onType14(JSONObject json, String s) { }
        });
        client.setCwCommandListener(new H5StateListener() {
            @Override
            public void onJump(JSONObject json, String s) { events.add("jump"); }
            @Override
            public void onCommand(JSONObject json, String s) { events.add("command " + json.optString("command")); }
        });
        // A type 3 ppt message reaches onPlayStart with its slide number, here 2.
        client.shouldInterceptRequest(webView, "xbj_ppt://" + URLEncoder.encode("{\"type\":3,\"slide\":2}", StandardCharsets.UTF_8));
        // One courseware command reaches both onJump and onCommand, in that order.
        client.shouldInterceptRequest(webView, "xbj_cw_cmd://" + URLEncoder.encode("{\"command\":\"jump\"}", StandardCharsets.UTF_8));
        assertEquals(List.of("ppt3 2", "jump", "command jump"), events);
    }

    @Test
    public void pageCommandOpensAnotherPageThroughTheRoute() throws Exception {
        open(page(), "");
        // cmd 1 opens another page through the route: showNav "1" becomes the
        // show_title_container_view flag, and bcNavTitle becomes the title.
        assertTrue(sendFromPage(null, new JSONObject().put("cmd", 1).put("url", page()).put("showNav", "1").put("bcNavTitle", "Next")));
        Intent next = next();
        assertEquals(H5PageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page(), next.getStringExtra("url"));
        assertEquals("Next", next.getStringExtra("title"));
        assertTrue(next.getBooleanExtra("show_title_container_view", false));
    }

    /** A screen that shows the homework count around a page. */
    public static class HomeworkScreen extends H5PageActivity implements HomeworkCountReceiver {
        /**
         * -1 until a count arrives, so a screen that never heard stays distinguishable from a
         * count of 0.
         */
        int count = -1;

        @Override
        public void onHomeworkCountChanged(int count) {
            this.count = count;
        }
    }

    @Test
    public void homeworkCountGoesToTheScreenThatShowsIt() throws Exception {
        // Built directly rather than through the route, so webView is set here instead of by open.
        Intent intent = new Intent(app(), HomeworkScreen.class).putExtra("url", page());
        HomeworkScreen screen = Robolectric.buildActivity(HomeworkScreen.class, intent).setup().get();
        webView = screen.findViewById(R.id.web_view);
        // A cmd 4 message hands its count to the screen because that screen implements
        // HomeworkCountReceiver.
        sendFromPage(null, new JSONObject().put("cmd", 4).put("count", 3));
        assertEquals(3, screen.count);
    }

    @Test
    public void deniedStoragePermissionOffersTheSettings() throws Exception {
        open(page(), "");
        // The reported SDK level is lowered so that this save asks for the storage permission;
        // finally restores it even if an assertion fails, so later tests see the usual level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            sendFromPage("saveImage", new JSONObject().put("type", 2));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(request.requestedPermissions));
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // The settings dialog appears only after the denial has gone through the main looper.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.str_upload_file_need_storage),
                ((TextView) dialog.findViewById(ViewIds.dialogTitle)).getText().toString());
        dialog.findViewById(ViewIds.dialogPositive).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void imagesAreSavedFromTheServerAndFromInlineData() throws Exception {
        open(page(), "");
        // The file is expected under the image directory, named as in the URL's last segment.
        File saved = new File(StorageUtils.imageDirectory() + "star.png");
        sendFromPage("saveImage", new JSONObject().put("type", 1).put("urls", new JSONArray().put(server.url() + "web/pics/star.png")));
        // The download answers off the main thread, so the test waits for a script to be
        // evaluated.
        waitFor(() -> lastScript() != null);
        assertEquals(0, reply().getInt("code"));
        assertTrue(saved.length() > 0);

        sendFromPage("saveImage", new JSONObject().put("type", 1).put("urls", new JSONArray().put(server.url() + "web/missing.html")));
        // The previous answer is kept so the wait can tell when the failed download's answer
        // replaces it.
        String saveReply = lastScript();
        waitFor(() -> !saveReply.equals(lastScript()));
        assertEquals(-1, reply().getInt("code"));

        // Files are counted before the inline save because its file name is not known in advance.
        int before = new File(StorageUtils.imageDirectory()).list().length;
        String inline = "data:image/png;base64," + Base64.encodeToString(WebEndpoints.png(), Base64.NO_WRAP);
        sendFromPage("saveImage", new JSONObject().put("type", 3).put("urls", new JSONArray().put(inline)));
        ShadowLooper.idleMainLooper();
        assertEquals(0, reply().getInt("code"));
        assertEquals(before + 1, new File(StorageUtils.imageDirectory()).list().length);

        // A one-character payload is refused with code -1 and leaves the file count unchanged.
        sendFromPage("saveImage", new JSONObject().put("type", 3).put("urls", new JSONArray().put("data:image/png;base64,A")));
        ShadowLooper.idleMainLooper();
        assertEquals(-1, reply().getInt("code"));
        assertEquals(before + 1, new File(StorageUtils.imageDirectory()).list().length);
    }
}
