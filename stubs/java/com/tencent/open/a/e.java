// Stand-in for the QQ SDK's logcat tracer (not served as a jar).
package com.tencent.open.a;

import android.util.Log;

public class e extends i {
    public static final e a = new e();

    private e() {
        super(c.b, true, h.a);
    }

    @Override
    protected void a(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        int priority = level >= 16 ? Log.ERROR : level >= 8 ? Log.WARN : level >= 4 ? Log.INFO : Log.DEBUG;
        Log.println(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }
}
