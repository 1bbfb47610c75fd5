// Stand-in for the app's chat server: a socket server speaking the chat protocol (each packet a
// 12-byte header - 0xCC 0xBB, an int32 type, an int32 body length, an int16 command, all little
// endian - and a JSON body). A client logs in with the ticket that the chat set-up gave; the
// server counts each room's viewers and pushes getuc, relays chat lines, pushes gifts and
// fireworks, and applies blockuser (type 0 until the day ends, type 2 for good) and
// setadminreqbyuid from the room's anchor. A gift goes into the room owner's gift and bean logs.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatSocketServer {
    /** One connected client: the app (the room's anchor) or a viewer. */
    public class Client {
        final Socket socket;
        final OutputStream out;
        public volatile Api.Account account;
        public volatile String roomId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(Map<String, Object> body) {
            try {
                out.write(packet(body));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            if (roomId != null) {
                pushViewerCount(roomId);
            }
        }
    }

    final Gson gson = new Gson();
    final ServerSocket serverSocket;
    Api api;
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    /** Viewers blocked from each room's chat, by room id: the time each block ends, by uid. */
    public final Map<String, Map<Integer, Long>> blocked = new ConcurrentHashMap<>();
    /** Room admins, by room id. */
    public final Map<String, Set<Integer>> admins = new ConcurrentHashMap<>();
    /** Every packet the server received, for a test to look at. */
    public final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();

    private ChatSocketServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    static ChatSocketServer start(int port) throws IOException {
        ChatSocketServer server = new ChatSocketServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        Thread acceptor = new Thread(server::accept, "chat-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                Thread reader = new Thread(() -> read(client), "chat-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    public static byte[] packet(Map<String, Object> body) {
        byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[12 + json.length];
        packet[0] = (byte) 0xcc;
        packet[1] = (byte) 0xbb;
        for (int i = 0; i < 4; i++) {
            packet[6 + i] = (byte) (json.length >> (8 * i));
        }
        packet[10] = (byte) (10000 & 0xff);
        packet[11] = (byte) (10000 >> 8);
        System.arraycopy(json, 0, packet, 12, json.length);
        return packet;
    }

    /** Reads one packet's JSON body, or returns null at the end of the stream. */
    public static Map<String, Object> readPacket(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] header = new byte[12];
        try {
            data.readFully(header);
        } catch (java.io.EOFException e) {
            return null;
        }
        int length = (header[6] & 0xff) | (header[7] & 0xff) << 8 | (header[8] & 0xff) << 16 | (header[9] & 0xff) << 24;
        byte[] body = new byte[length];
        data.readFully(body);
        return new Gson().fromJson(new String(body, StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
    }

    private void read(Client client) {
        try (InputStream in = client.socket.getInputStream()) {
            for (Map<String, Object> packet; (packet = readPacket(in)) != null; ) {
                received.add(packet);
                handle(client, packet);
            }
        } catch (Exception e) {
            // the client went away or sent what is no packet
        }
        client.close();
    }

    static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private void handle(Client client, Map<String, Object> packet) throws Exception {
        String command = String.valueOf(packet.get("cmdid"));
        if ("login".equals(command)) {
            int uid = number(packet.get("uid"));
            String timestamp = String.valueOf(number(packet.get("timestamp")));
            for (Map.Entry<String, Api.Account> ticket : api.chatTickets.entrySet()) {
                if (ticket.getValue().uid == uid && md5(uid + ticket.getKey() + timestamp).equals(packet.get("sign"))) {
                    client.account = ticket.getValue();
                    client.account.ip = client.socket.getInetAddress().getHostAddress();
                    client.roomId = String.valueOf(packet.get("roomid"));
                    pushViewerCount(client.roomId);
                    return;
                }
            }
            client.close();
            return;
        }
        if (client.account == null) {
            return;
        }
        String room = client.roomId;
        boolean anchor = room.equals(client.account.roomId);
        switch (command) {
            case "getuc":
                client.send(Api.map("cmdid", "getuc", "count", String.valueOf(viewers(room))));
                break;
            case "chatmessage":
                say(room, client.account, String.valueOf(packet.get("content")));
                break;
            case "blockuser":
                if (anchor) {
                    long endOfDay = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                    long until = number(packet.get("type")) == 2 ? Long.MAX_VALUE : endOfDay;
                    blocked.computeIfAbsent(room, k -> new ConcurrentHashMap<>()).put(number(packet.get("uid")), until);
                }
                break;
            case "setadminreqbyuid":
                if (anchor) {
                    admins.computeIfAbsent(room, k -> ConcurrentHashMap.newKeySet()).add(number(packet.get("uid")));
                }
                break;
            default:
                break;
        }
    }

    /** Viewers in a room: its logged-in clients other than the anchor. */
    public int viewers(String roomId) {
        int count = 0;
        for (Client client : clients) {
            if (roomId.equals(client.roomId) && !roomId.equals(client.account.roomId)) {
                count++;
            }
        }
        return count;
    }

    void pushViewerCount(String roomId) {
        broadcast(roomId, Api.map("cmdid", "getuc", "count", String.valueOf(viewers(roomId))));
    }

    void broadcast(String roomId, Map<String, Object> body) {
        for (Client client : clients) {
            if (roomId.equals(client.roomId)) {
                client.send(body);
            }
        }
    }

    /** A viewer's chat line, relayed to the room unless the viewer is blocked there. */
    public boolean say(String roomId, Api.Account from, String content) {
        if (blocked.getOrDefault(roomId, Map.of()).getOrDefault(from.uid, 0L) > System.currentTimeMillis()) {
            return false;
        }
        broadcast(roomId, Api.map("cmdid", "chatmessage", "content", content, "fromname", from.nickname,
                "fromuid", from.uid, "ip", from.ip, "level", from.level, "permission", permission(roomId, from),
                "pos", from.pos, "slevel", from.slevel, "vlevel", from.vlevel));
        return true;
    }

    /** 30 for the room's anchor, 10 for its admins, 0 for anyone else. */
    int permission(String roomId, Api.Account from) {
        return roomId.equals(from.roomId) ? 30 : admins.getOrDefault(roomId, Set.of()).contains(from.uid) ? 10 : 0;
    }

    /** A viewer's gift: the gift animation and a gift line in the room, and the owner's gift and bean logs. */
    public void gift(String roomId, Api.Account from, String giftName, int count) {
        Api.Gift gift = Api.GIFTS.get(giftName);
        Api.Account owner = api.byRoom(roomId);
        if (gift == null || owner == null) {
            return;
        }
        api.receiveGift(owner, from, gift, count, new Date());
        String image = "http://" + Api.PICS + "/gift/" + gift.id + ".png";
        broadcast(roomId, Api.map("cmdid", "Gift.Use", "data", Api.map("roomid", roomId, "uid", String.valueOf(from.uid),
                "nickname", from.nickname, "ava", "", "name", gift.name, "count", count, "type", gift.type,
                "icon", image, "image", image, "level", from.level, "permission", permission(roomId, from),
                "pos", from.pos, "slevel", from.slevel, "vlevel", from.vlevel, "stype", 0, "id", gift.id,
                "action", "use", "classifier", "个", "tid", 0)));
    }

    /** A viewer's fireworks: shown in the room's banner for lefttime seconds. */
    public void fireworks(String roomId, Api.Account from, int pos, int leftTime) {
        Api.Account owner = api.byRoom(roomId);
        broadcast(roomId, Api.map("cmdid", "firebro", "roomid", roomId, "ownername", owner == null ? "" : owner.nickname,
                "name", from.nickname, "pos", pos, "lefttime", leftTime, "uid", from.uid));
    }
}
