/*
 * Runs the settings screen. It stores two switch states in PreferenceHelper, turns Umeng push on
 * or off from one of them, and offers chat clearing, image cache clearing, an about page and
 * logout. Clicks on the four views registered in initListeners meet in onViewClicked, and switch
 * changes meet in onCheckedChanged. Logout sends a request and, on either outcome, clears the
 * login flag, token, chat session, per-user preferences and consult cache, then restarts at
 * SignInActivity in a fresh task. That cleanup is skipped if the screen is already finishing. The
 * logoutInProgress flag tells the error path whether the progress dialog still needs dismissing.
 */
package com.drabera.unicare.activity.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.user.SignInActivity;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.bean.user.Login;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.util.CacheUtil;
import com.drabera.unicare.util.ChatHelper;
import com.drabera.unicare.util.ConsultCache;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.controller.EaseUI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
    private Switch consultSwitch;
    private Switch pushSwitch;
    private Button logoutButton;
    private TextView clearCacheView;
    private TextView cleanChatView;
    private TextView aboutView;
    /**
     * Set to true when logout starts and cleared by either callback. The error path dismisses the
     * progress dialog only while the flag is true.
     */
    private boolean logoutInProgress = false;

    @Override
    public String getTitleText()
    {
        return "设置";
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.layout_settings;
    }

    @Nullable
    @Override
    protected View createTitleButton()
    {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras)
    {
    }

    @Override
    public void initView(View contentView)
    {
        setSearchMode(false);
        setTitleButtonVisible(false);

        consultSwitch = (Switch) contentView.findViewById(R.id.sw_setting_item_consult);
        // The push switch uses the wallet view id and is stored under the "walletSetting"
        // preference key.
        pushSwitch = (Switch) contentView.findViewById(R.id.sw_setting_item_wallet);
        logoutButton = (Button) contentView.findViewById(R.id.btn_setting_logout);
        clearCacheView = (TextView) contentView.findViewById(R.id.tv_setting_item_clear_cache);
        cleanChatView = (TextView) contentView.findViewById(R.id.tv_setting_item_clean_chat);
        aboutView = (TextView) contentView.findViewById(R.id.tv_setting_item_about);

        // Both switches start checked when nothing has been stored yet under their keys.
        consultSwitch.setChecked(PreferenceHelper.getBoolean("consultSetting", true));
        pushSwitch.setChecked(PreferenceHelper.getBoolean("walletSetting", true));
    }

    @Override
    public void loadData()
    {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.getTagManager();
    }

    @Override
    public void initListeners()
    {
        logoutButton.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        cleanChatView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        consultSwitch.setOnCheckedChangeListener(this);
        pushSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_setting_item_clean_chat:
                // showClearChatDialog shows the confirmation for clearing chats.
                showClearChatDialog();
                break;
            case R.id.tv_setting_item_about:
                navigateTo(AboutActivity.class);
                break;
            case R.id.tv_setting_item_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.btn_setting_logout:
                logoutInProgress = true;
                final ProgressDialog pd = new ProgressDialog(this);
                // The dialog cannot be dismissed with back or by touching outside it, so the user
                // waits for the request to finish.
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.setMessage("退出登录...");
                pd.show();
                RequestHelper.requestProcess("UNICARE_ACCOUNT_LOGINOUT", new JSONObject(),
                        new RequestHelper.ResponseCallback<JSONObject>()
                        {
                            @Override
                            public void onSuccess(JSONObject responseData)
                            {
                                if (!isFinishing())
                                {
                                    pd.dismiss();
                                    String response = responseData.toString();
                                    LogUtil.logDebug(pageName, "response -> " + response);
                                    Login loginData = GsonUtil.fromJson(response, Login.class);
                                    // isLogin is cleared whatever the server replies. Only the
                                    // stored token depends on the result: the returned token on
                                    // success, and the placeholder "TokenIsNotLogin" otherwise.
                                    PreferenceHelper.putBoolean("isLogin", false);

                                    if (1 == loginData.success)
                                    {
                                        PreferenceHelper.putString("token", loginData.data.token);
                                    } else
                                    {
                                        Toast.makeText(SettingsActivity.this, loginData.errorInfo, Toast.LENGTH_SHORT).show();
                                        PreferenceHelper.putString("token", "TokenIsNotLogin");
                                    }

                                    // This local teardown runs after both success and failure
                                    // replies: notifications, analytics profile, chat session,
                                    // per-user preferences and cached consults.
                                    EaseUI.getInstance().getNotifier().cancelAllNotification();
                                    MobclickAgent.onProfileSignOff();
                                    ChatHelper.logout();
                                    BaseApp.userPrefs.edit().clear().apply();
                                    ConsultCache.clearConsults();

                                    logoutInProgress = false;
                                    Intent intent = new Intent(SettingsActivity.this, SignInActivity.class);
                                    // NEW_TASK together with CLEAR_TASK leaves SignInActivity as
                                    // the only activity, so back cannot return to settings or to
                                    // any signed-in screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onError(VolleyError error)
                            {
                                if (!isFinishing())
                                {
                                    Toast.makeText(appContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    LogUtil.logDebug(pageName, "error -> " + error.getMessage());
                                    // A network failure still signs the user out locally with the
                                    // placeholder token, and it ends the chat session directly
                                    // through EMClient instead of ChatHelper.
                                    PreferenceHelper.putBoolean("isLogin", false);
                                    PreferenceHelper.putString("token", "TokenIsNotLogin");
                                    EMClient.getInstance().logout(true);
                                    if (logoutInProgress)
                                    {
                                        pd.dismiss();
                                        logoutInProgress = false;
                                    }
                                    BaseApp.userPrefs.edit().clear().apply();
                                    ConsultCache.clearConsults();
                                    Intent intent = new Intent(SettingsActivity.this, SignInActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean checked)
    {
        switch (compoundButton.getId())
        {
            case R.id.sw_setting_item_consult:
                // The consult switch only records its state; nothing else reacts to it here.
                PreferenceHelper.putBoolean("consultSetting", checked);
                break;
            case R.id.sw_setting_item_wallet:
                PushAgent mPushAgent = PushAgent.getInstance(this);
                // Progress stays up until the Umeng callback arrives. Each callback moves to the
                // UI thread with runOnUiThread before touching views.
                showProgress(getString(R.string.dl_waiting));
                if (checked)
                {
                    mPushAgent.enable(new IUmengCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            if (!isFinishing())
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        hideProgress();
                                        // Setting the state the switch already shows does not
                                        // notify the listener, so the success path causes no
                                        // second onCheckedChanged call.
                                        pushSwitch.setChecked(true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(String s, String s1)
                        {
                            if (!isFinishing())
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        hideProgress();
                                        // The listener is detached while the switch flips back,
                                        // because setChecked with a new state would call
                                        // onCheckedChanged again and start a disable request. The
                                        // preference is reset so it matches the switch.
                                        pushSwitch.setOnCheckedChangeListener(null);
                                        pushSwitch.setChecked(false);
                                        pushSwitch.setOnCheckedChangeListener(SettingsActivity.this);
                                        PreferenceHelper.putBoolean("walletSetting", false);
                                        Toast.makeText(SettingsActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                } else
                {
                    mPushAgent.disable(new IUmengCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            if (!isFinishing())
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        hideProgress();
                                        pushSwitch.setChecked(false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(String s, String s1)
                        {
                            if (!isFinishing())
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        hideProgress();
                                        // Same revert as the enable failure, in the opposite
                                        // direction, so a failed disable leaves push shown and
                                        // stored as on.
                                        pushSwitch.setOnCheckedChangeListener(null);
                                        pushSwitch.setChecked(true);
                                        pushSwitch.setOnCheckedChangeListener(SettingsActivity.this);
                                        PreferenceHelper.putBoolean("walletSetting", true);
                                        Toast.makeText(SettingsActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
                // The requested state is stored right away, before either callback. A later
                // failure callback overwrites it with the opposite value.
                PreferenceHelper.putBoolean("walletSetting", checked);
                break;
        }
    }

    private void showClearChatDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle("注意")
                .setMessage("清空聊天记录会同时清空咨询记录，确定要清空么？")
                .setCancelable(true)
                .setPositiveButton("清空", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Removes every conversation the chat SDK currently holds, each looked up
                        // by its user name. The toast appears after the loop even if there was
                        // nothing to delete.
                        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
                        Iterator<String> iterator = conversations.keySet().iterator();
                        while (iterator.hasNext())
                        {
                            String key = iterator.next();
                            String user = conversations.get(key).getUserName();
                            EMClient.getInstance().chatManager().deleteConversation(user, true);
                        }
                        Toast.makeText(SettingsActivity.this, "清除完毕", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    private void showClearCacheDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle("注意")
                .setMessage("缓存占用大小：" + CacheUtil.getCacheSize(this) + "\n确定清空？")
                .setPositiveButton("清除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Glide requires clearMemory on the main thread and clearDiskCache off it.
                        // So memory is cleared here, the disk step runs on the app's thread
                        // executor, and the toast is posted back to the UI thread once it
                        // finishes.
                        Glide.get(appContext).clearMemory();
                        BaseApp.getInstance().getThreadExecutor().execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Glide.get(appContext).clearDiskCache();
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Toast.makeText(SettingsActivity.this, "清理完毕", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                }).setNegativeButton("取消", null).create().show();
    }
}
