package app.net.request;

import android.net.Uri;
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
        // Keys and values are URL-encoded as UTF-8. The last character is
        // always dropped: the trailing '&', or the '?' when there are no params. For example "a"
        // with {x=1} gives "a?x=1", and "a" with no params gives "a".
        StringBuilder builder=new StringBuilder();
        builder.append(url+"?");
        if (params !=null &&! params.isEmpty()){
            for (Object key:params.keySet()){
                builder.append(Uri.encode(String.valueOf(key))).append("=")
                        .append(Uri.encode(String.valueOf(params.get(key)))).append("&");
            }
        }
        return builder.deleteCharAt(builder.length()-1).toString();
    }
    @Override
    protected Request buildRequest() {
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("url can not be empty!");
        String queryUrl=buildQueryUrl(url,params);

        Request.Builder request=new Request.Builder();
        applyHeaders(request,headers);
        request.url(queryUrl).tag(tag);
        return request.build();
    }

    @Override
    protected RequestBody buildBody() {
        return null;
    }
}
