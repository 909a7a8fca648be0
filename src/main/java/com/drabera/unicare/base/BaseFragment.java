/*
 * Base fragment that fixes the order of the setup steps subclasses implement. Arguments are
 * handled in onCreate; the view is then inflated from getLayoutResId and passed through initView,
 * initData and setupListeners in that order. It reports page start and end to analytics on resume
 * and pause, and forwards clicks to onViewClicked so subclasses can register the fragment itself
 * as a listener.
 */
package com.drabera.unicare.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Bundle arguments;
    protected View rootView;
    protected final String TAG = this.getClass().getSimpleName();
    protected Context context;

    protected abstract void handleArguments(Bundle arguments);

    protected abstract void initView(View view);

    protected abstract int getLayoutResId();

    protected abstract void onViewClicked(View view);

    protected abstract void initData();

    protected abstract void setupListeners();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied to the host context before super.onCreate, and handleArguments runs
        // only when arguments were supplied.
        context = getContext();
        context.setTheme(R.style.BaseAppTheme);
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            handleArguments(arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; views exist before initData runs, and
        // listeners are set last.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        initView(rootView);
        initData();
        setupListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is the subclass's simple class name.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Casts the host to BaseActivity without a null check, so it needs an attached host of that
     * type; hideLoading instead skips the call when detached.
     */
    protected void showMessage(String message) {
        ((BaseActivity) getActivity()).showProgress(message);
    }

    protected void hideLoading() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    protected void logMessage(String message) {
        LogUtil.logDebug(TAG, message);
    }

    @Override
    public void onClick(View v) {
        onViewClicked(v);
    }
}
