/*
 * Shows the details of one membership card, passed in as a serializable extra, and turns its
 * fields into display strings. initView reads vipData for every text view, so the activity expects
 * the extra to be present. Only the title falls back to a default text when the data or its name
 * is missing.
 */
package com.drabera.unicare.activity.me.vip;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.user.Vip;

import java.text.DecimalFormat;

public class VipDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String DATA_KEY = "data";

    @Override
    public String getTitleText() {
        // The title is the card's kind name with a suffix, or the generic card-description title
        // when there is no data or no name.
        return vipData == null || TextUtils.isEmpty(vipData.kindName) ? "会员卡说明" : vipData.kindName.concat("说明");
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_vip_detail;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle bundle) {
        if (bundle != null) {
            vipData = (Vip.Data) bundle.getSerializable(DATA_KEY);
        }
    }

    private Vip.Data vipData;

    @Override
    public void initView(View root) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        TextView cardNameTextView = (TextView) root.findViewById(R.id.tv_vip_detail_card_name);
        TextView priceTextView = (TextView) root.findViewById(R.id.tv_vip_detail_price);
        TextView rangeTextView = (TextView) root.findViewById(R.id.tv_vip_detail_range);
        TextView validTextView = (TextView) root.findViewById(R.id.tv_vip_detail_valid);
        TextView otherTextView = (TextView) root.findViewById(R.id.tv_vip_detail_other);
        TextView rightsTextView = (TextView) root.findViewById(R.id.tv_vip_detail_rights);

        // Each builder below reads vipData directly, so this line and those after it assume
        // vipData was set from the extra.
        priceTextView.setText(buildPriceText());
        rightsTextView.setText(buildRewardText());
        cardNameTextView.setText(vipData.kindName);
        rangeTextView.setText(buildScopeText());
        validTextView.setText(buildValidText());
        otherTextView.setText("其        他：".concat(vipData.cardMemo));
    }

    /**
     * Only the number is coloured, because the span runs from 0 to the length of the price text
     * and the unit character after it keeps the default colour. For example, a price text of 199
     * gets the unit appended, and characters 0 to 3 are orange.
     */
    private SpannableString buildPriceText() {
        String priceString = String.valueOf(vipData.kindCost);
        SpannableString priceSpannableString = new SpannableString(priceString.concat("元"));
        priceSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA500")), 0, priceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return priceSpannableString;
    }

    private String buildRewardText() {
        StringBuilder rewardBuilder = new StringBuilder("赠送积分");
        rewardBuilder.append(vipData.rewardPoint).append("分");
        DecimalFormat df = new DecimalFormat("###################.##");
        // The discount line is added only for values strictly between 0 and 100. The pattern drops
        // trailing zeros and keeps at most two decimals, so 85.50 prints as 85.5 and 90.0 prints
        // as 90.
        if (vipData.cardDiscount < 100.0 && vipData.cardDiscount > 0.0) {
            rewardBuilder.append("，购买产品享受");
            rewardBuilder.append(df.format(vipData.cardDiscount)).append("%").append("优惠。");
        }
        return rewardBuilder.toString();
    }

    private String buildScopeText() {
        return TextUtils.isEmpty(vipData.scopeName) ? "使用范围：不限" : "使用范围：".concat(vipData.scopeName);
    }

    private String buildValidText() {
        // An expireKind of 1 means no limit, and 2 prints startDate to endDate. Any other value
        // prints expireTime as a number of months.
        if (1 == vipData.expireKind) {
            return "有  效  期：不限";
        } else if (2 == vipData.expireKind) {
            return "有  效  期：".concat(vipData.startDate).concat(" 至 ").concat(vipData.endDate);
        } else {
            return "有  效  期：".concat(String.valueOf(vipData.expireTime)).concat("个月");
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onViewClicked(View v) {

    }

}
