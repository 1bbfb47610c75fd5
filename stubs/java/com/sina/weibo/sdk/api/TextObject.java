// Stand-in for the Weibo SDK's text object (not served as a jar).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
