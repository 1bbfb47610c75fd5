/*
 * Handles one page request for a letter type in LetterActivity. HTTP and business errors end the
 * refresh indicator, and an invalid login shows the login prompt. A successful object response
 * hides the loading view, sets maxPage, passes the page's list to addLetters and redraws the list.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Context;

import com.ralvalor.anchortooldemo.utils.LetterType;
import com.ralvalor.anchortooldemo.utils.ToastResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class LetterListHandler extends ToastResponseHandler {
    final LetterActivity activity;
    final LetterType     letterType;
    final boolean        loadMore;

    LetterListHandler(LetterActivity activity, Context context, LetterType letterType, boolean loadMore) {
        super(context);
        this.activity = activity;
        this.letterType = letterType;
        this.loadMore = loadMore;
    }

    @Override
    protected void onLoginInvalid() {
        activity.loadingView.showLoginPrompt();
    }

    @Override
    protected void onHttpError(int statusCode) {
        activity.refreshComplete();
        activity.loadingView.showFailed();
    }

    @Override
    protected void onBusinessError(int code, String message) {
        super.onBusinessError(code, message);
        activity.refreshComplete();
    }

    @Override
    protected void onObjectData(JSONObject data, String message) throws JSONException {
        activity.refreshComplete();
        activity.loadingView.hideLoading();
        int total = data.optInt("total");
        int per = data.optInt("per", 1);
        // maxPage is total divided by per, rounded up: total 25 with per 10 gives ceil(2.5) = 3. A
        // missing per defaults to 1, so maxPage then equals total.
        activity.maxPage = (int) (Math.ceil(1.0 * total / per));
        JSONObject list;
        // 没有数据
        if (0 == total) {
            list = new JSONObject();
        }
        else {
            list = data.getJSONObject("list");
        }
        // loadMore is inverted here: a first or refreshed load passes true, and a load-more page
        // passes false.
        activity.addLetters(letterType, list, !loadMore);
        activity.updateList();
    }
}
