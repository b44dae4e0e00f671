/*
 * Drives the splash screen under Robolectric and checks the consent flow and the ad-control fetch.
 * A local HTTP server is started once for the class and becomes the JVM's HTTP proxy, so the
 * splash's request is answered with whatever controlFile holds. Each test launches the splash from
 * the launcher intent and idles the main looper. It then clicks the pop's buttons, feeds in
 * permission results, or reads the flags stored in the "spf" preferences.
 */
package com.pelvenia.color.paint.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvenia.color.paint.cn.thirdparty.SPFUtils;
import com.sun.net.httpserver.HttpServer;
import com.tapque.ads.KKApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The ad-control file that the local server answers with; null answers 404. */
    private static volatile String controlFile;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same answer, so the test works whatever URL the splash requests.
        server.createContext("/", exchange -> {
            byte[] body = controlFile == null ? new byte[0] : controlFile.getBytes(StandardCharsets.UTF_8);
            // HttpServer takes -1 as no body and 0 as chunked, so an empty controlFile is answered
            // with a 200 and no body.
            exchange.sendResponseHeaders(controlFile == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // HttpURLConnection uses these properties for http URLs, so the splash's request reaches
        // this server and not the real host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume; idling the main looper then runs what the splash
     * posted, such as showing the pop.
     */
    private SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private PopupWindow pop() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private void assertGameStarted(SplashActivity splash) {
        // getNextStartedActivity removes the intent it returns, so call this only once per launch.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchShowsThePopOverAFullScreenSplash() {
        SplashActivity splash = launch();

        assertTrue(pop().isShowing());
        TextView content = pop().getContentView().findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.permission_content), content.getText().toString());
        // The mask keeps only these two bits, so other flags such as immersive sticky don't affect
        // the check.
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(hidden, splash.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }

    @Test
    public void allowStoresTheChoiceStartsTheSdkAndOpensTheGame() {
        SplashActivity splash = launch();
        pop().getContentView().findViewById(R.id.btn_allow).performClick();

        assertTrue(SPFUtils.getShowPermission(app));
        assertTrue(KKApplication.hasUnityGameDb());
        assertGameStarted(splash);
        assertEquals(R.anim.alpha_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void rejectClosesThePopAndTheSplash() {
        SplashActivity splash = launch();
        pop().getContentView().findViewById(R.id.tv_reject).performClick();

        assertFalse(pop().isShowing());
        assertTrue(splash.isFinishing());
        assertFalse(SPFUtils.getShowPermission(app));
        assertFalse(KKApplication.hasUnityGameDb());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void returningLaunchGoesStraightToTheGame() {
        // With consent already stored, no popup may be created at all.
        SPFUtils.setShowPermission(app, true);
        SplashActivity splash = launch();

        assertNull(pop());
        assertGameStarted(splash);
    }

    @Test
    public void onlyPermissionRequest101ClosesThePopAndOpensTheGame() {
        SplashActivity splash = launch();
        // Empty permission and result arrays are enough, because only the request code is varied.
        splash.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertTrue(pop().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertFalse(pop().isShowing());
        assertGameStarted(splash);
    }

    @Test
    public void gameScreenShowsThePlayerView() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class,
                new Intent(app, UnityPlayerActivity.class)).setup().get();

        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
    }

    // Ad-control file: this build is FLAVOR huawei, VERSION_CODE 131.

    private static String entry(String channel, String attNetwork, String version, int isOpen) {
        // Single-quoted JSON is built with no escaping, so the values must not contain quotes.
        return "{'channel':'" + channel + "','attNetwork':'" + attNetwork + "','version':'" + version
                + "','isOpen':" + isOpen + "}";
    }

    private static String file(String... entries) {
        return "{'queryAllPackages':[" + String.join(",", entries) + "]}";
    }

    /** Launches with the given control file and waits until the fetch thread stores awaitedKey. */
    private SharedPreferences fetch(String body, String awaitedKey) throws InterruptedException {
        SharedPreferences prefs = app.getSharedPreferences("spf", Context.MODE_PRIVATE);
        // commit() clears synchronously, so a key found below was written by this launch and not
        // by an earlier one.
        prefs.edit().clear().commit();
        controlFile = body;
        launch();
        // Polls every 50 ms for at most 100 rounds, about five seconds, because idling the looper
        // doesn't wait for the fetch thread.
        for (int i = 0; i < 100 && !prefs.contains(awaitedKey); i++) {
            Thread.sleep(50);
        }
        assertTrue(prefs.contains(awaitedKey));
        return prefs;
    }

    @Test
    public void matchingEntriesStoreTheirIsOpenAndOtherVersionsStoreOne() throws Exception {
        // For huawei at 131, the organic entry stores 2 under queryAllPackages, the xiaomi entry
        // is skipped, and the other-network entry stores 3 under queryAllPackagesOther.
        SharedPreferences prefs = fetch(file(entry("huawei", "organic", "131", 2),
                entry("xiaomi", "organic", "131", 7), entry("huawei", "other", "131", 3)), "queryAllPackagesOther");
        assertEquals(2, prefs.getInt("queryAllPackages", -1));
        assertEquals(3, prefs.getInt("queryAllPackagesOther", -1));

        // Same channel at version 130, not this build's 131: both flags get 1 instead of the
        // entries' isOpen.
        prefs = fetch(file(entry("huawei", "organic", "130", 2), entry("huawei", "other", "130", 3)),
                "queryAllPackagesOther");
        assertEquals(1, prefs.getInt("queryAllPackages", -1));
        assertEquals(1, prefs.getInt("queryAllPackagesOther", -1));
    }

    @Test
    public void noHuaweiEntryOrABadFileStoresZeroInTheFirstFlagOnly() throws Exception {
        // Taken in turn: only another channel, an empty list, an empty 200 response, unparseable
        // text, and null, which the server answers with 404.
        for (String body : new String[] {file(entry("xiaomi", "organic", "131", 1)), file(), "", "{", null}) {
            SharedPreferences prefs = fetch(body, "queryAllPackages");
            assertEquals(body, 0, prefs.getInt("queryAllPackages", -1));
            // Only the first flag is written in these cases, which is why fetch waits on
            // queryAllPackages here.
            assertFalse(body, prefs.contains("queryAllPackagesOther"));
        }
    }
}
