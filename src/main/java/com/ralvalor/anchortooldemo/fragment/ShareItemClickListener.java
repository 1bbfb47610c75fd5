/*
 * Turns a tap on the share grid into the matching ShareFragment share call, chosen by position,
 * and logs the target first.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ralvalor.anchortooldemo.utils.LogUtil;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final ShareFragment fragment;

    ShareItemClickListener(ShareFragment shareFragment) {
        this.fragment = shareFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Positions map by index: 0 Weibo, 1 QQ, 2 QZone, 3 WeChat timeline, 4 WeChat chat. Any
        // other position does nothing, so the grid's item order must match this list.
        switch (pos) {
            case 0:
                LogUtil.logTagged("ShareFragment", "WeiBo share");
                fragment.shareToWeibo();
                break;
            case 1:
                LogUtil.logTagged("ShareFragment", "QQ friends share");
                fragment.shareToTencent(false);
                break;
            case 2:
                LogUtil.logTagged("ShareFragment", "QZone share");
                fragment.shareToTencent(true);
                break;
            case 3:
                LogUtil.logTagged("ShareFragment", "weChat timeline share");
                // false selects the timeline scene in shareToWeChat; true at position 4 selects a
                // chat session.
                fragment.shareToWeChat(false);
                break;
            case 4:
                LogUtil.logTagged("ShareFragment", "weChat session share");
                fragment.shareToWeChat(true);
                break;
            default:
                break;
        }
    }

}
