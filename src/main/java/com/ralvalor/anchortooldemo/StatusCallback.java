/*
 * Callback that receives a status message together with a boolean flag.
 */
package com.ralvalor.anchortooldemo;

public interface StatusCallback {

    void onStatus(String msg, boolean ch);
}
