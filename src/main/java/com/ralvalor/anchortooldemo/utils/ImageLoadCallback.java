/*
 * Completion callback for UrlImageViewHelper. On a null bitmap it logs the url it was created with
 * and shows the placeholder resource. Otherwise it shows the bitmap, cropped to a circle by
 * BitmapUtil.toCircle when roundImg is set.
 */
package com.ralvalor.anchortooldemo.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

final class ImageLoadCallback implements UrlImageViewCallback {
    final boolean roundImg;
    /**
     * Logged on failure in place of the url argument passed to onLoaded.
     */
    final String url;
    final int placeHolderResId;

    ImageLoadCallback(boolean roundImg, String url, int placeHolderResId) {
        this.roundImg = roundImg;
        this.url = url;
        this.placeHolderResId = placeHolderResId;
    }

    @Override
    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,
            boolean loadedFromCache) {
        if (loadedBitmap == null) {
            ImageLoader.logImageEvent("load image fail: " + this.url);
            imageView.setImageResource(this.placeHolderResId);
        } else {
            ImageLoader.logImageEvent("set roundImg: " + this.roundImg);
            imageView.setImageBitmap(this.roundImg ? BitmapUtil
                    .toCircle(loadedBitmap) : loadedBitmap);
        }
    }
}
