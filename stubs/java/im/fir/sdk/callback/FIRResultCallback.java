// Stand-in for the fir.im SDK's result callback (not served by any registry), with exactly the
// calls that app/net makes; callers override the ones they need.
package im.fir.sdk.callback;

import com.squareup.okhttp.Request;

public abstract class FIRResultCallback {
    public void onStart(Request request) {
    }

    public void onFailure(Request request, Exception e) {
    }

    public void onSuccess(String content) {
    }

    public void onFinish() {
    }

    public void inProgress(float progress) {
    }
}
