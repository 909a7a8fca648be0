/*
 * Shows the user's saved articles in a swipeable list, fetched by the
 * UNICARE_ACCOUNT_ARTICLECOLLECT request in loadData and drawn through FavoriteListAdapter, with a
 * blank page when there are no rows. Swiping a row reveals a red delete button; its click sends
 * UNICARE_ACCOUNT_DELETECOLLECT with that row's articId and, only on success, removes the row from
 * both the articles list and the adapter. Tapping a row opens ArticleDetailActivity for a result,
 * and a result code of 255 from it reloads the whole list. initView must run before initListeners,
 * because the listeners attach to the views and adapter that initView creates.
 */
package com.drabera.unicare.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.course.ArticleDetailActivity;
import com.drabera.unicare.adapter.ListAdapter.FavoriteListAdapter;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.article.ArticleDetail;
import com.drabera.unicare.bean.article.ArticleList;
import com.drabera.unicare.widget.ListDivider;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends BaseActivity {
    /**
     * Request code for ArticleDetailActivity; onActivityResult reacts only to results carrying
     * this code.
     */
    private static final int REQUEST_DETAIL = 1;

    private FavoriteListAdapter adapter;
    /**
     * Backing list for the rows. loadData replaces it with the server data, and the delete handler
     * indexes into it by adapter position, so its order must match the rows on screen.
     */
    private ArrayList<ArticleList.Data> articles = new ArrayList<>();
    private BlankPageHelper emptyView;
    private SwipeRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;

    @Override
    public String getTitleText() {
        return "我的收藏";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_favorite;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle bundle) {

    }

    @Override
    public void initView(View view) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        // Blank page inflated from the vs_blank stub; loadData and the delete handler show or hide
        // it depending on whether any rows remain.
        emptyView = new BlankPageHelper("暂无收藏", R.mipmap.me_item_favorite, (ViewStub) findViewById(R.id.vs_blank));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_favorite);
        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.rv_favorite);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_orange));
        // Pull-to-refresh is disabled here, so the onRefresh listener set in initListeners has no
        // gesture to fire it while this stays off.
        refreshLayout.setEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        // The adapter starts on the current, empty list and is attached to the recycler view only
        // at the end of initListeners.
        adapter = new FavoriteListAdapter(appContext, articles, new FavoriteListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleClick(String title, String id) {
                // Title and id travel as extras, and REQUEST_DETAIL lets onActivityResult reload
                // the list when the detail page returns 255.
                startActivityForResult(new Intent(appContext, ArticleDetailActivity.class)
                        .putExtra("title", title)
                        .putExtra("id", id), REQUEST_DETAIL);
            }
        });
    }

    @Override
    public void loadData() {
        showProgress(getString(R.string.progress_loading));

        // The request carries no parameters; its name alone selects the favorites list.
        JSONObject requestData = new JSONObject();

        RequestHelper.requestProcess(
                "UNICARE_ACCOUNT_ARTICLECOLLECT",
                requestData,
                new RequestHelper.ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // The reply can arrive after the activity has started finishing; returning
                        // early then skips every view update, including hideProgress.
                        if (isFinishing()) {
                            return;
                        }
                        String jsonStr = response.toString();
                        LogUtil.logDebug(pageName, "response -> " + jsonStr);

                        ArticleList articleListBean = GsonUtil.fromJson(jsonStr, ArticleList.class);

                        // Only success == 1 counts. Any other value toasts errorInfo and leaves
                        // the current list on screen.
                        if (1 == articleListBean.success) {
                            articles = articleListBean.data;
                            // Stopping the refresh spinner is posted to the layout's message queue
                            // instead of being done directly.
                            refreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                            adapter.setArticles(articles);

                            // A null data field counts as empty, so a reply with success 1 but no
                            // data still shows the blank page.
                            if (articleListBean.data == null || articleListBean.data.isEmpty()) {
                                emptyView.show();
                            } else {
                                emptyView.hide();
                            }
                        } else {
                            Toast.makeText(FavoriteActivity.this, articleListBean.errorInfo, Toast.LENGTH_SHORT).show();
                        }

                        hideProgress();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (isFinishing()) {
                            return;
                        }
                        // A network failure shows a generic message and keeps whatever rows were
                        // already shown.
                        Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        LogUtil.logDebug(pageName, "error -> " + error.getMessage());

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

        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Every row gets the same single right-side item, a red delete button 64dp wide
                // filling the row height, whatever its viewType.
                SwipeMenuItem deleteItem = new SwipeMenuItem(appContext)
                        .setBackgroundColor(Color.RED)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setTextSize(14)
                        .setWidth(DensityUtil.dp2px(64, appContext))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        });

        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // Kept final because the response callback later removes the row at this same
                // position.
                final int adapterPosition = menuBridge.getAdapterPosition();
                int menuPosition = menuBridge.getPosition();
                int direction = menuBridge.getDirection();
                menuBridge.closeMenu();

                showProgress(getString(R.string.progress_sending));

                JSONObject requestData = new JSONObject();
                try {
                    // The id comes from the articles list at the swiped position; a JSONException
                    // is only printed, and the request is still sent.
                    requestData.put("articId", articles.get(adapterPosition).articId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestHelper.requestProcess(
                        "UNICARE_ACCOUNT_DELETECOLLECT",
                        requestData,
                        new RequestHelper.ResponseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (isFinishing()) {
                                    return;
                                }
                                String jsonStr = response.toString();
                                LogUtil.logDebug(pageName, "response -> " + jsonStr);

                                // The delete reply is parsed as ArticleDetail only to read its
                                // success and errorInfo fields.
                                ArticleDetail detailBean = GsonUtil.fromJson(jsonStr, ArticleDetail.class);

                                // Any response whose success is not 1 counts as failure. Only a
                                // success response removes the row locally.
                                if (1 != detailBean.success) {
                                    Toast.makeText(appContext, detailBean.errorInfo, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The list and the adapter are updated at the same index so
                                    // they stay in step; a failed request changes neither.
                                    articles.remove(adapterPosition);
                                    adapter.notifyItemRemoved(adapterPosition);

                                    // The blank page follows the adapter's count, so deleting the
                                    // last row, count 1 going to 0, shows it.
                                    if (adapter.getItemCount() == 0) {
                                        emptyView.show();
                                    } else {
                                        emptyView.hide();
                                    }

                                }

                                hideProgress();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (isFinishing()) {
                                    return;
                                }
                                Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                LogUtil.logDebug(pageName, "error -> " + error.getMessage());

                                hideProgress();
                            }
                        });
            }
        });
        // The swipe menu takes its creator and listener before the adapter.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code is ignored, so leaving the detail page without result
        // 255 keeps the list as it is.
        if (REQUEST_DETAIL == requestCode && 255 == resultCode) {
            loadData();
        }
    }
}
