/*
 * Routes a launch that carries one doctor's details either into a chat or into a review flow, and
 * shows no content of its own. readExtras stores the doctor's id, easeId, nick and avatar and the
 * jiean flag. initView hides the title bar and shows a progress indicator. When jiean is false,
 * loadData asks ConsultHelper.queryDoctorInfo to look the doctor up and start a chat. When jiean
 * is true, it hands the single doctor to ConsultHelper.showUnconfirmedConsultDialog. The shared
 * permissionCallback then opens either the comment page or HomeActivity, and each routing method
 * finishes this activity.
 */
package com.drabera.unicare.activity.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.HomeActivity;
import com.drabera.unicare.base.BaseActivity;
import com.drabera.unicare.base.BaseApp;
import com.drabera.unicare.util.ConsultHelper;

import java.util.ArrayList;
import java.util.List;

public class LauncherToChatActivity extends BaseActivity {
    /**
     * Intent extra keys that callers fill and readExtras reads back. A missing key leaves its
     * field null, or false for EXTRA_JIEAN.
     */
    public static final String EXTRA_DOC_ID = "arg_doc_id";
    public static final String EXTRA_DOC_EASEID = "arg_doc_easeid";

    public static final String EXTRA_DOC_NICK = "arg_doc_nick";
    public static final String EXTRA_DOC_AVATAR = "arg_doc_avatar";
    public static final String EXTRA_JIEAN = "arg_jiean";

    private String docId;
    private String easeId;
    private String docNick;
    private String docAvatar;
    private boolean jiean;

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher_to_chat;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {
        // With no extras at all, every field stays null and jiean stays false, so loadData takes
        // the query branch with null ids.
        if (extras != null) {
            docId = extras.getString(EXTRA_DOC_ID);
            easeId = extras.getString(EXTRA_DOC_EASEID);

            docNick = extras.getString(EXTRA_DOC_NICK);
            docAvatar = extras.getString(EXTRA_DOC_AVATAR);

            jiean = extras.getBoolean(EXTRA_JIEAN);
        }
    }

    @Override
    protected void initView(View rootView) {
        titleBar.setVisibility(View.GONE);
        // This indicator is hidden directly in the jiean branch of loadData and in onQueryFailed.
        showProgress("正在查询...");
    }

    @Override
    protected void loadData() {
        if (!jiean) {
            ConsultHelper.queryDoctorInfo(this, easeId, docId, 0, new ConsultHelper.ChatIntentListener() {
                @Override
                public void onBeforeStartChat(Intent intent) {
                }

                @Override
                public void onError(String hint) {
                    // Builds no dialog once the activity is finishing. The dialog is
                    // non-cancelable, so its single button, which calls finish, is the only way
                    // out.
                    if (!isFinishing()) {
                        // 提示后关闭页面
                        new AlertDialog.Builder(LauncherToChatActivity.this)
                                .setTitle("提示")
                                .setMessage(hint)
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create().show();
                    }
                }

                @Override
                public void onAfterStartChat(Intent intent) {
                    // Finishes once the chat has been launched so that this blank loader is not
                    // left under it.
                    LauncherToChatActivity.this.finish();
                }
            }, permissionCallback);
        } else {
            hideProgress();
            // ConsultHelper takes parallel lists, one entry per doctor. Each list here holds
            // exactly one element, and index 0 of every list describes the same doctor.
            List<String> names = new ArrayList<>(1);
            List<String> ids = new ArrayList<>(1);
            List<String> eases = new ArrayList<>(1);
            List<String> avatars = new ArrayList<>(1);
            names.add(docNick);
            ids.add(docId);
            eases.add(easeId);
            avatars.add(docAvatar);

            ConsultHelper.showUnconfirmedConsultDialog(this, names, ids, eases, avatars, permissionCallback);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onViewClicked(View v) {

    }

    /**
     * Shared by both branches of loadData. Each callback checks isFinishing first, so a late
     * result on a closing page does nothing.
     */
    private ConsultHelper.ConsultDialogListener permissionCallback = new ConsultHelper.ConsultDialogListener() {
        @Override
        public void onConfirmed(List<String> docIds, List<String> docEaseIds) {
            if (!isFinishing()) {
                // The id and the easeId are looked up independently, and both must be present to
                // open the comment page. For example, a confirmed list that holds docId but not
                // easeId sends the user home.
                if (docIds.contains(docId) && docEaseIds.contains(easeId)) {
                    openCommentPage();
                } else {
                    // 回到首页
                    openHome();
                }
            }
        }

        @Override
        public void onNotConfirmed(List<String> docIds, List<String> docEaseIds) {
            if (!isFinishing()) {
                openHome();
            }
        }

        @Override
        public void onQueryFailed() {
            if (!isFinishing()) {
                hideProgress();
                // 回到首页
                openHome();
            }
        }
    };

    private void openCommentPage() {
        // HomeActivity is started first so that it sits beneath the comment page. The comment
        // intent is then launched from whatever BaseApp reports as the current activity, with
        // FLAG_ACTIVITY_NEW_TASK added.
        startActivity(new Intent(this, HomeActivity.class));

        Intent i = new Intent(BaseApp.getInstance().getCurrentActivity(), NewCommentActivity.class);
        i.putExtra(NewCommentActivity.EXTRA_ID, docId);
        i.putExtra(NewCommentActivity.EXTRA_NAME, docNick);
        i.putExtra(NewCommentActivity.EXTRA_MODE, NewCommentActivity.MODE_DOCTOR);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getInstance().getCurrentActivity().startActivity(i);
        finish();
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing HomeActivity in the task
        // instead of stacking a second copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
