/*
 * Main-thread runnable that turns a byte count into a fraction of the total for inProgress; 512 of
 * 2048 bytes gives 0.25.
 */
package app.net.request;

class ProgressUpdate implements Runnable{
    final ProgressAdapter adapter;
    final long bytesDone,totalBytes;
    ProgressUpdate( ProgressAdapter adapter, long bytesDone, long totalBytes){
        this.adapter=adapter;
        this.bytesDone=bytesDone;
        this.totalBytes=totalBytes;
    }
    @Override
    public void run() {
        adapter.callback.inProgress(bytesDone*1.0f/totalBytes);
    }
}
