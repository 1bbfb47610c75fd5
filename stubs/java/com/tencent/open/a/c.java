// Stand-in for the QQ SDK's log constants (not served as a jar).
package com.tencent.open.a;

public class c {
    /** Levels written to the file: 1, 2, 4, 8, 16 and 32 all on. */
    public static final int b = 63;
    public static final int m = 63;
    public static final int g = 24;
    public static final int h = 8 * 1024;
    public static final long n = 7L * 24 * 3600 * 1000;
    public static final long i = 10 * 1000;
    public static final long f = 8L * 1024 * 1024;
    public static final String c = "OpenSDK.File.Tracer";
    public static final String e = ".log";
    public static final String d = "tencent/msflogs/com/tencent/mobileqq/";
}
