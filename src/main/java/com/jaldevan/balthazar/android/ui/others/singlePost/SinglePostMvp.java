/*
 * Contract between the single-post screen and its presenter, in which the presenter drives the
 * view's toolbar title, its content and its progress bar.
 */
package com.jaldevan.balthazar.android.ui.others.singlePost;

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpPresenter;

public interface SinglePostMvp {

    interface IView {

        void setToolbarTitle(String title);

        void setPostContent(String content);

        void hideContent();

        void displayProgressBar();

        void hideProgressBar();
    }

    interface IPresenter extends BaseMvpPresenter<IView> {

        void loadPost(String postId);
    }
}
