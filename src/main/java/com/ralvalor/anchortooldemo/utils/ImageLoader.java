/*
 * Image view helpers. loadImage shows the placeholder for an empty url and otherwise hands the
 * view to UrlImageViewHelper with an ImageLoadCallback that sets the result. setProgressImage
 * picks a drawable id by its offset from a start id.
 */
package com.ralvalor.anchortooldemo.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class ImageLoader {

	public static void setProgressImage(ImageView iv, int progress, int start,
			int max) {
		// Negative progress counts as 0, and the id is capped at max; for example, start 100,
		// progress 5 and max 103 give 103.
		int id = Math.min(start + (progress < 0 ? 0 : progress), max);
		iv.setImageResource(id);
	}

	public static void loadImage(ImageView imageView, String url,
			int placeHolderResId) {
		loadImage(imageView, url, placeHolderResId, false);
	}

	public static void loadImage(ImageView imageView, String url,
			int placeHolderResId, boolean roundImg) {
		if (imageView == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(placeHolderResId);
			return;
		}
		logImageEvent("set image url: " + url);
		UrlImageViewHelper.setUrlDrawable(imageView, url,
				new ImageLoadCallback(roundImg, url, placeHolderResId));
	}

	static void logImageEvent(String msg) {
		Log.d(ImageLoader.class.getName(), msg);
	}
}
