/*
 * Backs the chat ListView with at most 60 ChatMessage entries parsed from JSON, and draws both
 * chat lines and gift lines with the same row layout. Tapping a sender name builds an action
 * popup. Its listeners set isBlockMode and blockType and call sendBlockRequest, which frames a
 * JSON command as a binary packet and writes it to ChatServer's socket. The row being bound is
 * kept in the shared holder field, so updateAdminBadge works only during getView. popupWindow is
 * shared with the listeners, which dismiss it and set it to null.
 */
package com.ralvalor.anchortooldemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends BaseAdapter {
    /**
     * Oldest message first. addMessage keeps the size at 60 or below by dropping index 0.
     */
    private List messages = new ArrayList();
    private Context context;
    private LayoutInflater inflater;
    private final int defaultTextSize = 12;
    private int nameColor = -9738395;
    /**
     * Bitmaps keyed by URL, filled and read by AvatarLoadCallback.
     */
    public Map avatarCache = new HashMap();
    /**
     * Holder of the row currently being bound in getView. updateAdminBadge reads it, so it means
     * something only during a getView call.
     */
    ChatViewHolder holder = null;
    /**
     * Indexed by level - 1, so levels 1 to 24 map to ic_medal_01 to ic_medal_24.
     */
    private int[] medalIcons = new int[]{R.drawable.ic_medal_01,
            R.drawable.ic_medal_02,
            R.drawable.ic_medal_03, R.drawable.ic_medal_04,
            R.drawable.ic_medal_05, R.drawable.ic_medal_06,
            R.drawable.ic_medal_07, R.drawable.ic_medal_08,
            R.drawable.ic_medal_09, R.drawable.ic_medal_10,
            R.drawable.ic_medal_11, R.drawable.ic_medal_12,
            R.drawable.ic_medal_13, R.drawable.ic_medal_14,
            R.drawable.ic_medal_15, R.drawable.ic_medal_16,
            R.drawable.ic_medal_17, R.drawable.ic_medal_18,
            R.drawable.ic_medal_19, R.drawable.ic_medal_20,
            R.drawable.ic_medal_21, R.drawable.ic_medal_22,
            R.drawable.ic_medal_23, R.drawable.ic_medal_24};

    /**
     * Only empties the list; nothing here notifies the ListView.
     */
    public void clearMessages() {
        this.messages.clear();
    }

    public ChatAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    /**
     * Synchronized so that concurrent adds see a consistent size. At 60 entries the oldest is
     * removed before the new one is appended (60 → 59 → 60), so the list works as a sliding
     * window.
     */
    public synchronized void addMessage(ChatMessage msg) {
        if (messages.size() >= 60) {
            messages.remove(0);
            messages.add(messages.size(), msg);
        } else {
            messages.add(msg);
        }
    }

    /**
     * Parses according to the length of cmdid. With 11 characters it reads chat fields from the
     * top level; with 8 characters it reads gift fields from the nested data object. Any other
     * length still adds a message with only cmdId set. On an 8-character command with no data
     * object, getJSONObject throws, the exception is swallowed, and nothing is added.
     */
    public void addMessageFromJson(JSONObject jsonMsg) {
        ChatMessage msg = new ChatMessage();
        try {
            msg.cmdId = jsonMsg.optString("cmdid");
            if (msg.cmdId.length() == 11) {
                msg.content = jsonMsg.optString("content");
                msg.fromName = jsonMsg.optString("fromname");
                msg.level = jsonMsg.optInt("level");
                msg.permission = jsonMsg.optInt("permission");
                msg.pos = jsonMsg.optInt("pos");
                msg.sLevel = jsonMsg.optInt("slevel");
                msg.vLevel = jsonMsg.optInt("vlevel");
                msg.ip = jsonMsg.optString("ip");
                msg.fromUid = jsonMsg.optInt("fromuid");
            }

            if (msg.cmdId.length() == 8) {
                JSONObject jsonData = jsonMsg.getJSONObject("data");
                msg.fromName = jsonData.optString("nickname");
                msg.level = jsonData.optInt("level");
                msg.permission = jsonData.optInt("permission");
                msg.pos = jsonData.optInt("pos");
                msg.sLevel = jsonData.optInt("slevel");
                msg.vLevel = jsonData.optInt("vlevel");
                msg.count = jsonData.optInt("count");
                msg.type = jsonData.optInt("type");
                msg.name = jsonData.optString("name");
                msg.icon = jsonData.optString("icon");
            }

            addMessage(msg);
        } catch (JSONException e) {
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }


    /**
     * Shared with the popup listeners: popupWindow is the open action popup, and blockType and
     * isBlockMode choose the command that sendBlockRequest sends.
     */
    PopupWindow popupWindow;
    int blockType;
    Boolean isBlockMode;

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated and its views are looked up once. A recycled row reuses the holder
        // saved in its tag.
        if (view == null) {
            holder = new ChatViewHolder(this);
            view = inflater.inflate(R.layout.chat_listview, null);//listview的item布局
            holder.layout = (LinearLayout) view.findViewById(R.id.chat_layout);
            holder.adminImage = (ImageView) view.findViewById(R.id.chat_admin_img);
            holder.levelImage = (ImageView) view.findViewById(R.id.chat_level_fireworks_img);
            holder.medalImage = (ImageView) view.findViewById(R.id.chat_fans_medal_img);
            holder.fromNameView = (TextView) view.findViewById(R.id.chat_from_name);
            holder.vipImage = (ImageView) view.findViewById(R.id.chat_vip_img);
            holder.contentView = (TextView) view.findViewById(R.id.chat_content);
            holder.giftImage = (ImageView) view.findViewById(R.id.gifts_name_img);
            holder.giftCountView = (TextView) view.findViewById(R.id.gifts_count);
            view.setTag(holder);
        } else {
            holder = (ChatViewHolder) view.getTag();
        }

        ChatMessage msg = (ChatMessage) messages.get(i);

        // Chat row: hides the gift views and appends a full-width colon to the sender name.
        if (msg.cmdId.length() == 11) {
            holder.giftImage.setVisibility(View.GONE);
            holder.giftCountView.setVisibility(View.GONE);
            updateAdminBadge(msg.permission);
            // pos 0 hides the level image; otherwise sLevel sets the image's drawable level.
            if (msg.pos == 0) {
                holder.levelImage.setVisibility(View.GONE);
            } else {
                holder.levelImage.setVisibility(View.VISIBLE);
                holder.levelImage.setImageLevel(((ChatMessage) messages.get(i)).sLevel);
            }
            holder.fromNameView.setText(((ChatMessage) messages.get(i)).fromName + "：");
            // Levels outside 1..medalIcons.length hide the medal, which keeps level - 1 inside the
            // array. For example, level 3 shows ic_medal_03, while level 0 or 25 shows none.
            if (msg.level <= 0 || msg.level > medalIcons.length) {
                holder.medalImage.setVisibility(View.GONE);
            } else {
                holder.medalImage.setVisibility(View.VISIBLE);
                holder.medalImage.setImageResource(medalIcons[((ChatMessage) messages.get(i)).level - 1]);
            }
            if (msg.vLevel == 0) {
                holder.vipImage.setVisibility(View.GONE);
            } else {
                holder.vipImage.setVisibility(View.VISIBLE);
            }
            holder.contentView.setText(msg.content);
        }

        // Gift row: shows the gift icon and count. The text depends on type 1 or 2; any other type
        // leaves the content view as it was.
        if (msg.cmdId.length() == 8) {
            holder.giftImage.setVisibility(View.VISIBLE);
            holder.giftCountView.setVisibility(View.VISIBLE);
            updateAdminBadge(msg.permission);
            if (msg.pos == 0) {
                holder.levelImage.setVisibility(View.GONE);
            } else {
                holder.levelImage.setVisibility(View.VISIBLE);
                holder.levelImage.setImageLevel(((ChatMessage) messages.get(i)).sLevel);
            }
            holder.fromNameView.setText(((ChatMessage) messages.get(i)).fromName);
            if (msg.level <= 0 || msg.level > medalIcons.length) {
                holder.medalImage.setVisibility(View.GONE);
            } else {
                holder.medalImage.setVisibility(View.VISIBLE);
                holder.medalImage.setImageResource(medalIcons[((ChatMessage) messages.get(i)).level - 1]);
            }
            if (msg.vLevel == 0) {
                holder.vipImage.setVisibility(View.GONE);
            } else {
                holder.vipImage.setVisibility(View.VISIBLE);
            }
            if (msg.type == 1) {
                holder.contentView.setText("送给主播" + msg.name);
            } else if (msg.type == 2) {
                holder.contentView.setText("通过发送弹幕送给主播" + msg.name);
            }
            // Gift icons go through loadAvatar, so they share avatarCache by URL.
            loadAvatar(holder.giftImage, msg.icon);
            holder.giftCountView.setText("x" + msg.count);

        }

        // A new listener on each bind ties the name to the row's current position. Rows whose
        // cmdId length is neither 11 nor 8 only get this listener.
        holder.fromNameView.setOnClickListener(new MessageClickListener(this, i));

        return view;
    }

    private void loadAvatar(ImageView img, final String url) {
        UrlImageViewHelper.setUrlDrawable(img, url, new AvatarLoadCallback(this, url));
    }

    /**
     * Reads the holder field, so it must run after getView has set holder for the row. Permissions
     * 10 and 20 share one icon, 30 and 40 each have their own, and any other value hides the
     * badge.
     */
    private void updateAdminBadge(int permission) {
        switch (permission) {
            case 10:
                holder.adminImage.setVisibility(View.VISIBLE);
                holder.adminImage.setImageResource(R.drawable.ic_admin_room);
                break;
            case 20:
                holder.adminImage.setVisibility(View.VISIBLE);
                holder.adminImage.setImageResource(R.drawable.ic_admin_room);
                break;
            case 30:
                holder.adminImage.setVisibility(View.VISIBLE);
                holder.adminImage.setImageResource(R.drawable.ic_anchor);
                break;
            case 40:
                holder.adminImage.setVisibility(View.VISIBLE);
                holder.adminImage.setImageResource(R.drawable.ic_admin_super);
                break;
            default:
                holder.adminImage.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Builds a focusable full-width popup for the message at position and stores it in popupWindow
     * without showing it; MessageClickListener shows it. Each action listener gets the same index
     * and looks the message up by it when clicked.
     */
    void showActionPopup(int position) {

        View blockPop = inflater.inflate(R.layout.popupwindow_layout, null, false);
        popupWindow = new PopupWindow(blockPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView blockFromName = (TextView) blockPop.findViewById(R.id.block_from_name);
        TextView setAdmin = (TextView) blockPop.findViewById(R.id.set_admin);
        TextView blockToday = (TextView) blockPop.findViewById(R.id.block_today_chat);
        TextView blockForever = (TextView) blockPop.findViewById(R.id.block_forever_chat);
        TextView dismiss = (TextView) blockPop.findViewById(R.id.popupwindown_dismiss);

        blockFromName.setText("对 ‘" + ((ChatMessage) messages.get(position)).fromName + "’ 执行操作");
        setAdmin.setOnClickListener(new SetAdminClickListener(this, position));
        blockToday.setOnClickListener(new BlockUserClickListener(this, position));
        blockForever.setOnClickListener(new BlockForeverClickListener(this, position));
        dismiss.setOnClickListener(new PopupDismissListener(this));
    }

    /**
     * Looks the message up again by position at send time. When isBlockMode is true it sends
     * blockuser with the current blockType and the sender's uid, ip, name and text. Otherwise it
     * sends setadminreqbyuid with type 10 for the sender's uid. A JSONException is only printed.
     */
    protected void sendBlockRequest(int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (isBlockMode) {
                jsonObject.put("cmdid", "blockuser");
                jsonObject.put("type", blockType);
                jsonObject.put("action", 1);
                jsonObject.put("uid", ((ChatMessage) messages.get(position)).fromUid);
                jsonObject.put("ip", ((ChatMessage) messages.get(position)).ip);
                jsonObject.put("name", ((ChatMessage) messages.get(position)).fromName);
                jsonObject.put("msg", ((ChatMessage) messages.get(position)).content);
            } else {
                jsonObject.put("cmdid", "setadminreqbyuid");
                jsonObject.put("uid", ((ChatMessage) messages.get(position)).fromUid);
                jsonObject.put("type", 10);
                jsonObject.put("action", 1);

            }
            sendPacket(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame layout: bytes 0-1 are the marker 0xcc 0xbb, 2-5 the packet type 0 and 6-9 the payload
     * length (both little-endian), 10-11 the command, and the JSON bytes from 12 on. For a 20-byte
     * payload the array is 32 bytes and bytes 6-9 are 20, 0, 0, 0. With no socket, the cached
     * bytes are cleared and nothing is sent.
     */
    private void sendPacket(JSONObject jsonObject) {
        if (ChatServer.getSocket() == null) {
            if (ChatServer.cachedBytes != null) {
                ChatServer.cachedBytes = null;
            }
            return;
        }
        // getBytes uses the platform default charset, so the length field counts bytes in that
        // encoding.
        byte[] parameterBytes = jsonObject.toString().getBytes();
        byte[] data = new byte[12 + parameterBytes.length];
        data[0] = (byte) 0xcc;
        data[1] = (byte) 0xbb;
        // 包类型,json
        writeLittleEndian(data, 2, 4, 0);
        // 数据长度
        writeLittleEndian(data, 6, 4, parameterBytes.length);
        if (jsonObject.has("cmdid")) {
            // 命令
            writeLittleEndian(data, 10, 2, 10000);
            // Bytes 10-11 end up holding ChatServer.shortToBytes(10000), written over the value
            // from the line above.
            copyBytes(data, 10, ChatServer.shortToBytes(10000));
            // The payload is copied only when cmdid is present, and every command built by
            // sendBlockRequest has one.
            for (int j = 0; j < parameterBytes.length; ++j) {
                data[j + 12] = parameterBytes[j];
            }
        }
        ByteBufferList bufferList = new ByteBufferList(data);
        if (ChatServer.getSocket() != null) {
            ChatServer.getSocket().write(bufferList);
        }
    }

    /**
     * Writes the len low-order bytes of n from off onward, least significant first. For example, n
     * = 300 with len 4 gives 0x2C, 0x01, 0, 0. Higher bytes are dropped, and off + len past the
     * array end throws.
     */
    public void writeLittleEndian(byte[] b, int off, int len, int n) {
        int shift = 0;
        for (int ix = off; ix < off + len; ix++) {
            b[ix] = (byte) ((n >> shift) & 0xff);
            shift += 8;
        }
    }

    /**
     * Copies all of tag into src starting at off. If tag does not fit,
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void copyBytes(byte[] src, int off, byte[] tag) {
        for (int i = off; i < off + tag.length; i++) {
            src[i] = tag[i - off];
        }
    }
}
