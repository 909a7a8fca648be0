// Stand-in for a Huawei push SDK internal (the push server address from TRS), written from b.java's calls.
package com.huawei.android.pushagent.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class e {
    private final String serverIp;
    private final int serverPort;

    public e(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushagent_trs", Context.MODE_PRIVATE);
        serverIp = prefs.getString("server_ip", null);
        serverPort = prefs.getInt("server_port", -1);
    }

    public boolean V() {
        return !TextUtils.isEmpty(serverIp) && serverPort > 0;
    }
}
