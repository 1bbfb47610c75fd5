/*
 * Listener that receives one string message per call.
 */
package com.ralvalor.anchortooldemo;

public interface MessageCallback {
	public void onMessage(String message);
}
