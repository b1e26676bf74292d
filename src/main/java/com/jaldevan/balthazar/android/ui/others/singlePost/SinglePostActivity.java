/*
 * Shows a single post by id. A caller builds the launch intent with the post id, and onCreate
 * reads it back, binds the views and asks the presenter to load that post. The presenter is built
 * from the content datasource and drives the screen through the view callbacks: it sets the
 * toolbar title, toggles the progress bar and the web view, and hands over the post content, which
 * is rendered through the single-post mustache template. Launching without the id extra makes
 * onCreate throw.
 */
package com.jaldevan.balthazar.android.ui.others.singlePost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData;
import com.jaldevan.balthazar.android.utils.UIUtils;

import timber.log.Timber;

public class SinglePostActivity extends BaseMvpActivity<SinglePostMvp.IPresenter> implements SinglePostMvp.IView {

    /*
    ***********************************************************
    Static section
    ***********************************************************
    */
    private static final String POST_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity";


    /**
     * readExtras requires the extra written here. A null postId still stores the key, so
     * readExtras accepts it and loadPost receives null.
     */
    public static Intent getSinglePostStartingIntent(Context context, String postId){
        Intent intent = new Intent(context, SinglePostActivity.class);
        intent.putExtra(POST_ID_EXTRA_KEY, postId);
        return intent;
    }



    /*
    ***********************************************************
    Private section
    ***********************************************************
    */

    /* Variables -------------------------------------------------------------------------------- */
    private String postId;

    /* Views and binding ------------------------------------------------------------------------ */
    @BindView(R.id.single_post_progressbar)
    ProgressBar progressBar;
    @BindView(R.id.single_post_webview)
    BalthazarWebView webView;
    @BindView(R.id.single_post_toolbar_title_textview) TextView toolbarTitleTextView;



    /*
    ***********************************************************
    Override section
    ***********************************************************
    */

    /* Base activity methods -------------------------------------------------------------------- */
    @Override
    protected boolean isConnectedActivity() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Hardware acceleration is requested only when the web view check returns false. Any
            // exception from the check or from setFlags is logged, and the activity goes on
            // without the flag.
            if (! UIUtils.hasDefectiveChrome(this)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e){
            Timber.e("Could not activate HardwareAcceleration on Course");
        }

        // The order matters: the layout must be inflated before ButterKnife.bind and
        // setupToolbar's findViewById can find the views, and readExtras must fill postId before
        // loadPost uses it.
        setContentView(R.layout.activity_single_post);
        readExtras();
        ButterKnife.bind(this);
        setupToolbar();

        presenter.loadPost(postId);
    }

    @Override
    protected SinglePostMvp.IPresenter createPresenter() {
        return new SinglePostPresenter(DatasourceFactory.contentDatasource(getApplicationContext()));
    }



    /*
    ***********************************************************
    Public section
    ***********************************************************
    */

    /* Mvp implementation ----------------------------------------------------------------------- */
    @Override
    public void setToolbarTitle(String title) {
        toolbarTitleTextView.setText(title);
    }

    @Override
    public void setPostContent(String content) {
        // The web view is made visible before the template loads, which undoes an earlier
        // hideContent.
        webView.setVisibility(View.VISIBLE);
        webView.loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData.create(null, content));
    }

    @Override
    public void hideContent() {
        // INVISIBLE keeps the web view's layout space, whereas hideProgressBar uses GONE, which
        // removes the bar from the layout.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }



    /*
    ***********************************************************
    Private section
    ***********************************************************
    */

    /* Tools ------------------------------------------------------------------------------------ */
    private void readExtras(){
        Intent intent = getIntent();
        // hasExtra only checks that the key is present. A missing key throws out of onCreate, so
        // the activity never shows.
        if (!intent.hasExtra(POST_ID_EXTRA_KEY)){
            throw new IllegalArgumentException("Activity must be created with a post id.");
        }
        postId = intent.getStringExtra(POST_ID_EXTRA_KEY);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.single_post_toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is turned off so that only toolbarTitleTextView, filled by
        // setToolbarTitle, shows a title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close navigation icon finishes this activity.
                finish();
            }
        });
    }
}
