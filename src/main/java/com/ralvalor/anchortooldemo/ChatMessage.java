/*
 * Plain holder with public fields for one chat line or gift; it has no logic, and unset fields
 * stay null or 0.
 */
package com.ralvalor.anchortooldemo;

/**
 * One chat line or gift as the chat server sent it.
 */
public class ChatMessage {
    public String cmdId;
    public String content;
    public String fromName;
    public String nickname;
    public int level;
    public int permission;
    public int pos;
    public int sLevel;
    public int vLevel;
    public String ip;
    public int fromUid;
    public String uid;
    public int count;
    public int type;
    public int stype;
    public String name;
    public String icon;
    public String image;
    public int id;
    public String action;
    public String classifier;
    public int tid;
    public String ava;
}
