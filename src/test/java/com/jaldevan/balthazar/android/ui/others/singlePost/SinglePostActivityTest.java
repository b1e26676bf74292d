package com.jaldevan.balthazar.android.ui.others.singlePost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;


import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SinglePostActivityTest {

    private HttpServer server;
    /** The server answers once this is open; it starts open. */
    private volatile CountDownLatch answer = new CountDownLatch(0);

    /** The content server at the address in the app's resources: post 7 exists, others are 404. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        // Matches every path under /posts/; the handler runs on the server's threads, so it reads
        // the latch from another thread than the test.
        server.createContext("/posts/", exchange -> {
            try {
                // Blocks while a test holds the latch, and answers anyway once ten seconds have
                // passed.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then goes on to answer at once.
                Thread.currentThread().interrupt();
            }
            boolean found = exchange.getRequestURI().getPath().equals("/posts/7");
            byte[] body = (found ? "{\"title\": \"Seventh\", \"content\": \"<p>Hello & welcome</p>\"}" : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, so the 404 has an empty response and the write below
            // sends zero bytes.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, freeing the port for the next test's server.
        server.stop(0);
    }

    static SinglePostActivity start(String postId) {
        Intent intent = SinglePostActivity.getSinglePostStartingIntent(RuntimeEnvironment.getApplication(), postId);
        // setup() takes the activity through create, start and resume, which begins the load.
        return Robolectric.buildActivity(SinglePostActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the load has ended, or ten seconds have passed. */
    static void waitForLoad(SinglePostActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Each pass sleeps 20 ms and then runs queued main-looper work, which is where
        // ContentDatasource posts its callback. On timeout the loop simply returns and the
        // caller's asserts fail.
        while (activity.progressBar.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsThePostFromTheContentServer() throws Exception {
        // Holds back the server's answer so the loading state can be checked before any result
        // arrives.
        answer = new CountDownLatch(1);
        SinglePostActivity activity = start("7");
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());

        answer.countDown();

        waitForLoad(activity);

        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals("Seventh", activity.toolbarTitleTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        // The test expects the post's HTML, ampersand included, unescaped inside the body.
        assertTrue(loaded.data, loaded.data.contains("<body>\n<p>Hello & welcome</p>\n</body>"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnIntentWithoutPostId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePostActivity.class);
        // An intent without a post id must make setup throw IllegalArgumentException.
        Robolectric.buildActivity(SinglePostActivity.class, intent).setup();
    }

    @Test
    public void unknownPostEndsTheLoadWithTheContentHidden() throws Exception {
        // The default latch is open, so the server answers 404 at once. onError only stops the
        // progress bar, which leaves the content hidden and the title empty.
        SinglePostActivity activity = start("404");
        waitForLoad(activity);

        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        assertEquals("", activity.toolbarTitleTextView.getText().toString());
    }

    @Test
    public void closeButtonFinishesTheScreen() {
        SinglePostActivity activity = start("7");
        Toolbar toolbar = activity.findViewById(com.jaldevan.balthazar.android.R.id.single_post_toolbar);
        // Clicks each ImageButton child of the toolbar; the test then expects the screen to be
        // finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hardwareAccelerationOnlyWithoutDefectiveChrome() {
        // A provider version of 72 keeps hardware acceleration, while 73, which UIUtilsTest treats
        // as defective, clears it.
        assertEquals(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, hardwareAccelerationWithChrome("72.0.3626.105"));
        assertEquals(0, hardwareAccelerationWithChrome("73.0.3683.90"));
    }

    private int hardwareAccelerationWithChrome(String version) {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.versionName = version;
        ShadowWebView.setCurrentWebViewPackage(chrome);
        // Masking leaves either the flag's value or 0.
        return start("7").getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }
}
