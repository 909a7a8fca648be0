/*
 * Loads the user's membership card information from the server and shows it in one of two layouts,
 * chosen by the vip extra. When that extra equals the no-VIP marker string, every returned card
 * goes into a swipeable ViewPager with one dot per card, and page changes move the highlighted
 * dot. Otherwise only the first card is shown, in a single VipFragment. readExtras fills vipExtra
 * and cardKindId, initView binds the views, and loadData sends the request; its success callback
 * calls showVipCards, which relies on the views bound in initView.
 */
package com.drabera.unicare.activity.me.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.adapter.PagerAdapter.VipPagerAdapter;
import com.drabera.unicare.util.DensityUtil;
import com.drabera.unicare.util.BlankPageHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.user.Vip;
import com.drabera.unicare.fragment.VipFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final String VIP_KEY = "vip";

    /**
     * Extra key for the card kind id, which is read only when the mode string is not the marker.
     */
    public static final String ID_KEY = "id";

    @Override
    public String getTitleText() {
        return "会员中心";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_vip;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle bundle) {
        if (bundle != null) {
            vipExtra = bundle.getString(VIP_KEY);
            // A missing vip value (null) does not equal the marker, so the id is still read and
            // the single-card path is taken.
            if (!TextUtils.equals(vipExtra, "$#@%_NO_VIP_%@#$")) {
                cardKindId = bundle.getString(ID_KEY);
            }
        }
    }

    private ViewPager viewPager;

    private TextView callTextView;

    private LinearLayout indicatorLayout;

    private BlankPageHelper emptyView;

    /**
     * Index of the page whose dot is orange. It must match a child index of indicatorLayout,
     * because onPageSelected looks dots up by position.
     */
    private int currentPage;

    private String vipExtra;

    private String cardKindId;

    @Override
    public void initView(View root) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        emptyView = new BlankPageHelper("暂无会员卡", -1, (ViewStub) root.findViewById(R.id.vs_blank));
        viewPager = (ViewPager) root.findViewById(R.id.vp_vip);
        indicatorLayout = (LinearLayout) root.findViewById(R.id.ll_vip_indicator);
        callTextView = (TextView) root.findViewById(R.id.tv_vip_call);

        currentPage = 0;
    }

    @Override
    public void loadData() {
        showProgress(getString(R.string.progress_loading));

        JSONObject param = new JSONObject();
        try {
            // In marker mode the request carries an empty parameter object. A null cardKindId also
            // leaves the key out, since JSONObject.put removes the mapping for a null value.
            if (!TextUtils.equals(vipExtra, "$#@%_NO_VIP_%@#$")) {
                param.put("cardKindId", cardKindId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.requestProcess("UNICARE_ACCOUNT_CARDINFO", param, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Once the activity is finishing, all UI work is skipped, hideProgress included,
                // so no toast or view change reaches a closing screen.
                if (!isFinishing()) {
                    String responseString = response.toString();
                    LogUtil.logDebug(pageName, "response -> " + responseString);
                    Vip vip = GsonUtil.fromJson(responseString, Vip.class);
                    // A success value of 1 means the data list is shown; any other value shows the
                    // server's errorInfo text instead.
                    if (1 == vip.success) {
                        showVipCards(vip.data);
                    } else {
                        Toast.makeText(VipActivity.this, vip.errorInfo, Toast.LENGTH_SHORT).show();
                    }

                    hideProgress();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());

                    hideProgress();
                }
            }
        });
    }

    /**
     * An empty or null list shows the blank page with the no-card text. Otherwise the blank page
     * is hidden and the layout depends on the marker mode.
     */
    private void showVipCards(ArrayList<Vip.Data> vips) {
        if (vips == null || vips.isEmpty()) {
            emptyView.setShown(true);
        } else {
            emptyView.hide();
            if (TextUtils.equals(vipExtra, "$#@%_NO_VIP_%@#$")) {
                viewPager.setAdapter(new VipPagerAdapter(getSupportFragmentManager(), vips));

                String content = "了解更多详情，请拨打会员热线 010-55501234";
                SpannableString spannableString = new SpannableString(content);
                // Indices 15 to 27 cover exactly the phone number. The 14 characters before it
                // plus the space put its first digit at 15, and its 12 characters end at 27, the
                // string length. Changing the text means moving all three spans.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_orange)), 15, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(), 15, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new URLSpan("tel:01055501234"), 15, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                callTextView.setText(spannableString);
                callTextView.setMovementMethod(LinkMovementMethod.getInstance());

                // 添加小圆点
                for (int i = 0; i < vips.size(); i++) {
                    // One dot per card is appended in order, so child i stands for page i. Every
                    // dot except the last gets a 6 dp right margin; for example, three cards give
                    // gaps after dots 0 and 1 only.
                    ImageView imageView = new ImageView(appContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i != vips.size() - 1) {
                        layoutParams.rightMargin = DensityUtil.dp2px(6, appContext);
                    }
                    imageView.setLayoutParams(layoutParams);
                    // Only the dot at currentPage, which is 0 after initView, starts orange.
                    if (i == currentPage) {
                        imageView.setImageResource(R.mipmap.home_banner_dot_orange);
                    } else {
                        imageView.setImageResource(R.mipmap.home_banner_dot_gray);
                    }
                    indicatorLayout.addView(imageView);
                }
            } else {
                // Only the first card reaches the screen here, and it replaces whatever is in
                // fl_vip.
                VipFragment vipFragment = VipFragment.newInstance(vips.get(0), true);
                fragmentManager.beginTransaction()
                        .replace(R.id.fl_vip, vipFragment)
                        .commit();

                String content = "会员客服请拨打电话 010-55501234";
                SpannableString spannableString = new SpannableString(content);
                // These spans follow the same pattern as above, shifted: nine characters and a
                // space put the number at 10 to 22, the end of the string.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_orange)), 10, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(), 10, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new URLSpan("tel:01055501234"), 10, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                callTextView.setText(spannableString);
                callTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public void initListeners() {
        // The page listener is attached only in marker mode, the only mode that builds the dots it
        // updates.
        if (TextUtils.equals(vipExtra, "$#@%_NO_VIP_%@#$")) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    protected void onViewClicked(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Greys the old dot and colours the new one; for example, going from page 0 to page 2
        // turns child 0 grey and child 2 orange.
        int lastPage = currentPage;
        currentPage = position;
        ((ImageView) indicatorLayout.getChildAt(lastPage)).setImageResource(R.mipmap.home_banner_dot_gray);
        ((ImageView) indicatorLayout.getChildAt(currentPage)).setImageResource(R.mipmap.home_banner_dot_orange);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
