/*
 * Presenter contract: attachView gives it a view and detachView drops it.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity;

public interface BaseMvpPresenter<V> {

    void attachView(V view);

    void detachView();
}
