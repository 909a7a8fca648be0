/*
 * Shows either a wallet balance with its money records or a points total with its points records.
 * The mode extra read in readExtras chooses which. initView builds the header for that mode and
 * loadData fetches the full record list. onCheckedChanged switches the list between all, incoming
 * and outgoing records: it fetches each filtered list the first time it is chosen and reuses the
 * cached list afterwards. Pull-to-refresh and a result code of 255 from the charge or withdraw
 * screens both drop the filtered caches and reload. The mode decides the record endpoints, the
 * filter parameter key and which response class parses each reply.
 */
package com.drabera.unicare.activity.me.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.ListAdapter.WalletListAdapter;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.personal.Info;
import com.drabera.unicare.bean.wallet.Score;
import com.drabera.unicare.bean.wallet.Wallet;
import com.drabera.unicare.widget.ListDivider;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包
 */
public class WalletActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Values for the mode extra. A missing extra leaves mode at 0, so the wallet layout is the
     * default.
     */
    public static final int MODE_WALLET = 0;
    public static final int MODE_SCORE = 1;
    /**
     * Extra keys read in readExtras: the mode, the starting balance or points total, and whether
     * to fetch fresh account totals on open.
     */
    public static final String MODE_KEY = "mode";
    public static final String NUMBER_KEY = "number";
    public static final String REQUEST_KEY = "request";

    /**
     * Filter values sent under the type or wallettype key: "1" asks for incoming records and "2"
     * for outgoing ones.
     */
    private static final String TYPE_IN = "1";
    private static final String TYPE_OUT = "2";

    /**
     * Request codes passed to navigateForResult. onActivityResult does not check them and reacts
     * only to the result code.
     */
    private static final int REQUEST_CHARGE = 1;
    private static final int REQUEST_WITHDRAW = 2;

    private int mode;
    /**
     * Shown total: a money amount in wallet mode and the points total in score mode. It is also
     * passed to the withdraw screen as the upper limit for a withdrawal.
     */
    private double balance;
    /**
     * When true, initView fetches fresh totals from the server instead of showing only the
     * passed-in balance.
     */
    private boolean needRequest;

    private BlankPageHelper emptyView;
    private TextView balanceText, manualText;
    private FrameLayout buyButton, withdrawButton;
    private RadioGroup filterGroup;
    private RecyclerView listView;
    private WalletListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Cached record lists, one per filter; null means not fetched yet. Setting inList or outList
     * back to null makes the next selection of that filter fetch again.
     */
    private ArrayList allRecords, inList, outList;

    @Override
    public String getTitleText() {
        // Any mode other than score, including an unknown value, falls back to the wallet title.
        String title = null;
        switch (mode) {
            case MODE_SCORE:
                title = "积分";
                break;
            case MODE_WALLET:
            default:
                title = "我的钱包";
                break;
        }
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_wallet;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // Without extras every field keeps its default: wallet mode, balance 0 and no account
        // request.
        if (extras != null) {
            mode = extras.getInt(MODE_KEY);
            balance = extras.getDouble(NUMBER_KEY);
            needRequest = extras.getBoolean(REQUEST_KEY, false);
        }
    }

    @Override
    public void initView(View root) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        applyOrangeTheme();
        emptyView = new BlankPageHelper("暂无记录", -1, (ViewStub) root.findViewById(R.id.vs_blank));
        TextView balanceLabel = (TextView) root.findViewById(R.id.tv_wallet_title);
        LinearLayout buttonGroup = (LinearLayout) root.findViewById(R.id.ll_wallet_btngroup);
        TextView recordTitle = (TextView) root.findViewById(R.id.tv_wallet_record);
        listView = (RecyclerView) root.findViewById(R.id.rv_wallet_list);
        balanceText = (TextView) root.findViewById(R.id.tv_wallet_number);
        manualText = (TextView) root.findViewById(R.id.tv_wallet_manual);
        buyButton = (FrameLayout) root.findViewById(R.id.btn_wallet_buy);
        withdrawButton = (FrameLayout) root.findViewById(R.id.btn_wallet_withdrawl);
        filterGroup = (RadioGroup) root.findViewById(R.id.rg_wallet_filter);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srl_wallet);
        // 根据跳转的模块确定UI显示
        switch (mode) {
            // Score mode hides the charge and withdraw buttons, while only score mode keeps the
            // manual link visible.
            case MODE_SCORE:
                balanceLabel.setText("示例应用积分");
                recordTitle.setText("积分记录");
                buttonGroup.setVisibility(View.GONE);
                break;
            case MODE_WALLET:
                balanceLabel.setText("余额(元)");
                recordTitle.setText("消费记录");
                manualText.setVisibility(View.GONE);
                break;
        }
        // 设置余额
        if (mode == MODE_WALLET) {
            // Wallet amounts go through formatThousands, while points print with String.valueOf,
            // so a total of 1500 shows as "1500.0".
            balanceText.setText(NumberFormatUtil.formatThousands(balance));
        } else {
            balanceText.setText(String.valueOf(balance));
        }
        // 默认选择全部记录
        filterGroup.check(R.id.rb_wallet_all);
        listView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new ListDivider(appContext, LinearLayoutManager.VERTICAL));
        adapter = new WalletListAdapter(appContext, mode);
        listView.setAdapter(adapter);
        // Passing false means account totals are fetched here only when the needRequest extra was
        // true.
        requestUserInfo(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the filtered caches and returning to the all filter means every filter
                // shows fresh data after the reload; loadData replaces allRecords itself on
                // success.
                inList = null;
                outList = null;
                filterGroup.check(R.id.rb_wallet_all);
                loadData();
            }
        });
    }

    /**
     * Fetches the unfiltered records for the current mode and stores them in allRecords. If the
     * reply's success is not 1, the server's errorInfo is shown and the previous list stays; after
     * a network error the previous list stays as well. Each callback stops the refresh spinner and
     * hides the progress dialog, but only while the activity is not finishing.
     */
    @Override
    public void loadData() {
        showProgress(getString(R.string.progress_loading));
        String interfaceName = "";
        switch (mode) {
            case MODE_SCORE:
                interfaceName = "UNICARE_ACCOUNT_INTEGRALRECORD";
                break;
            case MODE_WALLET:
                interfaceName = "UNICARE_ACCOUNT_MYWALLET";
                break;
        }
        // An empty JSON body is sent, so the endpoint name alone chooses between wallet and points
        // records.
        RequestHelper.requestProcess(interfaceName, new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    refreshLayout.setRefreshing(false);
                    String responseStr = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + responseStr);
                    switch (mode) {
                        case MODE_SCORE:
                            Score score = GsonUtil.fromJson(responseStr, Score.class);
                            // A success value of 1 marks a good reply, and its data list becomes
                            // the all-records cache.
                            if (1 == score.success) {
                                allRecords = score.data;
                                showList(allRecords);
                            } else {
                                Toast.makeText(WalletActivity.this, score.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case MODE_WALLET:
                            Wallet wallet = GsonUtil.fromJson(responseStr, Wallet.class);
                            if (1 == wallet.success) {
                                allRecords = wallet.data;
                                showList(allRecords);
                            } else {
                                Toast.makeText(WalletActivity.this, wallet.errorInfo, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(WalletActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    @Override
    public void initListeners() {
        // All three click targets go to onViewClicked, and filter changes go to onCheckedChanged.
        manualText.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        filterGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_wallet_manual:
                navigateTo(ScoreManualActivity.class);
                break;
            case R.id.btn_wallet_buy:
                // Charging gets no extras. Withdrawing gets the current balance, which the
                // withdraw screen uses to reject larger amounts.
                navigateForResult(ChargeActivity.class, null, REQUEST_CHARGE);
                break;
            case R.id.btn_wallet_withdrawl:
                Bundle extras = new Bundle();
                extras.putDouble(WithdrawlActivity.EXTRA_MONEY, balance);
                navigateForResult(WithdrawlActivity.class, extras, REQUEST_WITHDRAW);
                break;
        }
    }

    /**
     * Picks the filtered endpoint and its parameter key from the mode, then either shows the
     * cached list for the checked filter or fetches it. The all filter falls back to loadData. For
     * in and out, a successful fetch fills the matching cache, and a failed one leaves it null so
     * the next selection tries again. For example, in wallet mode the first choice of in sends
     * {"wallettype":"1"} to the wallet-by-type endpoint, and choosing in again shows inList
     * without a request.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String requestName = "";
        String paramKey = "";
        switch (mode) {
            case MODE_SCORE:
                requestName = "UNICARE_ACCOUNT_INTEGRALREBYTYPE";
                paramKey = "type";
                break;
            case MODE_WALLET:
                requestName = "UNICARE_ACCOUNT_MYWALLETBYTYPE";
                paramKey = "wallettype";
                break;
        }
        switch (checkedId) {
            case R.id.rb_wallet_all:
                if (allRecords != null) {
                    showList(allRecords);
                } else {
                    loadData();
                }
                break;
            case R.id.rb_wallet_in:
                if (inList != null) {
                    showList(inList);
                } else {
                    showProgress(getString(R.string.progress_loading));
                    JSONObject params = new JSONObject();
                    // put only throws for a null key or a non-finite number, and the key here is
                    // one of the two fixed strings chosen above.
                    try {
                        params.put(paramKey, TYPE_IN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestHelper.requestProcess(requestName, params, new RequestHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (!isFinishing()) {
                                String responseStr = response.toString();
                                LogUtil.logDebug(pageName, "response -> " + responseStr);
                                switch (mode) {
                                    case MODE_SCORE:
                                        Score score = GsonUtil.fromJson(responseStr, Score.class);
                                        if (1 == score.success) {
                                            inList = score.data;
                                            showList(inList);
                                        } else {
                                            Toast.makeText(WalletActivity.this, score.errorInfo, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case MODE_WALLET:
                                        Wallet wallet = GsonUtil.fromJson(responseStr, Wallet.class);
                                        if (1 == wallet.success) {
                                            inList = wallet.data;
                                            showList(inList);
                                        } else {
                                            Toast.makeText(WalletActivity.this, wallet.errorInfo, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                                hideProgress();
                            }
                        }

                        // Nothing is cached on failure, so choosing this filter again repeats the
                        // request.
                        @Override
                        public void onError(VolleyError error) {
                            if (!isFinishing()) {
                                Toast.makeText(WalletActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                hideProgress();
                            }
                        }
                    });
                }
                break;
            case R.id.rb_wallet_out:
                if (outList != null) {
                    showList(outList);
                } else {
                    showProgress(getString(R.string.progress_loading));
                    JSONObject params = new JSONObject();
                    try {
                        params.put(paramKey, TYPE_OUT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestHelper.requestProcess(requestName, params, new RequestHelper.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (!isFinishing()) {
                                String responseStr = response.toString();
                                LogUtil.logDebug(pageName, "response -> " + responseStr);
                                switch (mode) {
                                    case MODE_SCORE:
                                        Score score = GsonUtil.fromJson(responseStr, Score.class);
                                        if (1 == score.success) {
                                            outList = score.data;
                                            showList(outList);
                                        } else {
                                            Toast.makeText(WalletActivity.this, score.errorInfo, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case MODE_WALLET:
                                        Wallet wallet = GsonUtil.fromJson(responseStr, Wallet.class);
                                        if (1 == wallet.success) {
                                            outList = wallet.data;
                                            showList(outList);
                                        } else {
                                            Toast.makeText(WalletActivity.this, wallet.errorInfo, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                                hideProgress();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (!isFinishing()) {
                                Toast.makeText(WalletActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                hideProgress();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 255 from either child screen, whatever the request code, clears the filtered
        // caches and reloads the records. It also fetches new totals with changeCard true, so the
        // header updates even when needRequest is false.
        if (255 == resultCode) {
            inList = null;
            outList = null;
            filterGroup.check(R.id.rb_wallet_all);
            loadData();
            requestUserInfo(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports 255 to the calling screen before closing, the same code this screen
        // treats as a data-changed signal from its own children.
        setResult(255);
        finish();
    }

    /**
     * Hands the list to the adapter and shows the blank page for a null or empty list, so a reply
     * without data shows "暂无记录".
     */
    private void showList(ArrayList list) {
        adapter.setItems(list);
        emptyView.setShown(list == null || list.isEmpty());
    }

    /**
     * Fetches the user's account totals when changeCard or needRequest is true. It writes
     * walletSum or integrationSum into balance and the header, with the same formatting as
     * initView. On failure the previous balance stays shown.
     */
    private void requestUserInfo(final boolean changeCard) {
        if (changeCard || needRequest) {
            RequestHelper.requestProcess("UNICARE_ACCOUNT_USERINFO", new JSONObject(), new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (!isFinishing()) {
                        String responseStr = response.toString();
                        LogUtil.logDebug(pageName, "response -> " + responseStr);
                        Info info = GsonUtil.fromJson(responseStr, Info.class);
                        if (1 == info.success) {
                            if (mode == MODE_WALLET) {
                                balance = info.data.walletSum;
                                balanceText.setText(NumberFormatUtil.formatThousands(balance));
                            } else if (MODE_SCORE == mode) {
                                balance = info.data.integrationSum;
                                balanceText.setText(String.valueOf(balance));
                            }
                        } else {
                            Toast.makeText(WalletActivity.this, info.errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (!isFinishing()) {
                        Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    }
                }
            });
        }
    }

}
