/*
 * Runnable that writes a viewer count, captured at construction, into
 * GameLivingActivity.onlineText as "人数 :<count>"; the update is skipped while that view is null.
 */
package com.ralvalor.anchortooldemo.activity;

class OnlineCountRunnable implements Runnable {
    final GameLivingActivity activity;
    final int                count;

    OnlineCountRunnable(GameLivingActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void run() {
        if (activity.onlineText != null) {
            activity.onlineText.setText(String.format("人数 :%s", count));
        }
    }
}
