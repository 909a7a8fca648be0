/*
 * Hosts a one-to-one chat screen built on an EaseChatFragment and ties it to the consultation flow
 * around it. readExtras takes the peer id, doctor id, nick and input flag from the launching
 * intent, then setupChatFragment builds the fragment, the authorization dialog and the case-closed
 * dialog. An incoming "jie_an" command either shows the case-closed dialog, when the chat peer
 * sent it, or is passed to ConsultHelper. Confirming a closed case, or ConsultHelper reporting on
 * start that this peer's consult is confirmed, sends the user home and opens NewCommentActivity.
 * initListeners reconnects the chat client when it has logged in before but is not connected.
 */
package com.drabera.unicare.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.util.ChatHelper;
import com.drabera.unicare.util.ConsultHelper;
import com.drabera.unicare.util.GsonUtil;
import com.drabera.unicare.util.LogUtil;
import com.drabera.unicare.util.PreferenceHelper;
import com.drabera.unicare.util.UserProfileCache;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.bean.BaseRequest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.EasyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {

    /**
     * Boolean intent extra; when true, setupChatFragment shows the authorization dialog right
     * after committing the fragment.
     */
    public static final String SHOW_AUTH_EXTRA = "show_auth";

    /**
     * Boolean intent extra; when true, setupChatFragment shows the case-closed dialog right after
     * committing the fragment.
     */
    public static final String SHOW_JIEAN_EXTRA = "show_jiean";

    /**
     * Doctor id extra; when present it is saved as the last consulted doctor and used by the
     * authorization, case-closing and comment steps.
     */
    public static final String AUTH_ID_EXTRA = "auth_id";

    public static final String AUTH_STATE_EXTRA = "auth_state";

    /**
     * Controls the fragment's input menu through showInputMenu; readExtras defaults it to true
     * when the extra is absent.
     */
    public static final String DIC_ONLINE_EXTRA = "dic_online";

    /**
     * Used as the title, inside the authorization prompt and as the name passed to
     * NewCommentActivity.
     */
    public static final String NICK_EXTRA = "nick";

    /**
     * Result extra key; it holds 0 after the user grants access and 1 after a refusal.
     */
    public static final String AUTH_NAME_EXTRA = "auth_name";

    /**
     * Rebuilt on every setupChatFragment call, so it always refers to the dialog created for the
     * current fragment.
     */
    private AlertDialog authDialog;

    private AlertDialog jieanDialog;

    private String authId;

    private String userId;

    private String nick;

    private boolean dicOnline;

    /**
     * Only a zero value is overwritten, so this keeps the time of the first setupChatFragment call
     * across later rebuilds.
     */
    private long startTime;

    @Override
    public String getTitleText() {
        // Falls back to the peer id when no nick was passed; for example, nick null and userId
        // "u1" gives the title "u1".
        return TextUtils.isEmpty(nick) ? userId : nick;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_chat;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    /**
     * Reads every value from getIntent() rather than from the extras argument. Both branches build
     * the chat fragment; only the branch with a doctor id also stores that id under a key made of
     * a fixed prefix plus the stored "userID", so each signed-in account keeps its own last
     * doctor.
     */
    @Override
    protected void readExtras(@Nullable Bundle extras) {
        userId = getIntent().getStringExtra("userId");
        authId = getIntent().getStringExtra(AUTH_ID_EXTRA);
        dicOnline = getIntent().getBooleanExtra(DIC_ONLINE_EXTRA, true);
        nick = getIntent().getStringExtra(NICK_EXTRA);
        if (authId == null) {
            setupChatFragment();
        } else {
            setupChatFragment();
            PreferenceHelper.putString("last_consult_doc_id" + PreferenceHelper.getString("userID", ""), authId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // readExtras reads getIntent() again, so the fragment and both dialogs are rebuilt from
        // the intent the activity currently holds.
        readExtras(getIntent().getExtras());
    }

    @Override
    public void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);
    }

    /**
     * Each call creates a new fragment, wires its listeners and creates both dialogs before the
     * commit, so the command listener and the auto-show checks at the end can use them.
     */
    private void setupChatFragment() {
        if (startTime == 0) {startTime = System.currentTimeMillis();}
        EaseChatFragment chatFragment = new EaseChatFragment();
        chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {
                // Fills each outgoing message with the sender's avatar, name and customer id.
                // Stored profile values are preferred, and UserProfileCache supplies the name or
                // avatar when the stored value is empty.
                String avatar = PreferenceHelper.getString("profile_avatar", "");
                String name = PreferenceHelper.getString("profile_name", "");
                String customerId = PreferenceHelper.getString("userID", "");
                if(TextUtils.isEmpty(name)){
                    name = UserProfileCache.getNickname();
                }
                if(TextUtils.isEmpty(avatar)){
                    avatar = UserProfileCache.getAvatar();
                }
                // A relative avatar path is turned into a full URL through NetUtils2; an empty
                // value or one already starting with "http" is left unchanged.
                if(!TextUtils.isEmpty(avatar) && !avatar.startsWith("http")){
                    avatar = NetUtils2.toImageUrl(avatar);
                }
                message.setAttribute("avatar", avatar);
                message.setAttribute("name", name);
                message.setAttribute("customerId", customerId);
                // The same avatar and name are also nested under "extern" and attached as the
                // "em_apns_ext" attribute. A JSONException here only skips that attribute; the
                // plain attributes are already set.
                JSONObject extern = new JSONObject();
                JSONObject notification = new JSONObject();
                try {
                    notification.put("avatar", avatar);
                    notification.put("name", name);
                    extern.put("extern", notification);
                    message.setAttribute("em_apns_ext", extern);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnterToChatDetails() {

            }

            @Override
            public void onAvatarClick(String username) {

            }

            @Override
            public void onAvatarLongClick(String username) {

            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {

            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return null;
            }
        });
        // Registers the fragment with the chat manager so incoming messages reach it.
        EMClient.getInstance().chatManager().addMessageListener(chatFragment);

        // This dialog is not cancelable, so the user has to answer. Grant sends authorizeStatus 1
        // and refuse sends 0 through AuthorizeClickListener.
        authDialog = new AlertDialog.Builder(ChatActivity.this)
                .setTitle("授权请求")
                .setMessage(nick + "请求查看您的健康档案")
                .setPositiveButton("许可", new AuthorizeClickListener(1))
                .setNegativeButton("拒绝", new AuthorizeClickListener(0))
                .setCancelable(false)
                .create();

        jieanDialog = new AlertDialog.Builder(ChatActivity.this)
                .setMessage("医师已经结案")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // confirmCaseClosed works on batches, so the one doctor id and peer id are
                        // wrapped in single-element lists.
                        List<String> doctorIds = new ArrayList<>(1);
                        List<String> customerIds = new ArrayList<>(1);
                        doctorIds.add(authId);
                        customerIds.add(userId);
                        confirmCaseClosed(doctorIds, customerIds);
                    }
                })
                .setCancelable(false)
                .create();
        // The negative button can only be fetched once the dialog exists on screen, which is why
        // it is recoloured inside the show listener.
        authDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(ChatActivity.this, android.R.color.tertiary_text_light));
            }
        });
        chatFragment.setOnCmdReceiveListener(new EaseChatFragment.OnCmdReceiveListener() {
            @Override
            public void onCmdReceived(List<EMMessage> messages) {
                // Only the action "jie_an" passes this check; "req_auth" and every other action
                // are ignored.
                for (final EMMessage message : messages) {
                    EMCmdMessageBody body = (EMCmdMessageBody) message.getBody();
                    String action = body.action();
                    if (!TextUtils.equals(action, "req_auth") && TextUtils.equals(action, "jie_an")) {
                        // The dialog work is posted to the UI thread, where Android requires view
                        // changes to happen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When this chat's peer sent the command, the local case-closed
                                // dialog opens. Otherwise the sender's "name", "avatar" and
                                // "doctorId" attributes go to ConsultHelper as a one-entry batch
                                // with the sender as customer id, and the callbacks given here do
                                // nothing.
                                if (message.getFrom().equals(userId)){
                                    jieanDialog.show();
                                } else {
                                    List<String> names = new ArrayList<String>(1);
                                    List<String> ids = new ArrayList<String>(1);
                                    List<String> avatars = new ArrayList<String>(1);
                                    List<String> customerIds = new ArrayList<String>(1);
                                    String name = message.getStringAttribute("name", "");
                                    String avatar = message.getStringAttribute("avatar", "");
                                    String doctorId = message.getStringAttribute("doctorId", "");
                                    names.add(name);
                                    ids.add(doctorId);
                                    avatars.add(avatar);
                                    customerIds.add(message.getFrom());
                                    ConsultHelper.showUnconfirmedConsultDialog(ChatActivity.this, names, ids, customerIds, avatars, new ConsultHelper.ConsultDialogListener() {
                                        @Override
                                        public void onConfirmed(List<String> doctorIds, List<String> customerIds) {

                                        }

                                        @Override
                                        public void onNotConfirmed(List<String> doctorIds, List<String> customerIds) {

                                        }

                                        @Override
                                        public void onQueryFailed() {

                                        }
                                    });
                                }

                            }
                        });
                    }
                }
            }
        });

        // These arguments tell the fragment which conversation to open: the peer id under
        // "userId", with chatType 1.
        Bundle chatParams = new Bundle();
        chatParams.putInt("chatType", 1);
        chatParams.putString("userId", userId);
        chatFragment.setArguments(chatParams);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat, chatFragment).commit();
        chatFragment.showInputMenu(dicOnline);

        // The auto-show flags are checked on every setup, so a repeated readExtras can show the
        // dialogs again.
        if (getIntent().getBooleanExtra(SHOW_AUTH_EXTRA, false)) {
            authDialog.show();
        }
        if(getIntent().getBooleanExtra(SHOW_JIEAN_EXTRA, false)){
            jieanDialog.show();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start. Results matter only when the returned customer list contains this
        // peer: a confirmed consult leads to the comment screen and an unconfirmed one to home.
        // Each callback checks isFinishing first, so a closing screen does not navigate.
        ConsultHelper.checkUnconfirmedConsults(this, new ConsultHelper.ConsultDialogListener() {
            @Override
            public void onConfirmed(List<String> doctorIds, List<String> customerIds) {
                if (!isFinishing() && customerIds.contains(userId)) {
                    startNewComment();
                }
            }

            @Override
            public void onNotConfirmed(List<String> doctorIds, List<String> customerIds) {
                if (!isFinishing() && customerIds.contains(userId)) {
                    goHome();
                }
            }

            @Override
            public void onQueryFailed() {
                if (!isFinishing()) {
                    hideProgress();
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Replaces the title with the nickname cached for the peer.
        UserProfileCache.showNickname(userId, titleView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed in onStop rather than onPause, so EaseUI keeps this
        // activity through a pause.
        EaseUI.getInstance().addActivity(ChatActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EaseUI.getInstance().removeActivity(ChatActivity.this);
    }

    @Override
    public void initListeners() {
        // Starts a reconnect when needed; the return value is not used here.
        connectChatServer();
    }

    @Override
    protected void onViewClicked(View view) {

    }


    @Override
    public void onBackPressed() {
        // When EasyUtils reports this as the only activity, back opens HomeActivity instead of
        // leaving an empty task.
        if (EasyUtils.isSingleActivity(this)) {
            navigateTo(HomeActivity.class);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns false when there is no network. Returns true once a reconnect attempt has started,
     * and false when the client is already connected, has never logged in or has no stored
     * credentials.
     */
    private boolean connectChatServer() {
        boolean flag = false;
        if (!NetUtils2.isNetworkAvailable(ChatActivity.this)) {
            Toast.makeText(ChatActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (EMClient.getInstance().isLoggedInBefore() && !EMClient.getInstance().isConnected()) {
                String name = PreferenceHelper.getString("ease_name", "");
                String pwd = PreferenceHelper.getString("ease_pwd", "");
                // Example: logged in before, not connected, and both stored credentials non-empty
                // means progress is shown and the method returns true; if either credential is
                // empty, nothing is shown and it returns false.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
                    showProgress("正在连接聊天服务器...");
                    flag = true;
                    // Both callbacks skip work once the activity is finishing. A failure hides
                    // progress and passes the error message to the retry dialog.
                    ChatHelper.login(name, pwd, new RequestHelper.ResponseCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(final VolleyError volleyError) {
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        showConnectFailedDialog(volleyError.getMessage());
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
        return flag;
    }

    /**
     * Retry calls connectChatServer again, which can lead back to this dialog on another failure;
     * cancel finishes the activity. It uses the framework AlertDialog, not the support-library one
     * used elsewhere here.
     */
    private void showConnectFailedDialog(String message) {
        new android.app.AlertDialog.Builder(ChatActivity.this)
                .setTitle("注意")
                .setMessage("聊天服务器连接失败，错误代码：".concat(message))
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectChatServer();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Progress is shown on every attempt. success 1 leads to the comment flow; any other value or
     * a network error opens a dialog that either retries with the same lists or goes home.
     */
    public void confirmCaseClosed(final List<String> doctorIds, final List<String> customerIds) {
        showProgress("请稍等");
        ConsultHelper.confirmConsults(doctorIds, customerIds, new RequestHelper.ResponseCallback<BaseRequest>() {
            @Override
            public void onSuccess(BaseRequest baseRequest) {
                if (!isFinishing()) {
                    hideProgress();
                    if (baseRequest.success == 1) {
                        startNewComment();
                    } else {
                        showRetryDialog();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (!isFinishing()) {
                    hideProgress();
                    showRetryDialog();
                }
            }

            private void showRetryDialog() {
                new AlertDialog.Builder(ChatActivity.this)
                        .setMessage("确认结案失败！")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!isFinishing()) {
                                    confirmCaseClosed(doctorIds, customerIds);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!isFinishing()) {
                                    goHome();
                                }
                            }
                        })
                        .show();
            }
        });

    }

    /**
     * goHome runs first to clear back to HomeActivity. NewCommentActivity is then started from
     * whichever activity BaseApp reports as current, with the doctor id and nick under the same
     * id, name and mode keys that CommentActivity defines.
     */
    private void startNewComment() {
        goHome();
        Intent intent = new Intent(BaseApp.getInstance().getCurrentActivity(), NewCommentActivity.class);
        intent.putExtra("id", authId);
        intent.putExtra("name", nick);
        intent.putExtra("mode", CommentActivity.MODE_COMMODITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getInstance().getCurrentActivity().startActivity(intent);
    }

    private void goHome() {
        Intent intent = new Intent(ChatActivity.this, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it,
        // including this one, are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * One instance per button of the authorization dialog; the status given to the constructor (1
     * grant, 0 refuse) is sent with the doctor id to UNICARE_ACCOUNT_CHATAUTHORIZE.
     */
    private class AuthorizeClickListener implements DialogInterface.OnClickListener {

        private int authorizeStatus;

        public AuthorizeClickListener(int status) {
            authorizeStatus = status;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            showProgress(getString(R.string.progress_loading));
            JSONObject params = new JSONObject();
            try {
                params.put("doctorId", authId);
                params.put("authorizeStatus", authorizeStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestHelper.requestProcess("UNICARE_ACCOUNT_CHATAUTHORIZE", params, new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (!isFinishing()) {
                        String json = response.toString();
                        LogUtil.logDebug(pageName, "response -> " + json);
                        BaseRequest request = GsonUtil.fromJson(json, BaseRequest.class);
                        hideProgress();
                        // On success the result value is inverted relative to the status: granting
                        // (1) sets AUTH_NAME_EXTRA to 0, and refusing (0) sets it to 1.
                        if (1 == request.success) {
                            Toast.makeText(ChatActivity.this, authorizeStatus == 1 ? "已授权" : "已拒绝", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK, new Intent().putExtra(AUTH_NAME_EXTRA, authorizeStatus == 1 ? 0 : 1));
                        } else {
                            // The server's errorInfo is shown as is; no result is set in this
                            // case.
                            Toast.makeText(ChatActivity.this, request.errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (!isFinishing()) {
                        Toast.makeText(ChatActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        LogUtil.logDebug(pageName, "error -> " + volleyError.getMessage());
                        hideProgress();
                    }
                }
            });
        }
    }
}
