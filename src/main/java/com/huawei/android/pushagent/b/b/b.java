/*
 * Runs one query on its own thread, calling f.a with the owner's d and b(), and passes the reply
 * to access$1700 when V() accepts it; otherwise it logs an error.
 */
package com.huawei.android.pushagent.b.b;

import com.huawei.android.pushagent.a.e;
import com.huawei.android.pushagent.c.c.f;

class b extends Thread {
    final a_2 a;

    b(a_2 a_, String name) {
        super(name);
        this.a = a_;
    }

    @Override
    public void run() {
        try {
            e response = f.a(this.a.d, this.a.b());
            // A null reply becomes an e built from d, so V() still decides.
            if (response == null) {
                response = new e(this.a.d);
            }
            if (response.V()) {
                a_2.access$1700(this.a, response);
                return;
            }
            com.huawei.android.pushagent.c.a.e.b("PushLogSC2705", "query trs error:" + this.a.a());
        } catch (Exception e) {
            com.huawei.android.pushagent.c.a.e.c("PushLogSC2705", e.toString(), e);
        }
    }
}
