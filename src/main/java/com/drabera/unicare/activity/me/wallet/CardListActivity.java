/*
 * Lists the user's gift cards. loadData calls the UNICARE_ACCOUNT_MYCARDLIST process with an empty
 * JSON body. A successful response puts a new CardListAdapter on the RecyclerView and shows a
 * blank page when the list is null or empty. onRefresh reruns the same load, although initView
 * leaves the refresh layout disabled. onBindClick has the public (View) signature that layout
 * onClick attributes use, and it opens BindCardActivity to add a card.
 */
package com.drabera.unicare.activity.me.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.CardListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.wallet.CardList;
import com.drabera.unicare.widget.ListDivider;

import org.json.JSONObject;

public class CardListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView cardRecyclerView;
    /**
     * Wraps the blank-page stub. It is toggled only after a successful response: shown when there
     * are no cards, hidden otherwise.
     */
    private BlankPageHelper emptyView;


    @Override
    public String getTitleText() {
        return "礼卡";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_card_list;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(View contentView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        emptyView = new BlankPageHelper("暂无礼卡", -1, (ViewStub) contentView.findViewById(R.id.vs_blank));
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_card_list);
        cardRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_card_list);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_orange));
        // Swipe gestures are disabled from the start, so onRefresh runs only if something enables
        // the layout again.
        refreshLayout.setEnabled(false);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        cardRecyclerView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void loadData() {
        showProgress(getString(R.string.progress_loading));
        JSONObject jsonObject = new JSONObject();
        // The card list takes no parameters, so the request body is an empty object.
        RequestHelper.requestProcess("UNICARE_ACCOUNT_MYCARDLIST", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String responseText = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + responseText);
                    CardList cardList = GsonUtil.fromJson(responseText, CardList.class);
                    if (1 == cardList.success) {
                        // Every successful load sets a new adapter, which replaces any earlier
                        // list instead of appending to it.
                        cardRecyclerView.setAdapter(new CardListAdapter(appContext, cardList.data));
                        // A null list and an empty list both show the blank page. The adapter has
                        // already been set with that same value on the line before.
                        emptyView.setShown(cardList.data == null || cardList.data.isEmpty());
                    } else {
                        Toast.makeText(CardListActivity.this, cardList.errorInfo, Toast.LENGTH_SHORT).show();
                    }

                    // hideProgress runs on both the success path and the server-error path, so the
                    // indicator from loadData is always cleared when the activity is still open.
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(CardListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 点击绑定新礼卡按钮
     * 跳转绑定新礼卡页面
     *
     * @param view view
     */
    public void onBindClick(View view) {
        // BindCardActivity is started without asking for a result back.
        startActivity(new Intent(this, BindCardActivity.class));
    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    public void onRefresh() {
        // A refresh repeats the full load, including showing the progress indicator again.
        loadData();
    }
}
