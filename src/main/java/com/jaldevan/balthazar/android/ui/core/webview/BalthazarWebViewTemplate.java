package com.jaldevan.balthazar.android.ui.core.webview;

/**
 * The Mustache templates in assets that BalthazarWebView renders.
 */
public enum BalthazarWebViewTemplate {

    SINGLE_POST("templates/single_post.mustache");

    private final String assetPath;

    BalthazarWebViewTemplate(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
