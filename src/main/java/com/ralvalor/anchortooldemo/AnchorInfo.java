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

    public AnchorInfo(final JSONObject jsonObject) {
        try {
            	  final JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                  this.userToken = jsonObject2.optString("token", "");
                  this.anchorId = jsonObject2.optString("uid", "");
                  this.isAnchor = jsonObject2.optBoolean("isAnchor", false);
                  this.roomId = jsonObject2.optString("roomId", "");
                  this.nickName = jsonObject2.optString("nickname", "");
                  this.bindMobile = jsonObject2.optString("bindMobile", "");
                  this.anchorIcon = jsonObject2.optString("avatar");
                  saveToStorage();
        } catch (final JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void saveToStorage() {
        SettingsStore.getInstance().setAnchorInfo(new Gson().toJson(this));
    }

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
        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
        this.publishUrl = jsonObject2.optString("publishUrl");
        final String optString = jsonObject2.optString("rtmpUrl");
        final String optString2 = jsonObject2.optString("videoId");
        this.fullRtmpUrl = String.format("%s/%s", new Object[] { optString, optString2 });
        int n = 0;
        // First token is the scheme, second the CDN host.
        final StringTokenizer stringTokenizer = new StringTokenizer(optString, ":/");
        while (stringTokenizer.hasMoreTokens()) {
            ++n;
            if (n == 1) {
                this.rtmp = stringTokenizer.nextToken();
            }
            if (n == 2) {
                this.cdn = stringTokenizer.nextToken();
                break;
            }
        }
        n = 0;
        final StringTokenizer stringTokenizer2 = new StringTokenizer(optString2, "?");
        while (stringTokenizer2.hasMoreTokens()) {
            ++n;
            if (n == 1) {
                this.title = stringTokenizer2.nextToken();
            }
            else if (n == 2) {
                this.kString = stringTokenizer2.nextToken();
                break;
            }
        }
        saveToStorage();
    }
    catch (Exception ex) { }
      
        return AnchorToolApplication.anchorInfo;
    }

    public AnchorInfo updateLoginAnchorInfo(final JSONObject jsonObject) {
    	try {
            if (jsonObject.has("data")) {
                final JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                this.uid = jsonObject2.optInt("uid");
                this.gid = jsonObject2.optInt("gid");
                this.sid = jsonObject2.optString("sid");
                this.timestamp = jsonObject2.optInt("timestamp");
                final JSONObject jsonObject3 = jsonObject2.getJSONObject("roomdata");
                this.roomData = jsonObject3.toString();
                final JSONObject jsonObject4 = jsonObject3.getJSONObject("slevel");
                this.type = jsonObject4.optInt("type");
                this.slevelpos = jsonObject4.optInt("pos");
                this.opp = jsonObject4.optInt("opp");
                this.curexp = jsonObject4.optInt("curexp");
                this.saveToStorage();
            }
        }
        catch (Exception ex) {}
    
        return AnchorToolApplication.anchorInfo;
    }

    public AnchorInfo updateChatRoomInfo(final JSONObject jsonObject) {
        try {
            final JSONObject optJSONObject = jsonObject.optJSONObject("data");
            this.gameId = optJSONObject.optInt("gameId");
            this.fansTitle = optJSONObject.optString("fansTitle");
            this.roomUrl = optJSONObject.optString("url", "");
            if (optJSONObject.has("flashvars")) {
                final JSONObject jsonObject2 = optJSONObject.getJSONObject("flashvars");
                if (jsonObject2.has("Servers")) {
                    final JSONObject jsonObject3 = new JSONObject(new String(Base64Codec.decode(jsonObject2.optString("Servers").toCharArray())));
                    if (jsonObject3.has("list")) {
                        this.chatList = jsonObject3.getJSONArray("list").toString();
                        this.pickRandomChatServer();
                    }
                }
                else {
                    if (jsonObject2.has("ServerIp")) {
                        this.chatIP = jsonObject2.optString("ServerIp");
                    }
                    if (jsonObject2.has("ServerPort")) {
                        this.chatPort = jsonObject2.optInt("ServerPort");
                    }
                    if (jsonObject2.has("ChatRoomId")) {
                        this.chatRoomID = "" + jsonObject2.optInt("ChatRoomId");
                    }
                }
            }
            this.saveToStorage();
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return AnchorToolApplication.anchorInfo;
    }
}
