/*
 * Sets CompleteApply's room URL text to a fixed site address plus the roomUrl path from the stored
 * anchor info.
 */
package com.ralvalor.anchortooldemo;

class RoomUrlRunnable implements Runnable {
	final RoomInfoResponseHandler parent;
	RoomUrlRunnable(RoomInfoResponseHandler parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
        parent.apply.roomUrlText.setText("http://www.liveplatform.example" + AnchorToolApplication.getAnchorInfo().roomUrl);
	}
}
