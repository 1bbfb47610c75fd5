// Stand-in for the Weibo SDK's share answer (not served as a jar).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public String transaction;
    public int errCode;
}
