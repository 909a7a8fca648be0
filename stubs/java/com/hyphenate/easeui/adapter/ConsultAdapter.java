// Stand-in for EaseUI (com.hyphenate.easeui.adapter, an app customisation), written from the app's calls: the rows
// of one consult case, i.e. the messages sent from caseStartTime up to caseEndTime (-1 while the case is open).
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;

public class ConsultAdapter extends EaseMessageAdapter {
    public long caseStartTime;
    public long caseEndTime = -1;

    public ConsultAdapter(Context context, String username, int chatType, ListView listView) {
        super(context, username, chatType, listView);
    }

    @Override
    protected boolean isShown(EMMessage message) {
        long time = message.getMsgTime();
        return time >= caseStartTime && (caseEndTime == -1 || time <= caseEndTime);
    }
}
