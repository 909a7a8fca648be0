/*
 * Shows the details of one gift card. readExtras takes the card id from the bundle it is given,
 * loadData sends it to the UNICARE_ACCOUNT_MYCARD process, and a successful response is kept in
 * cardDetail and rendered by showCardInfo. showCardInfo fills the list through CardDetailAdapter
 * and styles the store name as an orange, underlined link. That link is the only click source this
 * screen registers. onViewClicked uses the stored response to open the store's
 * CareCenterDetailActivity page.
 */
package com.drabera.unicare.activity.me.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.check.CareCenterDetailActivity;
import com.drabera.unicare.adapter.ListAdapter.CardDetailAdapter;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.wallet.CardDetail;
import com.drabera.unicare.bean.wallet.CardInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailActivity extends BaseActivity {
    /**
     * Bundle key for the card id. BindCardActivity puts the id under this key when it opens this
     * screen.
     */
    public static final String EXTRA_ID = "id";

    private String cardInfoId;
    /**
     * The whole parsed response from the last load. onViewClicked reads the store name and id from
     * it.
     */
    private CardDetail cardDetail;
    private TextView storeNameView;
    private RecyclerView recyclerView;


    @Override
    protected String getTitleText() {
        return "礼卡详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_card_detail;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle savedInstanceState) {
        // With a null bundle, cardInfoId stays null. JSONObject.put with a null value removes the
        // mapping, so loadData then sends no cardinfoid key.
        if (savedInstanceState != null) {
            cardInfoId = savedInstanceState.getString(EXTRA_ID);
        }
    }

    @Override
    protected void initView(View contentView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        storeNameView = (TextView) contentView.findViewById(R.id.tv_card_detail_carecenter);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_card_detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void loadData() {
        // This progress indicator is hidden only inside the callbacks, and only when the activity
        // is not finishing.
        showProgress(getString(R.string.progress_loading));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cardinfoid", cardInfoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_MYCARD", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    String responseText = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + responseText);
                    cardDetail = GsonUtil.fromJson(responseText, CardDetail.class);
                    // Only the cost, expiry date and commodity list are copied into a new CardInfo
                    // for the adapter. storeName and storeId stay on cardDetail for the header and
                    // the click handler.
                    if (1 == cardDetail.success) {
                        CardInfo cardInfo = new CardInfo();
                        cardInfo.kindCost = cardDetail.data.kindCost;
                        cardInfo.expiryDate = cardDetail.data.expiryDate;
                        cardInfo.commodityInfoList = cardDetail.data.commodityInfoList;
                        showCardInfo(cardInfo);
                    } else {
                        Toast.makeText(CardDetailActivity.this, cardDetail.errorInfo, Toast.LENGTH_SHORT).show();
                    }

                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(CardDetailActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                    hideProgress();
                }
            }
        });
    }

    private void showCardInfo(CardInfo cardInfo) {
        recyclerView.setAdapter(new CardDetailAdapter(appContext, cardInfo));
        // Both spans run from 0 to the string's length, so the whole store name is orange and
        // underlined. EXCLUSIVE_EXCLUSIVE keeps the spans from growing onto text inserted at
        // either edge.
        SpannableString spannableString = new SpannableString(cardDetail.data.storeName);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_orange)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // TextUtils.concat keeps the spans of the styled name and appends the plain suffix after
        // it, so only the name looks like a link.
        storeNameView.setText(TextUtils.concat(spannableString, " 提供"));
        // The listener is attached only here, after a successful load. onViewClicked reads
        // cardDetail.data without a check and relies on this order.
        storeNameView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        // The store name from the loaded card is passed on as the next screen's title, together
        // with the store id.
        bundle.putString("title", cardDetail.data.storeName);
        bundle.putInt("tab", 0);
        bundle.putString("id", cardDetail.data.storeId);
        navigateTo(CareCenterDetailActivity.class, bundle);
    }
}
