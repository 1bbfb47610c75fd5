/*
 * Carries out logout once the user confirms the dialog. It tears down the chat socket and unbinds
 * the floating chat bar. It then sends the server logout through the fragment and clears stored
 * settings. Last, it opens the login screen and finishes the current activity.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvalor.anchortooldemo.ChatServer;
import com.ralvalor.anchortooldemo.LoginActivity;
import com.ralvalor.anchortooldemo.SettingsStore;
import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarManager;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final SideBarFragment fragment;

    LogoutConfirmListener(SideBarFragment sideBarFragment) {
        this.fragment = sideBarFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (ChatServer.getSocket() != null) {
            // Both callbacks are cleared before close, so no data or closed handler runs against
            // the session being torn down.
            ChatServer.getSocket().setDataCallback(null);// 先取消聊天信息的接受回调
            ChatServer.getSocket().setClosedCallback(null);
            ChatServer.getSocket().close();// 关闭聊天server的连接
            ChatServer.setSocket(null);
        }
        FloatingChatBarManager.unbind();
        // logout() only starts an asynchronous request, so settings are cleared and the login
        // screen opens without waiting for the server's answer.
        fragment.logout();// 注销登录
        SettingsStore.getInstance().logout();
        // 重新打开登录页面
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), LoginActivity.class);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
        dialogInterface.dismiss();
    }
}
