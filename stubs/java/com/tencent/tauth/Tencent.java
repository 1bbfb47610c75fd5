// Stand-in for the QQ SDK's entry point (not served as a jar). Share services are not rebuilt: a
// share is handed to the QQ client (package com.tencent.mobileqq) as an intent carrying the
// bundle, and answered through the listener: onComplete once handed on, onError when the client
// is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.open.utils.Global;

public class Tencent {
    static final String CLIENT = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context);
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "qzone", params, listener);
    }

    private void share(Activity activity, String target, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(CLIENT, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", target));
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(CLIENT)
                .putExtra("appId", appId).putExtra("target", target).putExtras(params));
        listener.onComplete(target);
    }
}
