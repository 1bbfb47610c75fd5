/*
 * Receives the verification result for SubmitClickListener. Only success acts, by calling
 * CheckPhone's checkMobile; cancel, failure and error do nothing.
 */
package com.ralvalor.anchortooldemo;

import com.ralvalor.anchortooldemo.utils.VerifyCallback;

import java.util.Map;

class SubmitResultListener implements VerifyCallback {
	final SubmitClickListener parent;
	SubmitResultListener(SubmitClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onSuccess(Map map) {
		this.parent.phone.checkMobile();
	}

	@Override
	public void onCancel() {}

	@Override
	public void onFailed() {}

	@Override
	public void onError() {}
	
}
