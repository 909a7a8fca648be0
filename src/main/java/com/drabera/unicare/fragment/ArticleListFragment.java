/*
 * Shows a paged article list for one article type, with pull-to-refresh and loading more pages on
 * scroll. A refresh starts when the fragment first becomes visible or on a swipe. More pages are
 * loaded when the user scrolls down onto the last item, or when the adapter's retry listener
 * fires. Every request passes through loadArticles, which shares the loading flag, the page
 * counter and the request generation with the callbacks. Responses that arrive after the fragment
 * is gone, or after a newer refresh has started, are dropped.
 */
package com.drabera.unicare.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.CourseListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.Constants;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.bean.article.ArticleList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as pagesize; any response with fewer items marks the end, so a page of 7 switches the
     * adapter to STATE_NO_MORE.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Scroll loading runs only while the adapter reports STATE_NORMAL; STATE_ERROR and
     * STATE_NO_MORE both stop it.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_NO_MORE = 2;

    private static final String ARG_ID = "id";
    private String articleTypeId;

    // 数据列表
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CourseListAdapter adapter;
    private BlankPageHelper blankView;

    /**
     * Stays true until a response is handled successfully, so a failed first load is tried again
     * the next time the fragment becomes visible.
     */
    private boolean firstLoad = true;
    /**
     * Set at the start of every request and cleared by the callbacks of the current generation; it
     * keeps scrolling from starting a second page request.
     */
    private boolean loading = false;

    /**
     * Next page to request, starting at 1. A refresh requests page 1, and the counter changes only
     * on success, so a failed page is requested again on retry.
     */
    private int currentPage = Constants.PAGE_START_INDEX;

    /**
     * Advanced by every refresh; responses to requests started before the latest refresh are
     * ignored.
     */
    private int requestGeneration = 0;

    public static ArticleListFragment newInstance(String id) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        // The pager makes the first page visible before onCreate reads the arguments.
        fragment.articleTypeId = id;
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle args) {
        articleTypeId = args.getString(ARG_ID);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_article_list;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_article_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_article_list);

        blankView = new BlankPageHelper("暂无文章", -1, (ViewStub) rootView.findViewById(R.id.vs_blank));

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color_orange));

        // Kept as a field because isAtBottom queries it on every scroll event.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        LogUtil.logDebug(TAG, "-> onCreate " + articleTypeId);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupListeners() {
        // Retry loads the next page rather than refreshing; currentPage is unchanged after a
        // failure, so the failed page is requested again.
        adapter = new CourseListAdapter(context, articleTypeId, new CourseListAdapter.RetryListener() {
            @Override
            public void onRetry() {
                loadArticles(false);
            }
        });

        recyclerView.addOnScrollListener(new ArticleScrollListener());
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can arrive before the views exist, so loadArticles checks refreshLayout for
        // null.
        if (isVisibleToUser && firstLoad) {
            loadArticles(true);
        }
    }

    /**
     * 加载文章信息
     *
     * @param refresh 是刷新加载还是加载更多
     */
    private void loadArticles(final boolean refresh) {
        loading = true;

        if (refreshLayout != null && refresh) {
            refreshLayout.setRefreshing(true);
        }

        // Only refreshes bump the generation, so a load-more still in flight when a refresh starts
        // has its response dropped.
        if (refresh) {
            requestGeneration++;
        }
        final int generation = requestGeneration;
        // After pages 1 and 2 have loaded, currentPage is 3; a refresh still asks for page 1 and
        // on success sets currentPage to 2.
        final int page = refresh ? Constants.PAGE_START_INDEX : currentPage;

        JSONObject object = new JSONObject();

        try {
            // With no type id the key is left out entirely rather than sent empty.
            if (!TextUtils.isEmpty(articleTypeId)) {
                object.put("articletypeid", articleTypeId);
            }

            object.put("pagesize", PAGE_SIZE);
            object.put("currentpage", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_ARTICLELIST", object, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (generation != requestGeneration) {
                    return;
                }

                String response = object.toString();

                LogUtil.logDebug(TAG, "response -> " + response);

                ArticleList list = GsonUtil.fromJson(response, ArticleList.class);

                if (refresh) {
                    showArticles(list);
                } else {
                    appendArticles(list);
                }

                firstLoad = false;

                // Derived from the page that was requested, not incremented, so a successful
                // refresh resets the counter.
                currentPage = page + 1;

                loading = false;

                // On success only a refresh turns the indicator off, while onError always does.
                if (refresh && refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (generation != requestGeneration) {
                    return;
                }

                Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                LogUtil.logDebug(TAG, "error -> " + error.getMessage());

                // The error state stops scroll loading, leaving the adapter's retry as the way to
                // resume; the blank page appears only if nothing has loaded yet.
                adapter.setLoadState(STATE_ERROR);
                blankView.setShown(adapter.isEmpty());

                loading = false;

                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 刷新数据列表
     *
     * @param list 刷新后的数据
     */
    private void showArticles(ArticleList list) {
        adapter.setArticles(list);

        // A null list or a short page ends paging; a full page of 10 keeps STATE_NORMAL, even if
        // the next request then returns nothing.
        if (list.data == null || list.data.size() < PAGE_SIZE) {
            adapter.setLoadState(STATE_NO_MORE);
        }

        blankView.setShown(adapter.isEmpty());
    }

    /**
     * 追加数据到列表末尾
     *
     * @param list 待追加的数据
     */
    private void appendArticles(ArticleList list) {
        adapter.appendArticles(list);

        if (list.data == null || list.data.size() < PAGE_SIZE) {
            adapter.setLoadState(STATE_NO_MORE);
        }

        blankView.setShown(adapter.isEmpty());
    }

    @Override
    protected void onViewClicked(View view) {

    }

    /**
     * 内部类，处理滑动加载相关事件
     */
    private class ArticleScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // dy > 0 limits this to downward scrolls, so layout passes and upward scrolls at the
            // end don't trigger a load.
            if (isAtBottom() && dy > 0 && !loading && adapter.getLoadState() == STATE_NORMAL) {
                loadArticles(false);
            }
        }
    }

    /**
     * 是否列表是否在底部了
     *
     * @return 列表已经在底部返回true，否则返回false
     */
    private boolean isAtBottom() {
        // With zero items both sides are -1 (NO_POSITION), so an empty list counts as being at the
        // bottom.
        return layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1;
    }

    @Override
    public void onRefresh() {
        loadArticles(true);
    }
}
