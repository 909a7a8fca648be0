/*
 * Screen for past chat conversations, built on BaseFragment by supplying a layout and two view
 * lookups. It only binds the search box and the list in initView; the argument, data, listener and
 * click hooks are left empty, so nothing fills the list or reacts to input yet.
 */
package com.drabera.unicare.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseFragment;

/**
 * 历史聊天界面
 */
public class ChatConversationHistoryFragment extends BaseFragment {

    /**
     * Text input bound to R.id.query in the layout.
     */
    private EditText searchInput;
    private ListView conversationList;

    @Override
    protected void handleArguments(Bundle args) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ease_fragment_conversation_history;
    }

    @Override
    protected void initView(View rootView) {
        searchInput = (EditText) rootView.findViewById(R.id.query);
        // Until an adapter is set, this ListView shows no rows.
        conversationList = (ListView) rootView.findViewById(R.id.list);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void setupListeners() {

    }

    @Override
    protected void onViewClicked(View view) {

    }
}
