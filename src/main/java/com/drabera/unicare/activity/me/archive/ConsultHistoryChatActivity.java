/*
 * Replays a past consultation chat with one doctor. readExtras collects the doctor's name for the
 * title, the chat peer's id, and a start and end time. initView creates a ConsultChatFragment for
 * that time range, sets it up as a single chat with the peer id, and places it in the fl_chat
 * container.
 */
package com.drabera.unicare.activity.me.archive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseActivity;
import com.hyphenate.easeui.ui.ConsultChatFragment;
import com.hyphenate.easeui.ui.EaseChatFragment;

public class ConsultHistoryChatActivity extends BaseActivity {

  public static final String START_TIME_KEY = "start_time", END_TIME_KEY = "end_time", DOC_NAME_KEY = "doc_name", EASE_ID_KEY = "ease_id";

  private long startTime, endTime;
  private String docName, easeId;

  @Override protected String getTitleText() {
    // Returns the doctor name from the extras. readExtras defaults it to an empty string when the
    // key is missing, but it stays null if no bundle arrived at all.
    return docName;
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_chat;
  }

  @Nullable @Override protected View createTitleButton() {
    return null;
  }

  @Override protected void readExtras(@Nullable Bundle bundle) {
    if (bundle != null) {
      docName = bundle.getString(DOC_NAME_KEY, "");
      // getLong returns 0 for a missing key, so absent times reach the fragment as 0.
      startTime = bundle.getLong(START_TIME_KEY);
      endTime = bundle.getLong(END_TIME_KEY);
      easeId = bundle.getString(EASE_ID_KEY);
    }
  }

  @Override protected void initView(View view) {
    setSearchMode(false);
    setTitleButtonVisible(false);

    EaseChatFragment chatFragment = ConsultChatFragment.newInstance(startTime, endTime);
    Bundle args = new Bundle();
    // single chat
    args.putInt("chatType", 1);
    args.putString("userId", easeId);
    chatFragment.setArguments(args);
    // replace, unlike add, removes any fragment already in fl_chat before adding the new one.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fl_chat, chatFragment)
        .commit();
  }

  @Override protected void loadData() {

  }

  @Override protected void initListeners() {

  }

  @Override protected void onViewClicked(View v) {

  }

}
