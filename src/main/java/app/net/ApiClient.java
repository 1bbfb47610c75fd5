/*
 * Holds one shared OkHttpClient and a Handler bound to the main looper, so requests run on
 * OkHttp's threads while results reach callbacks on the main thread. Requests enter through
 * enqueue2, which calls onStart on the caller's thread and then enqueues the call with a
 * ResponseCallback holding this client, the callback and the request. notifySuccess and
 * notifyFailure post notifier runnables to the main handler and skip a null callback.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import im.fir.sdk.callback.FIRResultCallback;

public class ApiClient {
    private OkHttpClient httpClient=new OkHttpClient();
    private static volatile ApiClient instance;
    private Handler mainHandler=new Handler(Looper.getMainLooper());
    private ApiClient(){super();}
    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static ApiClient getInstance(){
        if (instance==null)
            synchronized (ApiClient.class){
                if (instance==null)instance=new ApiClient();
            }
        return instance;
    }
    public void enqueue2(final Request request, final FIRResultCallback callback){
        callback.onStart(request);
        httpClient.newCall(request).enqueue(new ResponseCallback(this, callback, request));
    }
    //在主线程回调失败结果
    public void notifyFailure(final Request request, final Exception e, final FIRResultCallback callback){
        if (callback!=null) mainHandler.post(new FailureNotifier(this, callback,request,e));
    }

    //在主线程回调成功结果
    public void notifySuccess(final String content, final FIRResultCallback callback){
        if (callback!=null)  mainHandler.post(new SuccessNotifier( this,callback,content));
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

}
