/*
 * Immutable holder for a post's title and content, as ContentDatasource parses them from the
 * server's JSON.
 */
package com.jaldevan.balthazar.android.core.datasources;

public class Post {

    private final String title;
    private final String content;

    public Post(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
