package com.jaldevan.balthazar.android.ui.core.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.samskivert.mustache.Mustache;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import timber.log.Timber;

public class BalthazarWebView extends WebView {

    private static final String ASSETS_BASE_URL = "file:///android_asset/";

    public BalthazarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Renders the template's asset against data and loads the HTML, with the assets as base, so
     * that the page can refer to them.
     */
    public void loadMustacheTemplate(BalthazarWebViewTemplate template, Object data) {
        String html;
        try (Reader reader = new InputStreamReader(getContext().getAssets().open(template.getAssetPath()), "UTF-8")) {
            html = Mustache.compiler().compile(reader).execute(data);
        } catch (IOException e) {
            Timber.e(e, "Could not read the template %s", template);
            return;
        }
        loadDataWithBaseURL(ASSETS_BASE_URL, html, "text/html", "UTF-8", null);
    }
}
