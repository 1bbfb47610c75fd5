// Stand-in for the QQ SDK's file log settings (not served as a jar): the log folder, the
// buffer size, the writer thread's name and priority, and today's log file.
package com.tencent.open.a;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class b {
    private final File folder;
    private final int levels;
    private final int blockCount;
    private final int bufferSize;
    private final String threadName;
    private final long flushInterval;
    private final int priority;
    private final String extension;
    private final long keepPeriod;

    public b(File folder, int levels, int blockCount, int bufferSize, String threadName,
            long flushInterval, int priority, String extension, long keepPeriod) {
        this.folder = folder;
        this.levels = levels;
        this.blockCount = blockCount;
        this.bufferSize = bufferSize;
        this.threadName = threadName;
        this.flushInterval = flushInterval;
        this.priority = priority;
        this.extension = extension;
        this.keepPeriod = keepPeriod;
    }

    /** Today's log file in the folder, created with its folder; null when that fails. */
    public File a() {
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
            return null;
        }
        return new File(folder, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + extension);
    }

    public String c() {
        return threadName;
    }

    public int d() {
        return bufferSize;
    }

    public int f() {
        return priority;
    }
}
