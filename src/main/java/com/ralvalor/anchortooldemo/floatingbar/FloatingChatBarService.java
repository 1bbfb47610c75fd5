/*
 * Bound service that shows a draggable, expandable chat bar as an overlay window and updates it
 * from chat and viewer-count messages. onCreate builds the window and looks up its views. Callers
 * reach the service through the binder and the manager's static field, then call handleChatMessage
 * or setViewerCount. Those methods store data in fields and post updater runnables to the views,
 * so the text is set on the UI thread. The drag and expand listeners share windowManager,
 * windowLayoutParams, rootLayout and the drag offsets with this class. onDestroy saves the
 * window's screen position to shared preferences, and the next setup reads it back.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.ChatAdapter;
import com.ralvalor.anchortooldemo.utils.SecurityManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingChatBarService  extends Service
{

    private ListView chatList;
    Button expandButton;
    RelativeLayout headerLayout;
    TextView viewerCountText;
    TextView nameText;
    TextView contentText;
    ChatAdapter chatAdapter;
    String viewerCount;
    String fromName;
    String content;
    /**
     * Flipped by ExpandClickListener on each tap of the expand button. It starts as false, meaning
     * collapsed.
     */
    boolean expanded;
    WindowManager windowManager;
    RelativeLayout rootLayout;
    /**
     * Set on ACTION_DOWN by DragTouchListener and subtracted on each move, so the window follows
     * the finger without jumping.
     */
    int dragOffsetX;
    int dragOffsetY;
    WindowManager.LayoutParams windowLayoutParams;
    /**
     * True only while rootLayout is attached to the window manager, so removeView is called only
     * on an attached view.
     */
    private boolean viewAdded;

    public FloatingChatBarService()
    {
        chatList = null;
        viewerCountText = null;
        nameText = null;
        contentText = null;
        chatAdapter = null;
        viewerCount = "0";
        expanded = false;
        viewAdded = false;
    }

    /**
     * Builds the overlay window, wires up its views and listeners, then removes the window again
     * when overlay permission is missing.
     */
    private void setupFloatingView()
    {
        windowLayoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Non-focusable overlay window anchored at the top-left corner
        windowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        windowLayoutParams.format = PixelFormat.RGBA_8888;
        // The window never takes key focus, so key input keeps going to the window behind it.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The x and y positions come from the last saved position, and default to 0,0 (the
        // top-left corner) on first use.
        windowLayoutParams.x = getApplication().getSharedPreferences("floatchat_bar", Context.MODE_PRIVATE).getInt("float_chatbar_showpos_x", 0);
        windowLayoutParams.y = getApplication().getSharedPreferences("floatchat_bar", Context.MODE_PRIVATE).getInt("float_chatbar_showpos_y", 0);
        // Starts as a 320 × 40 dp collapsed bar. ExpandClickListener later changes only the
        // height.
        windowLayoutParams.width = AnchorToolApplication.dpToPx(320F);
        windowLayoutParams.height = AnchorToolApplication.dpToPx(40F);
        rootLayout = (RelativeLayout)LayoutInflater.from(getApplication()).inflate(R.layout.floating_chat_bar, null);
        try
        {
            // addView can throw, for example when overlay windows are refused. The failure shows a
            // toast, and setup continues without the window.
            windowManager.addView(rootLayout, windowLayoutParams);
            viewAdded = true;
        }
        catch (Exception exception)
        {
        	Toast.makeText(getApplication(), "无法创建浮动聊天框", Toast.LENGTH_SHORT).show();
        	viewAdded = false;
        }
        // Measures unspecified so headerLayout has a measured height before the first collapse.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // View lookups run even when the window could not be added, so later updates find non-null
        // views.
        expandButton = (Button)rootLayout.findViewById(R.id.chat_expand_btn);
        chatList = (ListView)rootLayout.findViewById(R.id.chat_content_list);
        headerLayout = (RelativeLayout)rootLayout.findViewById(R.id.chat_bar_header);
        viewerCountText = (TextView)rootLayout.findViewById(R.id.viewer_count);
        nameText = (TextView)rootLayout.findViewById(R.id.name);
        contentText = (TextView)rootLayout.findViewById(R.id.content);
        chatAdapter = new ChatAdapter(this);
        // Color in ARGB form, fully opaque.
        chatAdapter.setNameColor(0xff6b6765);
        chatList.setAdapter(chatAdapter);
        expandButton.setOnClickListener(new ExpandClickListener(this));
        // setOnClickListener below makes rootLayout clickable, so it consumes ACTION_DOWN. Because
        // the drag listener returns false, it still receives the following ACTION_MOVE events.
        rootLayout.setOnTouchListener(new DragTouchListener(this));
        rootLayout.setOnClickListener(new EmptyClickListener(this));
        // With overlay permission, the window stays. Without it, the window is removed if it was
        // added, and a toast is shown.
        if (SecurityManager.canDrawOverlays(getApplicationContext()))
        	return;
        if (viewAdded)
        	windowManager.removeView(rootLayout);
        Toast.makeText(getApplication(), "无法创建浮动聊天框,请到设置里开启权限", Toast.LENGTH_SHORT).show();
        viewAdded = false;
    }

    /**
     * The count is stored even before the views exist. The display updates only once
     * viewerCountText is set.
     */
    public void setViewerCount(String count)
    {
        viewerCount = count;
        if (viewerCountText != null)
            viewerCountText.post(new ViewerCountUpdater(this));
    }

    /**
     * optString returns an empty string for a missing key. The three posted runnables read content
     * and fromName when they run, so they show the most recently stored values.
     */
    public void handleChatMessage(String message)
    {
        try
        {
            JSONObject json = new JSONObject(message);
            content = json.optString("content");
            fromName = json.optString("fromname");
            if (contentText != null)
                contentText.post(new ContentTextUpdater(this));
            if (nameText != null)
                nameText.post(new NameTextUpdater(this));
            if (chatList != null)
                chatList.post(new ChatMessageUpdater(this, json));
            return;
        }
        catch (JSONException e)
        {
            // Invalid JSON only prints a stack trace; fields and views stay unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new binder that wraps this same instance.
        return new FloatingChatBarBinder(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        setupFloatingView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (rootLayout != null)
        {
	        int location[] = new int[2];
	        // Saves the on-screen position of the window, which the next setupFloatingView uses
	        // for x and y.
	        rootLayout.getLocationOnScreen(location);
	        // commit writes synchronously, so the position is saved before the window is removed.
	        getApplication().getSharedPreferences("floatchat_bar", Context.MODE_PRIVATE).edit().putInt("float_chatbar_showpos_x", location[0]).commit();
	        getApplication().getSharedPreferences("floatchat_bar", Context.MODE_PRIVATE).edit().putInt("float_chatbar_showpos_y", location[1]).commit();
	        if (viewAdded)
	        	windowManager.removeView(rootLayout);
        }
    }
}
