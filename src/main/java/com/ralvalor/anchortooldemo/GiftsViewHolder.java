/*
 * Holds the four text views of one gifts row, so GiftsAdapter can refill a recycled row without
 * looking up its views again.
 */
package com.ralvalor.anchortooldemo;

import android.widget.TextView;

public final class GiftsViewHolder {
	public TextView dateView;
	public TextView nicknameView;
	public TextView giftView;
	public TextView timeView;
	final GiftsFragment fragment;
	
	public GiftsViewHolder(GiftsFragment fragment) {
		this.fragment = fragment;
	}
}
