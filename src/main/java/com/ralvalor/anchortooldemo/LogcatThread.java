/*
 * Background thread that records logcat to a timestamped file. run clears the logcat buffer,
 * deletes log files older than one day, then starts a logcat process that writes a new file in
 * logDir. stopLogging ends that process.
 */
package com.ralvalor.anchortooldemo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日志线程
 * 
 */
class LogcatThread extends Thread {

	final LogManager manager;

	private Process process = null;

	private String logDir = null;
	/**
	 * Set by run and cleared by stopLogging; while it is set, another run call does nothing.
	 */
	private boolean running = false;

	public LogcatThread(LogManager manager, String pid, String logDir) {
		super();
		this.manager = manager;
		this.logDir = logDir;
	}

	/**
	 * Delete logs if they are older than yesterday
	 */
	private void deleteOldLogs() {
		File logDirFile = new File(this.logDir);
		if (logDirFile.exists() && logDirFile.isDirectory()) {
			File[] children = logDirFile.listFiles();
			if (children != null) {// 删除旧的日志文件
				for (File child : children) {
					String name = child.getName();
					// Names that do not parse as a timestamp are kept.
					if (isOlderThanYesterday(name)) {
						child.delete();
					}
				}
			}
		}
	}

	/**
	 * clear the logcat buffer.
	 */
	private void clearLogcatBuffer() {
		List<String> cmdLine = new ArrayList<>();
		cmdLine.add("logcat");
		cmdLine.add("-c");

		Process pid = null;
		try {
			pid = Runtime.getRuntime().exec(cmdLine.toArray(new String[cmdLine.size()]));
			// Waits for the clear to finish, so the new file starts from an empty buffer; errors
			// are ignored.
			pid.waitFor();
		} catch (Exception e) {
		} finally {
			try {
				if (pid != null) {
					pid.destroy();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Generates the new log file path for logcat to store log.
	 */
	public String newLogFilePath() {
		// Names follow the pattern yyyyMMdd-HHmmss.log, which isOlderThanYesterday parses back.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".log";
		return this.logDir + File.separator + time;
	}

	/**
	 * Check the file is older than yesterday or not.
	 * 
	 * @param name file name, which need to check out.
	 * @return boolean, true or false.
	 */
	public boolean isOlderThanYesterday(String name) {

		String time = name.substring(0, name.indexOf("."));
		Calendar calendar = Calendar.getInstance();
		// The cutoff is one calendar day before the current time, so a file stamped 30 hours ago
		// is deleted and one stamped 20 hours ago is kept.
		calendar.add(Calendar.DATE, -1);
		Date yesterday = calendar.getTime(); // time of yesterday

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		try {
			Date filetime = sdf.parse(time);
			return filetime.before(yesterday);
		} catch (ParseException e) {
		}
		return false;
	}

	/**
	 * Kill the process.
	 */
	public void stopLogging() {
		running = false;
		if (process != null) {
			// Destroying the process stops the writing; run has no loop, so the thread itself has
			// already returned.
			process.destroy();
		}
	}

	/**
	 * record logcat to file
	 */
	@Override
	public void run() {
		if (!running) {
			running = true;
			clearLogcatBuffer();
			deleteOldLogs();
			String[] command = null;
			List<String> cmdLine = new ArrayList<>();
			cmdLine.add("logcat");
			cmdLine.add("-f");
			// -v time stamps each line, and *:v keeps every tag at verbose level.
			cmdLine.add(newLogFilePath());
			cmdLine.add("-v");
			cmdLine.add("time");

			cmdLine.add("*:v");

			try {
				command = cmdLine.toArray(new String[cmdLine.size()]);
				process = Runtime.getRuntime().exec(command);
			} catch (Exception e) {
				e.printStackTrace();
				stopLogging();
			}
		}
	}
}
