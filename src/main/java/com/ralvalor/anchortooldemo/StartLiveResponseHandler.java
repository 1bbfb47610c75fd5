/*
 * Handles the reply to the live-start request, and both outcomes first clear isStartingLive and
 * dismiss the progress dialog. A failed request, a non-zero code or any exception sets the
 * live-mode buttons to 1, and a non-zero code also toasts the server message. Code 0 sets mode 2,
 * stores the JSON, refreshes room info and reconnects the chat room, then branches on liveType.
 * Type 1 begins screen capture and the floating chat bar, type 2 opens LiveStreamingActivity, and
 * any other value stops there.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarManager;
import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;
import com.ralvalor.anchortooldemo.utils.LogUtil;

class StartLiveResponseHandler extends AsyncHttpResponseHandler {
    final StartLiveActivity activity;

    StartLiveResponseHandler(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        StartLiveActivity.isStartingLive = false;  //变量恢复
        activity.dismissProgressDialog();  //关闭进度框
        activity.updateLiveModeButtons(1);  //弹出对话框
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        StartLiveActivity.isStartingLive = false;  //变量恢复
        activity.dismissProgressDialog();  //关闭进度框

        LogUtil.logDebug("StartLiveActivity", "startLive success!");
        try {
            String strBody = new String(responseBody, "UTF-8");
            JSONObject jsonBody = new JSONObject(strBody);

            int code = jsonBody.getInt("code");
            // message is read before the code test, so a reply with code 0 but no message throws
            // and ends in mode 1.
            String message = jsonBody.getString("message");

            if (code == 0) {
                activity.updateLiveModeButtons(2); //服务返回成功
                AnchorToolApplication.setLiveStream(jsonBody);  //保存用户数据
                activity.updateRoomInfo();  //更新房间信息
                ChatServer.getInstance().reconnectChatRoom();  //重新连接Socket
                if (activity.liveType == 1) {
                    // 管理浮动聊天窗
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                        activity.requestOverlayPermission();
                    } else {
                        // Versions matched by neither check start no recording, yet the floating
                        // bar is still bound.
                        if (ScreenRecorder.isLollipopOrLater()) {
                            Intent captureIntent = activity.projectionManager.createScreenCaptureIntent();
                            activity.startActivityForResult(captureIntent, 1); //跳到MediaProjection授权
                        } else if (ScreenRecorder.isKitKat()) {
                            activity.startScreenRecording(0, null);  //跳到Root授权
                        }
                        FloatingChatBarManager.bind(activity.getApplicationContext());
                    }
                } else if (activity.liveType == 2) {
                    //打开开播界面
                    Intent intent = new Intent(activity, LiveStreamingActivity.class);
                    activity.startActivity(intent);
                }
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                activity.updateLiveModeButtons(1);
            }
        } catch (Exception e) {
            activity.updateLiveModeButtons(1);
            e.printStackTrace();
        }
    }
}
