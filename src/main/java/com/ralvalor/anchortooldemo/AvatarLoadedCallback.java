/*
 * Places a bitmap loaded from a URL into the target ImageView, whether the image came from the
 * cache or the network.
 */
package com.ralvalor.anchortooldemo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

class AvatarLoadedCallback implements UrlImageViewCallback {

    final LoginActivity activity;

    AvatarLoadedCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
        // On a null bitmap the view keeps the image it already shows.
        if (loadedBitmap != null) {
            imageView.setImageBitmap(loadedBitmap);
        }
    }
}
