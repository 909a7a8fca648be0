/*
 * Conversation list from the EaseUI library with one addition: long pressing a row opens a context
 * menu whose selection deletes that conversation. The menu is registered on the list in setUpView,
 * and the row is found from the menu info's position.
 */
package com.drabera.unicare.fragment;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.drabera.unicare.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

/**
 * 消息列表
 */

public class ConversationListFragment extends EaseConversationListFragment {

    @Override
    protected void setUpView() {
        super.setUpView();
        registerForContextMenu(conversationListView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position in the menu info is the long-pressed row, which is used to look up the
        // conversation in the list view.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo= (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        EMConversation conversation=conversationListView.getItem(adapterContextMenuInfo.position);
        if (conversation != null) {
            try {
                //删除此会话
                EMClient.getInstance().chatManager().deleteConversation(conversation.getUserName(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refresh();
        }
        // Returns true for any chosen item, so the menu event counts as handled here.
        return true;
    }
}
