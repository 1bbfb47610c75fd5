/*
 * Receives the result of a UrlImageViewHelper load for one URL, shows the image on the view and
 * stores the bitmap in the adapter's avatarCache under the URL given to the constructor.
 */
package com.ralvalor.anchortooldemo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

class AvatarLoadCallback implements UrlImageViewCallback {
    final ChatAdapter adapter;
    final String url;

    AvatarLoadCallback(final ChatAdapter adapter, final String url) {
        this.adapter = adapter;
        this.url = url;
    }

    public void onLoaded(final ImageView img, final Bitmap loadedBitmap, final String url,
                         final boolean loadedFromCache) {
        // On a cache hit, the bitmap already stored under this.url is shown first. A non-null
        // loaded bitmap then replaces it and is stored again, keyed by this.url rather than by the
        // url argument.
        if (loadedFromCache && adapter.avatarCache != null
                && adapter.avatarCache.get(this.url) != null) {
            img.setImageBitmap((Bitmap) adapter.avatarCache
                    .get(this.url));
        }
        if (loadedBitmap == null) {
            return;
        }
        img.setImageBitmap(loadedBitmap);
        adapter.avatarCache.put(this.url, loadedBitmap);
    }
}
