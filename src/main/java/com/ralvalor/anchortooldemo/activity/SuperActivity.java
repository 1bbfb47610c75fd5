/*
 * Base activity. onCreate registers with AppStateNotifier, recovers the anchor info when the
 * application has none, fetches UpdateManager's lock and sets itself as update listener; onDestroy
 * removes the observer again. An update result opens a non-cancelable dialog on the UI thread,
 * whose buttons either dismiss it or start VersionUpdateService and show a progress dialog. Window
 * focus drives the shared update lock: losing focus takes it and regaining focus releases it. A
 * notifier Bundle whose operation is 1001 finishes the activity.
 */
package com.ralvalor.anchortooldemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralvalor.anchortooldemo.AnchorInfo;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.customview.CustomDialogBuilder;
import com.ralvalor.anchortooldemo.notifier.AppStateNotifier;
import com.ralvalor.anchortooldemo.utils.GeetestVerifier;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.UpdateListener;
import com.ralvalor.anchortooldemo.utils.UpdateManager;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperActivity extends Activity implements UpdateListener, Observer {

    /**
     * Mirrors the last value passed to onWindowFocusChanged.
     */
    protected boolean hasFocus;
    /**
     * Lock shared through UpdateManager's singleton; it is held while this window lacks focus and
     * released when focus returns.
     */
    private ReentrantLock updateLock;

    /**
     * 通过保存的信息，更新主播个人信息 
     */
    private void loadAnchorInfo() {
        // Null or empty saved JSON leaves anchorInfo unset, and malformed JSON is only logged,
        // which also leaves it unchanged.
        String content = AnchorToolApplication.getSavedInfoJson();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                AnchorToolApplication.anchorInfo = new AnchorInfo(jsonObject);
            }
            catch (JSONException e) {
                LogUtil.log(Log.INFO, "SuperActivity-->", "initAnchor AnchorInfo error");
            }
        }
    }

    /**
     * 实际显示升级dialog的方法
     */
    void showUpdateDialog(Bundle bundle) {
        String changeLog = bundle.getString("changeLog");
        String url = bundle.getString("updateUrl");
        String version = bundle.getString("versionName");
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setTitle("更新提示");
        builder.setMessage(changeLog);
        builder.setPositiveButton("立即更新", new StartUpdateClickListener(this, url, version));
        builder.setNegativeButton("下次再说", new DismissUpdateDialogListener(this));
        // Not cancelable, so only the two buttons can close the dialog.
        builder.setCancelable(false);
        builder.create()
               .show();
    }

    /**
     * 显示升级等待
     */
    void showUpdatingDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在更新...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // ---------------------------------[UpdateListener impl]---------------------------------

    @Override
    public void onUpdateResult(boolean needToUpdate, Bundle bundle) {
        LogUtil.logDebug("UPDATE", "SuperActivity-->versionUpdate");
        if (needToUpdate) {
            // Dialog creation goes through runOnUiThread so it happens on the UI thread whatever
            // thread reports the result; when needToUpdate is false, no dialog is shown.
            runOnUiThread(new ShowUpdateDialogTask(this, bundle));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStateNotifier.getInstance()
                        .addObserver(this);
        // 如果 anchorInfo 为空
        if (AnchorToolApplication.getAnchorInfo() == null) {
            if (savedInstanceState != null && savedInstanceState.containsKey("AnchorInfo")) {
                //如果之前保存了主播的信息，则赋给
                AnchorToolApplication.anchorInfo = (AnchorInfo) savedInstanceState.getSerializable("AnchorInfo");
            }
            else
            //则读取本地的主播信息
            {
                loadAnchorInfo();
            }
        }
        // Fetched here in onCreate, before any focus callback uses it.
        updateLock = UpdateManager.getInstance()
                                  .getLock();
        UpdateManager.getInstance()
                     .setListener(this);
    }

    @Override
    protected void onDestroy() {
        AppStateNotifier.getInstance()
                        .deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.logDebug("SuperActivity-->", getClass().getName() + "onSaveInstanceState!");
        // Saved under the same AnchorInfo key that onCreate checks.
        outState.putSerializable("AnchorInfo", AnchorToolApplication.getAnchorInfo());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtil.logDebug("SuperActivity-->", getClass().getName() + "onTrimMemory level:" + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.logDebug("UPDATE", "SuperActivity-->onWindowFocusChanged hasFocus :" + hasFocus
                                   + " updateLock.isHeldByCurrentThread():" + updateLock.isHeldByCurrentThread());
        this.hasFocus = hasFocus;
        GeetestVerifier.allowNullContext = this.hasFocus;
        if (this.hasFocus) {
            // The isHeldByCurrentThread check guards unlock, which throws
            // IllegalMonitorStateException when the calling thread does not hold the lock.
            if (updateLock.isHeldByCurrentThread()) {
                updateLock.unlock();
            }
        }
        else {
            // Locking only when the lock is free keeps the hold count at one, so the single unlock
            // on regaining focus releases it fully. When another thread holds it, locking is
            // skipped instead of blocking the UI thread.
            if (!updateLock.isLocked()) {
                updateLock.lock();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {
            return;
        }
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // getInt returns 0 when the operation key is missing, which falls to the default
            // branch. Every SuperActivity registers as an observer in onCreate, so each live one
            // receiving 1001 finishes.
            int operationCode = bundle.getInt("operation");
            switch (operationCode) {
                case 1001:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
