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

public class Api {
    static final String SITE = "www.sampletv.example";
    static final String LIVE = "www.live.example";
    static final String STREAM = "www.livestream.example";
    static final String UPLOAD = "m.live-platform.example";
    static final String PICS = "pic.cdn.example";
    static final int INVALID_SESSION = 401;
    static final int CHAT_PORT = 9100;

    /** An account of the site. */
    public static class Account {
        public final String account;
        public String password;
        public final int uid;
        public String nickname;
        public boolean isAnchor;
        public String bindMobile = "";
        public String roomId = "";
        public boolean avatarUploaded;
        public boolean applied;
        public Map<String, String> application = new LinkedHashMap<>();
        public final List<Integer> refused = new CopyOnWriteArrayList<>();
        public boolean live;
        public String title = "";
        public String ad = "";

        Account(String account, String password, int uid, String nickname) {
            this.account = account;
            this.password = password;
            this.uid = uid;
            this.nickname = nickname;
        }

        String avatar() {
            return "http://" + PICS + "/avatar/" + uid;
        }
    }

    /** A letter between two accounts. */
    public static class Letter {
        public final int id;
        public final int from;
        public final int to;
        public final String title;
        public final String content;
        final Date date;
        public final int pid;
        public boolean read;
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
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** Image captcha answers by key. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Geetest challenges issued and not used yet. */
    public final Map<String, Boolean> challenges = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Chat tickets issued by the chat set-up, by ticket. */
    public final Map<String, Account> chatTickets = new ConcurrentHashMap<>();
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final List<Letter> letters = new CopyOnWriteArrayList<>();
    /** While set, no verification challenge can be had. */
    public volatile boolean geetestDown;
    public volatile int latestVersionCode = 1;
    public volatile String latestVersionName = "1.0";
    public volatile String changeLog = "";
    public final ChatSocketServer chat;
    private int nextUid = 10001;
    private int nextLetterId = 1;

    Api(StandInServer server, ChatSocketServer chat) {
        this.server = server;
        this.chat = chat;
    }

    static Api install(StandInServer server) throws IOException {
        Api api = new Api(server, ChatSocketServer.start(CHAT_PORT));
        api.chat.api = api;
        api.routes();
        api.reset();
        return api;
    }

    /** Back to the state the server starts in: its three accounts, nothing else. */
    public synchronized void reset() {
        for (Map<?, ?> state : List.of(accounts, sessions, captchas, challenges, smsCodes, chatTickets, uploads)) {
            state.clear();
        }
        letters.clear();
        chat.blocked.clear();
        chat.admins.clear();
        chat.received.clear();
        nextUid = 10001;
        geetestDown = false;
        latestVersionCode = 1;
        addAccount("anchor1", "secret", "主播一号", true, "13800000001");
        addAccount("viewer1", "secret", "观众一号", false, "");
        addAccount("newuser", "secret", "新人", false, "13800000002");
    }

    public synchronized Account addAccount(String name, String password, String nickname, boolean anchor,
            String mobile) {
        Account account = new Account(name, password, nextUid++, nickname);
        account.isAnchor = anchor;
        account.bindMobile = mobile;
        account.roomId = String.valueOf(account.uid + 90000);
        accounts.put(name, account);
        return account;
    }

    Account byUid(int uid) {
        for (Account account : accounts.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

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

    StandInServer.Reply fail(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return StandInServer.Reply.json(gson.toJson(body));
    }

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

    Map<String, Object> userData(Account account, String token) {
        return map("token", token, "uid", String.valueOf(account.uid), "isAnchor", account.isAnchor,
                "roomId", account.roomId, "nickname", account.nickname, "bindMobile", account.bindMobile,
                "avatar", account.avatar());
    }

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
        server.route(SITE + "/api/user/user.info", call -> {
            Account account = user(call);
            return account == null ? fail(INVALID_SESSION, "登录已失效") : ok(userData(account, call.param("sid")));
        });
        StandInServer.Route captcha = call -> {
            String key = UUID.randomUUID().toString().replace("-", "");
            captchas.put(key, String.format("%04d", random.nextInt(10000)));
            return ok(map("img", "http://" + call.host + "/captcha/" + key + ".png", "captchaKey", key));
        };
        server.route(SITE + "/api/auth/user.captcha", captcha);
        server.route(LIVE + "/api/auth/user.captcha", captcha);
        StandInServer.Route captchaImage = call -> {
            String key = call.path.replaceAll(".*/(\\w+)\\.png$", "$1");
            String answer = captchas.get(key);
            return answer == null ? new StandInServer.Reply(404, "text/plain", new byte[0])
                    : image(png(answer, Color.WHITE));
        };
        server.route(SITE + "/captcha/*", captchaImage);
        server.route(LIVE + "/captcha/*", captchaImage);
        server.route(SITE + "/api/auth/geetest.challenge", call -> {
            if (geetestDown) {
                return new StandInServer.Reply(503, "text/plain", new byte[0]);
            }
            String challenge = UUID.randomUUID().toString().replace("-", "");
            challenges.put(challenge, true);
            return StandInServer.Reply.json(gson.toJson(map("success", 1, "gt", "standin-gt", "challenge", challenge)));
        });
        server.route(SITE + "/api/auth/user.login", call -> {
            if (!call.param("captchaKey").isEmpty()) {
                String answer = captchas.remove(call.param("captchaKey"));
                if (answer == null || !answer.equals(call.param("captcha"))) {
                    return fail(2, "验证码错误");
                }
            } else if (challenges.remove(call.param("geetest_challenge")) == null) {
                return fail(3, "请先完成验证");
            }
            Account account = accounts.get(call.param("account"));
            if (account == null || !account.password.equals(call.param("password"))) {
                return fail(1, "账号或密码错误");
            }
            return ok(userData(account, session(account)));
        });
        server.route(SITE + "/api/static/live.roomid/*", call -> {
            String roomId = call.path.replaceAll(".*/([^/]+)\\.json$", "$1");
            Account anchor = byRoom(roomId);
            if (anchor == null) {
                return fail(404, "房间不存在");
            }
            String servers = Base64.getEncoder().encodeToString(gson.toJson(map("list", List.of(
                    map("ip", SITE, "port", CHAT_PORT, "chatroom_id", Integer.parseInt(roomId))))).getBytes());
            int fight = 1500 + 37 * anchor.uid % 500;
            return ok(map("gameId", 65, "fansTitle", anchor.nickname + "的粉丝", "url", "/" + roomId,
                    "flashvars", map("Servers", servers),
                    "anchorAttr", map("hots", map("name", anchor.nickname, "level", "3", "fight", String.valueOf(fight),
                            "nowLevelStart", "1000", "nextLevelFight", "2000"))));
        });
        server.route(SITE + "/api/chat/chatroom.login", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            String ticket = UUID.randomUUID().toString().replace("-", "");
            chatTickets.put(ticket, account);
            return ok(map("uid", account.uid, "gid", 1, "sid", ticket, "timestamp", (int) (System.currentTimeMillis() / 1000),
                    "roomdata", map("slevel", map("type", 1, "pos", 3, "opp", 120, "curexp", 1500))));
        });
        server.route(SITE + "/api/app/app.version", call -> ok(map("versionCode", latestVersionCode,
                "versionName", latestVersionName, "changeLog", changeLog,
                "updateUrl", "http://" + SITE + "/download/AnchorToolDemo" + latestVersionName + ".apk")));
        server.route(SITE + "/download/*", call -> new StandInServer.Reply(200, "application/vnd.android.package-archive",
                ("APK " + call.path).getBytes(StandardCharsets.UTF_8)));
    }

    private void registerRoutes() {
        server.route(SITE + "/api/auth/user.send_code", call -> {
            String mobile = call.param("mobile");
            if (!mobile.matches("\\d{5,15}")) {
                return fail(1, "手机号格式不正确");
            }
            smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return ok(null);
        });
        server.route(SITE + "/api/auth/user.mobile_register", call -> {
            String mobile = call.param("mobile");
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
            String name = "idcard/" + UUID.randomUUID().toString().replace("-", "") + "_" + file.name;
            uploads.put(name, file.bytes);
            return ok(map("file", name));
        });
        server.route(SITE + "/api/anchor/anchor.apply", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
            for (String field : new String[] { "realname", "idcardNum", "idcardFront", "idcardBack" }) {
                if (call.param(field).isEmpty()) {
                    return fail(1, "请填写完整的申请信息");
                }
            }
            if (!uploads.containsKey(call.param("idcardFront")) || !uploads.containsKey(call.param("idcardBack"))) {
                return fail(2, "身份证照片未上传");
            }
            account.application = new LinkedHashMap<>(call.params);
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
            account.live = false;
            return ok(null);
        });
        server.route(STREAM + "/api/anchor/live_user.editinfo", call -> {
            Account account = user(call);
            if (account == null) {
                return fail(INVALID_SESSION, "登录已失效");
            }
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
            if (account == null || call.param("img_160_160").isEmpty()) {
                return StandInServer.Reply.json("error");
            }
            Base64.getMimeDecoder().decode(call.param("img_160_160"));
            account.avatarUploaded = true;
            String escaped = account.avatar().replace("/", "\\/");
            return new StandInServer.Reply(200, "text/plain",
                    ("ok:[\"" + escaped + "-normal\",\"" + escaped + "-big\"]").getBytes(StandardCharsets.UTF_8));
        });
        server.route(PICS + "/avatar/*", call -> {
            if (call.path.endsWith("-sbig")) {
                Account account = byUid(Integer.parseInt(call.path.replaceAll(".*/(\\d+)-sbig$", "$1")));
                if (account == null || !account.avatarUploaded) {
                    return new StandInServer.Reply(404, "text/plain", new byte[0]);
                }
            }
            return image(png("", new Color(120, 130, 150)));
        });
        server.route("www.streaming.example/api/auth/user.logout", call -> {
            sessions.remove(call.param("sid"));
            return ok(null);
        });
    }

    /** Gift and bean logs: a record a day of each month so far, newest first. */
    private void recordRoutes() {
        server.route(LIVE + "/api/user/log.gift", call -> log(call, true));
        server.route(LIVE + "/api/user/log.bean", call -> log(call, false));
    }

    private StandInServer.Reply log(StandInServer.Call call, boolean gifts) throws Exception {
        Account account = user(call);
        if (account == null) {
            return fail(INVALID_SESSION, "登录已失效");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date start = day.parse(call.param("stime"));
        Date end = day.parse(call.param("etime"));
        List<Map<String, Object>> all = new ArrayList<>();
        Calendar at = Calendar.getInstance();
        at.setTime(end);
        for (int n = 0; !at.getTime().before(start); n++, at.add(Calendar.DAY_OF_MONTH, -1)) {
            for (int k = 0; k < 2; k++) {
                String dateline = day.format(at.getTime()) + String.format(" %02d:%02d:00", 20 - k * 2, n % 60);
                int count = 1 + (at.get(Calendar.DAY_OF_MONTH) * 7 + k) % 9;
                all.add(gifts ? map("dateline", dateline, "count", count, "name", k == 0 ? "鲜花" : "火箭",
                        "nickname", "观众" + (n + k))
                        : map("dateline", dateline, "count", count * 10, "action", k == 0 ? 1 : 2,
                        "channelDesc", k == 0 ? "礼物收入" : "提现", "orderid", "NO" + at.get(Calendar.DAY_OF_YEAR) + k,
                        "after", 1000 + count));
            }
        }
        int from = Math.min(all.size(), Integer.parseInt(call.param("start")));
        int to = Math.min(all.size(), from + Integer.parseInt(call.param("nums")));
        return ok(map("cnt", all.size(), "logs", all.subList(from, to)));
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
            if (letter == null || (letter.to != account.uid && letter.from != account.uid)) {
                return fail(1, "私信不存在");
            }
            if (letter.to == account.uid) {
                letter.read = true;
            }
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
            Integer sender = Integer.valueOf(call.param("uid"));
            account.refused.remove(sender);
            if ("1".equals(call.param("type"))) {
                account.refused.add(sender);
            }
            return StandInServer.Reply.json(gson.toJson(map("code", 0, "message", "设置成功", "data", List.of())));
        });
    }

    public synchronized Letter send(Account from, Account to, String title, String content, int pid) {
        Letter letter = new Letter(nextLetterId++, from.uid, to.uid, title, content, new Date(), pid);
        letters.add(letter);
        return letter;
    }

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
        Collections.reverse(mine);
        int per = 10;
        int page = Math.max(1, Integer.parseInt(call.param("page").isEmpty() ? "1" : call.param("page")));
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Letter letter : mine.subList(Math.min(mine.size(), (page - 1) * per), Math.min(mine.size(), page * per))) {
            Account other = byUid(inbox ? letter.from : letter.to);
            days.computeIfAbsent(dayLabel(letter.date), k -> new ArrayList<>()).add(map("id", letter.id,
                    "uid", String.valueOf(other.uid), "nickname", other.nickname, "avatar", other.avatar(),
                    "title", letter.title, "readtype", letter.read ? 1 : 2,
                    "refuse", inbox && account.refused.contains(other.uid)));
        }
        return ok(map("total", mine.size(), "per", per, "list", days));
    }

    static String dayLabel(Date date) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String label = day.format(date);
        if (label.equals(day.format(new Date()))) {
            return "今天";
        }
        return label.equals(day.format(yesterday.getTime())) ? "昨天" : label;
    }
}
