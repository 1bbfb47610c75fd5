/*
 * Login screen for an anchor account. onCreate starts an update check and wires the views, then
 * asks for any missing runtime permissions with request code 1. Once every permission is held,
 * either at once or in onRequestPermissionsResult, it stores the device id in
 * AnchorToolApplication.cachedToken and tries a silent login from the saved JSON. Manual login
 * goes through doLogin, which posts the typed account and password, plus the captcha only when
 * captchaOptional is false. The activity shares the static anchorInfo and cachedToken with the
 * rest of the app, and every login request sends cachedToken as its imei header, so that token
 * must be set before any request starts.
 */
package com.ralvalor.anchortooldemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.activity.RegisterAccountActivity;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.customview.CustomDialogBuilder;
import com.ralvalor.anchortooldemo.utils.DeviceUtil;
import com.ralvalor.anchortooldemo.utils.GeetestVerifier;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.PermissionUtils;
import com.ralvalor.anchortooldemo.utils.UpdateManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends SuperActivity {

    // 控件
    EditText accountEdit;
    EditText passwordEdit;
    private Button registerButton;
    private Button loginButton;

    private LinearLayout captchaLayout;
    private EditText captchaEdit;
    ImageView captchaImage;
    ProgressBar captchaLoading;

    // 成员变量
    String captchaUrl;
    String captchaKey;
    /**
     * Starts true, so checkInput accepts an empty captcha and doLogin sends no captcha fields
     * until something sets this to false.
     */
    boolean captchaOptional = true;
    /**
     * Holds the dialog from the latest showProgress call; dismissProgress sets it back to null
     * after dismissing it.
     */
    private ProgressDialog dialog;
    UpdateManager helper;

    void loadCaptchaImage(ImageView imageView, String url) {
        UrlImageViewHelper.setUrlDrawable(imageView, url, new AvatarLoadedCallback(this));
    }

    private void showProgress(String title) {
        // Not cancelable, so the user cannot back out while a login request is in flight; only
        // dismissProgress closes it.
        dialog = new ProgressDialog(this);
        dialog.setTitle(title);
        dialog.setCancelable(false);
        dialog.show();
    }

    final void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            // Skips the dismissal when the dialog has no window and keeps the reference, so a
            // later call can try again.
            if (dialog.getWindow() == null) {
                return;
            }
            dialog.dismiss();
            // Cleared so that a second dismissProgress call does nothing.
            dialog = null;
        }
    }

    void saveAnchorInfo(JSONObject json) {
        // Replaces the application-wide anchor info that loadRoomInfo, goRegisterAnchor and
        // loginWithSavedInfo read afterwards.
        AnchorToolApplication.anchorInfo = new AnchorInfo(json);
    }// end saveAnchorInfo

    private void loginWithToken(String token) {
        LogUtil.logDebug("LOGIN", "LoginActivity-->checkNeedReLogin start!");
        showProgress(getString(R.string.login_room));

        // The saved token is appended as the sid query parameter without any encoding.
        String url = "http://www.sampletv.example/api/user/user.info?sid=" + token;

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("User-Agent", "Sampletv Api Client");
        // cachedToken holds the device id set in onCreate or onRequestPermissionsResult before
        // loginWithSavedInfo can reach this method.
        client.addHeader("imei", AnchorToolApplication.cachedToken);
        client.get(url, new ReLoginCheckHandler(LoginActivity.this));
    }

    private void bindViews() {
        accountEdit = (EditText) findViewById(R.id.login_account_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        registerButton = (Button) findViewById(R.id.login_register_button);
        loginButton = (Button) findViewById(R.id.login_button);

        captchaLayout = (LinearLayout) findViewById(R.id.login_captcha_layout);
        captchaEdit = (EditText) findViewById(R.id.login_captcha_edit);
        captchaLoading = (ProgressBar) findViewById(R.id.loading_captcha);
        captchaImage = (ImageView) findViewById(R.id.login_captcha_image);

        captchaImage.setOnClickListener(new LoginCaptchaClickListener(LoginActivity.this));
    }

    private void initView() {
        bindViews();

        // 将上次的帐号密码显示在输入框
        if (!TextUtils.isEmpty(AnchorToolApplication.getAccount())) {
            accountEdit.setText(AnchorToolApplication.getAccount());
            passwordEdit.setText(AnchorToolApplication.getPassword());
        }

        // Created before the listeners are attached, so the login listener always finds a tracker.
        tracker = new GeetestVerifier();

        registerButton.setOnClickListener(new ReloadClickListener(this));
        loginButton.setOnClickListener(new LoginSubmitListener(this));
    }

    protected void openStartLive() {
        startActivity(new Intent(this, StartLiveActivity.class));
        // Finishing removes the login screen from the back stack, so Back from the live screen
        // does not return here.
        this.finish();
    }

    final void refreshCaptcha() {
        // The captcha row stays hidden until the first refresh; after that every call only fetches
        // a new image.
        if (!captchaLayout.isShown()) {
            captchaLayout.setVisibility(View.VISIBLE);
        }
        loadCaptcha();
    }

    final boolean checkInput() {
        // A blank account or password fails with a toast. When the captcha is required and left
        // blank, the method returns false with no toast: for example, captchaOptional false and an
        // empty captcha field gives false.
        if (TextUtils.isEmpty(accountEdit.getText().toString())
                || TextUtils.isEmpty(passwordEdit.getText().toString())) {
            Toast.makeText(this, R.string.Account_and_password_can_not_be_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // 如果允许验证码为空 或者 验证码不为空的情况下 返回true
        // （通过两次判断，如果禁用了验证码，或者启用了验证码但不为空都返回通过验证）
        if (captchaOptional || !TextUtils.isEmpty(captchaEdit.getText().toString())) {
            return true;
        }
        return false;
    }// end checkInput

    final void loadRoomInfo() {
        String roomId = AnchorToolApplication.getAnchorInfo().roomId;
        String token = AnchorToolApplication.getAnchorInfo().userToken;
        // If either value is empty, the method returns without sending a request, so the room
        // handler never runs.
        if (roomId.isEmpty() || token.isEmpty()) {
            return;
        }
        String url = "http://www.sampletv.example/api/static/live.roomid/" + roomId + ".json?" + "sid=" + token;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new ChatRoomLoginHandler(this));
    }// end loadRoomInfo

    final void goRegisterAnchor() {
        LogUtil.logDebug("LoginActivity-->", "registerAnchor start!");
        // With no anchor info, the user is sent to registration and this screen finishes. With a
        // bound mobile number, the user goes to CheckPhone, and otherwise to NotBindActivity; in
        // both of these cases the login screen stays underneath.
        if (AnchorToolApplication.getAnchorInfo() == null) {
            Intent intent = new Intent(this, RegisterAccountActivity.class);
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(AnchorToolApplication.getAnchorInfo().bindMobile)) {
            // 跳转到已绑定手机号界面
            Intent intent = new Intent(this, CheckPhone.class);
            startActivity(intent);
        } else {
            // 跳到小助手未绑定界面
            Intent intent = new Intent(this, NotBindActivity.class);
            startActivity(intent);
        }

    }

    GeetestVerifier tracker;

    final void loadCaptcha() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The spinner replaces the image while the captcha request is pending.
        captchaLoading.setVisibility(View.VISIBLE);
        captchaImage.setVisibility(View.INVISIBLE);
        client.get("http://www.sampletv.example/api/auth/user.captcha", new CaptchaResponseHandler(this));
    }

    protected void showApplyDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setMessage("您还未申请成为Sampletv主播，点击申请开启直播之旅！")
                .setPositiveButton("申请主播", new RetryDialogListener(this))
                .setNegativeButton("取消", new CancelDialogListener(this)).create().show();
    }

    /**
     * The caller provides params, which may already hold other fields; the account, password and
     * optional captcha are added here before the POST.
     */
    protected void doLogin(RequestParams params) {
        LogUtil.logDebug("LoginActivity-->", "Login start!");
        showProgress(getString(R.string.login_room));
        String url = "https://www.sampletv.example/api/auth/user.login?_rand=";

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("User-Agent", "Sampletv Api Client");
        client.addHeader("imei", AnchorToolApplication.cachedToken);
        params.put("account", accountEdit.getText().toString());
        params.put("password", passwordEdit.getText().toString());

        // The captcha and captchaKey are sent as a pair, only when the captcha is required;
        // captchaKey comes from whatever last loaded the captcha.
        if (!captchaOptional) {
            // captchaOptional为false则验证码不为空
            params.put("captcha", captchaEdit.getText().toString());
            params.put("captchaKey", captchaKey);
        }

        client.post(url, params, new LoginResponseHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // The update check starts before the views are bound and before the permission flow
        // begins.
        helper = UpdateManager.getInstance();
        helper.checkUpdate(this);

        initView();

        // If permissions are missing, they are requested with code 1 and onCreate returns early,
        // so the device id and the saved login wait for onRequestPermissionsResult.
        if (PermissionUtils.needsRuntimePermission()) {
            ArrayList<String> permissions = PermissionUtils.getMissingDevicePermissions(this);
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        1);
                return;
            }
        }
        AnchorToolApplication.cachedToken = DeviceUtil.getDeviceId(this);
        loginWithSavedInfo();
    }// end onCreate

    private void loginWithSavedInfo() {
        // 保存的用户信息
        String json = AnchorToolApplication.getSavedInfoJson();
        // With no saved JSON, nothing happens and the user logs in by hand. A parse failure is
        // only printed. Anchor info is stored even when it has no token; in that case no request
        // is sent.
        if (!TextUtils.isEmpty(json)) {
            try {
                saveAnchorInfo(new JSONObject(json));
                String token = AnchorToolApplication.getAnchorInfo().userToken;
                if (!TextUtils.isEmpty(token)) {
                    loginWithToken(token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int cnt = grantResults.length;
        ArrayList<String> permissionFailed = new ArrayList<String>();
        // Results for any other request code are ignored.
        if (1 == requestCode) {
            for (int i = 0; i < cnt; i++) {
                if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    permissionFailed.add(permissions[i]);
                    // A denial the system will no longer prompt for shows the permission dialog
                    // and returns at once, with no login and no exit.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        PermissionUtils.showPermissionDialog(this);
                        return;
                    }
                }
            }// end for
            // Any other denial closes the app; for example, with two permissions and one denied
            // while its rationale can still be shown, permissionFailed has size 1 and the process
            // exits.
            if (permissionFailed.size() > 0) {
                finish();
                System.exit(0);
            } else {
                // 已获取到该权限
                AnchorToolApplication.cachedToken = DeviceUtil.getDeviceId(this);
                loginWithSavedInfo();
            }
        }// end if
    }// end onRequestPermissionsResult

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
