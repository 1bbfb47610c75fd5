/*
 * Asynchronous file logger: callers append formatted lines to the active g object, while the other
 * one is written to disk on a dedicated HandlerThread. Once the active object's a() reaches the
 * config's d(), a flush request (message 1024) is queued. The logger thread then exchanges the two
 * roles, writes the filled object through the append-mode FileWriter and calls its b(). Message
 * 1025 closes the writer and ends the thread. Both messages use one handler, so a close queued
 * after a flush runs after it.
 */
package com.tencent.open.a;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class a_2 extends i implements Handler.Callback {
  private volatile g current;
  private volatile g first;
  private volatile g second;
  private char[] chunk;
  private FileWriter writer;
  private volatile g flushing;
  private volatile boolean writing = false;
  private File logFile;
  private b config;
  private HandlerThread thread;
  private Handler handler;

  public a_2(int priority, boolean threadInfo, h logFormatter,
      b logConfig) {
    super(priority, threadInfo, logFormatter);
    // The config must be stored before the array is sized and openWriter runs, because both read
    // it.
    a(logConfig);
    this.first = new g();
    this.second = new g();
    this.current = this.first;
    this.flushing = this.second;
    this.chunk = new char[logConfig.d()];
    openWriter();
    // Thread name and priority come from the config's c() and f().
    this.thread = new HandlerThread(logConfig.c(), logConfig.f());
    if (this.thread != null) {
      this.thread.start();
    }
    if ((this.thread.isAlive()) && (this.thread.getLooper() != null)) {
      this.handler = new Handler(this.thread.getLooper(), this);
    }
  }

  public a_2(b logConfig) {
    this(c.b, true, h.a, logConfig);
  }

  // Runs on the logger thread only: swaps buffers and writes the filled one out.
  private void flush() {
    // The writing flag stops a nested flush, and the thread check makes a call from any other
    // thread do nothing.
    if (Thread.currentThread() == this.thread && !this.writing) {
      this.writing = true;
      swapBuffers();
      try {
        this.flushing.a(openWriter(), this.chunk);
      } catch (IOException e) {
      } finally {
        this.flushing.b();
      }
      this.writing = false;
    }
  }

  private void swapBuffers() {
    // The exchange happens under the same lock that a(String) holds while appending, so no text is
    // added to an object while it changes roles.
    synchronized (this) {
      if (this.current == this.first) {
        this.current = this.second;
        this.flushing = this.first;
      } else {
        this.current = this.first;
        this.flushing = this.second;
      }
    }
  }

  public void a() {
    // Removing a pending 1024 first collapses repeated threshold crossings, before the flush runs,
    // into one queued request instead of many.
    if (this.handler.hasMessages(1024)) {
      this.handler.removeMessages(1024);
    }
    this.handler.sendEmptyMessage(1024);
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      default:
        break;
      case 1024:
        flush();
        break;
      case 1025:
        closeWriter();
        this.thread.quit();
    }
    return true;
  }

  @Override
  protected void a(int priority, Thread thread, long timestamp,
      String tag, String msg, Throwable tr) {
    String logText = e().a(priority, thread, timestamp, tag, msg, tr);
    a(logText);
  }

  protected void a(String text) {
    synchronized (this) {
      this.current.a(text);
    }
    // The size check runs outside the lock, so other threads may append more lines before the
    // flush request is processed.
    if (this.current.a() >= c().d()) {
      a();
    }
  }

  public void a(b logConfig) {
    this.config = logConfig;
  }

  // Closes after the flushes already queued, on the logger thread.
  public void b() {
    this.handler.sendEmptyMessage(1025);
  }

  public b c() {
    return this.config;
  }

  // Reopens the writer when the configured log file changed or no writer is open yet.
  private Writer openWriter() {
    File configured = c().a();
    // On open failure the new file is already recorded and writer is null, so the next call
    // retries opening it. A null configured file leaves the current writer as it is.
    if ((configured != null && !configured.equals(this.logFile))
        || (this.writer == null && configured != null)) {
      this.logFile = configured;
      closeWriter();
      try {
        this.writer = new FileWriter(this.logFile, true);
      } catch (IOException e) {
        return null;
      }
    }
    return this.writer;
  }

  private void closeWriter() {
    try {
      if (this.writer != null) {
        // Flushing before closing pushes any buffered characters into the file.
        this.writer.flush();
        this.writer.close();
        this.writer = null;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
