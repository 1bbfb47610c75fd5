/*
 * Process-wide logging front end around one lazily created instance, which owns an a_2 built from
 * a static b. The static methods map to numeric levels 1, 2, 4, 8 and 16, and all pass through
 * a(int, ...). The first message after an instance is created is preceded by a one-time line with
 * the package name at level 32, once that name is available. Each message goes to e.a, and to the
 * a_2 only when d.a.a(c.b, level) is true. b() flushes and closes the a_2 and drops the instance,
 * so the next call starts a fresh one.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {
    protected static final b logConfig;
    public static volatile f instance;
    private static boolean versionPending;
    protected a_2 tracer;

    static {
        f.instance = null;
        f.versionPending = false;
        final int m = c.m;
        final long n = c.n;
        // Runs once at class initialisation, so the log location stays fixed for the process even
        // if storage conditions change later.
        final File logFile = c();
        logConfig = new b(logFile, m, c.g, c.h, c.c, c.i, 10, c.e, n);
    }

    private f() {
        this.tracer = new a_2(f.logConfig);
    }

    /**
     * Double-checked locking on the volatile field ensures only one instance is built. Creating it
     * re-arms the package-name line.
     */
    public static f a() {
        if (f.instance == null) {
            synchronized (f.class) {
                if (f.instance == null) {
                    f.instance = new f();
                    f.versionPending = true;
                }
            }
        }
        return f.instance;
    }

    public static final void a(final String tag, final String msg) {
        a().a(1, tag, msg, null);
    }

    public static final void a(final String tag, final String msg, final Throwable t) {
        a().a(2, tag, msg, t);
    }

    public static void b() {
        synchronized (f.class) {
            // a() creates an instance if none exists, so this call always has one to shut down.
            a().d();
            if (f.instance != null) {
                f.instance = null;
            }
        }
    }

    public static final void b(final String tag, final String msg) {
        a().a(2, tag, msg, null);
    }

    public static final void b(final String tag, final String msg, final Throwable t) {
        // This overload logs at level 16, while b(tag, msg) uses level 2.
        a().a(16, tag, msg, t);
    }

    // External storage is used only when it reports more than c.f free space.
    protected static File c() {
        final String dirName = c.d;
        final d.c storage = d.b.b();
        File file;
        if (storage != null && storage.c() > c.f) {
            file = new File(Environment.getExternalStorageDirectory(), dirName);
        }
        else {
            file = new File(Global.getFilesDir(), dirName);
        }
        return file;
    }

    public static final void c(final String tag, final String msg) {
        a().a(4, tag, msg, null);
    }

    public static final void d(final String tag, final String msg) {
        a().a(8, tag, msg, null);
    }

    public static final void e(final String tag, final String msg) {
        a().a(16, tag, msg, null);
    }

    protected void d() {
        if (this.tracer != null) {
            // The flush request is queued before the close request on the same handler, so pending
            // text is written before the file closes.
            this.tracer.a();
            this.tracer.b();
            this.tracer = null;
        }
    }

    protected void a(final int level, final String tag, final String msg, final Throwable t) {
        if (f.versionPending) {
            final String packageName = Global.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                final String string = packageName + " SDK_VERSION:" + "2.9.4.lite";
                // If tracer is null while the package-name line is pending, the method returns
                // without forwarding this message anywhere.
                if (this.tracer == null) {
                    return;
                }
                e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", string, null);
                this.tracer.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", string, null);
                f.versionPending = false;
            }
        }
        e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, t);
        if (d.a.a(c.b, level) && this.tracer != null) {
            this.tracer.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, t);
        }
    }
}
