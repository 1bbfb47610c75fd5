/*
 * Builds a POST request whose body comes from exactly one of four sources: form params, a string,
 * a byte array or a file. validateBodySource picks the source and records it in bodyType,
 * buildBody turns it into a RequestBody, wrapBody adds upload progress reporting, and buildRequest
 * posts the wrapped body to url with the headers and tag.
 */
package app.net.request;

import android.text.TextUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import im.fir.sdk.callback.FIRResultCallback;

import java.io.File;
import java.util.Map;

public class BodyRequest extends BaseRequest {

    private MediaType mediaType;
    private String content;
    private byte[] bytes;
    private File file;
    /**
     * Chosen source: 1 form, 2 string, 3 bytes, 4 file; validateBodySource sets it before
     * buildBody switches on it.
     */
    private int bodyType = 0;

    /**
     * Fallback media types used when mediaType is null: bytes and file get octet-stream, content
     * gets plain text.
     */
    private final MediaType octetStreamType=MediaType.parse("application/octet-stream;charset=utf-8");
    private final MediaType textType=MediaType.parse("text/plain;charset=utf-8");

    protected BodyRequest(String url, String tag, Map params, Map headers, MediaType mediaType, String content, byte[] bytes, File file) {
        super(url, tag, params, headers);
        this.mediaType = mediaType;
        this.content = content;
        this.bytes = bytes;
        this.file = file;
    }

    private void addFormFields(FormEncodingBuilder formBody,  Map params){
        if (formBody==null) throw new IllegalArgumentException("builder can not be null .");
        if (params!=null && !params.isEmpty()){
            for (Object key:params.keySet())
                formBody.add((String)key,(String)params.get(key));
        }

    }

    @Override
    protected Request buildRequest() {
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("url can not be empty!");
        Request.Builder request=new Request.Builder();
        applyHeaders(request,headers);
        request.url(url).tag(tag).post(body);
        return request.build();
    }

    @Override
    protected RequestBody wrapBody(RequestBody body, FIRResultCallback callback) {
        // Every POST body is wrapped so the bytes written are counted and reported through a
        // ProgressAdapter that posts to the main thread.
        return  new ProgressRequestBody(body,new ProgressAdapter(this,callback));
    }

    @Override
    protected RequestBody buildBody() {
        validateBodySource();
        RequestBody body=null ;
        switch (bodyType){
            case 1:
                FormEncodingBuilder formEncodingBuilder=new FormEncodingBuilder();
                addFormFields(formEncodingBuilder, params);
                body=formEncodingBuilder.build();
                break;
            case 2:
                body= RequestBody.create(mediaType ==null? textType :mediaType,content);
                break;
            case 3:
                body= RequestBody.create(mediaType ==null? octetStreamType :mediaType,bytes);
                break;
            case 4:
                body= RequestBody.create(mediaType ==null? octetStreamType :mediaType,file);
                break;
            default:
                body=null;
                break;
        }
        return body;
    }
    //params、content、bytes、file必须且只能设置一个
    protected void validateBodySource(){
        // Each set source adds one to the count and overwrites bodyType, and the final check
        // rejects both zero and several sources. An empty params map counts as unset, so an empty
        // map plus content "x" gives bodyType 2.
        int bodyParamNum=0;
        if (params!=null &&!params.isEmpty()) {
            bodyType = 1;
            bodyParamNum++;
        }
        if (content!=null) {
            bodyType=2;
            bodyParamNum++;
        }
        if (bytes!=null) {
            bodyType=3;
            bodyParamNum++;
        }
        if (file!=null) {
            bodyType=4;
            bodyParamNum++;
        }
        if (bodyParamNum<=0 || bodyParamNum>1) throw new IllegalArgumentException("the params , content , file , bytes must has one and only one .");
    }
}
