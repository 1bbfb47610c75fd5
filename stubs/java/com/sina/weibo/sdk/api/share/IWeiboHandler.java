// Stand-in for the Weibo SDK's answer handler (not served as a jar).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
