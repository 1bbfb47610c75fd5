/*
 * Carries a prepared Tencent share bundle to the main thread, sends it to QZone or QQ, and reports
 * to the fragment's listener.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.os.Bundle;

class ShareRunnable implements Runnable {

	final ShareFragment fragment;
	final boolean qzone;
	final Bundle bundle;

	ShareRunnable(ShareFragment shareFragment, boolean toQzone, Bundle bundle) {
		this.fragment = shareFragment;
		this.qzone = toQzone;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		// If the Tencent client was never created, the share is skipped without notice.
		if (fragment.tencent != null) {
			if (qzone)
				fragment.tencent.shareToQzone(fragment.activity, bundle, fragment.uiListener);
			else
				fragment.tencent.shareToQQ(fragment.activity, bundle, fragment.uiListener);
		}
	}
}
