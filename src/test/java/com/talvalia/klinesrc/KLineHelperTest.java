/*
 * Exercises the module's calls through an engine host that is created afresh for each test. The
 * helper call runs one method with a JSON argument. The helper only then checks that exactly one
 * reply came back. Calls that finish later are waited on with awaitFinal. The saveWebImage tests
 * pull the module's hidden page out of the window with page(), and pageEngine routes that page's
 * progress and layout through the progress field before the test drives its WebViewClient
 * callbacks by hand. The other tests set shadow state (permissions, notification settings, Build
 * fields, a local HTTP server) and then check the started intents and the replies.
 */
package com.talvalia.klinesrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;

import app.chart.view.ChartWebView;

import com.sun.net.httpserver.HttpServer;
import com.talvalia.NotificationActivity;
import com.talvalia.example.EngineHost;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KLineHelperTest {
    /**
     * Replaced before every test, so replies, window children and module state never carry over
     * from one test to the next.
     */
    private EngineHost engine;

    @Before
    public void setUp() {
        engine = new EngineHost();
    }

    /**
     * Replies may be added to the returned context after this returns, when the module answers
     * from a timer or a background task, which is why several tests follow it with awaitFinal.
     */
    UZModuleContext call(String method, String json) throws Exception {
        UZModuleContext ctx = engine.context(json);
        engine.call(engine.kLine, method, ctx);
        return ctx;
    }

    /**
     * Fails unless the context holds exactly one reply, with the expected success flag and its del
     * flag set, and returns that reply's data. Tests therefore call it only once every reply has
     * arrived.
     */
    static JSONObject only(UZModuleContext ctx, boolean success) {
        // The reply list is the assertion message, so a failure shows every reply that was
        // received.
        assertEquals(ctx.replies.toString(), 1, ctx.replies.size());
        assertEquals(ctx.replies.toString(), success, ctx.replies.get(0).success);
        assertTrue(ctx.replies.get(0).del);
        return ctx.replies.get(0).data;
    }

    /** The page started by saveWebImage: the WebView in the invisible container last in the window. */
    ChartWebView page() {
        ViewGroup window = engine.webView.window;
        // The container is read as the last child of the window, so this must run right after the
        // saveWebImage call that added it and before anything else is inserted.
        ViewGroup container = (ViewGroup) window.getChildAt(window.getChildCount() - 1);
        assertEquals(View.INVISIBLE, container.getVisibility());
        // The container's first child is itself a group, and the page is that group's first child.
        return (ChartWebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    /**
     * Read by the provider proxy in pageEngine whenever the page is asked for its progress. It
     * starts at 0 for each test, and tests set it just before calling onPageFinished.
     */
    private int progress;

    /**
     * Stands in for the page engine behind the WebView: it reports the load progress and gives the
     * page the size that layout asks for.
     */
    void pageEngine(ChartWebView page) throws Exception {
        // The original provider and its view delegate are kept, so every call that the proxies
        // below do not handle still reaches them unchanged.
        Object provider = ReflectionHelpers.getField(page, "mProvider");
        Object delegate = ((WebViewProvider) provider).getViewDelegate();
        // WebView$PrivateAccess is hidden and its constructor is not public, so it is built by
        // reflection; it reaches the view's own setFrame and setMeasuredDimension.
        Class<?> accessType = Class.forName("android.webkit.WebView$PrivateAccess");
        Constructor<?> constructor = accessType.getDeclaredConstructor(WebView.class);
        constructor.setAccessible(true);
        Object access = constructor.newInstance(page);
        // Layout is answered here. setFrame goes to the view's own frame logic, and onMeasure
        // takes the exact size of each spec. For example, a 200 by 150 page measures 200 by 150,
        // which is the bitmap size checked later.
        Object layout = Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(), new Class<?>[]{WebViewProvider.ViewDelegate.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setFrame")) {
                        return accessType.getMethod("super_setFrame", int.class, int.class, int.class, int.class).invoke(access, args);
                    } else if (method.getName().equals("onMeasure")) {
                        return accessType.getMethod("setMeasuredDimension", int.class, int.class).invoke(access,
                                View.MeasureSpec.getSize((Integer) args[0]), View.MeasureSpec.getSize((Integer) args[1]));
                    }
                    return method.invoke(delegate, args);
                });
        // Installed in place of the page's provider, so getProgress returns the progress field and
        // getViewDelegate returns the layout proxy above. It must be installed before the client
        // callbacks and requestLayout, or they would reach the original provider.
        ReflectionHelpers.setField(page, "mProvider", Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
                new Class<?>[]{WebViewProvider.class}, (proxy, method, args) -> method.getName().equals("getProgress") ? progress
                        : method.getName().equals("getViewDelegate") ? layout : method.invoke(provider, args)));
    }

    /**
     * Only getUrl is answered, with the given URL parsed; every other method of the request gives
     * null.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void saveWebImageSnapshotsThePageOnceItIsLaidOut() throws Exception {
        // No timeout is given here, so this relies on the module's default being longer than the
        // time the test takes.
        UZModuleContext ctx = call("saveWebImage", "{\"url\":\"http://localhost/page\",\"w\":200,\"h\":150}");
        ChartWebView page = page();
        assertEquals("http://localhost/page", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        pageEngine(page);
        client.onPageStarted(page, "http://localhost/page", null);
        // onPageStarted produces an early reply with status 0, and its del flag is false, because
        // the snapshot reply comes later on the same context.
        assertEquals(0, ctx.replies.get(0).data.getInt("status"));
        assertFalse(ctx.replies.get(0).del);
        // A finish short of 100 percent waits for the next one.
        progress = 80;
        client.onPageFinished(page, "http://localhost/page");
        // At 80 percent the module does not mark the page as loaded; only a finish at 100
        // continues.
        assertFalse(page.loaded);
        progress = 100;
        client.onPageFinished(page, "http://localhost/page");
        // Not laid out yet: tried again a second later, when the page has its size.
        assertEquals(1, ctx.replies.size());
        page.requestLayout();
        // The three-second wait covers the one-second retry that follows the layout.
        assertTrue(engine.awaitFinal(ctx, 3000));
        JSONObject ret = ctx.replies.get(1).data;
        assertEquals(1, ret.getInt("status"));
        // The snapshot comes back as a string in data, which EngineHost.png turns into PNG bytes.
        // Decoding it proves the image has the requested 200 by 150 size.
        byte[] png = EngineHost.png(ret.getString("data"));
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
        // After a successful snapshot, the page's view is detached from the window.
        assertNull(page.view.getParent());
    }

    @Test
    public void saveWebImageWaitsForWindowIsReady() throws Exception {
        UZModuleContext ctx = call("saveWebImage", "{\"url\":\"http://localhost/page\",\"w\":100,\"h\":100,\"waitForReady\":true,\"timeout\":2}");
        ChartWebView page = page();
        pageEngine(page);
        // Laid out and idled before the finish, so the page already has its size when readiness is
        // checked.
        page.requestLayout();
        EngineHost.idle();
        progress = 100;
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/page");
        // With waitForReady set, a finish at 100 percent evaluates window.isReady in the page
        // before any snapshot.
        assertEquals("window.isReady", shadowOf(page).getLastEvaluatedJavascript());
        android.webkit.ValueCallback<String> first = shadowOf(page).getLastEvaluatedJavascriptCallback();
        first.onReceiveValue("false");
        // Asked again a second later.
        long end = System.currentTimeMillis() + 3000;
        // Polls for at most three seconds, idling the main looper between checks, until a new
        // evaluation callback replaces the first one. That replacement shows the retry fired.
        while (shadowOf(page).getLastEvaluatedJavascriptCallback() == first && System.currentTimeMillis() < end) {
            EngineHost.idle();
            Thread.sleep(20);
        }
        assertEquals(1, page.pendingCount);
        // The reply "1" counts as ready, which produces the single successful reply.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        assertEquals(1, only(ctx, true).getInt("status"));

        // Never ready: the tries run out at the call's timeout.
        ctx = call("saveWebImage", "{\"url\":\"http://localhost/page\",\"waitForReady\":true,\"timeout\":1}");
        page = page();
        pageEngine(page);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost/page");
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertTrue(engine.awaitFinal(ctx, 3000));
        assertEquals("timeout", only(ctx, false).getString("msg"));
    }

    @Test
    public void saveWebImageErrorsReplyOnce() throws Exception {
        String url = "http://localhost/page";
        UZModuleContext ctx = call("saveWebImage", "{\"url\":\"" + url + "\",\"timeout\":1}");
        ChartWebView page = page();
        pageEngine(page);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        // Cleared so that only the error reply is counted, not the status 0 reply from
        // onPageStarted.
        ctx.replies.clear();
        WebResourceResponse notFound = new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null);
        // An HTTP error for a URL other than the page's own (here a stylesheet) gets no reply.
        client.onReceivedHttpError(page, request("http://localhost/style.css"), notFound);
        assertEquals(0, ctx.replies.size());
        client.onReceivedHttpError(page, request(url), notFound);
        // An HTTP error for the page URL fails with the status code as the message, and the page
        // is removed.
        assertEquals("404", only(ctx, false).getString("msg"));
        assertNull(page.view.getParent());
        // Neither a later finish nor the timer replies again.
        progress = 100;
        client.onPageFinished(page, url);
        // awaitFinal on a fresh, empty context never succeeds, so this is only a 1.5-second wait
        // that outlasts the one-second timeout. Afterwards the original context must still hold
        // just the one reply.
        assertFalse(engine.awaitFinal(engine.context("{}"), 1500));
        assertEquals(1, ctx.replies.size());

        ctx = call("saveWebImage", "{\"url\":\"" + url + "\"}");
        page = page();
        // Any SSL error ends the call with the fixed message "ssl error".
        shadowOf(page).getWebViewClient().onReceivedSslError(page, Shadow.newInstanceOf(SslErrorHandler.class),
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, url));
        assertEquals("ssl error", only(ctx, false).getString("msg"));

        ctx = call("saveWebImage", "{\"url\":\"" + url + "\"}");
        page = page();
        // For a load error, the description passed to onReceivedError becomes the message.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", only(ctx, false).getString("msg"));

        // Started but never finished within the timeout.
        ctx = call("saveWebImage", "{\"url\":\"" + url + "\",\"timeout\":1}");
        page = page();
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        assertTrue(engine.awaitFinal(ctx, 3000));
        // The first reply is the status 0 from onPageStarted, and the timeout is the second and
        // last; the page is detached here too.
        assertEquals("timeout", ctx.replies.get(1).data.getString("msg"));
        assertEquals(2, ctx.replies.size());
        assertNull(page.view.getParent());
    }

    @Test
    public void initNotificationKeepsOneTokenAndANotificationTapRepliesOnTheRegisteredContext() throws Exception {
        String token = only(call("initNotification", "{}"), true).getString("token");
        // The token is 32 lowercase hex characters. A second initNotification returns the same
        // token instead of making a new one.
        assertTrue(token.matches("[0-9a-f]{32}"));
        assertEquals(token, only(call("initNotification", "{}"), true).getString("token"));
        UZModuleContext click = call("setNotificationClick", "{}");
        // setNotificationClick does not answer at once; its context is kept for later taps.
        assertEquals(0, click.replies.size());

        // Read before anything is shown, because the first notification uses this id and the next
        // one uses id + 1.
        int id = NotificationActivity.notificationId;
        assertTrue(only(call("showNotification", "{\"title\":\"T1\",\"content\":\"C1\",\"custom\":\"X1\"}"), true).getBoolean("result"));
        call("showNotification", "{\"title\":\"T2\",\"content\":\"C2\",\"custom\":\"X2\"}");
        NotificationManager manager = (NotificationManager) engine.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Default", manager.getNotificationChannels().get(0).getName());
        // Two notifications are shown but only one channel, named "Default", is created, and both
        // notifications use it.
        assertEquals(1, manager.getNotificationChannels().size());
        Notification first = shadowOf(manager).getNotification(id);
        assertEquals(engine.activity.getApplicationInfo().icon, first.getSmallIcon().getResId());
        assertEquals(manager.getNotificationChannels().get(0).getId(), first.getChannelId());
        assertNotNull(shadowOf(manager).getNotification(id + 1));

        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        // Opening NotificationActivity with the tap intent makes it finish at once, cancel the
        // tapped notification and reply on the click context. The reply's del flag stays false, so
        // later taps can reply again.
        Activity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertTrue(opened.isFinishing());
        assertNull(shadowOf(manager).getNotification(id));
        assertEquals(1, click.replies.size());
        assertFalse(click.replies.get(0).del);
        JSONObject ret = click.replies.get(0).data;
        assertEquals("T1", ret.getString("title"));
        assertEquals("C1", ret.getString("content"));
        assertEquals("X1", ret.getString("custom"));
    }

    @Test
    public void notificationAndInstallSettings() throws Exception {
        NotificationManager manager = (NotificationManager) engine.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // checkNotification reports the manager's enabled state: true by default, and false once
        // the shadow turns notifications off.
        assertTrue(only(call("checkNotification", "{}"), true).getBoolean("result"));
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(only(call("checkNotification", "{}"), true).getBoolean("result"));

        assertTrue(only(call("openNotificationSetting", "{}"), true).getBoolean("result"));
        Intent settings = shadowOf(engine.activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent targets this app through a package: URI built from the package name.
        assertEquals("package:" + engine.activity.getPackageName(), settings.getData().toString());

        shadowOf(engine.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(only(call("canRequestPackageInstalls", "{}"), true).getBoolean("result"));
        // When installs are already allowed, requestPackageInstalls replies true at once without
        // starting a screen.
        assertTrue(only(call("requestPackageInstalls", "{}"), true).getBoolean("result"));
        shadowOf(engine.activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertFalse(only(call("canRequestPackageInstalls", "{}"), true).getBoolean("result"));
        // Run once for each result code. Only RESULT_OK makes the deferred reply true, and
        // RESULT_CANCELED makes it false.
        for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            UZModuleContext ctx = call("requestPackageInstalls", "{}");
            ShadowActivity.IntentForResult started = shadowOf(engine.activity).getNextStartedActivityForResult();
            // The module starts the unknown-sources settings screen with request code 88888 and
            // replies only when a result with that code arrives.
            assertEquals(88888, started.requestCode);
            assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.intent.getAction());
            assertEquals(0, ctx.replies.size());
            // The engine routes the screen's result to the module.
            engine.kLine.onActivityResult(88888, resultCode, null);
            assertEquals(resultCode == Activity.RESULT_OK, only(ctx, true).getBoolean("result"));
        }
    }

    @Test
    public void requestPermissionsRepliesEachPermissionsAnswer() throws Exception {
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        shadowOf(engine.activity.getApplication()).grantPermissions(both[0]);
        // A permission that is already granted is answered at once, as a list of name and granted
        // pairs, without starting any activity.
        JSONObject ret = only(call("requestPermissions", "{\"permissions\":[\"" + both[0] + "\"]}"), true);
        assertEquals("[{\"name\":\"" + both[0] + "\",\"granted\":true}]", ret.getJSONArray("result").toString());

        // Because READ_CONTACTS is not granted, the module starts RequestPermissionsActivity and
        // holds the reply until the system answers.
        UZModuleContext ctx = call("requestPermissions", "{\"permissions\":[\"" + both[0] + "\",\"" + both[1] + "\"]}");
        assertEquals(0, ctx.replies.size());
        Intent started = shadowOf(engine.activity).getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), started.getComponent().getClassName());
        RequestPermissionsActivity asking = Robolectric.buildActivity(RequestPermissionsActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(both), java.util.Arrays.asList(request.requestedPermissions));
        // The system's answer.
        asking.onRequestPermissionsResult(request.requestCode, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The answer keeps the request order: CAMERA granted first, then READ_CONTACTS denied. The
        // asking activity finishes once it has replied.
        JSONObject answer = only(ctx, true);
        assertTrue(answer.getJSONArray("result").getJSONObject(0).getBoolean("granted"));
        assertEquals(both[1], answer.getJSONArray("result").getJSONObject(1).getString("name"));
        assertFalse(answer.getJSONArray("result").getJSONObject(1).getBoolean("granted"));
        assertTrue(asking.isFinishing());

        // Leaving out permissions fails the call with a message instead of starting an activity.
        assertNotNull(only(call("requestPermissions", "{}"), false).getString("msg"));
    }

    @Test
    public void statusBarStyleSetsAndReportsTheLightStatusBarFlag() throws Exception {
        View decor = engine.activity.getWindow().getDecorView();
        // With no style given, the call sets the light-status-bar flag, and getStatusBarStyle
        // reports that as "dark". The style "light" clears the flag.
        assertEquals("ok", only(call("setStatusBarStyle", "{}"), true).getString("result"));
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals("dark", only(call("getStatusBarStyle", "{}"), true).getString("result"));
        call("setStatusBarStyle", "{\"style\":\"light\"}");
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals("light", only(call("getStatusBarStyle", "{}"), true).getString("result"));
    }

    @Test
    public void shareImageStartsAChooserForTheProvidersUri() throws Exception {
        File image = new File(engine.activity.getFilesDir(), "share/chart.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        assertTrue(only(call("shareImage", "{\"image\":\"fs://share/chart.png\",\"title\":\"Share\"}"), true).getBoolean("result"));
        Intent chooser = shadowOf(engine.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The content URI uses the com.talvalia.klinesrc.fileprovider authority, with the files/
        // root followed by the path under the files directory.
        assertEquals("content://com.talvalia.klinesrc.fileprovider/files/share/chart.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        File outside = new File(engine.activity.getCacheDir(), "chart.png");
        // A path in the cache directory is outside what is shared, and the file is never created,
        // so the call fails with a non-empty message.
        assertTrue(only(call("shareImage", "{\"image\":\"" + outside.getPath() + "\"}"), false).getString("msg").length() > 0);
    }

    @Test
    public void deviceInfoAndVersion() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("Rocket");
        JSONObject ret = only(call("getDeviceInfo", "{}"), true);
        assertEquals("Acme", ret.getString("manufacturer"));
        assertEquals("Rocket", ret.getString("brand"));
        // A _sync method returns its value directly as a ModuleResult instead of replying on the
        // context; here the value is the int 7.
        assertEquals(7, ((ModuleResult) engine.call(engine.kLine, "getVersion_sync", "{}")).value);
    }

    @Test
    public void getConfigAndDownloadFetchFromTheServer() throws Exception {
        // Port 0 makes the system pick a free loopback port, which is read back into base below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"theme\":\"dark\"}".getBytes("UTF-8");
            // Every path gets the same body, but only /config has status 200; other paths get 404,
            // which the module reports as msg "404".
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/config") ? 200 : 404, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            UZModuleContext ctx = call("getConfig", "{\"url\":\"" + base + "/config\"}");
            assertTrue(engine.awaitFinal(ctx, 5000));
            assertEquals("{\"theme\":\"dark\"}", only(ctx, true).getString("result"));
            ctx = call("getConfig", "{\"url\":\"" + base + "/missing\"}");
            assertTrue(engine.awaitFinal(ctx, 5000));
            assertEquals("404", only(ctx, false).getString("msg"));

            ctx = call("download", "{\"url\":\"" + base + "/config\",\"savePath\":\"fs://downloads/config.json\"}");
            assertTrue(engine.awaitFinal(ctx, 5000));
            assertTrue(only(ctx, true).getBoolean("result"));
            assertEquals("{\"theme\":\"dark\"}", new String(Files.readAllBytes(new File(engine.activity.getFilesDir(), "downloads/config.json").toPath()), "UTF-8"));
        } finally {
            server.stop(0);
        }
        // Runs after the server has stopped, so the connection fails and the call replies with a
        // non-empty error message.
        UZModuleContext ctx = call("download", "{\"url\":\"" + base + "/config\",\"savePath\":\"fs://downloads/again.json\"}");
        assertTrue(engine.awaitFinal(ctx, 5000));
        assertTrue(only(ctx, false).getString("msg").length() > 0);
    }
}
