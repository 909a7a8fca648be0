/*
 * Provides a shared screen shell that subclasses fill in: onCreate applies a theme, inflates a
 * common layout with a title bar, search box, title-button slot and content frame, then calls the
 * subclass hooks readExtras, initView, loadData and initListeners in that order. The subclass
 * layout goes into the content frame with a progress overlay stacked above it, and the title text
 * and optional title button come from further abstract hooks. Lifecycle callbacks report page
 * start and end to the analytics agent, and getResources resets the configuration to defaults
 * whenever the font scale is not 1.
 */
package com.drabera.unicare.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.WelcomeActivity;
import com.drabera.unicare.util.ConsultHelper;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.widget.ProgressView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set at the start of onCreate; the progress view and the search toast are built from it
     * rather than from the activity.
     */
    protected Context appContext;

    protected LinearLayout baseLayout;
    protected RelativeLayout titleBar;
    protected TextView titleView;
    protected View contentView;
    public FragmentManager fragmentManager;
    private ImageView backButton;
    private FrameLayout buttonContainer;
    private LinearLayout searchContainer;
    private EditText searchInput;
    private InputMethodManager inputMethodManager;
    private View dividerView;
    private ProgressView progressView;
    /**
     * True while the progress overlay is shown; showProgress and hideProgress check and flip it so
     * repeated calls do not show or hide twice, and onDestroy reads it.
     */
    protected boolean progressShowing;
    /**
     * Simple name of the runtime subclass, so each screen logs and reports analytics under its own
     * name, e.g. a subclass named WelcomeActivity yields "WelcomeActivity".
     */
    protected final String pageName = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logMessage("create -> @" + System.currentTimeMillis());
        appContext = getApplicationContext();
        // The theme has to be set before super.onCreate and setContentView to apply to the
        // inflated views; subclasses change it by overriding getThemeRes.
        setTheme(getThemeRes());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // initialize attributes
        fragmentManager = getSupportFragmentManager();
        // Created before bindBaseViews, which adds it to the content frame; it stays hidden until
        // showProgress.
        progressView = new ProgressView(appContext);
        progressView.setVisibility(View.GONE);

        // base templates
        readExtras(getIntent().getExtras());
        bindBaseViews();
        // contentView is only assigned inside bindBaseViews, so initView has to run after it.
        initView(contentView);
        loadData();
        initListeners();

        // Runs on every activity creation, not only for the launch screen.
        PushAgent mPushAgent = PushAgent.getInstance(appContext);
        mPushAgent.onAppStart();
    }

    @SuppressWarnings("ConstantConditions")
    protected int getThemeRes() {
        return R.style.BaseAppTheme;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Paired with onPageEnd in onPause under the same pageName.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the overlay if the subclass left it showing when the screen is destroyed.
        if (progressShowing) {
            hideProgress();
        }
        // Dialogs held by ConsultHelper are dismissed when any screen other than WelcomeActivity
        // is destroyed.
        if (!(this instanceof WelcomeActivity)) {
            ConsultHelper.dismissDialogs();
        }
    }

    /**
     * Looks up the shared title-bar views, wires the back, search-button and keyboard handlers,
     * inflates the subclass layout into the content frame, then stacks the progress overlay on top
     * and fills in the title.
     */
    private void bindBaseViews() {
        // bind basic attributes
        baseLayout = (LinearLayout) findViewById(R.id.ll_base);
        titleBar = (RelativeLayout) findViewById(R.id.rl_base_title);
        backButton = (ImageView) findViewById(R.id.iv_base_back);
        titleView = (TextView) findViewById(R.id.tv_base_title);
        buttonContainer = (FrameLayout) findViewById(R.id.fl_base_button);
        searchContainer = (LinearLayout) findViewById(R.id.ll_base_search);
        searchInput = (EditText) findViewById(R.id.et_base_search_input);
        dividerView = findViewById(R.id.view_base_divider);
        ImageView searchButton = (ImageView) findViewById(R.id.ib_base_search_button);
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.fl_base_content);
        // set basic functions
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = searchInput.getText().toString().trim();
                performSearch(value);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of the search, done or send IME actions, or a hardware Enter key-down,
                // triggers a search; the event can be null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String keyword = v.getText().toString().trim();
                    performSearch(keyword);
                }
                // Returning false leaves the action to the default editor handling as well.
                return false;
            }
        });
        // With attachToRoot true, inflate returns the root passed in, so contentView is the
        // content FrameLayout itself rather than the subclass layout's top view.
        contentView = LayoutInflater.from(this).inflate(getLayoutId(), contentLayout, true);

        // Added after the subclass layout so it draws above it within the frame.
        contentLayout.addView(progressView);
        refreshTitle();
    }

    /**
     * Only a non-empty trimmed keyword is acted on, e.g. "  abc " becomes "abc", which shows a
     * toast with the keyword and closes the keyboard; blank input does nothing.
     */
    private void performSearch(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            Toast.makeText(appContext, "Search: " + keyword, Toast.LENGTH_SHORT).show();
            hideKeyboard();
        }
    }

    /**
     * The input service is looked up on first use and cached; the title bar's window token
     * identifies this window, and focus is then requested on the title bar so it can move off the
     * search field.
     */
    protected void hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(titleBar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        titleBar.requestFocus();
    }

    protected void logMessage(String message) {
        LogUtil.logDebug(pageName, message);
    }

    protected abstract void readExtras(@Nullable Bundle bundle);

    protected abstract void initView(View rootView);

    protected abstract void loadData();

    protected abstract void initListeners();

    /**
     * Receives every click dispatched to this activity as a View.OnClickListener, so subclasses
     * can pass this to setOnClickListener and branch on the view here.
     */
    protected abstract void onViewClicked(View v);

    protected abstract String getTitleText();

    protected abstract int getLayoutId();

    /**
     * Called each time setTitleButtonVisible(true) runs; returning null keeps whatever button the
     * container already holds.
     */
    @Nullable
    protected abstract View createTitleButton();

    public void refreshTitle() {
        titleView.setText(getTitleText());
    }

    public void setBackButtonVisible(boolean visible) {
        if (visible) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Search mode swaps the title for the search box; INVISIBLE rather than GONE keeps each view's
     * space in the title bar, and leaving search mode reloads the title text from getTitleText.
     */
    public void setSearchMode(boolean searchingMode) {
        if (searchingMode) {
            searchContainer.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            refreshTitle();
            searchContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleButtonVisible(boolean visible) {
        if (visible) {
            buttonContainer.setVisibility(View.VISIBLE);
            View childView = createTitleButton();
            if (childView != null) {
                buttonContainer.removeAllViews();
                // The new button replaces any earlier children and is centred at its own size
                // within the container.
                LayoutParams childLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                childView.setLayoutParams(childLayoutParams);
                buttonContainer.addView(childView);
            }
        } else {
            buttonContainer.setVisibility(View.GONE);
        }
    }

    public void setTitleBarVisible(boolean visible) {
        if (visible) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to a white back icon and white title on an orange bar, with the divider coloured to
     * match.
     */
    public void applyOrangeTheme() {
        backButton.setImageResource(R.mipmap.top_back_white);
        titleView.setTextColor(Color.WHITE);
        int orange = ContextCompat.getColor(this, R.color.color_orange);
        titleBar.setBackgroundColor(orange);
        dividerView.setBackgroundColor(orange);
    }

    protected void navigateTo(Class<?> cls) {
        navigateTo(cls, null);
    }

    /**
     * The one-argument form passes null; a non-null bundle has its entries copied into the intent
     * extras.
     */
    protected void navigateTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Same as navigateTo, but the started screen's result returns to onActivityResult tagged with
     * requestCode.
     */
    protected void navigateForResult(Class<?> cls, @Nullable Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Text is only set when the overlay is not already shown, so a second call while it is showing
     * keeps the first text; the null check covers calls before onCreate has created the view.
     */
    public void showProgress(String text) {
        if (progressView == null) {
            return;
        }
        if (!progressShowing) {
            progressView.setText(text);
            progressShowing = true;
            progressView.show();
        }
    }

    public void hideProgress() {
        if (progressView == null) {
            return;
        }
        if (progressShowing) {
            progressShowing = false;
            progressView.hide();
        }
    }

    /**
     * 字体缩放不为 1 时恢复默认配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only for its side effect of resetting the configuration before
        // the superclass handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Whenever the current font scale differs from 1, e.g. 1.15 from a larger system text
        // size, the configuration is replaced by defaults, whose font scale is 1, so sp text sizes
        // stay unscaled.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        onViewClicked(v);
    }
}
