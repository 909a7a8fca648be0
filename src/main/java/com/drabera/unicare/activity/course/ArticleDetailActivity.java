/*
 * Shows one article in a WebView with favourite, comment-count, report and share controls.
 * readExtras builds a shared params object holding the article id, which the detail request and
 * the favourite add/delete requests reuse. loadData starts the detail request and a separate
 * comment-list request, and the size of that list fills the count. Click listeners on the bottom
 * controls are attached only after the detail loads, because the comment and favourite actions
 * read the loaded state. Back press returns result 0xff if a favourite toggle succeeded during
 * this visit, and 0xaa otherwise.
 */
package com.drabera.unicare.activity.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.article.ArticleComment;
import com.drabera.unicare.bean.article.ArticleDetail;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity {
    /**
     * Request code for the comment screen, matched in onActivityResult to reload the count.
     */
    public static final int REQUEST_COMMENT = 1;

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ID = "id";

    /*************************************************************************
     * System.
     *************************************************************************/
    private String articleId;

    /**
     * Built once in readExtras with only "articId". It is sent unchanged by the detail request and
     * by both favourite requests.
     */
    private JSONObject params;

    /**
     * Assigned from every parsed detail response, including refusals. share therefore checks
     * detail.data as well as detail.
     */
    private ArticleDetail detail;

    /**
     * Chooses which favourite request a tap sends. It starts from the detail response and then
     * takes the value from each successful toggle reply.
     */
    private boolean isFavorite;

    /**
     * Set after any successful toggle and never reset. Adding and then removing a favourite still
     * leaves it true, so back press returns 0xff.
     */
    private boolean changed = false;

    /*************************************************************************
     * Widgets.
     *************************************************************************/
    private WebView webView;
    private TextView favoriteView;
    private TextView commentCountView;
    private TextView reportView;

    @Override
    public String getTitleText() {
        return "消息频道";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_article_detail;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        // A tap before the article has loaded does nothing, because share returns early while
        // detail or its data is null.
        ImageView shareButton = new ImageView(this);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        shareButton.setImageResource(R.mipmap.article_detail_share);
        return shareButton;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (null != extras) {
            articleId = extras.getString(EXTRA_ID);
        }

        params = new JSONObject();
        try {
            params.put("articId", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View baseView) {
        setSearchMode(false);
        setTitleButtonVisible(true);

        webView = (WebView) findViewById(R.id.wv_article_detail);
        favoriteView = (TextView) findViewById(R.id.tv_article_detail_favorite);
        commentCountView = (TextView) findViewById(R.id.tv_article_detail_comment);
        reportView = (TextView) findViewById(R.id.tv_article_detail_report);

        /* Set the report text view's display style. */
        SpannableString reportSpan = new SpannableString("举报");
        // Both spans cover the whole word. The span flags only matter for text inserted at a
        // span's edges, which an immutable SpannableString never gets, so the two different flags
        // behave the same.
        reportSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, reportSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reportSpan.setSpan(new UnderlineSpan(), 0, reportSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        reportView.setText(reportSpan);

        webView.requestFocusFromTouch();
        /* Support using cache. */
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy of a resource, even an expired one, and
        // goes to the network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        /* Load image automatically. */
        webView.getSettings().setLoadsImagesAutomatically(true);
        /* Enable JavaScript function. */
        webView.getSettings().setJavaScriptEnabled(true);
        /* Set the zoom functions. */
        webView.getSettings().setDisplayZoomControls(false);
        // Pinch zoom works through the built-in controls, while setDisplayZoomControls(false)
        // above hides the on-screen zoom buttons.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // SINGLE_COLUMN lays the page out in one column sized to the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same WebView instead of an external browser. Returning
                // true tells the WebView the URL has been handled.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void loadData() {
        // The detail request and the comment count request in loadCommentCount are independent, so
        // either can finish first.
        RequestHelper.requestProcess("UNICARE_ACCOUNT_ARTICLEDETAIL", params, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing()) return;

                String json = response.toString();
                LogUtil.logDebug(pageName, "response -> " + json);
                // Parsed into the field before the success check, which is why detail is non-null
                // even after a refusal.
                detail = GsonUtil.fromJson(json, ArticleDetail.class);
                if (1 == detail.success) {
                    // The null base URL means the page has no origin of its own. Resources
                    // referenced in the article details load from whatever absolute URLs they
                    // carry.
                    webView.loadDataWithBaseURL(null, buildHtml(detail.data), "text/html", "utf-8", null);

                    isFavorite = detail.data.collectstatus;
                    // Only the favourite case sets a drawable. Otherwise the icon from the layout
                    // stays as it is.
                    if (isFavorite) {
                        favoriteView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.article_detail_favorite, 0, 0, 0);
                    }
                    /* Set all of the click listeners. */
                    setListeners();
                }
                else {
                    // After a refusal no listeners are attached, so the bottom controls stay inert
                    // for this visit.
                    Toast.makeText(appContext, detail.errorInfo, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (isFinishing()) return;

                Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtil.logDebug(pageName, "error -> " + error.getMessage());
            }
        });

        // Started right away rather than after the detail, so the two requests run side by side.
        loadCommentCount();
    }

    /**
     * Kept separate so onActivityResult can refresh only the count after a new comment, without
     * reloading the article.
     */
    private void loadCommentCount() {
        JSONObject commentParams = new JSONObject();
        try {
            commentParams.put("articId", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /* Get comment count. */
        RequestHelper.requestProcess("UNICARE_ACCOUNT_ARTICLECOMMENTLIST", commentParams, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing()) return;

                String json = response.toString();
                LogUtil.logDebug(pageName, "response list -> " + json);
                ArticleComment result = GsonUtil.fromJson(json, ArticleComment.class);
                if (1 == result.success) {
                    int size = result.data.size();
                    // The size is never negative, so every successful list updates the count. An
                    // empty list shows "0", and three comments show "3".
                    if (0 <= size) {
                        commentCountView.setText(String.valueOf(size));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {}
        });
    }

    /**
     * Wraps the article's HTML fragment in a page with a 15px body font. On load, a script sets
     * every img element to full width and auto height, so images scale to the screen. data.details
     * is inserted as raw HTML.
     */
    private String buildHtml(ArticleDetail.Data data) {
        return "<html> \n" +
                "<head> \n" +
                "<style type=\"text/css\"> \n" +
                "body {font-size:15px;}\n" +
                "</style> \n" +
                "</head> \n" +
                "<body>" +
                data.details +
                "<script type='text/javascript'>window.onload = function(){\n" +
                "var $img = document.getElementsByTagName('img');\n" +
                "for(var p in  $img){\n" +
                " $img[p].style.width = '100%';\n" +
                "$img[p].style.height ='auto'\n" +
                "}\n" +
                "}</script>" +
                "</body>" +
                "</html>";
    }

    private void setListeners() {
        favoriteView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        reportView.setOnClickListener(this);
    }

    @Override
    public void initListeners() {}

    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_article_detail_comment:
                Bundle bundle = new Bundle();
                // The id is taken from the loaded detail rather than from articleId.
                // REQUEST_COMMENT lets onActivityResult reload the count when the comment screen
                // reports RESULT_OK.
                bundle.putString(ArticleCommentActivity.EXTRA_ID, detail.data.articId);
                navigateForResult(ArticleCommentActivity.class, bundle, REQUEST_COMMENT);
                break;
            case R.id.tv_article_detail_favorite:
                showProgress(getString(R.string.progress_sending));

                // The current state picks the request: true sends the delete request, false sends
                // the add request. Both reuse params, which holds only "articId".
                RequestHelper.requestProcess(isFavorite ? "UNICARE_ACCOUNT_DELETECOLLECT" : "UNICARE_ACCOUNT_ADDCOLLECT", params,
                        new RequestHelper.ResponseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (isFinishing()) return;

                                String json = response.toString();
                                LogUtil.logDebug(pageName, "response -> " + json);
                                // The toggle reply is parsed as ArticleDetail so that
                                // data.collectstatus can be read from it.
                                ArticleDetail result = GsonUtil.fromJson(json, ArticleDetail.class);
                                // Any reply whose success is not 1 counts as a refusal. A
                                // success reply redraws the icon, shows a toast, sets changed
                                // and takes the server value for isFavorite.
                                if (1 != result.success) {
                                    Toast.makeText(appContext, result.errorInfo, Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    if (1 == result.success) {
                                        isFavorite = result.data.collectstatus;
                                    }
                                    favoriteView.setCompoundDrawablesWithIntrinsicBounds(isFavorite ? R.mipmap.article_detail_favorite : R.mipmap.article_detail_not_favorite, 0, 0, 0);
                                    Toast.makeText(ArticleDetailActivity.this, isFavorite ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();

                                    /* Changes the result code set on back press. */
                                    changed = true;
                                }

                                // Reached on both branches; the progress indicator is left up only
                                // when the activity is finishing.
                                hideProgress();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (isFinishing()) return;

                                Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                hideProgress();
                            }
                        });
                break;
            case R.id.tv_article_detail_report:
                // Opened with no extras, since the report screen reads none.
                navigateTo(ArticleReportActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass. The caller receives 255 (0xff)
        // after a successful favourite toggle and 170 (0xaa) when nothing changed.
        setResult(changed ? 0xff : 0xaa);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK before the switch, so share targets that
        // return through activity results can finish their callbacks whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_COMMENT:
                // ArticleCommentActivity sets RESULT_OK only after a comment is posted. Leaving it
                // without posting does not trigger a reload.
                if (RESULT_OK == resultCode) {
                    loadCommentCount();
                }
                break;
            default:break;
        }
    }

    private void share() {
        /* Nothing to share until the article has loaded. */
        if (null == detail || null == detail.data) return;

        // An empty image URL falls back to the bundled placeholder as the share thumbnail.
        String imageUrl = NetUtils2.toImageUrl(detail.data.photoURL);
        UMImage image = TextUtils.isEmpty(imageUrl) ?
                new UMImage(appContext, R.mipmap.placeholder_article_image)
                : new UMImage(appContext, imageUrl);
        // The shared link is a fixed path with the article id appended.
        UMWeb web = new UMWeb("http://share.app.example/articleInfo/articQueryInfo/".concat(detail.data.articId));
        web.setTitle(detail.data.title);
        web.setThumb(image);
        web.setDescription(detail.data.summary);

        new ShareAction(this)
                .withText(detail.data.summary)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // Each of onResult, onError and onCancel hides this progress indicator
                        // again, unless the activity is finishing.
                        showProgress(getString(R.string.progress_loading));
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if (isFinishing()) return;

                        hideProgress();
                        Toast.makeText(ArticleDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (isFinishing()) return;

                        hideProgress();
                        Toast.makeText(ArticleDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        if (null != throwable) {
                            LogUtil.logDebug(pageName, "throw -> " + throwable.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if (isFinishing()) return;

                        hideProgress();
                        Toast.makeText(ArticleDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                })
                .open();
    }
}
