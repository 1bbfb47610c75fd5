/*
 * Receives the result of the server logout request that SideBarFragment.logout starts, and logs
 * failure or success along with the elapsed time.
 */
package com.ralvalor.anchortooldemo.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class LogoutResponseHandler extends AsyncHttpResponseHandler {

    final SideBarFragment fragment;
    /**
     * Wall-clock milliseconds taken when the request was sent; used only for the cost-time log.
     */
    final long startTime;

    LogoutResponseHandler(SideBarFragment sideBarFragment, long l) {
        this.fragment = sideBarFragment;
        this.startTime = l;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable error) {
        LogUtil.logDebug("SideBarFragment", "clear Token failed!");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // The body is decoded as UTF-8 and parsed as JSON. A null body or bad JSON lands in
            // the catch, which prints the trace, and the success log below still runs.
            String tempContent = new String(responseBody, "UTF-8");
            JSONObject resultJson = new JSONObject(tempContent);
            resultJson.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses integer division, so a request taking 2500 ms is logged as 2S.
        LogUtil.logDebug("SideBarFragment", "clear Token success! costTime:"
                + (System.currentTimeMillis() - startTime) / 1000 + "S");
    }
}
