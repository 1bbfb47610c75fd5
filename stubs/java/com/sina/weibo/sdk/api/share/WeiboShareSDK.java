// Stand-in for the Weibo SDK's entry point (not served as a jar): a request is handed to the
// Weibo client (package com.sina.weibo) as an intent carrying the text and link; the client's
// answer comes back as an intent with "transaction" and "errCode", passed to the handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Registering only checks that appKey is not null and sends nothing to the Weibo client, unlike
 * the SDK, whose registration reaches the installed client; sendRequest then refuses until
 * registerApp has returned true.
 */
public class WeiboShareSDK {
    static final String CLIENT = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(CLIENT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp() {
                registered = appKey != null;
                return registered;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (!registered || !isWeiboAppInstalled() || request.multiMessage == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(CLIENT)
                        .putExtra("transaction", request.transaction);
                if (request.multiMessage.textObject != null) {
                    intent.putExtra("text", request.multiMessage.textObject.text);
                }
                if (request.multiMessage.mediaObject != null) {
                    intent.putExtra("url", request.multiMessage.mediaObject.actionUrl);
                }
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.transaction = intent.getStringExtra("transaction");
                response.errCode = intent.getIntExtra("errCode", -1);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
