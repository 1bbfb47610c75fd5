package app.net.request;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class GetRequest extends BaseRequest{

    protected GetRequest(String url, String tag, Map params, Map headers) {
        super(url, tag, params, headers);
    }

    //把参数拼接到url后面
    private String buildQueryUrl(String url, Map params){
        // Keys and values are appended as given, without URL encoding. The last character is
        // always dropped: the trailing '&', or the '?' when there are no params. For example "a"
        // with {x=1} gives "a?x=1", and "a" with no params gives "a".
        StringBuilder builder=new StringBuilder();
        builder.append(url+"?");
        if (params !=null &&! params.isEmpty()){
            for (Object key:params.keySet()){
                builder.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        return builder.deleteCharAt(builder.length()-1).toString();
    }
    @Override
    protected Request buildRequest() {
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("url can not be empty!");
        // Overwrites the url field, so the query is appended again on every call.
        url=buildQueryUrl(url,params);

        Request.Builder request=new Request.Builder();
        applyHeaders(request,headers);
        request.url(url).tag(tag);
        return request.build();
    }

    @Override
    protected RequestBody buildBody() {
        return null;
    }
}
