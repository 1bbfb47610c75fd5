/*
 * Holds the signed-in anchor's account, room, stream and chat-server details, filled piecemeal
 * from several JSON responses and persisted after each update. Every mutator reads a "data"
 * object, copies selected fields, then calls saveToStorage, which serialises the whole object with
 * Gson into SettingsStore. AnchorToolApplication.getAnchorInfo later rebuilds the object from that
 * JSON. The update methods return the application-wide static instance, which is not necessarily
 * this. Chat endpoints come either from one fixed address in "flashvars" or from a list kept in
 * chatList, from which pickRandomChatServer draws one entry.
 */
package com.ralvalor.anchortooldemo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorInfo implements Serializable {
    public String anchorIcon;
    String anchorId;
    String bindMobile;
    String cdn;
    String chatIP;
    String chatList;
    int chatPort;
    String chatRoomID;
    public int curexp;
    String fansTitle;
    String fullRtmpUrl;
    int gameId;
    int gid;
    boolean isAnchor;
    String kString;
    public String nickName;
    public int opp;
    String roomId;
    String publishUrl;
    String roomData;
    public String roomUrl;
    String rtmp;
    String sid;
    public int slevelpos;
    int status;
    int timestamp;
    public int type;
    public int uid;
    public String title = "";
    public String domain = "";
    public String roomPic = "";
    public String userToken;

    /**
     * If "data" is missing, getJSONObject throws and the exception is printed. The object then
     * keeps its defaults and is not saved.
     */
    public AnchorInfo(final JSONObject jsonObject) {
        try {
            	  final JSONObject data = jsonObject.getJSONObject("data");
                  this.userToken = data.optString("token", "");
                  this.anchorId = data.optString("uid", "");
                  this.isAnchor = data.optBoolean("isAnchor", false);
                  this.roomId = data.optString("roomId", "");
                  this.nickName = data.optString("nickname", "");
                  this.bindMobile = data.optString("bindMobile", "");
                  // optString without a fallback yields an empty string when "avatar" is absent,
                  // so anchorIcon is not null after a successful parse.
                  this.anchorIcon = data.optString("avatar");
                  saveToStorage();
        } catch (final JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void saveToStorage() {
        SettingsStore.getInstance().setAnchorInfo(new Gson().toJson(this));
    }

    /**
     * Clears the chat fields first, so a failure leaves them empty rather than stale. An empty
     * list makes nextInt(0) throw IllegalArgumentException, which is caught, and nothing is saved.
     * With three entries the index is 0, 1 or 2.
     */
    public void pickRandomChatServer() {
        this.chatIP = "";
        this.chatPort = 0;
        this.chatRoomID = "";
        if (this.chatList != null) {
            try {
                final int randomIndex = new Random().nextInt(new JSONArray(this.chatList).length());
                final JSONArray jsonArray = new JSONArray(this.chatList);
                final JSONObject jsonObject = jsonArray.getJSONObject(randomIndex);
                this.chatIP = jsonObject.optString("ip");
                this.chatPort = jsonObject.optInt("port");
                // getInt throws if "chatroom_id" is missing or not numeric. The pick is then
                // abandoned after ip and port were already set, but before anything is saved.
                this.chatRoomID = "" + jsonObject.getInt("chatroom_id");
                saveToStorage();
            } catch (final JSONException | IllegalArgumentException ex) {
            }
        }
    }

    public void setAnchorAvatar(final String anchorIcon) {
        this.anchorIcon = anchorIcon;
        saveToStorage();
    }

    public AnchorInfo setLiveStream(final JSONObject jsonObject) {
    	try {
        JSONObject data = jsonObject.getJSONObject("data");
        this.publishUrl = data.optString("publishUrl");
        final String rtmpUrl = data.optString("rtmpUrl");
        final String videoId = data.optString("videoId");
        this.fullRtmpUrl = String.format("%s/%s", new Object[] { rtmpUrl, videoId });
        int n = 0;
        // First token is the scheme, second the CDN host.
        final StringTokenizer urlTokens = new StringTokenizer(rtmpUrl, ":/");
        while (urlTokens.hasMoreTokens()) {
            ++n;
            if (n == 1) {
                this.rtmp = urlTokens.nextToken();
            }
            if (n == 2) {
                this.cdn = urlTokens.nextToken();
                break;
            }
        }
        n = 0;
        // Splits on "?": "v1?k=x" gives title "v1" and kString "k=x", while "a?b?c" stops with
        // kString "b". With no "?", kString keeps its previous value.
        final StringTokenizer videoTokens = new StringTokenizer(videoId, "?");
        while (videoTokens.hasMoreTokens()) {
            ++n;
            if (n == 1) {
                this.title = videoTokens.nextToken();
            }
            else if (n == 2) {
                this.kString = videoTokens.nextToken();
                break;
            }
        }
        // Any exception, including a missing "data", skips this save without notice.
        saveToStorage();
    }
    catch (Exception ex) { }
      
        return AnchorToolApplication.anchorInfo;
    }

    /**
     * Copies login fields only when "data" exists. If "roomdata" or its "slevel" is absent,
     * getJSONObject throws after some fields were already assigned; they stay updated in memory
     * but unsaved. roomData keeps the full room object as a string.
     */
    public AnchorInfo updateLoginAnchorInfo(final JSONObject jsonObject) {
    	try {
            if (jsonObject.has("data")) {
                final JSONObject data = jsonObject.getJSONObject("data");
                this.uid = data.optInt("uid");
                this.gid = data.optInt("gid");
                this.sid = data.optString("sid");
                this.timestamp = data.optInt("timestamp");
                final JSONObject room = data.getJSONObject("roomdata");
                this.roomData = room.toString();
                final JSONObject slevel = room.getJSONObject("slevel");
                this.type = slevel.optInt("type");
                this.slevelpos = slevel.optInt("pos");
                this.opp = slevel.optInt("opp");
                this.curexp = slevel.optInt("curexp");
                this.saveToStorage();
            }
        }
        catch (Exception ex) {}
    
        return AnchorToolApplication.anchorInfo;
    }

    public AnchorInfo updateChatRoomInfo(final JSONObject jsonObject) {
        try {
            final JSONObject data = jsonObject.optJSONObject("data");
            this.gameId = data.optInt("gameId");
            this.fansTitle = data.optString("fansTitle");
            this.roomUrl = data.optString("url", "");
            // When "Servers" is present, it is Base64-decoded via Base64Codec and parsed as JSON;
            // only its "list" array is kept, and a random entry is chosen from it. Otherwise the
            // three single-server keys are copied one by one, each only if present.
            if (data.has("flashvars")) {
                final JSONObject flashvars = data.getJSONObject("flashvars");
                if (flashvars.has("Servers")) {
                    final JSONObject servers = new JSONObject(new String(Base64Codec.decode(flashvars.optString("Servers").toCharArray())));
                    if (servers.has("list")) {
                        this.chatList = servers.getJSONArray("list").toString();
                        this.pickRandomChatServer();
                    }
                }
                else {
                    if (flashvars.has("ServerIp")) {
                        this.chatIP = flashvars.optString("ServerIp");
                    }
                    if (flashvars.has("ServerPort")) {
                        this.chatPort = flashvars.optInt("ServerPort");
                    }
                    if (flashvars.has("ChatRoomId")) {
                        // For a non-numeric value optInt yields 0, so chatRoomID becomes "0".
                        this.chatRoomID = "" + flashvars.optInt("ChatRoomId");
                    }
                }
            }
            // Runs even after pickRandomChatServer has already saved, so the final state,
            // including gameId, fansTitle and roomUrl, is persisted again.
            this.saveToStorage();
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return AnchorToolApplication.anchorInfo;
    }
}
