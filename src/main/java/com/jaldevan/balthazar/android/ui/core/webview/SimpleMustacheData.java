/*
 * Immutable pair of values that a Mustache template reads through the public title and content
 * fields.
 */
package com.jaldevan.balthazar.android.ui.core.webview;

/**
 * The values a template reads as {{title}} and {{content}}.
 */
public final class SimpleMustacheData {

    public final String title;
    public final String content;

    private SimpleMustacheData(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * The only way to build one, because the constructor is private.
     */
    public static SimpleMustacheData create(String title, String content) {
        return new SimpleMustacheData(title, content);
    }
}
