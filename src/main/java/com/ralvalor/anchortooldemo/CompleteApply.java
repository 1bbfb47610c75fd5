/*
 * Shows the screen reached after an application is complete. onCreate wires the start-live and
 * login buttons, then asks for the user's info with the session token as sid. loadRoomUrl asks for
 * the room at the stored roomId, and the two response handlers take the answers. Both requests
 * read the token from the application's shared AnchorInfo, so that info must be set before this
 * activity opens.
 */
package com.ralvalor.anchortooldemo;

import android.os.Bundle;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.utils.ApiUrls;

/**
 * The application is in: the user's info and room are loaded again and the room's address is
 * shown; the user then goes live or back to the login screen.
 */
public class CompleteApply extends SuperActivity {
    /**
     * Where the room's address is shown; it is assigned in onCreate, so it stays null until
     * setContentView has run.
     */
    TextView roomUrlText;

    /** Loads the room, whose address RoomUrlRunnable then shows. */
    void loadRoomUrl() {
        AnchorInfo info = AnchorToolApplication.getAnchorInfo();
        // The room address and the token are joined by plain string concatenation, with the token
        // as the sid query parameter.
        new AsyncHttpClient().get(ApiUrls.getRoomUrl(info.roomId) + "?sid=" + info.userToken,
                new RoomInfoResponseHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_apply);
        roomUrlText = (TextView) findViewById(R.id.complete_apply_room_url);
        findViewById(R.id.complete_apply_start_live).setOnClickListener(new StartLiveClickListener(this));
        findViewById(R.id.complete_apply_login).setOnClickListener(new CompleteLoginClickListener(this));
        new AsyncHttpClient().get("http://www.sampletv.example/api/user/user.info?sid="
                + AnchorToolApplication.getAnchorInfo().userToken, new AnchorInfoResponseHandler(this));
    }
}
