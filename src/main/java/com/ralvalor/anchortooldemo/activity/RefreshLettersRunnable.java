/*
 * Runnable whose only step is LetterActivity.refreshComplete, which ends the list's refresh state.
 */
package com.ralvalor.anchortooldemo.activity;

class RefreshLettersRunnable implements Runnable {
    final LetterActivity activity;

    RefreshLettersRunnable(LetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshComplete();
    }
}
