package com.tencent.open.a;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class a_2 extends i implements Handler.Callback {
  private volatile g g;
  private volatile g e;
  private volatile g f;
  private char[] d;
  private FileWriter b;
  private volatile g h_2;
  private volatile boolean i = false;
  private File c_3;
  private b a;
  private HandlerThread j;
  private Handler k;

  public a_2(int priority, boolean threadInfo, h logFormatter,
      b logConfig) {
    super(priority, threadInfo, logFormatter);
    a(logConfig);
    this.e = new g();
    this.f = new g();
    this.g = this.e;
    this.h_2 = this.f;
    this.d = new char[logConfig.d()];
    g();
    this.j = new HandlerThread(logConfig.c(), logConfig.f());
    if (this.j != null) {
      this.j.start();
    }
    if ((this.j.isAlive()) && (this.j.getLooper() != null)) {
      this.k = new Handler(this.j.getLooper(), this);
    }
  }

  public a_2(b logConfig) {
    this(c.b, true, h.a, logConfig);
  }

  // Runs on the logger thread only: swaps buffers and writes the filled one out.
  private void f() {
    if (Thread.currentThread() == this.j && !this.i) {
      this.i = true;
      i();
      try {
        this.h_2.a(g(), this.d);
      } catch (IOException e) {
      } finally {
        this.h_2.b();
      }
      this.i = false;
    }
  }

  private void i() {
    synchronized (this) {
      if (this.g == this.e) {
        this.g = this.f;
        this.h_2 = this.e;
      } else {
        this.g = this.e;
        this.h_2 = this.f;
      }
    }
  }

  public void a() {
    if (this.k.hasMessages(1024)) {
      this.k.removeMessages(1024);
    }
    this.k.sendEmptyMessage(1024);
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      default:
        break;
      case 1024:
        f();
        break;
      case 1025:
        h();
        this.j.quit();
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
      this.g.a(text);
    }
    if (this.g.a() >= c().d()) {
      a();
    }
  }

  public void a(b logConfig) {
    this.a = logConfig;
  }

  // Closes after the flushes already queued, on the logger thread.
  public void b() {
    this.k.sendEmptyMessage(1025);
  }

  public b c() {
    return this.a;
  }

  // Reopens the writer when the configured log file changed or no writer is open yet.
  private Writer g() {
    File localFile = c().a();
    if ((localFile != null && !localFile.equals(this.c_3))
        || (this.b == null && localFile != null)) {
      this.c_3 = localFile;
      h();
      try {
        this.b = new FileWriter(this.c_3, true);
      } catch (IOException e) {
        return null;
      }
    }
    return this.b;
  }

  private void h() {
    try {
      if (this.b != null) {
        this.b.flush();
        this.b.close();
        this.b = null;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
