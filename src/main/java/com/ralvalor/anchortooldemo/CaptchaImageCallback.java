/*
 * Image-load callback for the bind screen's captcha that also keeps each loaded bitmap in the
 * activity's captchaImages map, keyed by the id given at construction.
 */
package com.ralvalor.anchortooldemo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

class CaptchaImageCallback implements UrlImageViewCallback {
	final BindPhoneActivity activity;
	final String imageUrl;
	CaptchaImageCallback(BindPhoneActivity a,String id) {
		this.activity = a;
		this.imageUrl = id;
	}
	/**
	 * A cached bitmap from captchaImages is shown first, and a non-null loaded bitmap then replaces it.
	 */
	public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,boolean loadedFromCache) {
		if (loadedFromCache) {
			if(activity.captchaImages != null && activity.captchaImages.get(imageUrl) != null){
				imageView.setImageBitmap((Bitmap) activity.captchaImages.get(imageUrl));
			}
		}
		if (loadedBitmap != null) {
			imageView.setImageBitmap(loadedBitmap);
			// The key is imageUrl from the constructor, not the url argument, so a later cache hit
			// at the check above looks under the same id.
			activity.captchaImages.put(imageUrl,loadedBitmap);
		}
	}
}
