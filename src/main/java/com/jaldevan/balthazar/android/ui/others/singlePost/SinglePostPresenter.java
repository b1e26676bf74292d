/*
 * Loads a post through ContentDatasource and drives the attached view. It hides the content and
 * shows progress before the request, then either fills in the title and content or, on failure,
 * only stops the progress.
 */
package com.jaldevan.balthazar.android.ui.others.singlePost;

import com.jaldevan.balthazar.android.core.datasources.ContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.Post;

import timber.log.Timber;

public class SinglePostPresenter implements SinglePostMvp.IPresenter {

    private final ContentDatasource contentDatasource;
    private SinglePostMvp.IView view;

    public SinglePostPresenter(ContentDatasource contentDatasource) {
        this.contentDatasource = contentDatasource;
    }

    @Override
    public void attachView(SinglePostMvp.IView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void loadPost(final String postId) {
        // Requires an attached view, because view is null before attachView and after detachView.
        view.hideContent();
        view.displayProgressBar();
        contentDatasource.getPost(postId, new ContentDatasource.PostCallback() {
            @Override
            public void onPost(Post post) {
                // Callbacks arrive on the main thread, possibly after detachView, so the view is
                // checked here.
                if (view != null) {
                    view.hideProgressBar();
                    view.setToolbarTitle(post.getTitle());
                    view.setPostContent(post.getContent());
                }
            }

            @Override
            public void onError(Exception e) {
                // The error is logged even when no view remains, and the content stays hidden.
                Timber.e(e, "Could not load post %s", postId);
                if (view != null) {
                    view.hideProgressBar();
                }
            }
        });
    }
}
