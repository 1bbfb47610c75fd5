// The stand-in server's endpoints: each answer is computed from the request and the state kept
// here in memory. Replies are JSON {code, message, data}; code 0 is success, 401 an invalid
// session (the app's ToastResponseHandler.CODE_LOGIN_INVALID).
package standin;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Api and the chat socket server are wired together by install. The route handlers all share the
 * maps and lists below, and user(call) turns the sid parameter into the account those handlers act
 * on. Anything a test or the chat server changes here is seen by the next request, until reset.
 */
public class Api {
    /**
     * Each host prefixes route keys, so the same path served under two hosts is registered twice,
     * as the captcha routes are.
     */
    static final String SITE = "www.sampletv.example";
    static final String LIVE = "www.live.example";
    static final String STREAM = "www.livestream.example";
    static final String UPLOAD = "m.live-platform.example";
    static final String PICS = "pic.cdn.example";
    static final int INVALID_SESSION = 401;
    /**
     * The chat socket server listens on this port, and the room endpoint puts the same port in the
     * server list it hands to the client.
     */
    static final int CHAT_PORT = 9100;

    /** An account of the site. */
    public static class Account {
        public final String account;
        public String password;
        /**
         * Unique, handed out in order from nextUid; byUid finds an account by it with a linear
         * scan.
         */
        public final int uid;
        public String nickname;
        public boolean isAnchor;
        public String bindMobile = "";
        /**
         * Set by addAccount to the uid plus 90000, so uid 10001 gets room 100001; byRoom looks it
         * up by this text.
         */
        public String roomId = "";
        /**
         * Set only by the avatar upload; until then the -sbig size of the avatar answers 404.
         */
        public boolean avatarUploaded;
        /** The picture last uploaded, and how many uploads there were: each gives new avatar URLs. */
        public byte[] avatarImage;
        public int avatarVersion;
        /**
         * Set by anchor.apply, which also stores a copy of every request parameter in application.
         */
        public boolean applied;
        public Map<String, String> application = new LinkedHashMap<>();
        /**
         * Uids whose letters this account refuses; letter.set edits the list, and the write route
         * checks it before sending.
         */
        public final List<Integer> refused = new CopyOnWriteArrayList<>();
        /**
         * Set by startlive and cleared by stoplive; startad is refused while it is false.
         */
        public boolean live;
        public String title = "";
        /**
         * The last ad request as text, e.g. length=30,delay=5.
         */
        public String ad = "";
        /** Gifts received in the account's room and the bean log, oldest first. */
        public final List<Map<String, Object>> giftLog = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> beanLog = new CopyOnWriteArrayList<>();
        /**
         * Running total of gift income; each bean log row records it under after.
         */
        public int beans;
        /** Fans medal level (1 to 24), fans rank position, rank level and VIP level, as chat lines show them. */
        public int level = 1;
        public int pos;
        public int slevel;
        public int vlevel;
        /** Where the account's chat client last connected from. */
        public String ip = "";
        /**
         * The anchor's fight points; the room endpoint derives the anchor level and its bounds
         * from them.
         */
        public int fight;
        /**
         * Replaced by the gameId parameter of anchor.apply.
         */
        public int gameId = 65;

        Account(String account, String password, int uid, String nickname) {
            this.account = account;
            this.password = password;
            this.uid = uid;
            this.nickname = nickname;
        }

        /**
         * For uid 10001 this gives .../avatar/10001 before any upload and .../avatar/10001_2 after
         * two. The avatar route reads the uid back from the leading digits of the last path
         * segment.
         */
        public String avatar() {
            return "http://" + PICS + "/avatar/" + uid + (avatarVersion == 0 ? "" : "_" + avatarVersion);
        }
    }

    /** A gift that viewers can send: its id, its type (1 given, 2 sent with a chat line), its price in beans. */
    public static class Gift {
        public final String name;
        public final int id;
        public final int type;
        /**
         * The beans that receiveGift credits to the room owner for each unit sent.
         */
        public final int price;

        Gift(String name, int id, int type, int price) {
            this.name = name;
            this.id = id;
            this.type = type;
            this.price = price;
        }
    }

    /** The gifts by name. */
    public static final Map<String, Gift> GIFTS = Map.of("鲜花", new Gift("鲜花", 1, 1, 1),
            "火箭", new Gift("火箭", 2, 1, 100), "飞屏", new Gift("飞屏", 3, 2, 10));

    /** A letter between two accounts. */
    public static class Letter {
        /**
         * Taken from nextLetterId, so ids grow by one in the order letters are sent.
         */
        public final int id;
        public final int from;
        public final int to;
        public final String title;
        public final String content;
        /**
         * Formatted to the minute by dateline, and to a day label by dayLabel.
         */
        final Date date;
        /**
         * The id of the letter being replied to; 0 when the pid parameter is empty or not all
         * digits.
         */
        public final int pid;
        /**
         * Set only when the receiver opens the letter; lists show it as readtype 1, and 2
         * otherwise.
         */
        public boolean read;
        /**
         * Each side hides a letter only from its own box; the letter stays in letters and the
         * other side still sees it.
         */
        public boolean deletedBySender;
        public boolean deletedByReceiver;

        Letter(int id, int from, int to, String title, String content, Date date, int pid) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.title = title;
            this.content = content;
            this.date = date;
            this.pid = pid;
        }
    }

    final StandInServer server;
    final Gson gson = new Gson();
    final Random random = new Random();
    /**
     * Keyed by login name; addAccount overwrites an entry that has the same name.
     */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /**
     * Session token, sent as sid, to account; login and session() add tokens and logout removes
     * them. One account can hold several tokens at once.
     */
    public final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** Image captcha answers by key. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Geetest challenges issued and not used yet. */
    public final Map<String, Boolean> challenges = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Chat tickets issued by the chat set-up, by ticket. */
    public final Map<String, Account> chatTickets = new ConcurrentHashMap<>();
    /**
     * Uploaded files by generated name; anchor.apply requires both ID photo names to be keys here.
     */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /**
     * All letters, oldest first; the list views reverse a filtered copy to show the newest first.
     */
    public final List<Letter> letters = new CopyOnWriteArrayList<>();
    /** While set, no verification challenge can be had. */
    public volatile boolean geetestDown;
    /**
     * What app.version reports; reset puts the code back to 1 but leaves the name and the change
     * log as they are.
     */
    public volatile int latestVersionCode = 1;
    public volatile String latestVersionName = "1.0";
    public volatile String changeLog = "";
    public final ChatSocketServer chat;
    /**
     * reset sets this back to 10001 before seeding, so the three seeded accounts always get 10001,
     * 10002 and 10003.
     */
    private int nextUid = 10001;
    /**
     * Read and incremented only inside the synchronized send.
     */
    private int nextLetterId = 1;

    Api(StandInServer server, ChatSocketServer chat) {
        this.server = server;
        this.chat = chat;
    }

    /**
     * The order matters: the chat server is started and given this Api before any route exists,
     * and reset runs last because it clears the chat server's sets and seeds the accounts that
     * routes look up. Fails with IOException if the chat port cannot be opened.
     */
    static Api install(StandInServer server) throws IOException {
        Api api = new Api(server, ChatSocketServer.start(CHAT_PORT));
        api.chat.api = api;
        api.routes();
        api.reset();
        return api;
    }

    /** Back to the state the server starts in: its three accounts, nothing else. */
    public synchronized void reset() {
        // The maps go through one loop; letters and the chat server's collections are cleared
        // separately below.
        for (Map<?, ?> state : List.of(accounts, sessions, captchas, challenges, smsCodes, chatTickets, uploads)) {
            state.clear();
        }
        letters.clear();
        // Chat state is cleared as well, so blocked users, admins and received lines do not carry
        // over from the previous run.
        chat.blocked.clear();
        chat.admins.clear();
        chat.received.clear();
        nextUid = 10001;
        geetestDown = false;
        latestVersionCode = 1;
        Account anchor = addAccount("anchor1", "secret", "主播一号", true, "13800000001");
        // With 1537 fight the room endpoint reports this anchor at level 3.
        anchor.fight = 1537;
        anchor.pos = 3;
        Account viewer = addAccount("viewer1", "secret", "观众一号", false, "");
        viewer.level = 6;
        viewer.pos = 2;
        viewer.slevel = 3;
        addAccount("newuser", "secret", "新人", false, "13800000002");
    }

    /**
     * Synchronized so that concurrent registrations never share a uid. mobile_register passes the
     * phone number as both the login name and the bound mobile.
     */
    public synchronized Account addAccount(String name, String password, String nickname, boolean anchor,
            String mobile) {
        Account account = new Account(name, password, nextUid++, nickname);
        account.isAnchor = anchor;
        account.bindMobile = mobile;
        account.roomId = String.valueOf(account.uid + 90000);
        accounts.put(name, account);
        return account;
    }

    /**
     * Linear scan over all accounts; null when no account has the uid.
     */
    Account byUid(int uid) {
        for (Account account : accounts.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    /**
     * Exact match; null when no account uses the nickname. mobile_register keeps nicknames unique
     * only for accounts it creates.
     */
    Account byNickname(String nickname) {
        for (Account account : accounts.values()) {
            if (account.nickname.equals(nickname)) {
                return account;
            }
        }
        return null;
    }

    public Account byRoom(String roomId) {
        for (Account account : accounts.values()) {
            if (account.roomId.equals(roomId)) {
                return account;
            }
        }
        return null;
    }

    /** Logs an account in, as a test's setup does through the login endpoint. */
    public String session(Account account) {
        // A random UUID with its dashes removed, 32 hex characters; captcha keys, challenges and
        // chat tickets use the same form.
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    // ------------------------------------------------------------------ replies

    StandInServer.Reply ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 0);
        body.put("message", "ok");
        if (data != null) {
            body.put("data", data);
        }
        return StandInServer.Reply.json(gson.toJson(body));
    }

    /**
     * The same envelope without data; the failure is told by the code field, e.g. fail(401, ...)
     * for an unknown sid.
     */
    StandInServer.Reply fail(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return StandInServer.Reply.json(gson.toJson(body));
    }

    /**
     * Builds an ordered map from alternating key and value arguments; keys must be Strings. A
     * repeated key replaces the earlier value and keeps its first position, and an odd count
     * throws when the last key has no value.
     */
    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The session's account, or null for a missing or unknown sid. */
    Account user(StandInServer.Call call) {
        return sessions.get(call.param("sid"));
    }

    /**
     * The shape that login and user.info return. The uid goes out as a string while isAnchor stays
     * a boolean.
     */
    Map<String, Object> userData(Account account, String token) {
        return map("token", token, "uid", String.valueOf(account.uid), "isAnchor", account.isAnchor,
                "roomId", account.roomId, "nickname", account.nickname, "bindMobile", account.bindMobile,
                "avatar", account.avatar());
    }

    /**
     * Draws the text in black at (20, 25) on a 100 by 40 filled background and encodes it as PNG;
     * empty text gives a plain swatch, which the default avatar uses.
     */
    static byte[] png(String text, Color background) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(background);
        graphics.fillRect(0, 0, 100, 40);
        graphics.setColor(Color.BLACK);
        graphics.drawString(text, 20, 25);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static StandInServer.Reply image(byte[] png) {
        return new StandInServer.Reply(200, "image/png", png);
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        loginRoutes();
        registerRoutes();
        liveRoutes();
        recordRoutes();
        letterRoutes();
    }

    private void loginRoutes() {
        // The caller's own sid is sent back as the token, so the client keeps the same session.
        server.route(SITE + "/api/user/user.info", call -> {
            Account account = user(call);
            return account == null ? fail(INVALID_SESSION, "登录已失效") : ok(userData(account, call.param("sid")));
        });
        // Each call stores a fresh four-digit answer, zero padded (a draw of 42 gives 0042), under
        // a new key, and points img at the captcha image path on the host that was called.
        StandInServer.Route captcha = call -> {
            String key = UUID.randomUUID().toString().replace("-", "");
            captchas.put(key, String.format("%04d", random.nextInt(10000)));
            return ok(map("img", "http://" + call.host + "/captcha/" + key + ".png", "captchaKey", key));
        };
        server.route(SITE + "/api/auth/user.captcha", captcha);
        server.route(LIVE + "/api/auth/user.captcha", captcha);
        StandInServer.Route captchaImage = call -> {
            // The key is the last path segment without .png; an unknown key gives 404. Fetching
            // the image does not use up the answer: only login and bind_mobile remove it.
            String key = call.path.replaceAll(".*/(\\w+)\\.png$", "$1");
            String answer = captchas.get(key);
            return answer == null ? new StandInServer.Reply(404, "text/plain", new byte[0])
                    : image(png(answer, Color.WHITE));
        };
        server.route(SITE + "/captcha/*", captchaImage);
        server.route(LIVE + "/captcha/*", captchaImage);
        // While geetestDown is set this answers 503 with an empty body; otherwise it issues a
        // challenge that login accepts once. The reply is bare JSON, not the code and message
        // envelope.
        server.route(SITE + "/api/auth/geetest.challenge", call -> {
            if (geetestDown) {
                return new StandInServer.Reply(503, "text/plain", new byte[0]);
            }
            String challenge = UUID.randomUUID().toString().replace("-", "");
            challenges.put(challenge, true);
            return StandInServer.Reply.json(gson.toJson(map("success", 1, "gt", "standin-gt", "challenge", challenge)));
        });
        server.route(SITE + "/api/auth/user.login", call -> {
            // A request with a captchaKey goes through the image captcha. That answer is removed
            // on the first try, so a wrong guess needs a new captcha. A request without a key must
            // present a geetest challenge issued earlier, which is then used up.
            if (!call.param("captchaKey").isEmpty()) {
                String answer = captchas.remove(call.param("captchaKey"));
                if (answer == null || !answer.equals(call.param("captcha"))) {
                    return fail(2, "验证码错误");
                }
            } else if (challenges.remove(call.param("geetest_challenge")) == null) {
                return fail(3, "请先完成验证");
            }
            // The password is checked only after the verification step, so a wrong password also
            // uses up the captcha or challenge.
            Account account = accounts.get(call.param("account"));
            if (account == null || !account.password.equals(call.param("password"))) {
                return fail(1, "账号或密码错误");
            }
            return ok(userData(account, session(account)));
        });
        server.route(SITE + "/api/static/live.roomid/*", call -> {
            // The room id is the file name before .json, e.g. .../live.roomid/100001.json gives
            // 100001.
            String roomId = call.path.replaceAll(".*/([^/]+)\\.json$", "$1");
            Account anchor = byRoom(roomId);
            if (anchor == null) {
                return fail(404, "房间不存在");
            }
            // Servers is Base64 of JSON {list:[{ip, port, chatroom_id}]} and points the client at
            // the chat socket server; chatroom_id is the room id as a number.
            String servers = Base64.getEncoder().encodeToString(gson.toJson(map("list", List.of(
                    map("ip", SITE, "port", CHAT_PORT, "chatroom_id", Integer.parseInt(roomId))))).getBytes());
            // level 1 runs up to 500 fight, and each level after it is twice as long as the one before
            int level = 1;
            int start = 0;
            int next = 500;
            // Tracing fight 1537: 1537 ≥ 500 gives level 2 and 1537 ≥ 1000 gives level 3, then the
            // loop stops at 2000. The reply holds level 3, nowLevelStart 1000 and nextLevelFight
            // 2000. Fight under 500 stays at level 1 from 0.
            while (anchor.fight >= next) {
                level++;
                start = next;
                next *= 2;
            }
            return ok(map("gameId", anchor.gameId, "fansTitle", anchor.nickname + "的粉丝", "url", "/" + roomId,
                    "flashvars", map("Servers", servers),
                    "anchorAttr", map("hots", map("name", anchor.nickname, "level", String.valueOf(level),
                            "fight", String.valueOf(anchor.fight), "nowLevelStart", String.valueOf(start),
                            "nextLevelFight", String.valueOf(next)))));
        });
        server.route(SITE + "/api/chat/chatroom.login", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            String ticket = UUID.randomUUID().toString().replace("-", "");
            // The account's earlier tickets are dropped first, so each account holds at most one
            // ticket in chatTickets, which the chat server reads.
            chatTickets.values().removeIf(holder -> holder == account);
            chatTickets.put(ticket, account);
            // The timestamp is in whole seconds, and pos in roomdata comes from the account's fans
            // rank position.
            return ok(map("uid", account.uid, "gid", 1, "sid", ticket, "timestamp", (int) (System.currentTimeMillis() / 1000),
                    "roomdata", map("slevel", map("type", 1, "pos", account.pos, "opp", 120, "curexp", 1500))));
        });
        // updateUrl embeds the version name, e.g. name 1.0 gives
        // .../download/AnchorToolDemo1.0.apk, which the download route below serves.
        server.route(SITE + "/api/app/app.version", call -> ok(map("versionCode", latestVersionCode,
                "versionName", latestVersionName, "changeLog", changeLog,
                "updateUrl", "http://" + SITE + "/download/AnchorToolDemo" + latestVersionName + ".apk")));
        // Any path answers 200 with the text APK plus the path, typed as an Android package.
        server.route(SITE + "/download/*", call -> new StandInServer.Reply(200, "application/vnd.android.package-archive",
                ("APK " + call.path).getBytes(StandardCharsets.UTF_8)));
    }

    private void registerRoutes() {
        server.route(SITE + "/api/auth/user.send_code", call -> {
            String mobile = call.param("mobile");
            // Accepts 5 to 15 digits only. It stores a six-digit zero-padded code that replaces
            // any earlier code for the phone; the code is not returned.
            if (!mobile.matches("\\d{5,15}")) {
                return fail(1, "手机号格式不正确");
            }
            smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return ok(null);
        });
        server.route(SITE + "/api/auth/user.mobile_register", call -> {
            String mobile = call.param("mobile");
            // Checks run in order: the SMS code, then that no account has the phone bound, then
            // that the nickname is free. The code is removed only on success, so the same code can
            // be retried after a taken nickname.
            if (!call.param("code").equals(smsCodes.get(mobile))) {
                return fail(1, "短信验证码错误");
            }
            for (Account account : accounts.values()) {
                if (account.bindMobile.equals(mobile)) {
                    return fail(2, "该手机号已注册");
                }
            }
            if (byNickname(call.param("nickname")) != null) {
                return fail(3, "昵称已被使用");
            }
            smsCodes.remove(mobile);
            addAccount(mobile, call.param("password"), call.param("nickname"), false, mobile);
            return ok(null);
        });
        server.route(SITE + "/legal/notices.html", call -> StandInServer.Reply.html(
                "<html><body><h1>法律声明</h1><p>使用本平台即表示同意平台的服务条款。</p></body></html>"));
        server.route(LIVE + "/api/user/user.bind_mobile", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            String mobile = call.param("mobile");
            // Two steps. A call with an empty code only issues a fresh SMS code. The second call
            // needs the image captcha, which is used up even when the SMS code then turns out
            // wrong, and the SMS code itself.
            if (call.param("code").isEmpty()) {
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return ok(null);
            }
            String answer = captchas.remove(call.param("captchaKey"));
            if (answer == null || !answer.equals(call.param("captcha"))) {
                return fail(2, "图片验证码错误");
            }
            if (!call.param("code").equals(smsCodes.get(mobile))) {
                return fail(1, "短信验证码错误");
            }
            smsCodes.remove(mobile);
            account.bindMobile = mobile;
            return ok(null);
        });
        server.route(SITE + "/api/anchor/anchor.check_mobile", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            // Passes only for the account's own bound phone with the code last sent to it; the
            // code is then used up.
            if (!account.bindMobile.equals(call.param("mobile"))
                    || !call.param("code").equals(smsCodes.get(call.param("mobile")))) {
                return fail(1, "短信验证码错误");
            }
            smsCodes.remove(call.param("mobile"));
            return ok(null);
        });
        server.route(UPLOAD + "/api/anchor/anchor.upload", call -> {
            if (user(call) == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            Multipart.File file = Multipart.file(call.headers.getOrDefault("content-type", ""), call.body);
            if (file == null || file.bytes.length == 0) {
                return fail(1, "没有文件");
            }
            // The stored name keeps the client's file name behind a random prefix. The file value
            // returned is what anchor.apply expects as idcardFront or idcardBack.
            String name = "idcard/" + UUID.randomUUID().toString().replace("-", "") + "_" + file.name;
            uploads.put(name, file.bytes);
            return ok(map("file", name));
        });
        server.route(SITE + "/api/anchor/anchor.apply", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            // All four fields must be non-empty before the photo names are checked against earlier
            // uploads.
            for (String field : new String[] { "realname", "idcardNum", "idcardFront", "idcardBack" }) {
                if (call.param(field).isEmpty()) {
                    return fail(1, "请填写完整的申请信息");
                }
            }
            if (!uploads.containsKey(call.param("idcardFront")) || !uploads.containsKey(call.param("idcardBack"))) {
                return fail(2, "身份证照片未上传");
            }
            // Copies the parameters, then makes the account an anchor at once; gameId is read as
            // an integer.
            account.application = new LinkedHashMap<>(call.params);
            account.gameId = Integer.parseInt(call.param("gameId"));
            account.applied = true;
            account.isAnchor = true;
            return ok(null);
        });
    }

    private void liveRoutes() {
        server.route(STREAM + "/api/anchor/live_user.startlive", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            if (!account.isAnchor) {
                return fail(1, "您还不是主播");
            }
            account.live = true;
            // The video id is the room id, then v when verscr is 1 or h otherwise, then a key of
            // uid times 31 in hex. For uid 10001 and verscr 1 that is 100001_v?key=4bb0f.
            // publishUrl is rtmpUrl plus / plus that id.
            String videoId = account.roomId + "_" + ("1".equals(call.param("verscr")) ? "v" : "h") + "?key="
                    + Integer.toHexString(account.uid * 31);
            return ok(map("rtmpUrl", "rtmp://push.stream.example/live", "videoId", videoId,
                    "publishUrl", "rtmp://push.stream.example/live/" + videoId));
        });
        server.route(STREAM + "/api/anchor/live_user.stoplive", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            // There is no anchor check here; any valid session clears live.
            account.live = false;
            return ok(null);
        });
        server.route(STREAM + "/api/anchor/live_user.editinfo", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            // Stored whether or not the account is live.
            account.title = call.param("title");
            return ok(null);
        });
        server.route(STREAM + "/api/anchor/live_user.startad", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            if (!account.live) {
                return fail(1, "直播未开始");
            }
            account.ad = "length=" + call.param("length") + ",delay=" + call.param("delay");
            return ok(null);
        });
        server.route(SITE + "/api/user/user.avatar", call -> {
            Account account = user(call);
            // This reply is not the JSON envelope: a failure is the bare word error, and success
            // is the text ok followed by a JSON array of two avatar URLs with slashes escaped,
            // ending -normal and -big.
            if (account == null || call.param("img_160_160").isEmpty()) {
                return StandInServer.Reply.json("error");
            }
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
            // Each upload raises the version, so the first one gives URLs ending _1.
            account.avatarImage = Base64.getMimeDecoder().decode(call.param("img_160_160"));
            account.avatarUploaded = true;
            account.avatarVersion++;
            String escaped = account.avatar().replace("/", "\\/");
            return new StandInServer.Reply(200, "text/plain",
                    ("ok[\"" + escaped + "-normal\",\"" + escaped + "-big\"]").getBytes(StandardCharsets.UTF_8));
        });
        // an account's avatar in each size: its uploaded picture, else a grey one; the big size
        // (-sbig) only once a picture was uploaded
        server.route(PICS + "/avatar/*", call -> {
            // The uid is the leading digits of the last segment, so 10001_1-normal and 10001-sbig
            // both find uid 10001.
            Account account = byUid(Integer.parseInt(call.path.replaceAll(".*/(\\d+)[^/]*$", "$1")));
            // && binds tighter than ||: an unknown uid always gives 404, and -sbig gives 404 until
            // a picture is uploaded.
            if (account == null || call.path.endsWith("-sbig") && !account.avatarUploaded) {
                return new StandInServer.Reply(404, "text/plain", new byte[0]);
            }
            if (account.avatarImage == null) {
                return image(png("", new Color(120, 130, 150)));
            }
            // The type is sniffed from the bytes: a first byte of 0xff is served as JPEG, anything
            // else as PNG.
            boolean jpeg = account.avatarImage.length > 1 && account.avatarImage[0] == (byte) 0xff;
            return new StandInServer.Reply(200, jpeg ? "image/jpeg" : "image/png", account.avatarImage);
        });
        server.route(PICS + "/gift/*", call -> {
            for (Gift gift : GIFTS.values()) {
                // Matches the file name to a gift id, e.g. .../gift/2.png draws a tile with the
                // name of the gift whose id is 2.
                if (call.path.endsWith("/" + gift.id + ".png")) {
                    return image(png(gift.name, new Color(240, 150, 170)));
                }
            }
            return new StandInServer.Reply(404, "text/plain", new byte[0]);
        });
        server.route("www.streaming.example/api/auth/user.logout", call -> {
            // Removes only the given sid; an unknown or missing sid still answers ok.
            sessions.remove(call.param("sid"));
            return ok(null);
        });
    }

    /** Gift and bean logs of the session's account: the rows of stime..etime, newest first, a page of them. */
    private void recordRoutes() {
        server.route(LIVE + "/api/user/log.gift", call -> log(call, true));
        server.route(LIVE + "/api/user/log.bean", call -> log(call, false));
    }

    private StandInServer.Reply log(StandInServer.Call call, boolean gifts) {
        Account account = user(call);
        if (account == null) {
            return fail(INVALID_SESSION, "登录已失效");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : gifts ? account.giftLog : account.beanLog) {
            // stime and etime compare as yyyy-MM-dd text against the first ten characters of each
            // dateline, inclusive at both ends.
            String day = ((String) row.get("dateline")).substring(0, 10);
            if (day.compareTo(call.param("stime")) >= 0 && day.compareTo(call.param("etime")) <= 0) {
                // Rows are oldest first in the log, so prepending the matches puts the newest
                // first.
                rows.add(0, row);
            }
        }
        // start and nums page the matches and are clamped to the list size. With 25 matches, start
        // 20 and nums 10 return rows 20 to 24, and cnt is still 25.
        int from = Math.min(rows.size(), Integer.parseInt(call.param("start")));
        int to = Math.min(rows.size(), from + Integer.parseInt(call.param("nums")));
        return ok(map("cnt", rows.size(), "logs", rows.subList(from, to)));
    }

    /** A viewer's gift to the owner of a room: a row of its gift log, and its price in beans as income. */
    public synchronized void receiveGift(Account owner, Account from, Gift gift, int count, Date at) {
        String dateline = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(at);
        owner.giftLog.add(map("dateline", dateline, "count", count, "name", gift.name, "nickname", from.nickname));
        // Income is the price times the count, e.g. 3 units of a gift priced 100 add 300; the bean
        // row records the new total under after.
        owner.beans += gift.price * count;
        // The order id uses the bean log size before this row is added, so one owner's orders run
        // G<uid>-0, G<uid>-1 and so on.
        owner.beanLog.add(map("dateline", dateline, "count", gift.price * count, "action", 1, "channelDesc", "礼物收入",
                "orderid", "G" + owner.uid + "-" + owner.beanLog.size(), "after", owner.beans));
    }

    private void letterRoutes() {
        server.route(LIVE + "/api/letter/letter.inbox", call -> letterList(call, true));
        server.route(LIVE + "/api/letter/letter.outbox", call -> letterList(call, false));
        server.route(LIVE + "/api/letter/letter.detail", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            Letter letter = letter(call.param("id"));
            // Only the sender or the receiver can open a letter; anyone else gets the same
            // not-found answer as a bad id.
            if (letter == null || (letter.to != account.uid && letter.from != account.uid)) {
                return fail(1, "私信不存在");
            }
            // Opening marks the letter read only when the receiver opens it.
            if (letter.to == account.uid) {
                letter.read = true;
            }
            // The other party is whichever side the caller is not.
            Account other = byUid(letter.to == account.uid ? letter.from : letter.to);
            return ok(map("id", String.valueOf(letter.id), "touid", String.valueOf(other.uid), "title", letter.title,
                    "nickname", other.nickname, "avatar", other.avatar(), "dateline", dateline(letter.date),
                    "content", letter.content));
        });
        server.route(LIVE + "/api/letter/letter.check_user", call -> {
            if (user(call) == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            Account to = byNickname(call.param("nickname"));
            return to == null ? fail(1, "用户不存在") : ok(map("uid", String.valueOf(to.uid)));
        });
        // Serves both write and reply. Checks run in order: session, touid all digits and a known
        // account, non-blank title and content, and the receiver not refusing the sender. Success
        // answers an empty data list.
        StandInServer.Route write = call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            Account to = call.param("touid").matches("\\d+") ? byUid(Integer.parseInt(call.param("touid"))) : null;
            if (to == null) {
                return fail(1, "用户不存在");
            }
            if (call.param("title").trim().isEmpty() || call.param("content").trim().isEmpty()) {
                return fail(2, "主题和内容不能为空");
            }
            if (to.refused.contains(account.uid)) {
                return fail(3, "对方已拒收您的私信");
            }
            send(account, to, call.param("title"), call.param("content"),
                    call.param("pid").matches("\\d+") ? Integer.parseInt(call.param("pid")) : 0);
            return StandInServer.Reply.json(gson.toJson(map("code", 0, "message", "发送成功", "data", List.of())));
        };
        server.route(LIVE + "/api/letter/letter.write", write);
        server.route(LIVE + "/api/letter/letter.reply", write);
        server.route(LIVE + "/api/letter/letter.delete", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            Letter letter = letter(call.param("id"));
            if (letter == null) {
                return fail(1, "私信不存在");
            }
            // rf 1 hides the letter from the receiver's inbox and rf 2 from the sender's outbox,
            // but only when the caller is that side; any other combination answers not found.
            if ("1".equals(call.param("rf")) && letter.to == account.uid) {
                letter.deletedByReceiver = true;
            } else if ("2".equals(call.param("rf")) && letter.from == account.uid) {
                letter.deletedBySender = true;
            } else {
                return fail(1, "私信不存在");
            }
            return ok(map("id", letter.id));
        });
        server.route(LIVE + "/api/letter/letter.set", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            // Boxed on purpose: refused.remove(Integer) removes the value, where remove(int) would
            // remove by index. Removing first keeps each uid in the list at most once, and type 1
            // then adds it back as refused.
            Integer sender = Integer.valueOf(call.param("uid"));
            account.refused.remove(sender);
            if ("1".equals(call.param("type"))) {
                account.refused.add(sender);
            }
            return StandInServer.Reply.json(gson.toJson(map("code", 0, "message", "设置成功", "data", List.of())));
        });
    }

    /**
     * Synchronized so that letter ids are unique and follow the order letters are added.
     */
    public synchronized Letter send(Account from, Account to, String title, String content, int pid) {
        Letter letter = new Letter(nextLetterId++, from.uid, to.uid, title, content, new Date(), pid);
        letters.add(letter);
        return letter;
    }

    /**
     * Compares ids as text, so a non-numeric or empty id finds nothing and gives null.
     */
    Letter letter(String id) {
        for (Letter letter : letters) {
            if (String.valueOf(letter.id).equals(id)) {
                return letter;
            }
        }
        return null;
    }

    static String dateline(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }

    /** A page (10 letters) of the inbox or outbox, grouped by day label, newest first. */
    private StandInServer.Reply letterList(StandInServer.Call call, boolean inbox) {
        Account account = user(call);
        if (account == null) {
            return fail(INVALID_SESSION, "登录已失效");
        }
        List<Letter> mine = new ArrayList<>();
        for (Letter letter : letters) {
            if (inbox ? letter.to == account.uid && !letter.deletedByReceiver
                    : letter.from == account.uid && !letter.deletedBySender) {
                mine.add(letter);
            }
        }
        // letters is oldest first, so the reversed copy is newest first.
        Collections.reverse(mine);
        int per = 10;
        // An empty page means 1 and anything under 1 is raised to 1. A page past the end gives an
        // empty list while total still counts every letter; with 23 letters, page 3 covers indexes
        // 20 to 22.
        int page = Math.max(1, Integer.parseInt(call.param("page").isEmpty() ? "1" : call.param("page")));
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Letter letter : mine.subList(Math.min(mine.size(), (page - 1) * per), Math.min(mine.size(), page * per))) {
            Account other = byUid(inbox ? letter.from : letter.to);
            // The groups keep first-seen order, so day labels run newest first; refuse is reported
            // only in the inbox, from the caller's refused list.
            days.computeIfAbsent(dayLabel(letter.date), k -> new ArrayList<>()).add(map("id", letter.id,
                    "uid", String.valueOf(other.uid), "nickname", other.nickname, "avatar", other.avatar(),
                    "title", letter.title, "readtype", letter.read ? 1 : 2,
                    "refuse", inbox && account.refused.contains(other.uid)));
        }
        return ok(map("total", mine.size(), "per", per, "list", days));
    }

    static String dayLabel(Date date) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Yesterday is today minus one calendar day, so on the first of a month it falls on the
        // last day of the month before.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String label = day.format(date);
        if (label.equals(day.format(new Date()))) {
            return "今天";
        }
        return label.equals(day.format(yesterday.getTime())) ? "昨天" : label;
    }
}
