/*
 * The base for the Robolectric tests. Before each test, it makes sure one in-JVM HTTP server runs,
 * pauses frames, runs async tasks inline, gives every media source a fixed length and resets the
 * app's static ad, version and player state. After each test, it clears the scripted replies.
 * Tests script replies by path, read hit counts from served, and pump the main looper with
 * waitFor, waitForReply or runFrames, because network callbacks cross from OkHttp's threads to the
 * paused looper.
 */
package com.talsatix.realplayharmonium.realsounds.jd5;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.AdResponse;
import com.talsatix.realplayharmonium.realsounds.jd5.Ads.rest.model.AdSettings;
import com.talsatix.realplayharmonium.realsounds.jd5.adloader.AdLoader;
import com.talsatix.realplayharmonium.realsounds.jd5.recordings.RecordingsAdapter;
import com.talsatix.realplayharmonium.realsounds.jd5.util.store.AdConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: the stand-in ad server on 127.0.0.1:80 (the JVM's hosts file points the app's
 * hosts there), app state that outlives one test reset, background tasks run in place, and frames
 * only when a test advances the clock (the home banner pulses forever).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String PACKAGE = "com.talsatix.realplayharmonium.realsounds.jd5";
    /**
     * These are the paths the server sees: the base URL's path, then the package, then the
     * endpoint. Tests key both replies and served on them.
     */
    static final String VERSION_PATH = "/api/public/" + PACKAGE + "/Version";
    static final String HOME_ADS_PATH = "/api/public/" + PACKAGE + "/HomeAds";
    /**
     * This path is resolved against the working directory the tests run in.
     */
    static final Path WWW = Paths.get("stubs/server/www");

    /** Replies the server gives by path; the api paths answer 404 until a test sets them. */
    static final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Counts the requests answered per path. A path is counted only after its reply has been sent,
     * and waitForReply compares against an earlier count.
     */
    static final Map<String, Integer> served = new ConcurrentHashMap<>();
    /**
     * Started once per JVM and never stopped, so every later test reuses it.
     */
    private static HttpServer server;

    @Before
    public void resetApp() throws IOException {
        startServer();
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTask work runs on the calling thread as soon as it is executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every source reports 1000 ms of length and 0 ms of preparation, so prepare succeeds for
        // any path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // These statics survive from one test to the next in the same JVM, so each is set back to
        // the value the app starts with.
        AdLoader.adIndex = 0;
        AdLoader.latestVersion = 0;
        AdLoader.latestVersionAvailable = false;
        AdSettings.updateDialogShown = false;
        AdConfigStore.response = null;
        AdConfigStore.ads = null;
        RecordingsAdapter.mediaPlayer = null;
    }

    /** The next test's application starts before its set-up: its requests must find no reply. */
    @After
    public void clearReplies() {
        replies.clear();
    }

    /**
     * The method is synchronized, and the null check returns early, so there is at most one
     * server.
     */
    private static synchronized void startServer() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            System.err.println("port 80 is taken (the README's stand-in server?): its replies are used as they are");
            return;
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            // A scripted reply wins over a file. A non-api path falls back to the file under WWW,
            // so /img/a.png reads img/a.png there. An api path with no scripted reply gets 404.
            if (replies.containsKey(path)) {
                body = replies.get(path).getBytes(UTF_8);
            } else if (!path.startsWith("/api/") && Files.isRegularFile(WWW.resolve(path.substring(1)))) {
                body = Files.readAllBytes(WWW.resolve(path.substring(1)));
            }
            // -1: no body at all (0 would mean a chunked one)
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
            // The count is taken after close, so a waiter sees it only once the full reply has
            // gone out.
            served.merge(path, 1, Integer::sum);
        });
        server.start();
    }

    /** Only a browser answers web links from now on: no store app, no other activity. */
    static void onlyABrowserFor(Intent web) {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for any intent
        // nothing resolves, which is what sends AdLinkOpener into its catch branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // The browser is registered for the given intent only; every other intent still resolves
        // to nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
    }

    /** The stand-in server's own file for that path. */
    static String stubFile(String path) throws IOException {
        return new String(Files.readAllBytes(WWW.resolve(path.substring(1))), UTF_8);
    }

    static AdResponse stubAds() throws IOException {
        // Parses with the same Gson mapping the app's models rely on.
        return new Gson().fromJson(stubFile(HOME_ADS_PATH), AdResponse.class);
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of a 10 ms sleep, about 5 s of wall time, and each round moves
        // the looper clock 20 ms. The result tells whether the condition came true or time ran
        // out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            runFrames();
        }
        return condition.getAsBoolean();
    }

    /** Waits until the server has answered that path once more than before, then lets the reply land. */
    static void waitForReply(String path, int before) throws InterruptedException {
        // The result is ignored, so after a timeout the method simply goes on.
        waitFor(() -> served.getOrDefault(path, 0) > before);
        // Once the server has counted the request, the client still has to read the body and post
        // its callback. These 20 more rounds give that about 200 ms of wall time and 400 ms of
        // looper clock.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            runFrames();
        }
    }

    /**
     * Lets the clock run a little: a drawn window holds messages behind its next frame, and frames
     * come only as the clock moves.
     */
    static void runFrames() {
        // Runs everything on the main looper that falls due within the next 20 ms of clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
