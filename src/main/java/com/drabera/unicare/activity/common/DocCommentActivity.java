/*
 * Shows a paged list of user reviews for one doctor, refreshed by swipe and extended by scrolling
 * to the end. loadData resets paging to the start page and fetches it; the scroll listener fetches
 * the page after pageIndex when the last row shows. loading and noMoreData are shared by both
 * paths so requests don't overlap or run past the last page. The title "+" button opens a
 * conversation screen for the doctor, and a 255 result from it reloads from the first page.
 */
package com.drabera.unicare.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.me.consult.ConsultDocConversationsActivity;
import com.drabera.unicare.adapter.ListAdapter.DocCommentListAdapter;
import com.drabera.unicare.util.Constants;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.doctor.DocComment;
import com.drabera.unicare.widget.ListDivider;

import org.json.JSONException;
import org.json.JSONObject;

public class DocCommentActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    public static final String KEY_DOC_ID = "doc_id";
    public static final String KEY_DOC_NAME = "doc_name";

    /**
     * Request code for the screen opened by the "+" button; onActivityResult checks it.
     */
    public static final int REQUEST_COMMENT = 0;

    private String doctorId;
    private String doctorName;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DocCommentListAdapter commentAdapter;
    private LinearLayoutManager layoutManager;
    private TextView addButton;
    private BlankPageHelper emptyView;
    private LoadMoreScrollListener scrollListener;

    /**
     * Page index the server last reported, not the one requested; the next scroll asks for one
     * more than this.
     */
    private int pageIndex;
    /**
     * True while a request is out; the scroll listener checks it so only one page loads at a time.
     */
    private boolean loading;
    /**
     * Set when the reported page reaches the page count; loadComments returns early while it
     * holds.
     */
    private boolean noMoreData;

    @Override
    protected String getTitleText() {
        return "用户点评";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doc_comment;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        addButton = new TextView(appContext);
        addButton.setText(" + ");
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = DensityUtil.dp2px(4, appContext);
        addButton.setPadding(padding, padding, padding, padding);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DocCommentActivity.this, ConsultDocConversationsActivity.class);
                // The doctor id is passed under "arg_doctorId".
                intent.putExtra("arg_doctorId", doctorId);
                startActivityForResult(intent, REQUEST_COMMENT);
            }
        });
        return addButton;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {
        // Both values come only from the given bundle; with null they stay null and the request
        // sends a null doctor id.
        if (savedInstanceState != null) {
            doctorId = savedInstanceState.getString(KEY_DOC_ID);
            doctorName = savedInstanceState.getString(KEY_DOC_NAME);
        }
    }

    @Override
    protected void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(true);

        // Shows "暂无评论" in place of the list when no reviews exist.
        emptyView = new BlankPageHelper("暂无评论",-1,(ViewStub)rootView.findViewById(R.id.vs_blank));
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_comment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_comment);
        layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        commentAdapter = new DocCommentListAdapter(appContext);
        recyclerView.setAdapter(commentAdapter);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_orange));
        refreshLayout.setEnabled(true);
    }

    @Override
    protected void loadData() {
        // noMoreData must be reset here, or loadComments would return early and a refresh after
        // the last page would load nothing.
        pageIndex = Constants.PAGE_START_INDEX;
        noMoreData = false;
        commentAdapter.setLoadingText("正在加载");
        loadComments(pageIndex);
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        scrollListener = new LoadMoreScrollListener();
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onViewClicked(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the scroll listener so it no longer calls into a destroyed activity.
        if(recyclerView != null && scrollListener != null){
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 255 result from the "+" screen reloads; any other result is ignored.
        if (255 == resultCode && requestCode == REQUEST_COMMENT) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadComments(final int page) {

        // Also blocks a refresh unless loadData has reset the flag first.
        if(noMoreData){
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("doctorId",doctorId);
            params.put("pageIndex",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress(getString(R.string.progress_loading));
        loading = true;
        RequestHelper.requestProcess(
                "UNICARE_ACCOUNT_DOCTOREVALUATELIST", params, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String data = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + data);
                    // Only a first-page load comes from a swipe or reset, so only it stops the
                    // refresh spinner.
                    if (page == Constants.PAGE_START_INDEX) {
                        refreshLayout.setRefreshing(false);
                    }
                    try {
                        DocComment comment = GsonUtil.fromJson(data, DocComment.class);
                        if (1 == comment.success) {
                            // The first page replaces the list; later pages append to it.
                            if (Constants.PAGE_START_INDEX == page) {
                                commentAdapter.setComments(comment.data.list);
                            } else {
                                commentAdapter.appendComments(comment.data.list);
                            }
                            pageIndex = comment.data.pageIndex;
                            // For example, pageIndex 3 with pageCount 3 ends paging and switches
                            // the footer to "没有更多数据".
                            noMoreData = pageIndex >= comment.data.pageCount;
                            if (noMoreData) {
                                commentAdapter.setLoadingText("没有更多数据");
                            } else {
                                commentAdapter.setLoadingText("正在加载");
                            }
                            // The blank page shows only when the adapter holds no items after this
                            // page.
                            emptyView.setShown(commentAdapter.getItemCount()==0);
                        }else{
                            Toast.makeText(DocCommentActivity.this, comment.errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or data failure shows a non-cancelable dialog whose button
                        // closes the screen.
                        new AlertDialog.Builder(DocCommentActivity.this)
                                .setTitle("注意")
                                .setMessage("数据异常")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DocCommentActivity.this.finish();
                                    }
                                })
                                .create()
                                .show();
                    } finally {
                        // Runs on every path of a success reply, so the dialog closes and loading
                        // clears even after an exception.
                        hideProgress();
                        loading = false;
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (!isFinishing()) {
                    if (page == Constants.PAGE_START_INDEX) {
                        refreshLayout.setRefreshing(false);
                    }
                    Toast.makeText(DocCommentActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + volleyError.getMessage());
                    hideProgress();
                    loading = false;
                }
            }
        });
    }

    private boolean isLastItemVisible() {
        // True when the last row is on screen; with no items both sides are -1, since
        // findLastVisibleItemPosition returns NO_POSITION.
        return layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1;
    }

    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls count, and the loading and noMoreData checks stop duplicate or
            // useless page requests.
            if (isLastItemVisible() && dy > 0 && !loading && !noMoreData) {
                loadComments(pageIndex+1);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }
}
