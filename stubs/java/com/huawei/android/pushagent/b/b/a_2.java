// Stand-in for a Huawei push SDK internal (the TRS query that b.java runs), written from b.java's calls.
package com.huawei.android.pushagent.b.b;

import android.content.Context;

import com.huawei.android.pushagent.a.e;

class a_2 {
    final Context d;
    private final String query;
    private e result;

    a_2(Context d, String query) {
        this.d = d;
        this.query = query;
    }

    String a() {
        return "trs query " + query;
    }

    String b() {
        return query;
    }

    static void access$1700(a_2 owner, e result) {
        owner.result = result;
    }
}
