/*
 * Caches the row views that ChatAdapter.getView looks up when a row is inflated. The holder is
 * stored as the row's tag so that recycled rows skip findViewById, and it also keeps the adapter
 * that created it.
 */
package com.ralvalor.anchortooldemo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChatViewHolder {
    final ChatAdapter adapter;

    ChatViewHolder(final ChatAdapter adapter) {
        this.adapter = adapter;
    }

    public LinearLayout layout;
    public TextView contentView;
    public ImageView medalImage;
    public ImageView adminImage;
    public TextView fromNameView;
    public ImageView vipImage;
    public ImageView levelImage;
    public ImageView giftImage;
    public TextView giftCountView;
}
