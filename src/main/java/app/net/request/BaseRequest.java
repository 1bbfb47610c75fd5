/*
 * Template for one HTTP request on the shared ApiClient. execute runs prepare, which builds the
 * body, lets the subclass wrap it and then builds the Request, and then hands the request and
 * callback to enqueue2. Subclasses supply buildBody and buildRequest; buildRequest may read the
 * body field, so it has to run after buildBody and wrapBody.
 */
package app.net.request;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import app.net.ApiClient;

import im.fir.sdk.callback.FIRResultCallback;

import java.util.Map;

public abstract class  BaseRequest {
    protected ApiClient client=ApiClient.getInstance();
    protected OkHttpClient httpClient= client.getHttpClient();

    protected String url;
    protected String tag;
    protected Map params;
    protected Map headers;
    protected RequestBody body;
    protected Request request;

    protected abstract RequestBody buildBody();
    protected RequestBody wrapBody(RequestBody body,FIRResultCallback callback){
        return  body;
    }
    protected abstract Request buildRequest();
    protected BaseRequest(String url, String tag, Map params, Map headers){
        this.url=url;
        this.tag=tag;
        this.params=params;
        this.headers=headers;
    }
    /**
     * Copies every header entry into a fresh Headers set that replaces the builder's headers; a
     * null or empty map leaves the builder untouched. Keys and values are cast to String.
     */
    protected void applyHeaders(Request.Builder request, Map headers){
        if (request==null) throw new IllegalArgumentException("builder can not be empty!");
        Headers.Builder headerBuilder=new Headers.Builder();
        if (headers!=null &&!headers.isEmpty()) {
            for (Object name:headers.keySet()) {
                headerBuilder.add((String) name, (String) headers.get(name));
            }
            request.headers(headerBuilder.build());
        }
    }

    protected void prepare(FIRResultCallback callback) {
        body=buildBody();
        body=wrapBody(body,callback);
        request=buildRequest();
    }
    public void execute(FIRResultCallback callback) {
        prepare(callback);
        client.enqueue2(request, callback);
    }
}
