/*
 * Reads the plain-text reply of an avatar request. When the reply starts with "ok", it stores the
 * extracted avatar address in the anchor info, reloads the avatar on the activity and in the side
 * bar, and starts the live stream. Any other reply, and any failure, leaves everything unchanged.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class AvatarResponseHandler extends TextHttpResponseHandler {
    final StartLiveActivity activity;

    AvatarResponseHandler(StartLiveActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, String s, Throwable e) {
    }

    @Override
    public void onSuccess(int i, Header[] headers, String st) {
        if (st.startsWith("ok")) {
            // Take the first entry of the list, strip the "-normal" suffix and escape backslashes
            st = st.substring(3, st.length() - 1);
            String[] parts = st.split(",");
            if (parts.length != 0) {
                // The first entry must contain "-normal". Everything before it, minus the entry's
                // first character, becomes the address. Backslashes are then removed from it.
                st = parts[0].substring(1, parts[0].indexOf("-normal"));
                st = st.replaceAll("\\\\", "");
                AnchorToolApplication.getAnchorInfo().setAnchorAvatar(st);
                // The address is stored first so that the two avatar refreshes and startLive all
                // see the new value.
                activity.loadAvatarInto(activity.anchorAvatar);
                activity.sideBarFragment.refreshAvatar();
                activity.startLive();
            }
        }
    }
}
