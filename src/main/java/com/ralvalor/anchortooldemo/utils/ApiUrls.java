/*
 * Each getter joins one of three base addresses with a fixed path, and only getRoomUrl takes
 * input. The strings are built on every call, with nothing cached.
 */
package com.ralvalor.anchortooldemo.utils;

/**
 * The addresses of the app's API calls that are made from more than one place or that the
 * callers don't write out themselves.
 */
public class ApiUrls {
    /**
     * SITE has no trailing slash, so its getters start their paths with "/"; LIVE and LETTER end
     * in "/", so their getters add only the call name.
     */
    private static final String SITE = "http://www.sampletv.example";
    private static final String LIVE = "https://www.livestream.example/api/anchor/";
    private static final String LETTER = "http://www.live.example/api/letter/";

    /**
     * roomId 123 gives SITE plus /api/static/live.roomid/123.json; roomId is inserted as given,
     * with no escaping.
     */
    public static String getRoomUrl(String roomId) {
        return SITE + "/api/static/live.roomid/" + roomId + ".json";
    }

    public static String getStopLiveUrl() {
        return LIVE + "live_user.stoplive";
    }

    public static String getStartAdUrl() {
        return LIVE + "live_user.startad";
    }

    public static String getAvatarUploadUrl() {
        return SITE + "/api/user/user.avatar";
    }

    public static String getSendCodeUrl() {
        return SITE + "/api/auth/user.send_code";
    }

    public static String getMobileRegisterUrl() {
        return SITE + "/api/auth/user.mobile_register";
    }

    public static String getLegalNoticesUrl() {
        return SITE + "/legal/notices.html";
    }

    public static String getLetterInboxUrl() {
        return LETTER + "letter.inbox";
    }

    public static String getLetterOutboxUrl() {
        return LETTER + "letter.outbox";
    }

    public static String getLetterDetailUrl() {
        return LETTER + "letter.detail";
    }

    public static String getLetterUserCheckUrl() {
        return LETTER + "letter.check_user";
    }

    public static String getLetterWriteUrl() {
        return LETTER + "letter.write";
    }

    public static String getLetterReplyUrl() {
        return LETTER + "letter.reply";
    }

    public static String getLetterDeleteUrl() {
        return LETTER + "letter.delete";
    }

    public static String getLetterSetUrl() {
        return LETTER + "letter.set";
    }
}
