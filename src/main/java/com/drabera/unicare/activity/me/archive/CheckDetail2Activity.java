/*
 * Shows one examination report as a web page inside a WebView. readExtras takes the exam id and
 * date from the launching bundle, initView sets up the WebView, and loadData loads a report URL
 * built from those two values. The extras therefore have to be read before loadData runs.
 */
package com.drabera.unicare.activity.me.archive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;

public class CheckDetail2Activity extends BaseActivity {

  /**
   * These are the bundle keys the caller uses for the exam id and date; readExtras reads them
   * back.
   */
  public static final String ID_KEY = "id";
  public static final String DATE_KEY = "date";

  private String examId, examDate;
  private WebView webView;

  @Override protected String getTitleText() {
    return "体检详情";
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_check_detail2;
  }

  @Nullable @Override protected View createTitleButton() {
    return null;
  }

  @Override protected void readExtras(@Nullable Bundle bundle) {
    if (bundle != null) {
      examId = bundle.getString(ID_KEY);
      examDate = bundle.getString(DATE_KEY);
    }
  }

  @Override protected void initView(View view) {
    setSearchMode(false);
    setTitleButtonVisible(false);

    webView = (WebView) findViewById(R.id.wv_check_detail);
    webView.requestFocusFromTouch();
    webView.getSettings().setAppCacheEnabled(true);
    // LOAD_CACHE_ELSE_NETWORK serves any cached copy of a page, even an expired one, and goes to
    // the network only when nothing is cached.
    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webView.setWebViewClient(new WebViewClient() {
      // Every followed link loads in this same WebView instead of going to another app; returning
      // true tells the WebView the load was handled here.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

    });
  }

  @Override protected void loadData() {
    webView.loadUrl(buildReportUrl());
  }

  /**
   * Builds the URL of the examination report page.
   */
  private String buildReportUrl() {
    // Both values are added to the query string without encoding. String.concat throws
    // NullPointerException on a null argument, so the caller must supply both ID_KEY and DATA_KEY.
    return "http://reports.example/WxCRM/HealthReport/IndexApp?ssidno=".concat(examId)
        .concat("&examdate=")
        .concat(examDate);
  }

  @Override protected void initListeners() {

  }

  @Override protected void onViewClicked(View v) {

  }
}
