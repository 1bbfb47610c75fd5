/*
 * Checks CheckPhone's SMS code field and agreement box, then passes verification to
 * countdownHelper with a SubmitResultListener.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.widget.Toast;

// 提交手机号码和验证码
class SubmitClickListener implements View.OnClickListener {
	final CheckPhone phone;
	SubmitClickListener(CheckPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public void onClick(View v) {
		String phoneNum = phone.smsCodeInput.getText().toString();
		// Empty input is rejected first. Once a code is present, verification runs only if the
		// agreement box is ticked; otherwise a toast asks for agreement.
		if (phoneNum.equals("") || phoneNum == null) {
			Toast.makeText(phone, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (phone.agreementCheck.isChecked()) {
			phone.countdownHelper.verify(phone, new SubmitResultListener(this));
		} else {
			Toast.makeText(phone, "你还未阅读并同意《示例平台个人直播协议》", Toast.LENGTH_SHORT).show();
		}
	}
}
