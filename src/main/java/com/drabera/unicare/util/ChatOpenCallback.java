/*
 * Decides what happens after the server answers the query for this customer's chat records with
 * one doctor. It is built by ConsultHelper.openChatWithDoctor and handed to
 * queryChatMessagesByDoctor. From the first record, onSuccess chooses one of three paths: reopen
 * the chat, create a new consult record first (through CreateConsultCallback, which then calls
 * startChat(true)), or show the unconfirmed-consult dialog. startChat closes both static dialogs
 * held by ConsultHelper and then launches ChatActivity for a result. The optional
 * ChatIntentListener is told before and after the launch, and of every failure.
 */
package com.drabera.unicare.util;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.common.ChatActivity;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.bean.consult.CheckCloseConsultBean;
import com.drabera.unicare.network.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fields are package-private so that CreateConsultCallback can reach the activity, the
 * listener and startChat once a new consult record has been saved.
 */
final class ChatOpenCallback implements RequestHelper.ResponseCallback<JSONObject> {
    final BaseActivity activity;

    /**
     * The doctor's Ease account name. It is sent to saveNewConsult as docEaseId and put into the
     * chat intent under "userId".
     */
    final String docEaseId;
    final String doctorId;
    final String doctorName;
    final boolean online;
    final int requestCode;
    final ConsultHelper.ChatIntentListener chatIntentListener;
    final ConsultHelper.ConsultDialogListener consultDialogListener;

    ChatOpenCallback(BaseActivity activity,
                     ConsultHelper.ChatIntentListener startListener,
                     ConsultHelper.ConsultDialogListener listener,
                     String doctorId,
                     String docEaseId,
                     String doctorName,
                     boolean online,
                     int requestCode) {
        this.activity = activity;
        this.chatIntentListener = startListener;
        this.consultDialogListener = listener;
        this.doctorId = doctorId;
        this.docEaseId = docEaseId;
        this.doctorName = doctorName;
        this.online = online;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The response can arrive after the user has left the screen, so nothing is shown on a
        // missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        CheckCloseConsultBean checkCloseConsultBean = GsonUtil.fromJson(response.toString(), CheckCloseConsultBean.class);

        // A success value of 1 means the query worked; any other value leads to the toast and
        // listener error in the else branch.
        if (checkCloseConsultBean.success == 1) {
            // success
            if (checkCloseConsultBean.data != null && !checkCloseConsultBean.data.isEmpty()) {
                // Only the first record counts. A doctorFinishStatus of 0 means the doctor has not
                // finished the consult, so the chat reopens without the "show_auth" flag.
                if (checkCloseConsultBean.data.get(0).doctorFinishStatus == 0) {
                    startChat(false);
                } else {
                    CheckCloseConsultBean.DataBean dataBean = checkCloseConsultBean.data.get(0);
                    // Example: with doctorFinishStatus 1 and customerFinishStatus 2, a new consult
                    // record is saved. With doctorFinishStatus 1 and customerFinishStatus 0, the
                    // dialog is shown and no chat is opened.
                    if (dataBean.customerFinishStatus == 2) {
                        // 已结案，可以创建新咨询
                        createNewConsult();
                    } else {
                        // 存在未确认的咨询，需要先确认
                        showUnconfirmedDoctors(dataBean.doctorId, dataBean.doctorName, dataBean.docEaseId, null);
                        // The listener gets an error even though a dialog is now on screen, so the
                        // caller knows this attempt to open the chat has ended.
                        if (chatIntentListener != null) {
                            chatIntentListener.onError("请先确认未结案的咨询！");
                        }
                    }
                }
            } else {
                // 可以创建新的咨询
                createNewConsult();
            }
        } else {
            // 失败结果
            Toast.makeText(activity, "查询结案状态失败：" + checkCloseConsultBean.errorInfo, Toast.LENGTH_SHORT).show();
            if (chatIntentListener != null) {
                chatIntentListener.onError("查询结案状态失败：" + checkCloseConsultBean.errorInfo);
            }
        }
    }

    /**
     * showUnconfirmedConsultDialog takes parallel lists, so the single doctor is wrapped into
     * one-element lists. The avatar is passed as null here.
     */
    private void showUnconfirmedDoctors(String doctorId, String doctorName, String docEaseId, String headPortrait) {
        List<String> doctorIdList = new ArrayList<>(1);
        doctorIdList.add(doctorId);
        List<String> doctorNameList = new ArrayList<>(1);
        doctorNameList.add(doctorName);
        List<String> docEaseIds = new ArrayList<>(1);
        docEaseIds.add(docEaseId);
        List<String> headPortraitList = new ArrayList<>(1);
        headPortraitList.add(headPortrait);
        // The lists are built first, but the dialog needs a live window, so it is skipped if the
        // activity went away meanwhile.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConsultHelper.showUnconfirmedConsultDialog(activity, doctorNameList, doctorIdList, docEaseIds, headPortraitList, this.consultDialogListener);
    }

    /**
     * The record's start time is the current wall-clock time in milliseconds. The outcome is
     * handled by CreateConsultCallback, which holds this object as its owner.
     */
    private void createNewConsult() {
        ConsultHelper.saveNewConsult(doctorId, docEaseId, System.currentTimeMillis(), new CreateConsultCallback(this));
    }

    /**
     * needAuth becomes the "show_auth" extra. It is true only on the path through
     * CreateConsultCallback, after a new consult record was saved.
     */
    void startChat(boolean needAuth) {
        Intent intent = new Intent(activity, ChatActivity.class)
                .putExtra("nick", doctorName)
                .putExtra("show_auth", needAuth)
                .putExtra("auth_id", doctorId)
                .putExtra("userId", docEaseId)
                .putExtra("dic_online", online);
        // Both dialogs are closed and their static references cleared before leaving, so that no
        // dialog stays attached to the activity under the chat screen.
        if (ConsultHelper.confirmDialog != null) {
            if (ConsultHelper.confirmDialog.isShowing()) {
                ConsultHelper.confirmDialog.dismiss();
            }
            ConsultHelper.confirmDialog = null;
        }

        if (ConsultHelper.consultDialog != null) {
            if (ConsultHelper.consultDialog.isShowing()) {
                ConsultHelper.consultDialog.dismiss();
            }
            ConsultHelper.consultDialog = null;
        }
        // onBeforeStartChat runs before the launch, so a listener can still add extras to the
        // intent.
        if (chatIntentListener != null) {
            chatIntentListener.onBeforeStartChat(intent);
        }
        // The caller's requestCode lets its onActivityResult recognise the return from the chat
        // screen.
        activity.startActivityForResult(intent, requestCode);
        if (chatIntentListener != null) {
            chatIntentListener.onAfterStartChat(intent);
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // On a network failure only the listener is informed; unlike the failed-query branch, no
        // toast is shown here.
        if (chatIntentListener != null) {
            chatIntentListener.onError(activity.getString(R.string.network_error));
        }
    }
}
