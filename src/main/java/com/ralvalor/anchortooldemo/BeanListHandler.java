/*
 * Handles the record-list HTTP response for BeanFragment. The UTF-8 body is read as JSON and
 * wrapped in a LogListParser stored on the fragment. The fragment's list is then rebuilt according
 * to its page, refreshing and loading flags. The refresh and load-more paths each end by posting a
 * message to the fragment's uiHandler. Any decoding or parse error falls through to onFailure, so
 * the indicators still close.
 */
package com.ralvalor.anchortooldemo;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * BeanFragment使用：加载记录完成后回调
 *
 */
class BeanListHandler extends AsyncHttpResponseHandler {

    final BeanFragment fragment;

    BeanListHandler(BeanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String responseStr;
        JSONObject response;

        try {
            responseStr = new String(responseBody, "UTF-8");
            response = new JSONObject(responseStr);
            fragment.listener = new LogListParser(fragment, response);
            // On the first page with no load-more pending, the parsed list replaces beanRecords
            // and the loading view is hidden.
            if (fragment.page == 0 && !fragment.loading) {
                fragment.beanRecords = fragment.listener.parseLogs();
                fragment.adapter.notifyDataSetChanged();
                fragment.loadingView.setVisibility(View.GONE);
            }
            // A refresh appends the newly parsed items to beanRecords and posts message 1.
            if (fragment.refreshing) {
                if (fragment.items != null) fragment.items.clear();
                fragment.items = fragment.listener.parseLogs();
                fragment.beanRecords.addAll(fragment.items);
                fragment.adapter.notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 1;
                fragment.uiHandler.sendMessageDelayed(msg, 0);
            }
            // A load-more replaces beanRecords with the parsed list and posts message 0.
            if (fragment.loading) {
                fragment.beanRecords.clear();
                fragment.beanRecords = fragment.listener.parseLogs();
                fragment.adapter.notifyDataSetChanged();
                Message message = new Message();
                message.what = 0;
                fragment.uiHandler.sendMessageDelayed(message, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(statusCode, headers, responseBody, e);
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // Ends the first load, a refresh or a load-more that is under way.
        fragment.loadingView.setVisibility(View.GONE);
        // Both message codes are sent because this method never checks which flag is set.
        fragment.uiHandler.sendEmptyMessage(0);
        fragment.uiHandler.sendEmptyMessage(1);
    }
}
