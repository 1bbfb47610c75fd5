// Stand-in for the QQ SDK's base log tracer (not served as a jar): a line passes when its level
// is in the tracer's level mask, and is then handed to a(...).
package com.tencent.open.a;

public abstract class i {
    private final int levels;
    private final boolean threadInfo;
    private final h formatter;

    public i(int levels, boolean threadInfo, h formatter) {
        this.levels = levels;
        this.threadInfo = threadInfo;
        this.formatter = formatter;
    }

    public h e() {
        return formatter;
    }

    public void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        if (d.a.a(levels, level)) {
            a(level, threadInfo ? thread : null, time, tag, msg, tr);
        }
    }

    protected abstract void a(int level, Thread thread, long time, String tag, String msg, Throwable tr);
}
