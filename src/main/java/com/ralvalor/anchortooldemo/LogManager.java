/*
 * Process-wide singleton that records this app's logcat output to files. start picks a log
 * directory, creating it if needed, and launches a LogcatThread that writes there. stop tells that
 * thread to end its logcat process. Calling start again first stops the running thread, so this
 * manager drives at most one thread.
 */
package com.ralvalor.anchortooldemo;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本地日志
 *
 */
public class LogManager {

    private static LogManager instance = null;

    private Context context;
    private int pid;

    private LogcatThread logcatThread = null;
    private String logDir;

    /**
     * constructor
     */
    private LogManager(Context context) {
        this.context = context;
        pid = android.os.Process.myPid();
    }

    /**
     * get the singleton instance of Log Manager
     */
    public static LogManager getInstance(Context context) {
        // The context from the first call is kept; later calls ignore their argument.
        if (instance == null) instance = new LogManager(context);
        return instance;
    }

    /**
     * start thread and save log in the path
     */
    public void start() {
        if (logcatThread != null) stop();

        // create the logger dir.
        createLogDir(context);

        // create new log thread .
        logcatThread = new LogcatThread(this, String.valueOf(pid), logDir);
        logcatThread.start();
    }

    /**
     * stop the log thread.
     */
    public void stop() {
        if (logcatThread != null) {
            logcatThread.stopLogging();
            logcatThread = null;
        }
    }

    /**
     * Create the log file dir
     */
    public void createLogDir(Context context) {
        // create dir.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "ExampleLogs";
        else
            logDir = context.getFilesDir().getAbsolutePath() + File.separator + "ExampleLogs";

        // External storage is used when it is mounted, otherwise the app's internal files
        // directory, in both cases under ExampleLogs.
        File file = new File(logDir);
        if (!file.exists()) file.mkdirs();
    }

}
