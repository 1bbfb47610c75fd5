/*
 * Opens LoginActivity and finishes CheckPhone, so going back does not return to it.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.view.View;

//登录
class LoginClickListener implements View.OnClickListener {
	final CheckPhone phone;
	LoginClickListener(CheckPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(phone, LoginActivity.class);
		phone.startActivity(intent);
		phone.finish();
	}
}
