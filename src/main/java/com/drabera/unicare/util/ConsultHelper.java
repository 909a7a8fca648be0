/*
 * Static helpers for the consult flow. They classify chat messages, send requests through
 * RequestHelper.requestProcess with an action name and a JSON body keyed by the stored "userID",
 * and show two dialogs kept in the static fields consultDialog and confirmDialog. Opening a chat
 * goes queryDoctorInfo, then openChatWithDoctor, then queryChatMessagesByDoctor with a
 * ChatOpenCallback, which may call saveNewConsult before starting the chat. Consults the doctor
 * has closed go checkUnconfirmedConsults, then showUnconfirmedConsultDialog, then confirmConsults,
 * which deletes the local conversations and reports to a ConsultDialogListener. Access requests go
 * checkAuthorizedDoctors, then showAuthRequestDialog, where each row calls saveAuthorizeStatus.
 */
package com.drabera.unicare.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.WelcomeActivity;
import com.drabera.unicare.adapter.ListAdapter.UnConfirmConsultRecyclerAdapter;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.bean.BaseRequest;
import com.drabera.unicare.bean.consult.ConsultBean;
import com.drabera.unicare.bean.consult.ReqAuthDocListBean;
import com.drabera.unicare.bean.consult.UnConfirmConsultBean;
import com.drabera.unicare.bean.personal.EaseUserInfo;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.network.RequestHelper;
import com.drabera.unicare.widget.ListDivider;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultHelper {

    /**
     * At most one unconfirmed-consult dialog is referenced at a time. It is set in
     * showUnconfirmedConsultDialog, cleared by its dismiss listener, and also cleared by
     * ChatOpenCallback.startChat and dismissDialogs.
     */
    static Dialog consultDialog;
    /**
     * The access-request dialog. Its row callbacks read this field to tell whether the dialog is
     * still open before touching the row views.
     */
    static Dialog confirmDialog;

    /**
     * True when the given name equals the Ease account name stored under "ease_name".
     */
    public static boolean isEaseAccount(@NonNull String easeName) {
        return TextUtils.equals(PreferenceHelper.getString("ease_name", ""), easeName);
    }

    /**
     * Only the first body of the payload is checked. A missing payload, missing bodies or an empty
     * body list count as not a command.
     */
    public static boolean isCmdMessage(@NonNull ConsultBean consultBean) {
        if (consultBean.payload == null || consultBean.payload.bodies == null || consultBean.payload.bodies.isEmpty()) {
            return false;
        }
        return TextUtils.equals(consultBean.payload.bodies.get(0).type, "cmd");
    }

    /**
     * Returns true only for the four listed body types, and false when the payload or its bodies
     * are missing or empty.
     */
    public static boolean isMediaMessage(@NonNull ConsultBean consultBean) {
        if (consultBean.payload == null || consultBean.payload.bodies == null || consultBean.payload.bodies.isEmpty()) {
            return false;
        }
        ConsultBean.PayloadBean.BodiesBean bodiesBean = consultBean.payload.bodies.get(0);
        return TextUtils.equals(bodiesBean.type, "img")
                || TextUtils.equals(bodiesBean.type, "file")
                || TextUtils.equals(bodiesBean.type, "audio")
                || TextUtils.equals(bodiesBean.type, "video");
    }

    /**
     * onConfirmed runs after the server accepted a confirmation. onNotConfirmed runs when there
     * was nothing to show, the server refused, or the request failed. onQueryFailed runs when the
     * list query itself failed.
     */
    public interface ConsultDialogListener {
        void onConfirmed(@NonNull List<String> doctorIds, @NonNull List<String> easeIds);
        void onNotConfirmed(@NonNull List<String> doctorIds, @NonNull List<String> easeIds);
        void onQueryFailed();
    }

    /**
     * Fetches the customer's doctor list and keeps only consults the doctor has closed but the
     * customer has not confirmed. It shows them on the activity that BaseApp reports as current
     * when the response arrives.
     */
    public static void checkUnconfirmedConsults(@Nullable final Activity activity, @Nullable final ConsultDialogListener listener) {
        final String TAG = "ForegroundRefreshUtil";
        JSONObject body = new JSONObject();
        try {
            // If no user id is stored, an empty string is sent as customerId.
            body.put("customerId", PreferenceHelper.getString("userID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_SELECTDOCTORLIST", body, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                UnConfirmConsultBean unConfirmConsultBean = GsonUtil.fromJson(response.toString(), UnConfirmConsultBean.class);
                // A null parse result or any success value other than 1 is reported as
                // onQueryFailed. The error text is logged only when the bean exists.
                if (unConfirmConsultBean == null || unConfirmConsultBean.success != 1) {
                    LogUtil.logDebug(TAG, "查询结案中状态医师失败："
                            + (unConfirmConsultBean != null ? unConfirmConsultBean.errorInfo : null));
                    if (listener != null) {
                        listener.onQueryFailed();
                    }
                } else {
                    List<String> names = new ArrayList<>();
                    List<String> doctorIds = new ArrayList<>();
                    List<String> easeIds = new ArrayList<>();
                    List<String> headPortraits = new ArrayList<>();
                    // Example: rows (doctor A, doctor 1, customer 0), (A, 1, 1), (B, 0, 0), (C, 1,
                    // 2) leave only A, listed once. B is still open on the doctor side, and C is
                    // already confirmed.
                    for (UnConfirmConsultBean.DataBean dataBean : unConfirmConsultBean.data) {
                        // 医师已结案且未确认的咨询，按医师去重
                        if (dataBean.doctorFinishStatus != 0
                                && dataBean.customerFinishStatus != 2
                                && !doctorIds.contains(dataBean.doctorId)) {
                            names.add(dataBean.doctorName);
                            doctorIds.add(dataBean.doctorId);
                            easeIds.add(dataBean.docEaseId);
                            headPortraits.add(dataBean.headPortrait);
                        }
                    }

                    // The dialog is skipped on the welcome screen and when "isLogin" is false; the
                    // listener is then not called at all. An empty filtered list still goes to
                    // showUnconfirmedConsultDialog, which reports onNotConfirmed with empty lists.
                    Activity resumedActivity = BaseApp.getInstance().getCurrentActivity();
                    if (resumedActivity != null
                            && !(resumedActivity instanceof WelcomeActivity)
                            && PreferenceHelper.getBoolean("isLogin", false)) {
                        showUnconfirmedConsultDialog(resumedActivity, names, doctorIds, easeIds, headPortraits, listener);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.logDebug(TAG, "查询结案中状态医师失败，请稍后重试");
                if (listener != null) {
                    listener.onQueryFailed();
                }
            }
        });
    }

    /**
     * Fetches the doctors who asked this customer for access and shows them in the access-request
     * dialog. Nothing is shown when the list is empty or success is not 1.
     */
    public static void checkAuthorizedDoctors(@NonNull final Activity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerId", PreferenceHelper.getString("userID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_SELECTDOCTORLISTAUTHORIZE", jsonObject, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                ReqAuthDocListBean docListBean = GsonUtil.fromJson(response.toString(), ReqAuthDocListBean.class);
                if (docListBean.success == 1 && docListBean.data != null && !docListBean.data.isEmpty()) {
                    List<String> names = new ArrayList<>();
                    List<String> doctorIds = new ArrayList<>();
                    List<String> headPortraits = new ArrayList<>();
                    for (ReqAuthDocListBean.DataBean dataBean : docListBean.data) {
                        // Entries are de-duplicated by doctorId. names and headPortraits are
                        // appended in the same step, so index i of every list refers to the same
                        // doctor, which showAuthRequestDialog relies on.
                        if (!doctorIds.contains(dataBean.doctorId)) {
                            doctorIds.add(dataBean.doctorId);
                            names.add(dataBean.doctorName);
                            headPortraits.add(dataBean.headPortrait);
                        }
                    }
                    ConsultHelper.showAuthRequestDialog(activity, names, doctorIds, headPortraits);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Saves a new consult record between the stored customer and the given doctor. If no user id
     * is stored, it only logs and returns without invoking callback.
     */
    public static void saveNewConsult(@NonNull String doctorId,
                                      @NonNull String docEaseId,
                                      long startTime,
                                      @NonNull RequestHelper.ResponseCallback<JSONObject> callback) {
        String customerId = PreferenceHelper.getString("userID", null);
        // customerEaseId may be null. Putting a null value into an org.json object removes the key
        // rather than sending a null.
        String customerEaseId = PreferenceHelper.getString("ease_name", null);
        if (TextUtils.isEmpty(customerId)) {
            LogUtil.logDebug("createNewConsult", "保存新咨询失败，用户id为空");
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("customerId", customerId);
            body.put("doctorId", doctorId);
            body.put("customerEaseId", customerEaseId);
            body.put("docEaseId", docEaseId);
            body.put("startTime", startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_SAVEORUPDATECHATMESSAGE", body, callback);
    }

    /**
     * Looks up this customer's chat records with one doctor. Without a stored user id,
     * callback.onError is called at once with a local VolleyError and no request is sent.
     */
    public static void queryChatMessagesByDoctor(@NonNull String doctorId,
                                                 @NonNull RequestHelper.ResponseCallback<JSONObject> callback) {
        String customerId = PreferenceHelper.getString("userID", null);
        if (TextUtils.isEmpty(customerId)) {
            callback.onError(new VolleyError("用户未登录！"));
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("customerId", customerId);
            body.put("doctorId", doctorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_SELECTCHATMESSAGEBYDOCTOR", body, callback);
    }

    /**
     * Shows a progress indicator, asks the server for the profile of the single Ease name, and on
     * success hands the name and online status from the first record to openChatWithDoctor.
     */
    public static void queryDoctorInfo(@NonNull final BaseActivity activity,
                                       @NonNull final String easeName,
                                       @NonNull final String doctorId,
                                       final int requestCode,
                                       @Nullable final ChatIntentListener chatIntentListener,
                                       @Nullable final ConsultDialogListener consultDialogListener) {
        JSONObject body = new JSONObject();
        JSONArray names = new JSONArray();
        names.put(easeName);
        try {
            body.put("userNames", names);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.showProgress("正在查询医师信息");
        RequestHelper.requestProcess("UNICARE_ACCOUNT_CHATUSERINFOLIST", body, new RequestHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (activity.isFinishing()) {
                    return;
                }

                activity.hideProgress();

                EaseUserInfo easeUserInfo = GsonUtil.fromJson(response.toString(), EaseUserInfo.class);
                // The null check comes first so that the later field reads happen only on a parsed
                // bean. An empty data list or a null first entry is treated as a failure.
                if (easeUserInfo == null || 1 != easeUserInfo.success
                        || easeUserInfo.data.size() <= 0 || easeUserInfo.data.get(0) == null) {
                    // With a parsed bean, the server's errorInfo is shown. With no bean, a fixed
                    // message is used instead.
                    if (easeUserInfo != null) {
                        if (chatIntentListener != null) {
                            chatIntentListener.onError("查询医师信息失败：" + easeUserInfo.errorInfo);
                        }
                        Toast.makeText(activity, "查询医师信息失败：" + easeUserInfo.errorInfo, Toast.LENGTH_SHORT).show();
                    } else {
                        if (chatIntentListener != null) {
                            chatIntentListener.onError("查询医师信息失败：" + "医师信息异常");
                        }
                        Toast.makeText(activity, "查询医师信息失败：" + "医师信息异常", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                EaseUserInfo.Data info = easeUserInfo.data.get(0);
                // An onlineStatus of 1 means online; any other value opens the chat as offline.
                openChatWithDoctor(activity, doctorId, info.name, easeName, info.onlineStatus == 1, requestCode, chatIntentListener, consultDialogListener);
            }

            @Override
            public void onError(VolleyError error) {
                if (activity.isFinishing()) {
                    return;
                }

                activity.hideProgress();

                String info = activity.getString(R.string.network_error);
                if (chatIntentListener != null) {
                    chatIntentListener.onError("查询医师信息失败：" + info);
                }
                Toast.makeText(activity, "查询医师信息失败：" + info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only wraps the arguments into a ChatOpenCallback and starts the record query. The chat opens
     * later, from that callback.
     */
    public static void openChatWithDoctor(@NonNull final BaseActivity activity,
                                          @NonNull final String doctorId,
                                          @NonNull final String doctorName,
                                          @NonNull final String easeName,
                                          final boolean isDocOnline,
                                          final int requestCode,
                                          @Nullable ChatIntentListener chatStartListener,
                                          @Nullable final ConsultDialogListener consultDialogListener) {
        ChatOpenCallback callback = new ChatOpenCallback(activity,
                chatStartListener,
                consultDialogListener,
                doctorId,
                easeName,
                doctorName,
                isDocOnline,
                requestCode
        );
        ConsultHelper.queryChatMessagesByDoctor(doctorId, callback);
    }

    /**
     * Tells the server the customer confirms the closed consults of the given doctors. Once the
     * server answers, the matching local Ease conversations are removed.
     */
    public static void confirmConsults(@NonNull final List<String> doctorIds,
                                       @NonNull final List<String> easeIds,
                                       @Nullable final RequestHelper.ResponseCallback<BaseRequest> callback) {
        String customerId = PreferenceHelper.getString("userID", "");
        if (TextUtils.isEmpty(customerId)) {
            if (callback != null) {
                callback.onError(new VolleyError("客户id不存在！"));
            }
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("customerId", customerId);
            JSONArray array = new JSONArray();
            // The ids pass through a HashSet, so duplicates are sent once. Example: ["d1", "d2",
            // "d1"] becomes a two-element array, in the set's iteration order rather than the
            // input order.
            Set<String> idSet = new HashSet<>();
            for (String item : doctorIds) {
                idSet.add(item);
            }
            for (String item : idSet) {
                array.put(item);
            }
            body.put("doctorIds", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_UPDATEFINISHSTATUS",
                body,
                new RequestHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Local conversations are cleared on any response delivered here. The
                        // body's success field is parsed only afterwards, for the callback.
                        LogUtil.logDebug("confirmConsult", "" + response.toString());
                        // 请求成功后处理本地的会话
                        for (String easeId : easeIds) {
                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(easeId);
                            // getConversation can return null when there is no local conversation
                            // with that account; such ids are skipped.
                            if (conversation != null) {
                                conversation.markAllMessagesAsRead();
                                conversation.clearAllMessages();
                                EMClient.getInstance().chatManager().deleteConversation(easeId, true);
                            }
                        }
                        // 回调
                        if (easeIds.size() == 1) {
                        }

                        // The callback receives the parsed body, so callers must check its success
                        // field themselves.
                        if (callback != null) {
                            BaseRequest baseRequest = GsonUtil.fromJson(response.toString(), BaseRequest.class);
                            callback.onSuccess(baseRequest);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * Sends the customer's answer to one doctor's access request. In this file, the grant button
     * passes status 1 and the reject button passes 0.
     */
    public static void saveAuthorizeStatus(@NonNull String doctorId,
                                           final int status,
                                           @Nullable RequestHelper.ResponseCallback<JSONObject> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("authorizeStatus", status);
            body.put("doctorId", doctorId);
            body.put("customerId", PreferenceHelper.getString("userID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.requestProcess("UNICARE_ACCOUNT_SAVECUSTOMERAUTHORIZE", body, callback);
    }

    /**
     * Builds one row per doctorId, reading names and headPortraits at the same index, so both
     * lists must be at least as long as doctorIds.
     */
    public static void showAuthRequestDialog(@NonNull final Activity activity,
                                             @Nullable List<String> names,
                                             @NonNull final List<String> doctorIds,
                                             @NonNull List<String> headPortraits) {
        // Nothing is shown when there are no names or the activity is finishing.
        if (names == null || names.isEmpty() || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_req_auth, null, false);
        LinearLayout container = (LinearLayout) v.findViewById(R.id.ll_confirm_req_auth);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dp2px(4, activity), 0, DensityUtil.dp2px(4, activity));

        for (int i=0; i<doctorIds.size(); ++i) {
            View rowView = LayoutInflater.from(activity).inflate(R.layout.item_confirm_req_auth, container, false);
            ImageView mIconIV = (ImageView) rowView.findViewById(R.id.iv_confirm_req_auth_item_avatar);
            TextView mNameTV = (TextView) rowView.findViewById(R.id.tv_confirm_req_auth_item_name);
            final TextView mEnableTV = (TextView) rowView.findViewById(R.id.tv_confirm_req_auth_item_enable);
            final TextView mDisableTV = (TextView) rowView.findViewById(R.id.tv_confirm_req_auth_item_disable);
            final TextView mInfoTV = (TextView) rowView.findViewById(R.id.tv_confirm_req_auth_item_info);
            final ProgressBar mBar = (ProgressBar) rowView.findViewById(R.id.pb_confirm_req_auth);

            mNameTV.setText(names.get(i));
            // The avatar is loaded only for a non-empty path, turned into a full URL by
            // NetUtils2.toImageUrl, with a placeholder while it loads.
            if (!TextUtils.isEmpty(headPortraits.get(i))) {
                Glide.with(activity).load(NetUtils2.toImageUrl(headPortraits.get(i))).placeholder(R.mipmap.placeholder_avatar_doctor).into(mIconIV);
            }

            // The id is copied into a final local so that each row's click listeners send the id
            // of their own row.
            final String curId = doctorIds.get(i);

            final RequestHelper.ResponseCallback<JSONObject> authListener = new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // A reply that arrives after the dialog was closed is dropped, because the row
                    // views no longer belong to a visible dialog.
                    if (confirmDialog == null || !confirmDialog.isShowing()) {
                        // 弹框已关闭
                        return;
                    }
                    mBar.setVisibility(View.GONE);
                    BaseRequest result = GsonUtil.fromJson(response.toString(), BaseRequest.class);
                    // On success the result text replaces the buttons, which stay hidden so the
                    // row cannot be answered twice. On failure the buttons come back so the user
                    // can retry.
                    if (1 == result.success) {
                        mInfoTV.setText("已授权");
                        mInfoTV.setVisibility(View.VISIBLE);
                    } else {
                        mEnableTV.setVisibility(View.VISIBLE);
                        mDisableTV.setVisibility(View.VISIBLE);
                        if (!activity.isFinishing()) {
                            Toast.makeText(activity, "" + result.errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (confirmDialog == null || !confirmDialog.isShowing()) {
                        // 弹框已关闭
                        return;
                    }
                    // After a network failure the buttons are restored so the same row can be
                    // tried again.
                    mBar.setVisibility(View.GONE);
                    mEnableTV.setVisibility(View.VISIBLE);
                    mDisableTV.setVisibility(View.VISIBLE);
                    if (!activity.isFinishing()) {
                        Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            };

            final RequestHelper.ResponseCallback<JSONObject> rejectListener = new RequestHelper.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (confirmDialog == null || !confirmDialog.isShowing()) {
                        // 弹框已关闭
                        return;
                    }
                    mBar.setVisibility(View.GONE);
                    BaseRequest result = GsonUtil.fromJson(response.toString(), BaseRequest.class);
                    if (1 == result.success) {
                        mInfoTV.setText("已拒绝");
                        mInfoTV.setVisibility(View.VISIBLE);
                    } else {
                        mEnableTV.setVisibility(View.VISIBLE);
                        mDisableTV.setVisibility(View.VISIBLE);
                        if (!activity.isFinishing()) {
                            Toast.makeText(activity, "" + result.errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (confirmDialog == null || !confirmDialog.isShowing()) {
                        // 弹框已关闭
                        return;
                    }
                    mBar.setVisibility(View.GONE);
                    mEnableTV.setVisibility(View.VISIBLE);
                    mDisableTV.setVisibility(View.VISIBLE);
                    if (!activity.isFinishing()) {
                        Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            };

            // Hiding both buttons and showing the spinner before the request keeps at most one
            // request per row in flight.
            mEnableTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnableTV.setVisibility(View.GONE);
                    mDisableTV.setVisibility(View.GONE);
                    mBar.setVisibility(View.VISIBLE);
                    ConsultHelper.saveAuthorizeStatus(curId, 1, authListener);
                }
            });
            mDisableTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEnableTV.setVisibility(View.GONE);
                    mDisableTV.setVisibility(View.GONE);
                    mBar.setVisibility(View.VISIBLE);
                    ConsultHelper.saveAuthorizeStatus(curId, 0, rejectListener);
                }
            });

            container.addView(rowView, lp);
        }

        builder.setView(v);
        // The dialog cannot be cancelled by back or an outside tap. It closes only through its
        // button, dismissDialogs or ChatOpenCallback.startChat.
        builder.setCancelable(false);
        builder.setTitle("以下医师请求查看您的健康档案");
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Any earlier access-request dialog is closed first, so the static field never loses track
        // of a dialog that is still showing.
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }

        confirmDialog = builder.create();
        confirmDialog.show();

        // The identity check matters because a replaced dialog's dismiss callback can run after
        // the new dialog is stored. It must not clear the reference to the newer one.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (confirmDialog == dialog) {
                    confirmDialog = null;
                }
            }
        });
    }

    /**
     * Shows the doctors whose consults are closed and asks the customer to confirm them. With no
     * names, it reports onNotConfirmed at once and shows nothing.
     */
    public static void showUnconfirmedConsultDialog(@NonNull final Context context,
                                                    @Nullable List<String> names,
                                                    @NonNull final List<String> doctorIds,
                                                    @NonNull final List<String> easeIds,
                                                    @Nullable List<String> headPortraits,
                                                    @Nullable final ConsultDialogListener listener) {
        if (names == null || names.isEmpty()) {
            if (listener != null) {
                listener.onNotConfirmed(doctorIds, easeIds);
            }
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_consult, null, false);

        RecyclerView rv = (RecyclerView) customView.findViewById(R.id.rv_dialog_un_confirmed_consult);

        UnConfirmConsultRecyclerAdapter adapter = new UnConfirmConsultRecyclerAdapter(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL));
        adapter.setNames(names);
        // headPortraits may be null here; it is passed to the adapter as it is.
        adapter.setAvatarUrls(headPortraits);
        rv.setAdapter(adapter);

        builder.setView(customView);
        builder.setCancelable(false);
        builder.setTitle("以下医师已结案");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the request, so the outcome is reported by a toast and
                // the listener rather than inside the dialog.
                dialog.dismiss();
                ConsultHelper.confirmConsults(doctorIds, easeIds, new RequestHelper.ResponseCallback<BaseRequest>() {
                    @Override
                    public void onSuccess(BaseRequest response) {
                        // The toast goes on the activity current at reply time. If there is none,
                        // or it is finishing, the listener is not called on this success path.
                        Activity activity = BaseApp.getInstance().getCurrentActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        if (response.success == 1) {
                            Toast.makeText(activity, "确认成功", Toast.LENGTH_SHORT).show();
                            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                // 取消可能存在的通知栏通知
                                notificationManager.cancel(255);
                            }
                            if (listener != null) {
                                listener.onConfirmed(doctorIds, easeIds);
                            }
                        } else {
                            Toast.makeText(activity, "确认失败：" + response.errorInfo, Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                listener.onNotConfirmed(doctorIds, easeIds);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Activity activity = BaseApp.getInstance().getCurrentActivity();
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, "确认失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        if (listener != null) {
                            listener.onNotConfirmed(doctorIds, easeIds);
                        }
                    }
                });
            }
        });
        // As with the access-request dialog, any earlier consult dialog is closed and forgotten
        // before the new one is stored.
        if (consultDialog != null) {
            if (consultDialog.isShowing()) {
                consultDialog.dismiss();
            }
            consultDialog = null;
        }

        consultDialog = builder.create();
        consultDialog.show();

        consultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (consultDialog == dialog) {
                    consultDialog = null;
                }
            }
        });
    }

    /**
     * Hooks around opening a chat. onError receives a ready-made message from any failing step of
     * queryDoctorInfo, ChatOpenCallback or CreateConsultCallback.
     */
    public interface ChatIntentListener {
        void onBeforeStartChat(Intent intent);
        void onError(String error);
        void onAfterStartChat(Intent intent);
    }

    /**
     * Closes and forgets both dialogs. Each field is checked for null first, so the method does
     * nothing when no dialog is open.
     */
    public static void dismissDialogs() {
        if (consultDialog != null) {
            if (consultDialog.isShowing()) {
                consultDialog.dismiss();
            }
            consultDialog = null;
        }
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
    }
}
