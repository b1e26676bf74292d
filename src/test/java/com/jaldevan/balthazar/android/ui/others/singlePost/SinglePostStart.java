package com.jaldevan.balthazar.android.ui.others.singlePost;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: it opens the single-post screen in Robolectric for the post id
 * given as -Dpost, against the content server at the app's configured address, waits for the
 * load and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePostStart {

    @Test
    public void start() throws Exception {
        SinglePostActivity activity = SinglePostActivityTest.start(System.getProperty("post", "1"));
        SinglePostActivityTest.waitForLoad(activity);

        System.out.println("Toolbar title: " + activity.toolbarTitleTextView.getText());
        System.out.println("Progress bar shown: " + (activity.progressBar.getVisibility() == View.VISIBLE));
        System.out.println("WebView shown: " + (activity.webView.getVisibility() == View.VISIBLE));
        System.out.println("WebView HTML: " + (activity.webView.getVisibility() == View.VISIBLE
                ? shadowOf(activity.webView).getLastLoadDataWithBaseURL().data : "(none)"));
    }
}
