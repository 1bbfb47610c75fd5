/*
 * Dispatches the live screen's toolbar and panel clicks by view id. It toggles mirroring and chat
 * visibility through AnchorToolApplication settings and opens the beauty and camera settings
 * popups. Fireworks, reset and back are passed on to the activity, and ids not listed here do
 * nothing.
 */
package com.ralvalor.anchortooldemo;

import android.view.Gravity;
import android.view.View;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.utils.LogUtil;

class LiveToolbarClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    LiveToolbarClickListener(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rl_mirror:
                LogUtil.logDebug("LiveStreamingActivity", "AnchorToolApplication.isSwitchMirror():" + AnchorToolApplication.isSwitchMirror());
                // Flips the stored mirror flag; the value before the change is what gets logged.
                if (AnchorToolApplication.isSwitchMirror()) {
                    AnchorToolApplication.setSwitchMirror(false);
                } else {
                    AnchorToolApplication.setSwitchMirror(true);
                }
                break;
            case R.id.rl_beauty:
                LogUtil.logDebug("LiveStreamingActivity", "click beauty");
                // beautifyPopup is created through showBeautifyPanel only while it is still null,
                // so later taps reuse the same panel.
                if (activity.beautifyPopup == null) {
                    activity.showBeautifyPanel();
                }
                // The camera settings popup is closed first. The beauty panel then appears at the
                // bottom in landscape and at the right edge in portrait.
                activity.cameraSettingsPopup.dismiss();
                if (activity.isLandscape) {
                    activity.beautifyPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    activity.beautifyPopup.showAtLocation(v, Gravity.RIGHT, 0, 0);
                }
                break;
            case R.id.iv_settings:
                // The offsets move the dropdown 15 dp to the left and up by 160 dp plus the
                // anchor's own height, which places it above the settings icon.
                activity.cameraSettingsPopup.showAsDropDown(v, -AnchorToolApplication.dpToPx(15f), -AnchorToolApplication.dpToPx(160f) - v.getHeight());
                break;
            case R.id.iv_message_switch:
                // Any stored value other than on, including null, counts as off, so the tap
                // switches chat on. The list and its container are always shown or hidden
                // together.
                if ("on".equals(AnchorToolApplication.getSwitchChat())) {
                    AnchorToolApplication.setSwitchChat("off");
                    activity.messageSwitchImage.setImageResource(R.drawable.ic_message_closed);
                    activity.chatListView.setVisibility(View.GONE);
                    activity.listViewLayout.setVisibility(View.GONE);

                } else {
                    AnchorToolApplication.setSwitchChat("on");
                    activity.messageSwitchImage.setImageResource(R.drawable.ic_message_open);
                    activity.chatListView.setVisibility(View.VISIBLE);
                    activity.listViewLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_fireworks:
                activity.showSmokeUpgradeDialog();
                break;
            case R.id.bt_reset:
                activity.resetBeautifyDefaults();
                break;
            case R.id.bt_back:
                activity.finish();
                break;
        }
    }
}
