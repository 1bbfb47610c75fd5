/*
 * Fluent builder that collects url, headers and content; getAsync or postAsync then creates the
 * matching request, executes it at once with the callback and returns it. Only url, headers and
 * content have setters here, so params, tag, mediaType, bytes and file keep their null defaults.
 */
package app.net.request;

import com.squareup.okhttp.MediaType;

import im.fir.sdk.callback.FIRResultCallback;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

public class RequestBuilder {
    private Map params;
    private Map headers;
    private String url;
    private String tag;
    private MediaType mediaType;
    private String content;
    private byte[] bytes;
    private File file;
    private int bodyKind=-1;

    public RequestBuilder() {
    }
    public RequestBuilder setUrl(String url){
        this.url=url;
        return this;
    }
    public RequestBuilder addHeader(String key,String val){
        if (headers==null){
            // An IdentityHashMap compares keys by reference, so two distinct String objects with
            // the same header name stay as separate entries, which applyHeaders adds as repeated
            // headers.
            headers=new IdentityHashMap();
        }
        headers.put(key,val);
        return this;
    }
    public RequestBuilder setContent(String content){
        this.content=content;
        return this;
    }
    public BaseRequest getAsync( FIRResultCallback callback){
        BaseRequest request=new GetRequest(url,tag,params,headers);
        request.execute(callback);
        return request;
    }
    public BaseRequest postAsync(FIRResultCallback callback){
        BaseRequest request=new BodyRequest(url,tag,params,headers,mediaType,content,bytes,file);
        request.execute(callback);
        return request;
    }
}
