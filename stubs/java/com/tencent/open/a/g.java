// Stand-in for the QQ SDK's log buffer (not served as a jar): text collects here until the
// tracer writes it out.
package com.tencent.open.a;

import java.io.IOException;
import java.io.Writer;

public class g {
    private final StringBuilder text = new StringBuilder();

    public synchronized void a(String line) {
        text.append(line);
    }

    public synchronized int a() {
        return text.length();
    }

    /** Writes the buffered text through chunk and flushes; no writer drops nothing. */
    public synchronized void a(Writer writer, char[] chunk) throws IOException {
        if (writer == null || chunk.length == 0) {
            return;
        }
        for (int start = 0; start < text.length(); start += chunk.length) {
            int end = Math.min(text.length(), start + chunk.length);
            text.getChars(start, end, chunk, 0);
            writer.write(chunk, 0, end - start);
        }
        writer.flush();
    }

    public synchronized void b() {
        text.setLength(0);
    }
}
