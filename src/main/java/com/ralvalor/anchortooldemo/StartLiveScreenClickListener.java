/*
 * Turns taps on the start screen into the application-wide settings: orientation, live way and
 * definition, plus SettingsStore's custom flag. Each choice is mirrored in the activity's checked
 * and unchecked icons. It also opens the drawer and the share popup, runs the stop and start
 * flows, and opens and submits the ad settings popup. Every case reads and writes the activity's
 * fields directly, so those views and popups must be set up before the first tap reaches this
 * listener.
 */
package com.ralvalor.anchortooldemo;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarManager;
import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.PermissionUtils;

import java.util.ArrayList;

/**
 * One listener for every control on the start screen, dispatched by view id. Ids not listed are
 * ignored.
 */
class StartLiveScreenClickListener implements View.OnClickListener {
    final StartLiveActivity activity;

    StartLiveScreenClickListener(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A switch can use the R.id constants because they are compile-time constants in this
        // module.
        switch (v.getId()) {
            case R.id.anchor_avatar:
                // Opens the side drawer showing the sidebar container.
                activity.drawerLayout.openDrawer(activity.sidebarContainer);
                break;
            case R.id.anchor_gift_img:
                LogUtil.logDebug("StartLiveActivity", "click share");
                // The share text is taken from the title field at click time, not when the title
                // was last saved.
                activity.shareFragment.setShareText(activity.roomTitleEdit.getText().toString());
                // Anchored to the tapped view but placed at the bottom of the window, with no
                // offset.
                activity.sharePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.screen_horizontal_layout:  //横屏
                // The stored screen mode and the two orientation icons are always changed
                // together.
                AnchorToolApplication.setScreen("hScreen");
                activity.horizontalIcon.setImageResource(R.drawable.checked_setting);
                activity.verticalIcon.setImageResource(R.drawable.unchecked_setting);
                break;
            case R.id.screen_vertical_layout:  //竖屏
                // The same as the horizontal case with the roles swapped; the two icons always end
                // up opposite each other.
                AnchorToolApplication.setScreen("vScreen");
                activity.horizontalIcon.setImageResource(R.drawable.unchecked_setting);
                activity.verticalIcon.setImageResource(R.drawable.checked_setting);
                break;
            case R.id.recording_screen_layout:  //录屏
                // Screen recording is liveType 1. Custom settings are not offered for it, so
                // "more" is hidden and made unclickable and advanced settings are hidden.
                AnchorToolApplication.setLiveWay("screen");
                activity.liveType = 1;
                activity.recordingScreenIcon.setImageResource(R.drawable.checked_setting);
                activity.cameraRecordingIcon.setImageResource(R.drawable.unchecked_setting);
                // Any definition other than sd or hd, including shd, checks the shd icon.
                if (AnchorToolApplication.getDefinition().equals("sd")) {
                    activity.sdIcon.setImageResource(R.drawable.checked_setting);
                } else if (AnchorToolApplication.getDefinition().equals("hd")) {
                    activity.hdIcon.setImageResource(R.drawable.checked_setting);
                } else {
                    activity.shdIcon.setImageResource(R.drawable.checked_setting);
                }
                // Only the custom icon is cleared. SettingsStore's custom flag is left as it was,
                // so switching back to camera can restore custom mode.
                activity.customIcon.setImageResource(R.drawable.unchecked_setting);
                activity.moreLayout.setClickable(false);
                activity.advancedSettingsLayout.setVisibility(View.GONE);
                activity.moreLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.camera_recording_layout:  //摄像头
                // Camera is liveType 2 and makes "more" available. If custom was last chosen, only
                // the custom icon is checked and advanced settings are shown; otherwise the stored
                // definition is checked.
                AnchorToolApplication.setLiveWay("camera");
                activity.liveType = 2;
                activity.cameraRecordingIcon.setImageResource(R.drawable.checked_setting);
                activity.recordingScreenIcon.setImageResource(R.drawable.unchecked_setting);
                activity.moreLayout.setClickable(true);
                activity.moreLayout.setVisibility(View.VISIBLE);
                // The flag read here is the one that "more" sets to true and the three presets set
                // to false.
                if (SettingsStore.getInstance().isCustomFlag()) {
                    activity.advancedSettingsLayout.setVisibility(View.VISIBLE);
                    activity.sdIcon.setImageResource(R.drawable.unchecked_setting);
                    activity.hdIcon.setImageResource(R.drawable.unchecked_setting);
                    activity.shdIcon.setImageResource(R.drawable.unchecked_setting);
                    activity.customIcon.setImageResource(R.drawable.checked_setting);
                } else {
                    if (AnchorToolApplication.getDefinition().equals("sd")) {
                        activity.sdIcon.setImageResource(R.drawable.checked_setting);
                    } else if (AnchorToolApplication.getDefinition().equals("hd")) {
                        activity.hdIcon.setImageResource(R.drawable.checked_setting);
                    } else {
                        activity.shdIcon.setImageResource(R.drawable.checked_setting);
                    }
                    activity.advancedSettingsLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.definition_SD_layout:  //选择标清
                // Each preset clears the custom flag and hides advanced settings, so a preset and
                // custom are not both marked.
                AnchorToolApplication.setDefinition("sd");
                // The preset cases differ only in the stored value and the icon checked; each one
                // writes all four icons, so exactly one ends up checked.
                activity.sdIcon.setImageResource(R.drawable.checked_setting);
                activity.hdIcon.setImageResource(R.drawable.unchecked_setting);
                activity.shdIcon.setImageResource(R.drawable.unchecked_setting);
                SettingsStore.getInstance().setCustomFlag(false);
                activity.customIcon.setImageResource(R.drawable.unchecked_setting);
                activity.advancedSettingsLayout.setVisibility(View.GONE);
                break;
            case R.id.definition_HD_layout:  //选择高清
                AnchorToolApplication.setDefinition("hd");
                activity.sdIcon.setImageResource(R.drawable.unchecked_setting);
                activity.hdIcon.setImageResource(R.drawable.checked_setting);
                activity.shdIcon.setImageResource(R.drawable.unchecked_setting);
                activity.customIcon.setImageResource(R.drawable.unchecked_setting);
                SettingsStore.getInstance().setCustomFlag(false);
                activity.advancedSettingsLayout.setVisibility(View.GONE);
                break;
            case R.id.definition_SHD_layout:  //选择超清
                AnchorToolApplication.setDefinition("shd");
                activity.sdIcon.setImageResource(R.drawable.unchecked_setting);
                activity.hdIcon.setImageResource(R.drawable.unchecked_setting);
                activity.shdIcon.setImageResource(R.drawable.checked_setting);
                activity.customIcon.setImageResource(R.drawable.unchecked_setting);
                SettingsStore.getInstance().setCustomFlag(false);
                activity.advancedSettingsLayout.setVisibility(View.GONE);
                break;
            case R.id.more:  //点击更多
                // "More" always sets custom mode but toggles the advanced panel. A second tap
                // hides the panel while custom stays set.
                SettingsStore.getInstance().setCustomFlag(true);  //自定义标识
                activity.sdIcon.setImageResource(R.drawable.unchecked_setting);
                activity.hdIcon.setImageResource(R.drawable.unchecked_setting);
                activity.shdIcon.setImageResource(R.drawable.unchecked_setting);
                activity.customIcon.setImageResource(R.drawable.checked_setting);
                // isShown is true only when this view and all of its ancestors are visible, not
                // only this view.
                if (activity.advancedSettingsLayout.isShown()) {
                    activity.advancedSettingsLayout.setVisibility(View.GONE);
                } else {
                    activity.advancedSettingsLayout.setVisibility(View.VISIBLE);  //高级设置显示
                }
                break;
            case R.id.stop_live:  //关播按钮
                // isStartingLive blocks a second stop request while one is in flight. The response
                // handlers clear it.
                if (!StartLiveActivity.isStartingLive) {
                    // This flag is static, so the block applies across instances of the activity
                    // and not just this one.
                    StartLiveActivity.isStartingLive = true;  //变量赋值
                    activity.showProgressDialog(activity.getString(R.string.progress_close_liveroom));  //弹出进度框，先关闭房间,然后退出
                    activity.stopLive();
                }
                // Recording is stopped and the floating bar unbound on every tap, even when a stop
                // request is already pending.
                if (activity.liveType == 1 && activity.screenRecorder != null) {
                    // stopAll is called on the class. The screenRecorder field is only tested for
                    // null and is never used to stop recording.
                    ScreenRecorder.stopAll();  //停止录像
                }
                FloatingChatBarManager.unbind();  //解绑定浮动窗口
                break;
            case R.id.start_live:  //开始直播按钮
                // Needs API 18. Screen recording also needs API 19, and on KitKat itself it needs
                // root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (activity.liveType == 1) {  //录屏方式
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            Toast.makeText(activity, "录屏功能需升级到4.4版本", Toast.LENGTH_LONG).show();
                            break;
                        }
                        // Root is demanded only when ScreenRecorder.isKitKat reports true; newer
                        // versions skip this check.
                        if (ScreenRecorder.isKitKat() && !AnchorToolApplication.isRooted()) {
                            Toast.makeText(activity, "录屏功能需要Root权限", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    //需动态申请权限
                    if (PermissionUtils.needsRuntimePermission()) {
                        // Which permissions are missing depends on liveType. If any are missing
                        // they are requested with code 3, and this tap ends there.
                        ArrayList<String> deniedPermissions = PermissionUtils.getMissingPermissions(activity, activity.liveType);
                        if (deniedPermissions.size() > 0) {
                            String[] reqPermissions = new String[deniedPermissions.size()];
                            // toArray fills the array that was sized to match, and that array is
                            // what gets requested.
                            reqPermissions = deniedPermissions.toArray(reqPermissions);
                            // requestPermissions is the API 23 Activity method, and the answer
                            // comes back to the activity's onRequestPermissionsResult with request
                            // code 3. This tap does nothing further; the user must tap start
                            // again.
                            activity.requestPermissions(reqPermissions, 3);  //动态申请权限
                            break;
                        }
                    }
                    // Nothing happens while the avatar is loading. startLiveRequested decides
                    // between starting at once and first showing the avatar replacement dialog.
                    if (!activity.avatarLoading.get()) {
                        if (activity.startLiveRequested) {
                            activity.startLive();
                        } else {
                            activity.showAvatarReplaceDialog();  //弹出替换图片对话框
                        }
                    }
                } else {
                    Toast.makeText(activity, "系统版本低于4.3请升级", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.bt_startAd:  //广告按钮
                // Ad settings cannot open while a countdown runs. The popup is built only on first
                // use, and the spinners are reset to the remembered indexes before it shows.
                if (!activity.activeFlag) {
                    if (activity.adSettingsPopup == null) {
                        // adSettingsPopup is used right after this, so showAdSettingsPopup must
                        // leave it non-null.
                        activity.showAdSettingsPopup();
                    }
                    // The indexes held in the activity fields are applied, whether or not an
                    // earlier bt_sure persisted them.
                    activity.adPlayTimeSpinner.setSelection(activity.playTimeIndex); //取出保存的值
                    activity.adDelayTimeSpinner.setSelection(activity.delayIndex); //取出保存的值
                    activity.adSettingsPopup.showAtLocation(v, Gravity.CENTER, 0, 0); //中间显示
                }
                break;
            case R.id.bt_sure:
                // The popup must already exist, since bt_startAd creates it. The indexes are
                // persisted only here, before the settings are submitted.
                activity.adSettingsPopup.dismiss();
                // The indexes are saved before the submit, so they are kept even if the request
                // that follows fails.
                SettingsStore.getInstance().setPlayAndDelayPosition(activity.playTimeIndex, activity.delayIndex);
                activity.submitAdSettings();  //提交广告设置
                break;
        }
    }
}
