// Stand-in for the QQ SDK's log line formatter (not served as a jar).
package com.tencent.open.a;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class h {
    public static final h a = new h();

    public String a(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        StringBuilder line = new StringBuilder()
                .append(new SimpleDateFormat("yy.MM.dd.HH:mm:ss.SSS", Locale.US).format(new Date(time)))
                .append(' ').append(level).append(' ');
        if (thread != null) {
            line.append('[').append(thread.getName()).append("] ");
        }
        line.append(tag).append(": ").append(msg);
        if (tr != null) {
            line.append('\n').append(Log.getStackTraceString(tr));
        }
        return line.append('\n').toString();
    }
}
