/*
 * Lists the comments on one article and lets the user post a new one. readExtras stores the
 * article id, and both requests send it as "articId". loadData fills the adapter and shows a
 * blank-page message when the list is empty. A successful post clears the edit box, sets RESULT_OK
 * so the opening screen can refresh its comment count, and reloads the list. Every network
 * callback returns early if the activity is finishing; otherwise it ends by hiding the progress
 * indicator.
 */
package com.drabera.unicare.activity.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.ArticleCommentListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.article.ArticleAddComment;
import com.drabera.unicare.bean.article.ArticleComment;
import com.drabera.unicare.widget.ListDivider;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCommentActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "title";
    /**
     * Bundle key for the article id that readExtras copies into articleId.
     */
    public static final String EXTRA_ID = "id";

    /*************************************************************************
     * System.
     *************************************************************************/
    private String articleId;

    /**
     * Toggled after each successful list load, so it shows the empty-state page only while the
     * adapter holds no items.
     */
    private BlankPageHelper emptyViewHelper;

    /*************************************************************************
     * Widgets.
     *************************************************************************/
    private SwipeRefreshLayout refreshLayout;
    private TextInputEditText commentEdit;
    private TextView sendButton;

    /*************************************************************************
     * Adapters.
     *************************************************************************/
    private ArticleCommentListAdapter adapter;

    @Override
    public String getTitleText() {
        return "评论";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_article_comment;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // Without extras, articleId stays null, and both requests go out without a usable article
        // id.
        if (null != extras) {
            articleId = extras.getString(EXTRA_ID);
        }
    }

    @Override
    public void initView(View baseView) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        // Must be built before loadData runs, because the list callback calls setShown on it. The
        // page is inflated from the vs_blank stub.
        emptyViewHelper = new BlankPageHelper(
                "暂无评论",
                -1,
                (ViewStub) baseView.findViewById(R.id.vs_blank)
        );

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_article_comment);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_article_comment);
        commentEdit = (TextInputEditText) findViewById(R.id.et_article_comment_edit);
        sendButton = (TextView) findViewById(R.id.tv_article_comment_send);

        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));

        adapter = new ArticleCommentListAdapter(appContext);
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_orange));
        // With swiping off, the refresh listener set in initListeners gets no user gesture. The
        // list reloads only through direct loadData calls, such as the one after a post.
        refreshLayout.setEnabled(false);    /* Disable pull-to-refresh. */
    }

    @Override
    public void loadData() {
        // The matching hideProgress call sits in each callback, after its isFinishing check.
        showProgress(getString(R.string.progress_loading));

        JSONObject params = new JSONObject();
        try {
            params.put("articId", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_ARTICLECOMMENTLIST", params, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Responses can arrive after the user has left. Returning here keeps the callback
                // from touching views of a closing activity.
                if (isFinishing()) return;

                String json = response.toString();
                LogUtil.logDebug(pageName, "response list -> " + json);
                ArticleComment result = GsonUtil.fromJson(json, ArticleComment.class);
                // A success flag of 1 means the list is valid. Any other value shows the server's
                // errorInfo and leaves the current list in place.
                if (1 == result.success) {
                    adapter.setComments(result.data);
                    // If the adapter reports 0 items, the blank page is shown; with three
                    // comments, getItemCount is non-zero and the page is hidden.
                    emptyViewHelper.setShown(0 == adapter.getItemCount());
                }
                else {
                    Toast.makeText(ArticleCommentActivity.this, result.errorInfo, Toast.LENGTH_SHORT).show();
                }

                hideProgress();
            }

            @Override
            public void onError(VolleyError error) {
                if (isFinishing()) return;

                Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtil.logDebug(pageName, "error list -> " + error.getMessage());
                hideProgress();
            }
        });
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Only the send button is registered with this activity as listener. onViewClicked
        // therefore treats every click as a send and does no id check.
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        // Trimming makes whitespace-only input count as empty, so it is rejected with a toast
        // before any request is built.
        String comment = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The keyboard is hidden before the progress indicator appears, so it does not cover the
        // indicator.
        hideKeyboard();
        showProgress(getString(R.string.progress_sending));

        JSONObject params = new JSONObject();
        try {
            params.put("articId", articleId);
            params.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_ADDARTICLECOMMENT", params, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (isFinishing()) return;

                String json = response.toString();
                LogUtil.logDebug(pageName, "response add -> " + json);
                ArticleAddComment result = GsonUtil.fromJson(json, ArticleAddComment.class);
                if (1 == result.success) {
                    // Clearing the box stops the same text from being sent twice. RESULT_OK is the
                    // value ArticleDetailActivity checks for REQUEST_COMMENT before it reloads its
                    // comment count.
                    commentEdit.setText("");
                    setResult(RESULT_OK);
                    loadData();
                }
                else {
                    Toast.makeText(ArticleCommentActivity.this, result.errorInfo, Toast.LENGTH_SHORT).show();
                }

                hideProgress();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error, the typed comment stays in the box so the user can send it
                // again.
                if (isFinishing()) return;

                Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtil.logDebug(pageName, "error add -> " + error.getMessage());
                hideProgress();
            }
        });
    }
}
