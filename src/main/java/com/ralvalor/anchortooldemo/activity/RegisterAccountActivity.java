/*
 * Registration form for an anchor account. Every edit of the code, password or nickname field
 * re-runs updateRegisterButton, which enables registering only when all four fields are filled and
 * the legal box is checked. The area comes from AreaSelectActivity through startActivityForResult
 * and an AreaBD extra, and its code goes into both the send-code and register requests.
 * startCountdown gives sendCodeButton to a CountdownThread, which relabels the button each second
 * while running stays true.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.anchortooldemo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.bean.AreaBD;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.GeetestVerifier;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册主播账号
 */
public class RegisterAccountActivity extends SuperActivity implements TextWatcher {

    private RelativeLayout areaLayout;
    private EditText codeEditText;
    private EditText passwordEditText;
    private EditText nickNameEditText;
    private EditText phoneEditText;
    private CheckBox legalCheckBox;
    private TextView legalNoticeView;
    private Button   registerButton;
    /**
     * Area whose code is sent as countryCode. It defaults to +86/中国 (China) in initData and is
     * replaced by the AreaBD returned from AreaSelectActivity.
     */
    private AreaBD   selectedArea;
    private TextView areaNameView;
    private TextView areaCodeView;
    private ToggleButton passwordToggle;
    /**
     * Request code passed to startActivityForResult in selectArea and matched in onActivityResult;
     * both must use this same field.
     */
    private int areaRequestCode = 1001;

    /** 发送验证码的 button */
    Button          sendCodeButton;
    /** 控制 thread 是否继续循环 */
    boolean         running;
    GeetestVerifier focusTracker;

    /**
     * running starts true so that a CountdownThread started later keeps looping; the thread checks
     * the flag on every pass.
     */
    public RegisterAccountActivity() {
        running = true;
    }

    /**
     * 初始化 view
     */
    private void initViews() {
        // Every lookup assumes activity_register_account is already the content view; before
        // setContentView, findViewById returns null.
        areaLayout = (RelativeLayout) findViewById(R.id.rl_select_area);
        codeEditText = (EditText) findViewById(R.id.et_code);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        nickNameEditText = (EditText) findViewById(R.id.et_nickName);
        phoneEditText = (EditText) findViewById(R.id.et_phoneNum);
        legalCheckBox = (CheckBox) findViewById(R.id.cb_legal_notices);
        legalNoticeView = (TextView) findViewById(R.id.tv_legal_notices);
        registerButton = (Button) findViewById(R.id.bt_register);
        areaNameView = (TextView) findViewById(R.id.tv_area);
        areaCodeView = (TextView) findViewById(R.id.tv_area_code);
        sendCodeButton = (Button) findViewById(R.id.bt_sendsms);
        passwordToggle = (ToggleButton) findViewById(R.id.tb_password);

    }

    /**
     * Short toast with this activity as context. It is package-private, so other classes in this
     * package can call it.
     */
    final void showToast(String message) {
        Toast toast = Toast.makeText(RegisterAccountActivity.this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void initData() {
        focusTracker = new GeetestVerifier();
        //+86 中国，默认选择中国
        if (selectedArea == null) {
            selectedArea = new AreaBD("+86", "中国");
            refreshAreaText();
        }
        // Both buttons start disabled. updateRegisterButton re-enables registerButton once the
        // form is complete, while sendCodeButton is re-enabled by tasks such as
        // VerifyCodeResetTask and CountdownFinishTask.
        sendCodeButton.setEnabled(false);
        registerButton.setEnabled(false);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {

        // clickListener is set by a field initializer, so it already exists when onCreate calls
        // this method; one RegisterClickListener serves all four clickable views.
        areaLayout.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        legalNoticeView.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        // The code, password and nickname fields share this activity as TextWatcher, and its
        // afterTextChanged re-checks the register button; the phone field gets its own
        // PhoneTextWatcher.
        codeEditText.addTextChangedListener(this);
        passwordEditText.addTextChangedListener(this);
        nickNameEditText.addTextChangedListener(this);
        phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
        legalCheckBox.setOnCheckedChangeListener(new RegisterEmptyCheckListener(this));
        legalCheckBox.setOnCheckedChangeListener(new RegisterCheckListener(this));

    }

    /**
     * View click 动作
     */
    View.OnClickListener clickListener = new RegisterClickListener(this);

    /**
     * 刷新区域显示
     */
    private void refreshAreaText() {
        // An empty name or code leaves the previous text in place instead of blanking the view.
        if (!TextUtils.isEmpty(selectedArea.getName())) {
            areaNameView.setText(selectedArea.getName());
        }
        if (!TextUtils.isEmpty(selectedArea.getCode())) {
            areaCodeView.setText(selectedArea.getCode());
        }
    }

    /**
     * Posts the five form values from buildRegisterParams to the mobile register URL;
     * RegisterAnchorResponseHandler handles the reply.
     */
    final void registerAccount() {
        LogUtil.logDebug("ZQ_REG", "registerAnchor");
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("User-Agent", "Ralvalor.tv Api Client");
        String url = ApiUrls.getMobileRegisterUrl();
        RequestParams params = new RequestParams(buildRegisterParams());
        client.post(url, params, new RegisterAnchorResponseHandler(this, "UTF-8"));

    }

    /**
     * 选择区域
     */
    final void selectArea() {
        LogUtil.logTagged("ZQ_REG", "selectArea");
        Intent intent = new Intent();
        intent.setClass(this, AreaSelectActivity.class);
        // The result comes back in onActivityResult: AreaItemClickListener returns RESULT_OK with
        // the area, and the back button returns RESULT_CANCELED.
        startActivityForResult(intent, areaRequestCode);
    }

    /**
     * 获取验证码
     */
    final void requestVerifyCode() {
        LogUtil.logDebug("ZQ_REG", "obtainVerifyCode");
        // Sends the phone number as typed, together with the selected area's code (+86 by
        // default); VerifyCodeResponseHandler handles the reply.
        String phoneNumber = phoneEditText.getText()
                                          .toString();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("User-Agent", "Ralvalor.tv Api Client");
        String url = ApiUrls.getSendCodeUrl();
        LogUtil.logDebug("ZQ_REG", "obtainVerifyCode url" + url);
        RequestParams params = new RequestParams();
        params.add("mobile", phoneNumber);
        params.add("countryCode", selectedArea.getCode());
        client.post(url, params, new VerifyCodeResponseHandler(this, "UTF-8"));
    }

    /**
     * 打开法律条款
     */
    final void openLegalNotices() {
        Intent intent = new Intent();
        intent.setClass(this, LegalNoticesActivity.class);
        startActivity(intent);
    }

    /**
     * 判断注册按钮的状态
     */
    final void updateRegisterButton() {
        // Example: with all four fields filled but the legal box unchecked, the button stays
        // disabled. The button state has to be re-evaluated after each change, and the text
        // watcher does this for three of the fields.
        if (isFormFilled() && legalCheckBox.isChecked()) {
            registerButton.setEnabled(true);
        }
        else {
            registerButton.setEnabled(false);
        }
    }

    /**
     * True only when nickname, password, phone and code are all non-empty; a single empty field,
     * such as a blank code, makes it false. Whitespace counts as content.
     */
    private boolean isFormFilled() {
        return !(TextUtils.isEmpty(nickNameEditText.getText()
                                                   .toString())
                 || TextUtils.isEmpty(passwordEditText.getText()
                                                      .toString())
                 || TextUtils.isEmpty(phoneEditText.getText()
                                                   .toString()) || TextUtils.isEmpty(codeEditText.getText()
                                                                                                 .toString()));
    }

    /**
     * The map keys become the POST field names mobile, countryCode, password, nickname and code,
     * and the values are read from the views at call time.
     */
    private Map buildRegisterParams() {
        Map map = new HashMap();
        map.put("mobile", phoneEditText.getText()
                                       .toString());
        map.put("countryCode", selectedArea.getCode());
        map.put("password", passwordEditText.getText()
                                            .toString());
        map.put("nickname", nickNameEditText.getText()
                                            .toString());
        map.put("code", codeEditText.getText()
                                    .toString());
        return map;
    }

    /**
     * 发送验证码倒计时
     */
    final void startCountdown() {
        // Each call starts a separate thread with its own 60-second count, and that thread stops
        // early once running is false.
        CountdownThread thread = new CountdownThread(this);
        thread.start();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called after edits to the code, password and nickname fields; the other two TextWatcher
        // callbacks do nothing.
        updateRegisterButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void hidePassword(View view){
        LogUtil.logDebug("hidePassword","hidePassword"+passwordToggle.isChecked());
        // Checked shows the password as plain text and unchecked masks it; TYPE_CLASS_TEXT is
        // combined with the variation so the variation takes effect.
        if(passwordToggle.isChecked())
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked first, so a cancelled return, which carries no Intent, never
        // reaches data.hasExtra.
        if (resultCode == RESULT_OK && requestCode == areaRequestCode) {
            if (data.hasExtra("selectArea")) {
                // 获得传递回来的区域
                selectedArea = (AreaBD) data.getSerializableExtra("selectArea");
                refreshAreaText();
            }
            
        }
    }

    // ---------------------------------[Activity impl]---------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);
        initViews();
        initData();
        bindListeners();
    }


}
