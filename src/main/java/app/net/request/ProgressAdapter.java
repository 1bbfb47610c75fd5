/*
 * Receives byte counts from the counting sink on the writing thread and posts each one as a
 * ProgressUpdate on the shared client's main-thread handler, keeping the callback for that update
 * to read.
 */
package app.net.request;

import im.fir.sdk.callback.FIRResultCallback;

//把进度切换到主线程回调
class ProgressAdapter implements ProgressListener{
    final BodyRequest bodyRequest;
    final FIRResultCallback callback;
    ProgressAdapter( BodyRequest bodyRequest, FIRResultCallback callback){
        this.bodyRequest=bodyRequest;
        this.callback=callback;
    }
    @Override
    public void onProgress(long loadedBytes, long totalBytes) {
        bodyRequest.client.getMainHandler().post(new ProgressUpdate(this,loadedBytes,totalBytes));
    }
}
