/*
 * Lets the user bind or unbind an account on three platforms, and forwards each tap to the host
 * activity as a platform id. The host must implement OnBindListener, or onAttach throws. Three
 * booleans from the arguments record which platforms are already bound. They decide only whether
 * each unbind icon is shown; the bind icons keep the visibility the layout gives them.
 */
package com.drabera.unicare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseFragment;

public class BindFragment extends BaseFragment {

    /**
     * Platform ids passed to OnBindListener, one per icon pair.
     */
    public static final int PLATFORM_WECHAT = 0;
    public static final int PLATFORM_QQ = 1;
    public static final int PLATFORM_WEIBO = 2;

    /**
     * Argument keys for the bound flags written by newInstance and read in handleArguments.
     */
    private static final String KEY_WECHAT = "wechat";
    private static final String KEY_QQ = "qq";
    private static final String KEY_WEIBO = "weibo";

    private OnBindListener listener;

    private ImageView wechatBindIcon;
    private ImageView qqBindIcon;
    private ImageView weiboBindIcon;

    private ImageView wechatUnbindIcon;
    private ImageView qqUnbindIcon;
    private ImageView weiboUnbindIcon;

    private boolean wechatBound;
    private boolean qqBound;
    private boolean weiboBound;

    public static BindFragment newInstance(boolean wechat, boolean qq, boolean weibo) {
        BindFragment bindFragment = new BindFragment();

        Bundle args = new Bundle();
        args.putBoolean(KEY_WECHAT, wechat);
        args.putBoolean(KEY_QQ, qq);
        args.putBoolean(KEY_WEIBO, weibo);
        bindFragment.setArguments(args);

        return bindFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context here is the host activity, which is kept as the listener until onDetach.
        if (context instanceof OnBindListener) {
            listener = (OnBindListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBind");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropped on detach so the fragment holds no reference to the host activity after it
        // leaves.
        listener = null;
    }

    @Override
    public void handleArguments(Bundle args) {
        if (args != null) {
            // A missing key reads as false, and with null arguments all three flags stay false.
            wechatBound = args.getBoolean(KEY_WECHAT, false);
            qqBound = args.getBoolean(KEY_QQ, false);
            weiboBound = args.getBoolean(KEY_WEIBO, false);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_bind;
    }

    @Override
    public void initView(View rootView) {
        wechatBindIcon = (ImageView) rootView.findViewById(R.id.iv_bind_wechat);
        qqBindIcon = (ImageView) rootView.findViewById(R.id.iv_bind_qq);
        weiboBindIcon = (ImageView) rootView.findViewById(R.id.iv_bind_weibo);

        wechatUnbindIcon = (ImageView) rootView.findViewById(R.id.iv_unbind_wechat);
        qqUnbindIcon = (ImageView) rootView.findViewById(R.id.iv_unbind_qq);
        weiboUnbindIcon = (ImageView) rootView.findViewById(R.id.iv_unbind_weibo);

        // An unbound platform's unbind icon is removed from layout (GONE), not just hidden.
        wechatUnbindIcon.setVisibility(wechatBound ? View.VISIBLE : View.GONE);
        qqUnbindIcon.setVisibility(qqBound ? View.VISIBLE : View.GONE);
        weiboUnbindIcon.setVisibility(weiboBound ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setupListeners() {
        // The fragment itself is passed as the click listener for all six icons.
        wechatBindIcon.setOnClickListener(this);
        qqBindIcon.setOnClickListener(this);
        weiboBindIcon.setOnClickListener(this);

        wechatUnbindIcon.setOnClickListener(this);
        qqUnbindIcon.setOnClickListener(this);
        weiboUnbindIcon.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View view) {
        // Each icon id maps to bind or unbind together with its platform constant; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.iv_bind_wechat:
                listener.bindPlatform(PLATFORM_WECHAT);
                break;
            case R.id.iv_unbind_wechat:
                listener.unbindPlatform(PLATFORM_WECHAT);
                break;

            case R.id.iv_bind_qq:
                listener.bindPlatform(PLATFORM_QQ);
                break;
            case R.id.iv_unbind_qq:
                listener.unbindPlatform(PLATFORM_QQ);
                break;

            case R.id.iv_bind_weibo:
                listener.bindPlatform(PLATFORM_WEIBO);
                break;
            case R.id.iv_unbind_weibo:
                listener.unbindPlatform(PLATFORM_WEIBO);
                break;
        }
    }

    /**
     * Implemented by the host activity, which receives PLATFORM_WECHAT, PLATFORM_QQ or
     * PLATFORM_WEIBO.
     */
    public interface OnBindListener {
        void bindPlatform(int id);

        void unbindPlatform(int id);
    }
}
