// Stand-in for the WeChat SDK's API (not served as a jar). Share services are not rebuilt:
// WXAPIFactory's stand-in hands the request to the WeChat client's package when it is installed.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);

    void detach();
}
