// Stand-in for the WeChat SDK's factory (not served as a jar): a request is handed to the WeChat
// client (package com.tencent.mm) as an intent carrying the page and title, or refused when that
// client is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    static final String CLIENT = "com.tencent.mm";

    /**
     * checkSignature is ignored in this stub; the WeChat SDK uses it to decide whether to verify
     * the installed WeChat client's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private Context attached = context;
            private String registered;

            @Override
            public boolean isWXAppInstalled() {
                try {
                    attached.getPackageManager().getPackageInfo(CLIENT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (attached == null || registered == null || !isWXAppInstalled() || req.message == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(CLIENT)
                        .putExtra("transaction", req.transaction)
                        .putExtra("scene", req.scene)
                        .putExtra("title", req.message.title)
                        .putExtra("url", req.message.mediaObject == null ? null : req.message.mediaObject.webpageUrl)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                attached.startActivity(intent);
                return true;
            }

            @Override
            public void detach() {
                attached = null;
            }
        };
    }
}
