package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {
    protected static final b c_2;
    public static volatile f a_3;
    private static boolean d_2;
    protected a_2 b_3;

    static {
        f.a_3 = null;
        f.d_2 = false;
        final int m = c.m;
        final long n = c.n;
        final File logFile = c();
        c_2 = new b(logFile, m, c.g, c.h, c.c, c.i, 10, c.e, n);
    }

    private f() {
        this.b_3 = new a_2(f.c_2);
    }

    public static f a() {
        if (f.a_3 == null) {
            synchronized (f.class) {
                if (f.a_3 == null) {
                    f.a_3 = new f();
                    f.d_2 = true;
                }
            }
        }
        return f.a_3;
    }

    public static final void a(final String tag, final String msg) {
        a().a(1, tag, msg, null);
    }

    public static final void a(final String tag, final String msg, final Throwable t) {
        a().a(2, tag, msg, t);
    }

    public static void b() {
        synchronized (f.class) {
            a().d();
            if (f.a_3 != null) {
                f.a_3 = null;
            }
        }
    }

    public static final void b(final String tag, final String msg) {
        a().a(2, tag, msg, null);
    }

    public static final void b(final String tag, final String msg, final Throwable t) {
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
        if (this.b_3 != null) {
            this.b_3.a();
            this.b_3.b();
            this.b_3 = null;
        }
    }

    protected void a(final int level, final String tag, final String msg, final Throwable t) {
        if (f.d_2) {
            final String packageName = Global.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                final String string = packageName + " SDK_VERSION:" + "2.9.4.lite";
                if (this.b_3 == null) {
                    return;
                }
                e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", string, null);
                this.b_3.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", string, null);
                f.d_2 = false;
            }
        }
        e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, t);
        if (d.a.a(c.b, level) && this.b_3 != null) {
            this.b_3.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, t);
        }
    }
}
