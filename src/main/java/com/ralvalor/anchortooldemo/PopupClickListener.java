/*
 * Has CheckPhone set up agreementPopup through showAgreement, then shows it centred, using the
 * clicked view for its window.
 */
package com.ralvalor.anchortooldemo;

import android.view.Gravity;
import android.view.View;

//申请协议弹窗
class PopupClickListener implements View.OnClickListener {
	final CheckPhone phone;
	PopupClickListener(CheckPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public void onClick(View v) {
		phone.showAgreement();
		phone.agreementPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
}
