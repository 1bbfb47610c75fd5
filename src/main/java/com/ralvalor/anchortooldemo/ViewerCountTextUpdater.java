/*
 * Updates the viewer count on the UI thread. onlineCount keeps the largest number seen, while the
 * label always shows the latest text as received. For example, with onlineCount 50, the text 42
 * keeps 50 stored but shows 42; non-numeric text changes no count but is still displayed.
 */
package com.ralvalor.anchortooldemo;

class ViewerCountTextUpdater implements Runnable {
    final ViewerCountUpdater owner;
    final String countText;

    ViewerCountTextUpdater(final ViewerCountUpdater owner, final String countText) {
        this.owner = owner;
        this.countText = countText;
    }

    public void run() {
        try {
            final int newCount = Integer.parseInt(this.countText);
            if (newCount > owner.activity.onlineCount) {
                owner.activity.onlineCount = newCount;
            }
        } catch (NumberFormatException ignored) {
        }
        owner.activity.onlineMemberText.setText("\u4eba\u6570 : " + this.countText);
    }
}
