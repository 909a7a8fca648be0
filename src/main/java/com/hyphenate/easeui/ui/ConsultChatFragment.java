/*
 * A chat screen bound to one consultation case, described by a start time and an end time.
 * newInstance stores both times through setCaseTimes before the fragment is shown, because
 * onCreateView and onMessageListInit read them. onCreateView hides the input menu when the end
 * time is set, which makes the chat read-only. onMessageListInit hands the times to a
 * ConsultAdapter and wires the message list. The lifecycle methods register this fragment as a
 * chat message listener, and onDestroy removes it.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.ConsultAdapter;
import com.hyphenate.easeui.model.EaseAtMessageHelper;

public class ConsultChatFragment extends EaseChatFragment {

    /**
     * A sentinel end time of -1 means the case is still open; any other value counts as an end
     * time.
     */
    public static long CASE_NOT_END = -1;
    private long caseStartTime, caseEndTime;
    private View rootView;

    public static ConsultChatFragment newInstance(long caseStartTime, long caseEndTime) {
        ConsultChatFragment fragment = new ConsultChatFragment();
        fragment.setCaseTimes(caseStartTime, caseEndTime);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        // The showInputMenu choice runs first so that the case-ended check below can override it.
        if(showInputMenu){
            rootView.findViewById(R.id.input_menu).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.input_menu).setVisibility(View.GONE);
        }
        if(CASE_NOT_END != caseEndTime) {
            // 病例已结束，新消息将不可写
            rootView.findViewById(R.id.input_menu).setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only refreshes after onMessageListInit has set the flag, since messageList is not wired
        // before that.
        if(isMessageListInited) {
            messageList.refresh();
        }
        if(CASE_NOT_END != caseEndTime) {
            EMClient.getInstance().chatManager().addMessageListener(this);
        }
        // 2 = group chat
        if (chatType == 2) {
            EaseAtMessageHelper.get().removeAtMeGroup(toChatUsername);
        }
    }

    public void setCaseTimes(long caseStartTime, long caseEndTime) {
        this.caseStartTime = caseStartTime;
        this.caseEndTime = caseEndTime;
    }
    @Override
    protected void onMessageListInit() {
        ConsultAdapter messageAdapter = new ConsultAdapter(getActivity(), toChatUsername, chatType, messageList.getListView());
        // The times are copied into the adapter once, so a later setCaseTimes call does not reach
        // an adapter that already exists.
        messageAdapter.caseStartTime = caseStartTime;
        messageAdapter.caseEndTime = caseEndTime;

        messageList.setMessageAdapter(messageAdapter);
        messageList.init(toChatUsername, chatType,
                chatFragmentHelper != null?chatFragmentHelper.onSetCustomChatRowProvider():null);

        setListItemClickListener();

        // Touching the list closes the keyboard and the extend menu; returning false still lets
        // the list handle the touch and scroll.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });

        isMessageListInited = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    protected void sendMessage(EMMessage message) {
        super.sendMessage(message);
    }
}
