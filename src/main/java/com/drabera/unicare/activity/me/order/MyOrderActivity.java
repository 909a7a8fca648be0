/*
 * Hosts the user's orders in unpaid, paid and refund tabs backed by a ViewPager whose page index
 * equals the mode constant. The starting tab comes from the mode extra, and selectMode keeps the
 * RadioGroup, currentMode and pager in step for setup and for tab changes. Back returns result
 * code 255, and a child result flagged result_refund switches to the refund tab.
 */
package com.drabera.unicare.activity.me.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.PagerAdapter.MyOrderPagerAdapter;
import com.drabera.unicare.base.BaseActivity;

public class MyOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public final static String EXTRA_MODE = "mode";
    /**
     * Mode values double as page indices. A missing mode extra gives 0, the unpaid tab.
     */
    public final static int MODE_UNPAID = 0, MODE_PAID = 1, MODE_REFUND = 2;
    private RadioGroup tabGroup;
    private ViewPager contentPager;
    private int currentMode = MODE_UNPAID;

    @Override
    protected String getTitleText() {
        return "我的订单";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_order;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        if (extras != null) {
            currentMode = extras.getInt(EXTRA_MODE);
        }
    }

    @Override
    protected void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_my_order_tab);
        contentPager = (ViewPager) rootView.findViewById(R.id.vp_my_order_content);

        // Keeps up to three pages on each side of the current one alive, so moving between the
        // mode pages does not rebuild them.
        contentPager.setOffscreenPageLimit(3);
        contentPager.setAdapter(new MyOrderPagerAdapter(fragmentManager));
        selectMode(currentMode);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    /**
     * When this is called from onCheckedChanged the button is already checked, so RadioGroup.check
     * does not fire the listener again. A mode outside 0 to 2 leaves currentMode unchanged.
     */
    private void selectMode(int mode) {
        switch (mode) {
            case MODE_UNPAID:
                tabGroup.check(R.id.rb_my_order_unpaid);
                currentMode = MODE_UNPAID;
                break;
            case MODE_PAID:
                tabGroup.check(R.id.rb_my_order_paid);
                currentMode = MODE_PAID;
                break;
            case MODE_REFUND:
                tabGroup.check(R.id.rb_my_order_refund);
                currentMode = MODE_REFUND;
                break;
        }
        // Passing false jumps to the page without the scroll animation.
        contentPager.setCurrentItem(currentMode, false);
    }

    @Override
    protected void onViewClicked(View v) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_my_order_unpaid:
                selectMode(MODE_UNPAID);
                break;
            case R.id.rb_my_order_paid:
                selectMode(MODE_PAID);
                break;
            case R.id.rb_my_order_refund:
                selectMode(MODE_REFUND);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with result code 255, whichever tab is open.
        setResult(255);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with result_refund set to true changes the tab.
        if (RESULT_OK == resultCode && data != null) {
            if (data.getBooleanExtra("result_refund", false)) {
                selectMode(MODE_REFUND);
            }
        }
    }
}
