// Stand-in of the app's server: a small local HTTP server (loopback only, free port) for the start
// command and the tests. It keeps its users, balances, levels and received requests in memory and
// answers every path the app calls, in the shapes the app's DTOs read.
package stubs.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import unnamed.AesCrypto;

public class AppServer {

    /** One request as the server received it: path and params (query string and form body). */
    public static class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    /** A user account as the server keeps it. */
    public static class User {
        public final String id;
        public String otp;
        public String email;
        public String name;
        public String loginMedium;
        public String deviceToken;
        public int coins = 100;
        public double paytm = 50;
        public int level;
        public boolean verified;

        User(String id) {
            this.id = id;
        }
    }

    public static final int GIFT_LEVEL = 5;
    public static final int PAYTM_THRESHOLD = 20;
    static final String[] WORDS = {"TREE", "RAIN", "BOOK", "FISH", "MUSIC", "LIGHT", "WATER",
            "HOUSE", "GARDEN", "ORANGE", "PLANET", "SILVER", "CLOUD", "SNOW", "BRIDGE", "CANDLE"};
    // {id, coins, price}
    static final int[][] PRODUCTS = {{1, 100, 10}, {2, 250, 20}, {3, 600, 40}};
    // {id, value}
    static final int[][] AD_OFFERS = {{1, 20}, {2, 50}};

    /** Every request received, oldest first. */
    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** What register/medium answers. */
    public volatile boolean fbLoginEnabled = true;
    public volatile boolean googleLoginEnabled = true;
    /** When set, user/register answers 500. */
    public volatile boolean failRegister;

    private final AtomicInteger nextUserId = new AtomicInteger(1001);
    private final Random random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private ServerSocket server;
    private String base;

    /** Starts on a free loopback port and returns the base URL, e.g. "http://127.0.0.1:PORT". */
    public synchronized String start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        // HTTP over a plain socket, one request a connection: a refusal's status line carries the
        // server's text as its reason phrase (the app shows it), which the JDK's HttpServer can't send.
        ServerSocket listening = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        server = listening;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    Thread t = new Thread(() -> handle(socket), "stub-server");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        base = "http://127.0.0.1:" + listening.getLocalPort();
        return base;
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server = null;
        }
    }

    /** The received requests whose path ends with the given text, e.g. "levelCrossEdr/". */
    public List<Received> received(String pathEnd) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.endsWith(pathEnd)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The most recently registered user, or null. */
    public User lastUser() {
        User last = null;
        for (User u : users.values()) {
            if (last == null || Integer.parseInt(u.id) > Integer.parseInt(last.id)) {
                last = u;
            }
        }
        return last;
    }

    private void handle(Socket socket) {
        try (Socket ex = socket) {
            ex.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(ex.getInputStream()));
            URI uri = URI.create(line(in).split(" ")[1]);
            int length = 0;
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
            }
            // Only a Content-Length body is read. A chunked request body, which HTTP/1.1 allows,
            // stays unread here, so its form params never reach the handlers.
            byte[] body = new byte[length];
            in.readFully(body);
            handle(ex, uri, body);
        } catch (IOException e) {
            // the client went away
        }
    }

    private void handle(Socket ex, URI uri, byte[] body) throws IOException {
        try {
            String path = uri.getPath();
            Map<String, String> params = parse(uri.getRawQuery());
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            Matcher image = Pattern.compile("/images/(\\d+)-(\\d)\\.png").matcher(path);
            if (image.matches()) {
                send(ex, 200, "OK", "image/png", png(Integer.parseInt(image.group(1)), Integer.parseInt(image.group(2))));
                return;
            }
            if (path.endsWith("/wordgame/api/v1/game/levelCrossEdr/")) {
                // The app encrypts the values of this one; they are recorded in plain text.
                for (String key : new String[]{"userId", "otp", "level", "coins"}) {
                    params.put(key, decrypt(params.get(key)));
                }
            }
            received.add(new Received(path, params));
            Reply reply = answer(path, params);
            send(ex, reply.status, reply.status == 200 ? "OK" : reply.body, reply.type, reply.body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "Internal Server Error", "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private Reply json(Object body) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(body));
    }

    private Reply refuse(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message);
    }

    private Reply answer(String path, Map<String, String> p) {
        User user = users.get(String.valueOf(p.get("userId")));
        boolean signedIn = user != null && user.otp.equals(p.get("otp"));
        switch (path) {
            case "/service/api/v2/register/medium/":
                return json(map("fbLoginEnabled", fbLoginEnabled, "googleLoginEnabled", googleLoginEnabled));
            case "/service/api/v2/user/register/":
                return failRegister ? refuse(500, "Registration failed") : json(register(p));
            case "/service/api/v1/user/verify/":
                if (!signedIn) return refuse(401, "Unknown user");
                user.verified = true;
                return json(map("message", "Verified"));
            case "/service/api/v1/user/appLaunch/":
                return signedIn ? json(details(user)) : refuse(401, "Unknown user");
            case "/service/api/v1/user/redeem/info/":
                return signedIn ? json(redeemInfo(user)) : refuse(401, "Unknown user");
            case "/service/api/v1/user/redeem/":
                return signedIn ? redeem(user, p) : refuse(401, "Unknown user");
            case "/service/api/v1/user/ad/video/":
                return signedIn ? adCredit(user, p) : refuse(401, "Unknown user");
            case "/service/api/v1/game/getProducts/":
                return json(products());
            case "/service/api/v1/game/product/purchase/":
                return signedIn ? purchase(user, p) : refuse(401, "Unknown user");
            case "/service/api/v1/user/rate/":
                return json(map());
            case "/wordgame/api/v1/game/levelCrossEdr/":
                if (user != null) {
                    synchronized (user) {
                        user.coins += Integer.parseInt(p.get("coins"));
                        user.level = Math.max(user.level, Integer.parseInt(p.get("level")));
                    }
                }
                return taken();
            case "/wordgame/api/v1/game/helpEdr/":
                if (user != null && p.get("level") != null && Integer.parseInt(p.get("level")) > 10) {
                    synchronized (user) {
                        user.coins -= level(Integer.parseInt(p.get("level"))).helpCoins;
                    }
                }
                return taken();
            case "/app/api/v1/user/update/deviceToken/":
                if (user != null) user.deviceToken = p.get("deviceToken");
                return taken();
            case "/wordgame/api/v1/game/reportEdr/":
            case "/game/api/v1/user/feedback/":
                return taken();
            case "/wordgame/api/v1/game/levelDetails/":
                int from = Integer.parseInt(plainOrDecrypted(p.get("level")));
                return json(map("pic2wordGameDetails", levels(from, 3)));
            default:
                return refuse(404, "Not found: " + path);
        }
    }

    private Reply taken() {
        return json(map("status", "success"));
    }

    private Map<String, Object> register(Map<String, String> p) {
        String email = p.get("email");
        User user = null;
        if (email != null && !email.isEmpty()) {
            for (User u : users.values()) {
                if (email.equals(u.email)) user = u;
            }
        }
        if (user == null) {
            user = new User(String.valueOf(nextUserId.getAndIncrement()));
            user.email = email;
            users.put(user.id, user);
        }
        user.otp = String.valueOf(100000 + random.nextInt(900000));
        user.loginMedium = p.get("loginMedium");
        String name = p.get("name");
        if (name != null && !name.isEmpty()) user.name = name;
        if (user.name == null) user.name = email != null && email.contains("@") ? email.substring(0, email.indexOf('@')) : "Player";
        if (p.get("deviceToken") != null && !p.get("deviceToken").isEmpty()) user.deviceToken = p.get("deviceToken");
        Map<String, Object> r = details(user);
        r.put("currencySymbol", "₹");
        r.put("pic2wordGameDetails", levels(user.level + 1, 3));
        r.put("userProfile", map("name", user.name, "dob", "", "gender", "", "mobile", ""));
        return r;
    }

    /** The account details, shared by register and appLaunch; ids and balances encrypted. */
    private Map<String, Object> details(User u) {
        synchronized (u) {
            Map<String, Object> r = map("userId", encrypt(u.id), "otp", encrypt(u.otp),
                    "balance", encrypt(String.valueOf(u.coins)), "vcBalance", encrypt(amount(u.paytm)),
                    "pic2wordLevel", u.level, "appPurchaseEnable", true, "addDisplayEnable", false,
                    "addDisplayFromLevel", 10, "giftLevel", GIFT_LEVEL,
                    "giftText", "Reach level " + GIFT_LEVEL + " to win a gift", "giftId", 1,
                    "giftSuccessText", "Congratulations! You won a gift of 50 coins",
                    "gameSharingText", "Can you guess the word from four pictures? Play with me!",
                    "verified", u.verified);
            r.put("inviteDetails", map("headingText", "Invite and earn 10",
                    "displayText", "Invite your friends and earn for every friend who joins",
                    "bottomText", "The amount is added to your wallet when your friend signs in",
                    "inviteText", "Join me in this word game: " + base + "/invite/" + u.id));
            return r;
        }
    }

    private Map<String, Object> redeemInfo(User u) {
        List<Object> packs = new ArrayList<>();
        packs.add(map("amount", 10, "convenienceFee", 0, "alertText", ""));
        packs.add(map("amount", 20, "convenienceFee", 1, "alertText", "A fee of ₹1 applies to this pack"));
        packs.add(map("amount", 50, "convenienceFee", 2, "alertText", "A fee of ₹2 applies to this pack"));
        return map("balance", u.paytm, "countryCode", "+91", "paytmThreshold", PAYTM_THRESHOLD,
                "paytmEnabled", true, "paytmRedeemDetails", packs);
    }

    private Reply redeem(User u, Map<String, String> p) {
        double amount = Double.parseDouble(p.get("amount"));
        synchronized (u) {
            if (amount <= 0 || amount > u.paytm) {
                return refuse(503, "Your wallet balance is too low for this amount");
            }
            u.paytm -= amount;
            return json(map("balance", u.paytm, "message",
                    "Your request to send ₹" + amount(amount) + " to " + p.get("msisdn") + " is received"));
        }
    }

    private Reply adCredit(User u, Map<String, String> p) {
        int value = Integer.parseInt(p.get("value"));
        for (int[] offer : AD_OFFERS) {
            if (String.valueOf(offer[0]).equals(p.get("id"))) value = offer[1];
        }
        synchronized (u) {
            u.coins += value;
            return json(map("message", value + " coins added", "vcbalance", amount(u.paytm),
                    "balance", String.valueOf(u.coins)));
        }
    }

    private Map<String, Object> products() {
        List<Object> products = new ArrayList<>();
        for (int[] pr : PRODUCTS) {
            products.add(map("id", pr[0], "productId", "coins_" + pr[1], "currency", "₹", "coins", pr[1],
                    "action", 0, "price", String.valueOf(pr[2]), "paytmEnabled", true,
                    "walletEnabled", true, "googlePlayEnabled", true));
        }
        List<Object> ads = new ArrayList<>();
        for (int[] ad : AD_OFFERS) {
            ads.add(map("id", String.valueOf(ad[0]), "details", "Watch a video and earn " + ad[1] + " coins",
                    "value", ad[1]));
        }
        return map("productDetails", products, "adDetails", ads);
    }

    private Reply purchase(User u, Map<String, String> p) {
        int[] product = null;
        for (int[] pr : PRODUCTS) {
            if (String.valueOf(pr[0]).equals(p.get("productId"))) product = pr;
        }
        if (product == null) return refuse(400, "Unknown product");
        if (!"WALLET".equals(p.get("purchaseMedium"))) return refuse(402, "Payment not received");
        synchronized (u) {
            if (u.paytm < product[2]) return refuse(402, "Wallet balance is too low");
            u.paytm -= product[2];
            u.coins += product[1];
            return json(map("message", product[1] + " coins added", "vcBalance", amount(u.paytm),
                    "balance", String.valueOf(u.coins), "purchaseStatus", "SUCCESS", "purchaseMedium", "WALLET"));
        }
    }

    /** A level's puzzle; the same number always gives the same puzzle. */
    public static class Level {
        public final int level;
        public final String word;
        public final String letters;
        public final int coins = 10;
        public final int helpCoins = 5;

        Level(int level) {
            this.level = level;
            this.word = WORDS[(level - 1) % WORDS.length];
            Random r = new Random(level);
            List<Character> tiles = new ArrayList<>();
            for (char c : word.toCharArray()) tiles.add(c);
            while (tiles.size() < 12) tiles.add((char) ('A' + r.nextInt(26)));
            Collections.shuffle(tiles, r);
            StringBuilder sb = new StringBuilder();
            for (char c : tiles) sb.append(c);
            this.letters = sb.toString();
        }
    }

    public static Level level(int n) {
        return new Level(n);
    }

    private List<Object> levels(int from, int count) {
        List<Object> list = new ArrayList<>();
        for (int n = Math.max(1, from); n < Math.max(1, from) + count; n++) {
            Level l = level(n);
            Map<String, Object> m = map("level", n);
            for (int i = 1; i <= 4; i++) m.put("imageUrl" + i, base + "/images/" + n + "-" + i + ".png");
            m.put("word", encrypt(l.word));
            m.put("list", l.letters);
            m.put("coins", l.coins);
            m.put("helpCoins", l.helpCoins);
            m.put("filled", "");
            list.add(m);
        }
        return list;
    }

    /** A small solid-colour PNG, a different colour for each level and picture. */
    static byte[] png(int level, int n) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(((level * 4 + n) * 0.137f) % 1f, 0.6f, 0.9f);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String encrypt(String s) {
        return AesCrypto.encryptString(null, s);
    }

    static String decrypt(String s) {
        return s == null ? null : AesCrypto.decryptString(null, s);
    }

    private static String plainOrDecrypted(String s) {
        if (s != null && !s.matches("-?\\d+")) {
            String d = decrypt(s);
            if (d != null) return d;
        }
        return s;
    }

    /** A Paytm amount as text: "50" for whole amounts, "12.5" otherwise. */
    static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> m = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return m;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                m.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    /** One line of the request's head, without its line end. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("request ended early");
            if (c != '\r') out.write(c);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The answer; a refusal's reason phrase is the server's text. */
    private static void send(Socket ex, int status, String reason, String type, byte[] body) throws IOException {
        // Each connection carries a single exchange and is then closed. HTTP/1.1 keep-alive and
        // pipelined requests are not served.
        String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        OutputStream out = ex.getOutputStream();
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
