// Stand-in for a Huawei push SDK internal (the TRS server query), written from b.java's calls:
// there is no Huawei server here, so the query yields nothing.
package com.huawei.android.pushagent.c.c;

import android.content.Context;

import com.huawei.android.pushagent.a.e;

public class f {
    public static e a(Context context, String query) {
        return null;
    }
}
