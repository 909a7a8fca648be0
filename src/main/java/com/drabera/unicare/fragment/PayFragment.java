/*
 * Offers four payment rows — Alipay app, Alipay web, WeChat and UnionPay — and forwards each tap
 * to the host activity through OnPayListener. The host is bound in onAttach and must implement
 * that interface, so the listener is set before any view is created and clicked.
 */
package com.drabera.unicare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseFragment;

public class PayFragment extends BaseFragment {
    private LinearLayout alipayAppLayout, alipayWebLayout, wechatLayout, unipayLayout;
    private OnPayListener listener;

    public interface OnPayListener {
        void onAlipayWebPay();

        void onWechatPay();

        void onUnionPay();

        void onAlipayAppPay();
    }


    public static PayFragment newInstance() {
        return new PayFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement OnPayListener; otherwise attaching fails with a
            // ClassCastException whose message names the context.
            listener = (OnPayListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement OnPay");
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pay;
    }

    @Override
    public void initView(View rootView) {
        alipayAppLayout = (LinearLayout) rootView.findViewById(R.id.ll_pay_alipay_app);
        alipayWebLayout = (LinearLayout) rootView.findViewById(R.id.ll_pay_alipay_web);
        wechatLayout = (LinearLayout) rootView.findViewById(R.id.ll_pay_wechat);
        unipayLayout = (LinearLayout) rootView.findViewById(R.id.ll_pay_unipay);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setupListeners() {
        alipayAppLayout.setOnClickListener(this);
        alipayWebLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        unipayLayout.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        // Each row id maps to one listener method; ids not listed do nothing.
        switch (view.getId()) {
        case R.id.ll_pay_wechat:
            listener.onWechatPay();
            break;
        case R.id.ll_pay_alipay_app:
            listener.onAlipayAppPay();
            break;
        case R.id.ll_pay_alipay_web:
            listener.onAlipayWebPay();
            break;
        case R.id.ll_pay_unipay:
            listener.onUnionPay();
            break;
        }
    }
}
