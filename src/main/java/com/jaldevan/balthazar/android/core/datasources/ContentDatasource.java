/*
 * Loads one post by id from an HTTP server. getPost starts a new background thread for each call,
 * fetchPost makes the blocking request and parses the JSON on that thread, and the outcome is
 * posted to a main-looper Handler so the callback runs on the main thread. Each request ends in
 * exactly one of onPost or onError, and nothing cancels a request once it has started.
 */
package com.jaldevan.balthazar.android.core.datasources;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches posts from the content server off the main thread, and hands each result back on the
 * main thread.
 */
public class ContentDatasource {

    public interface PostCallback {

        void onPost(Post post);

        void onError(Exception e);
    }

    private final String serverUrl;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param serverUrl the server's address, ending with a slash
     */
    public ContentDatasource(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void getPost(final String postId, final PostCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Post post = fetchPost(postId);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPost(post);
                        }
                    });
                } catch (final Exception e) {
                    // Every Exception ends here, not only IOException and JSONException, so a
                    // runtime failure such as an empty body, where Scanner.next finds no token,
                    // also reaches onError.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private Post fetchPost(String postId) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "posts/" + postId).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("The content server answered " + status + " for post " + postId);
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token.
                JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
                return new Post(json.getString("title"), json.getString("content"));
            }
        } finally {
            connection.disconnect();
        }
    }
}
