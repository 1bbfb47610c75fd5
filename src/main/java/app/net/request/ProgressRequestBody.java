/*
 * Wraps a RequestBody, delegating type and length, and streams it through a CountingSink so the
 * listener hears the running byte total while the body is written.
 */
package app.net.request;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

//包装RequestBody，写出数据时回调进度
public class ProgressRequestBody extends RequestBody {

    protected RequestBody body;
    protected ProgressListener listener;
    protected CountingSink sink;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body=body;
        this.listener=listener;
    }

    @Override
    public long contentLength() {
        long contentLength=0;
        try {
            contentLength=body.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            // A length that cannot be read is reported as -1 instead of throwing.
            contentLength=-1;
        }
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink s) throws IOException {
        sink=new CountingSink(this,s);
        BufferedSink bufferedSink=Okio.buffer(sink);
        body.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink, so the final progress
        // report is sent.
        bufferedSink.flush();

    }
}
