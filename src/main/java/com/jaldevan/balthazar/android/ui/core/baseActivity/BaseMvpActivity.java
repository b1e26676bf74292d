/*
 * Base activity that creates its presenter in onCreate through createPresenter and attaches itself
 * as the view, then detaches it in onDestroy. A subclass must implement the view type its
 * presenter expects.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseMvpActivity<P extends BaseMvpPresenter> extends AppCompatActivity {

    protected P presenter;

    protected abstract boolean isConnectedActivity();

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The activity is passed as the view without a type check, so a subclass that lacks the
        // presenter's view type is not caught here.
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // A result that arrives after this touches no closed screen.
        presenter.detachView();
        super.onDestroy();
    }
}
