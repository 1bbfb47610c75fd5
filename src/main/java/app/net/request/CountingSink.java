/*
 * Forwards writes to the wrapped sink and, after each write, adds the byte count to a running
 * total and reports it with the owner's content length to the owner's listener.
 */
package app.net.request;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class CountingSink extends ForwardingSink {
    private long bytesWritten = 0;
    final ProgressRequestBody owner;
    public CountingSink( ProgressRequestBody owner,   Sink delegate) {
        super(delegate);
        this.owner=owner;
    }


    @Override
    public final void write( Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        bytesWritten += byteCount;
        owner.listener.onProgress(bytesWritten, owner.contentLength());
    }
}
