/*
 * Receives the completion, error and cancel callbacks for Tencent shares; each handler is empty,
 * so share outcomes go unreported.
 */
package com.ralvalor.anchortooldemo.fragment;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareUiListener implements IUiListener {
	final ShareFragment shareFragment;

	ShareUiListener(ShareFragment shareFragment) {
		this.shareFragment = shareFragment;
	}

	// Tencent SDK share callback
	@Override
	public void onComplete(Object response) {

	}

	@Override
	public void onError(UiError e) {

	}

	@Override
	public void onCancel() {

	}
}
