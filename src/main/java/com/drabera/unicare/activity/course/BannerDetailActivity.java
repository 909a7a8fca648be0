/*
 * Shows a web page in a WebView under a title, with both the title and the URL taken from the
 * launch extras. readExtras has to run before loadData, because loadData loads the stored url.
 * Links tapped inside the page open in the same WebView, and cached resources are preferred over
 * the network.
 */
package com.drabera.unicare.activity.course;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

public class BannerDetailActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    /*************************************************************************
     * System.
     *************************************************************************/
    private String title;
    /**
     * This is null when the screen is opened without extras, and loadData passes the value to
     * loadUrl as it is.
     */
    private String url;

    /*************************************************************************
     * Widgets.
     *************************************************************************/
    private WebView webView;

    @Override
    public String getTitleText() {
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_banner_detail;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (null != extras) {
            title = extras.getString(EXTRA_TITLE);
            url = extras.getString(EXTRA_URL);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View baseView) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        webView = (WebView) findViewById(R.id.wv_banner_detail);

        webView.requestFocusFromTouch();
        /* Support using cache. */
        webView.getSettings().setAppCacheEnabled(true);
        // Any cached copy of a resource is used, even an expired one; the network is used only
        // when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        /* Load image automatically. */
        webView.getSettings().setLoadsImagesAutomatically(true);
        /* Enable JavaScript function. */
        webView.getSettings().setJavaScriptEnabled(true);
        /* Set the zoom functions. */
        webView.getSettings().setDisplayZoomControls(true);
        // Unlike the article screen, the on-screen zoom controls are shown here, and
        // setBuiltInZoomControls is not called.
        webView.getSettings().setSupportZoom(true);

        // NARROW_COLUMNS narrows text columns toward the screen width where it can.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps link navigation inside this WebView instead of handing the
                // URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void loadData() {
        // Loading here rather than in initView relies on url having been stored by readExtras
        // earlier.
        webView.loadUrl(url);
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onViewClicked(View view) {

    }
}
