/*
 * One gift-log entry as GiftsLogParser fills it in for the list.
 */
package com.ralvalor.anchortooldemo;

class GiftRecord {
	final GiftsLogParser owner;
	String date;
	String time;
	String nickname;
	int count;
	String giftName;

	GiftRecord(GiftsLogParser owner) {
		this.owner = owner;
	}
}
