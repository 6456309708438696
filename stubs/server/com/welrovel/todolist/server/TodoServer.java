// Replaces the app's own server (the hosts of security/NativeGuard, answered by http/HttpService,
// http/ActivityHttpService and http/HttpManager) with a small one on this machine.
package com.welrovel.todolist.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server on 127.0.0.1, in memory: e-mail accounts with a cookie session, the synced
 * entities (through {@link SyncStore}), daily notice settings, config lists and legal holidays from
 * the data files in its folder (and, as the image host, the icon images in its icon/), and plain
 * stand-ins for what needs an outside service: sign-in through other services answers "not
 * available", e-mail codes go to a mailbox that a test reads ({@link #lastVerifyCode}), and orders
 * and redeem codes stay unpaid unless a test calls {@link #markOrderPaid}. The attachment storage
 * ({@link ObjectStorage}) runs beside it once {@link #startStorage} is called, with temporary keys
 * that this server issues (OSS_TOKEN_GET).
 * <p>
 * Start: {@code java -cp <test class path> com.welrovel.todolist.server.TodoServer [port] [dataDir]}
 * (port 0 or none: any free port); the app finds it through the setting that the native host
 * lookup reads (system property todolist.server or environment variable TODOLIST_SERVER, set to
 * {@link #baseUrl()}).
 */
public class TodoServer {

    /**
     * The name of the session cookie, sent in Set-Cookie at sign-in; the app sends it back in the
     * Cookie header (the bare token is accepted too).
     */
    public static final String COOKIE_NAME = "TODO_SESSION";

    /**
     * The error code of a missing or ended login, as http/HttpConstants has it.
     */
    public static final int ERROR_LOGIN_OUT = 1000004;

    /**
     * The error code of a feature that needs a member (VIP) account.
     */
    public static final int ERROR_NEED_VIP = 1000008;

    /**
     * The error code of every other refused request.
     */
    public static final int ERROR_FAILED = 1000001;

    private static final long DAY = 86_400_000L;

    private final Gson gson = new Gson();

    private final SecureRandom random = new SecureRandom();

    private final Path dataDir;

    private final SyncStore store = new SyncStore(this);

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();

    private final Map<String, Integer> sessions = new HashMap<>();

    private final Map<String, String> verifyCodes = new HashMap<>();

    private final Map<Long, JsonObject> orders = new LinkedHashMap<>();

    private final Map<Integer, List<JsonObject>> mcpKeys = new HashMap<>();

    /**
     * The storage keys that OSS_TOKEN_GET has issued: access key id to {security token, expiry
     * in millis}.
     */
    private final Map<String, String[]> storageKeys = new HashMap<>();

    private ObjectStorage storage;

    private int nextUserId = 100001;

    private long nextOrderNo = System.currentTimeMillis();

    private HttpServer httpServer;

    private ExecutorService executor;

    /**
     * One account; the password is kept as the app sends it (already hashed by the app).
     */
    static class Account {
        int userId;
        String email;
        String password;
        String nickName;
        String avatar;
        String memberType = "NORMAL";
        long memberExpiredTime;
        long registerTime;
        /** Storage bought through paid STORE orders, in the raw unit of StoreInfo (KB). */
        long boughtStore;
        final Map<String, Boolean> files = new HashMap<>();
        final Map<Integer, String> remarks = new HashMap<>();
        JsonObject noticeDaily;
    }

    public TodoServer() {
        this(Paths.get("stubs", "server", "data"));
    }

    /**
     * @param dataDir the folder of holidays.json, config.json, icons.json, voices.json,
     *                products.json and activities.json, and of the icon images (icon/)
     */
    public TodoServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        TodoServer server = args.length > 1 ? new TodoServer(Paths.get(args[1])) : new TodoServer();
        server.start(port);
        System.out.println(server.baseUrl());
    }

    /**
     * Binds 127.0.0.1 on the port (0: any free port) and starts answering.
     */
    public synchronized void start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    /**
     * Starts the attachment storage on 127.0.0.1 at the port (0: any free port), for the JVM's
     * setting https.proxyPort (with https.proxyHost=127.0.0.1 and javax.net.ssl.trustStore at
     * storage.p12 of the data folder, password {@value ObjectStorage#KEY_STORE_PASSWORD}).
     */
    public synchronized void startStorage(int port) throws IOException {
        storage = new ObjectStorage(this, dataDir.resolve("storage.p12"));
        storage.start(port);
    }

    public synchronized int storagePort() {
        return storage.port();
    }

    public synchronized void stop() {
        if (storage != null) {
            storage.stop();
            storage = null;
        }
        if (httpServer != null) {
            httpServer.stop(0);
            executor.shutdownNow();
            httpServer = null;
        }
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    /**
     * The value for the host setting, e.g. http://127.0.0.1:40123/.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ==================== test calls ====================

    /**
     * The last code "sent" by NOTICE_EMAIL_VERIFY_CODE_SEND to the address, null when none.
     */
    public synchronized String lastVerifyCode(String email) {
        return email == null ? null : verifyCodes.get(email.toLowerCase());
    }

    /**
     * Marks an order paid, as the payment service's notice would, and grants what it bought.
     * Only a test calls this; no request of the app can.
     */
    public synchronized void markOrderPaid(long orderNo) {
        JsonObject order = orders.get(orderNo);
        if (order == null || "PAID".equals(order.get("status").getAsString())) {
            return;
        }
        order.addProperty("status", "PAID");
        Account account = accounts.get(order.get("userId").getAsInt());
        if (account != null) {
            grant(account, order.get("itemCode").getAsString(), order.get("quantity").getAsInt());
        }
    }

    /**
     * The size in bytes of the object under the key in the attachment storage (0 when it holds
     * none).
     */
    public synchronized long storedSize(String key) {
        return storage == null ? 0 : storage.size(key);
    }

    /**
     * The order numbers of the user's orders, oldest first.
     */
    public synchronized List<Long> orderNumbers(String email) {
        List<Long> result = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            Account account = accounts.get(order.get("userId").getAsInt());
            if (account != null && email.equals(account.email)) {
                result.add(order.get("orderNo").getAsLong());
            }
        }
        return result;
    }

    // ==================== HTTP ====================

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement reply;
        String setCookie = null;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String text = readBody(exchange.getRequestBody());
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String token = sessionToken(exchange.getRequestHeaders().getFirst("Cookie"));
            synchronized (this) {
                Integer userId = token == null ? null : sessions.get(token);
                Account account = userId == null ? null : accounts.get(userId);
                switch (path) {
                    case "login":
                    case "register": {
                        Account signedIn = "login".equals(path) ? login(body) : register(body);
                        if (signedIn == null) {
                            reply = "login".equals(path)
                                    ? fail(ERROR_FAILED, "Wrong e-mail or password")
                                    : fail(ERROR_FAILED, "This e-mail is already registered or not valid");
                        } else {
                            String newToken = newToken();
                            sessions.put(newToken, signedIn.userId);
                            setCookie = COOKIE_NAME + "=" + newToken + "; Path=/; HttpOnly";
                            reply = ok(userJson(signedIn));
                        }
                        break;
                    }
                    case "logout":
                        if (token != null) {
                            sessions.remove(token);
                        }
                        reply = ok(JsonNull.INSTANCE);
                        break;
                    case "mtop/login/open":
                        reply = fail(ERROR_FAILED, "Sign-in through this service is not available");
                        break;
                    case "mtop/user/info":
                        reply = account == null ? fail(ERROR_LOGIN_OUT, "Please sign in again") : ok(userJson(account));
                        break;
                    case "activity/getActivityInfo": {
                        JsonObject activities = new JsonObject();
                        activities.addProperty("code", 0);
                        activities.add("result", readData("activities.json").getAsJsonObject().get("activities"));
                        reply = activities;
                        break;
                    }
                    case "mtop/public":
                        reply = publicMethod(body, account);
                        break;
                    case "mtop":
                    case "atop":
                        if (account == null) {
                            reply = fail(ERROR_LOGIN_OUT, "Please sign in again");
                        } else {
                            store.seeDevice(account.userId, string(body, "deviceToken"));
                            reply = "atop".equals(path) ? mcp(body, account) : method(body, account);
                        }
                        break;
                    default: {
                        // The image host (host slot 3): the icons in the data folder's icon/.
                        Path image = dataDir.resolve(path).normalize();
                        if (!image.startsWith(dataDir.resolve("icon")) || !Files.isRegularFile(image)) {
                            exchange.sendResponseHeaders(404, -1);
                            exchange.close();
                            return;
                        }
                        byte[] png = Files.readAllBytes(image);
                        exchange.getResponseHeaders().set("Content-Type", "image/png");
                        exchange.sendResponseHeaders(200, png.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(png);
                        }
                        return;
                    }
                }
            }
        } catch (RuntimeException e) {
            reply = fail(ERROR_FAILED, "Bad request: " + e.getMessage());
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        if (setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8).trim();
    }

    /**
     * The session token from a Cookie header: the value of TODO_SESSION, or the whole header when
     * it is a bare token.
     */
    private static String sessionToken(String cookie) {
        if (cookie == null || cookie.isEmpty()) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && COOKIE_NAME.equals(pair[0].trim())) {
                return pair[1].trim();
            }
        }
        return cookie.contains("=") ? null : cookie.trim();
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("succeed", true);
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        reply.addProperty("errorCode", 0);
        return reply;
    }

    static JsonObject ok(boolean value) {
        return ok(new JsonPrimitive(value));
    }

    static JsonObject ok(long value) {
        return ok(new JsonPrimitive(value));
    }

    static JsonObject fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("succeed", false);
        reply.add("data", JsonNull.INSTANCE);
        reply.addProperty("errorCode", code);
        reply.addProperty("errorMessage", message);
        return reply;
    }

    static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static long number(JsonObject body, String key) {
        JsonElement value = body.get(key);
        if (value == null || value.isJsonNull()) {
            return 0;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
            return value.getAsBoolean() ? 1 : 0;
        }
        String text = value.getAsString().trim();
        if (text.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return Math.round(Double.parseDouble(text));
        }
    }

    static boolean flag(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    static List<Long> numbers(JsonObject body, String key) {
        List<Long> result = new ArrayList<>();
        JsonElement value = body.get(key);
        if (value != null && value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                result.add(element.getAsLong());
            }
        }
        return result;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private JsonElement readData(String name) {
        try {
            return JsonParser.parseString(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + dataDir.resolve(name) + " missing", e);
        }
    }

    /**
     * Whether the storage key was issued by OSS_TOKEN_GET with this security token and has not
     * expired.
     */
    synchronized boolean isStorageKey(String accessKeyId, String securityToken) {
        String[] key = accessKeyId == null ? null : storageKeys.get(accessKeyId);
        return key != null && key[0].equals(securityToken) && Long.parseLong(key[1]) > System.currentTimeMillis();
    }

    // ==================== accounts ====================

    private Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    private Account login(JsonObject body) {
        Account account = findByEmail(string(body, "userName"));
        String password = string(body, "password");
        return account != null && password != null && password.equals(account.password) ? account : null;
    }

    private Account register(JsonObject body) {
        String email = string(body, "userName");
        String password = string(body, "password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+") || password == null || password.isEmpty()
                || findByEmail(email) != null) {
            return null;
        }
        Account account = new Account();
        account.userId = nextUserId++;
        account.email = email;
        account.password = password;
        account.nickName = email.substring(0, email.indexOf('@'));
        account.registerTime = System.currentTimeMillis();
        accounts.put(account.userId, account);
        return account;
    }

    /**
     * Whether the account is a member now: a paid type that has not expired (PERMANENT never does).
     */
    static boolean isMember(Account account) {
        if ("PERMANENT".equals(account.memberType)) {
            return true;
        }
        return !"NORMAL".equals(account.memberType) && account.memberExpiredTime > System.currentTimeMillis();
    }

    private JsonObject userJson(Account account) {
        if (!"NORMAL".equals(account.memberType) && !isMember(account)) {
            account.memberType = "NORMAL";
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.userId);
        user.addProperty("nickName", account.nickName);
        user.addProperty("email", account.email);
        user.addProperty("avatar", account.avatar);
        user.addProperty("memberType", account.memberType);
        user.addProperty("memberExpiredTime", account.memberExpiredTime);
        user.addProperty("registerType", "EMAIL");
        user.addProperty("registerTime", account.registerTime);
        user.add("openInfos", new JsonArray());
        return user;
    }

    /**
     * The short form of a user that member lists, comments and searches show, with the remark the
     * viewer gave that user.
     */
    JsonObject userInfo(int userId, int viewerId) {
        Account account = accounts.get(userId);
        JsonObject info = new JsonObject();
        info.addProperty("userId", userId);
        if (account != null) {
            info.addProperty("nickName", account.nickName);
            info.addProperty("avatar", account.avatar);
            info.addProperty("memberType", isMember(account) ? account.memberType : "NORMAL");
            Account viewer = accounts.get(viewerId);
            if (viewer != null && viewer.remarks.containsKey(userId)) {
                info.addProperty("remark", viewer.remarks.get(userId));
            }
        }
        return info;
    }

    boolean hasUser(int userId) {
        return accounts.containsKey(userId);
    }

    String nickName(int userId) {
        Account account = accounts.get(userId);
        return account == null ? "" : account.nickName;
    }

    private boolean codeMatches(String email, String code) {
        return email != null && code != null && code.equals(verifyCodes.get(email.toLowerCase()));
    }

    private JsonObject publicMethod(JsonObject body, Account account) {
        String method = string(body, "method");
        if ("NOTICE_EMAIL_VERIFY_CODE_SEND".equals(method)) {
            String email = string(body, "email");
            if (email == null && account != null) {
                email = account.email;
            }
            if (email == null) {
                return fail(ERROR_FAILED, "No e-mail address");
            }
            if ("USER_RESET_PASSWORD_BY_EMAIL".equals(string(body, "templateCode")) && findByEmail(email) == null) {
                return fail(ERROR_FAILED, "This e-mail is not registered");
            }
            verifyCodes.put(email.toLowerCase(), String.format("%06d", random.nextInt(1_000_000)));
            return ok(true);
        }
        if ("USER_RESET_PASSWORD_BY_EMAIL".equals(method)) {
            String email = string(body, "email");
            Account target = findByEmail(email);
            if (target == null || !codeMatches(email, string(body, "verifyCode"))) {
                return fail(ERROR_FAILED, "Wrong verification code");
            }
            target.password = string(body, "password");
            verifyCodes.remove(email.toLowerCase());
            sessions.values().removeIf(id -> id == target.userId);
            return ok(true);
        }
        return fail(ERROR_FAILED, "Unknown method " + method);
    }

    // ==================== mtop ====================

    private JsonObject method(JsonObject body, Account account) {
        String method = string(body, "method");
        if (method == null) {
            return fail(ERROR_FAILED, "No method");
        }
        switch (method) {
            case "USER_UPDATE_INFO":
                if (body.has("nickName")) {
                    account.nickName = string(body, "nickName");
                }
                if (body.has("avatar")) {
                    account.avatar = string(body, "avatar");
                }
                return ok(userJson(account));
            case "USER_UPDATE_PASSWORD":
                if (!account.password.equals(string(body, "oldPassword"))) {
                    return fail(ERROR_FAILED, "Wrong password");
                }
                account.password = string(body, "newPassword");
                return ok(true);
            case "USER_BIND_EMAIL": {
                String email = string(body, "email");
                Account other = findByEmail(email);
                if (other != null && other != account) {
                    return fail(ERROR_FAILED, "This e-mail is already registered");
                }
                if (body.has("verifyCode") && !codeMatches(email, string(body, "verifyCode"))) {
                    return fail(ERROR_FAILED, "Wrong verification code");
                }
                account.email = email;
                account.password = string(body, "password");
                return ok(true);
            }
            case "USER_UNBIND_EMAIL":
                // E-mail is the only way to sign in here, so it cannot be taken away.
                return fail(ERROR_FAILED, "The e-mail is the only sign-in of this account");
            case "USER_BIND_OPEN_INFO":
            case "USER_UNBIND_OPEN_INFO":
                return fail(ERROR_FAILED, "Sign-in through this service is not available");
            case "USER_DESTROY":
                if (body.has("verifyCode") && !codeMatches(account.email, string(body, "verifyCode"))) {
                    return fail(ERROR_FAILED, "Wrong verification code");
                }
                store.deleteAll(account.userId, null);
                store.forgetUser(account.userId);
                sessions.values().removeIf(id -> id == account.userId);
                accounts.remove(account.userId);
                return ok(true);
            case "USER_SEARCH": {
                Account found = findByEmail(string(body, "email"));
                return found == null ? fail(ERROR_FAILED, "No user with this e-mail") : ok(userInfo(found.userId, account.userId));
            }
            case "USER_SAVE_USER_RELATION":
                account.remarks.put((int) number(body, "relationUserId"), string(body, "remark"));
                return ok(true);
            case "USER_STORE_INCR": {
                String fileKey = string(body, "fileKey");
                if (fileKey != null) {
                    if (flag(body, "incr")) {
                        account.files.put(fileKey, true);
                    } else {
                        account.files.remove(fileKey);
                    }
                }
                // Each stored file counts with its size in the storage, in KB rounded up.
                long usedStore = 0;
                for (String key : account.files.keySet()) {
                    usedStore += storage == null ? 0 : (storage.size(key) + 1023) / 1024;
                }
                JsonObject storeInfo = new JsonObject();
                storeInfo.addProperty("usedStore", usedStore);
                storeInfo.addProperty("totalStore", freeStore() + account.boughtStore);
                return ok(storeInfo);
            }
            case "OSS_TOKEN_GET": {
                // Temporary keys of the attachment storage for one use (the tag), valid for an
                // hour, in the fields of the OSS client's OSSFederationToken.
                String accessKeyId = "STS." + newToken().substring(0, 24);
                long expires = System.currentTimeMillis() + 3_600_000L;
                String securityToken = newToken();
                storageKeys.put(accessKeyId, new String[]{securityToken, String.valueOf(expires)});
                JsonObject token = new JsonObject();
                token.addProperty("tempAk", accessKeyId);
                token.addProperty("tempSk", newToken());
                token.addProperty("securityToken", securityToken);
                token.addProperty("expiration", expires / 1000);
                return ok(token);
            }
            case "TODO_NOTICE_DAILY_GET": {
                if (account.noticeDaily == null) {
                    JsonObject daily = new JsonObject();
                    daily.addProperty("notice", false);
                    daily.addProperty("wechat", false);
                    daily.addProperty("email", false);
                    daily.add("noticeDailyInfoList", new JsonArray());
                    return ok(daily);
                }
                return ok(account.noticeDaily.deepCopy());
            }
            case "TODO_NOTICE_DAILY_SAVE": {
                JsonObject daily = new JsonObject();
                daily.addProperty("notice", flag(body, "notice"));
                daily.addProperty("wechat", flag(body, "wechat"));
                daily.addProperty("email", flag(body, "email"));
                JsonElement list = body.get("noticeDailyInfoList");
                daily.add("noticeDailyInfoList", list != null && list.isJsonArray() ? list : new JsonArray());
                account.noticeDaily = daily;
                return ok(true);
            }
            case "APP_CONFIG_GET_CALENDAR":
                return ok(holidays((int) number(body, "year")));
            case "APP_CONFIG_GET_LIST_BY_KEY": {
                JsonElement list = readData("config.json").getAsJsonObject().get(string(body, "key"));
                return ok(list == null || !list.isJsonArray() ? new JsonArray() : list);
            }
            case "APP_CONFIG_GET_ICONS": {
                String type = string(body, "type");
                JsonArray icons = new JsonArray();
                for (JsonElement icon : readData("icons.json").getAsJsonObject().getAsJsonArray("icons")) {
                    String iconType = string(icon.getAsJsonObject(), "type");
                    if (type == null ? iconType == null : type.equals(iconType)) {
                        icons.add(icon);
                    }
                }
                return ok(icons);
            }
            case "APP_CONFIG_GET_ABSORBED_BACKGROUND_MUSIC":
                return ok(readData("voices.json").getAsJsonObject().get("voices"));
            case "APP_CONFIG_GET_SPEECH":
                // The speech service itself is not on this machine.
                return isMember(account)
                        ? fail(ERROR_FAILED, "Speech input is not available")
                        : fail(ERROR_NEED_VIP, "Speech input is for members");
            case "ITEM_INFO_GET":
                return ok(products(account, numbersOrCodes(body)));
            case "TRADE_ORDER_GENERATE":
                return generateOrder(body, account);
            case "TRADE_ORDER_INFO_GET": {
                JsonObject order = orders.get(number(body, "orderNo"));
                if (order == null || order.get("userId").getAsInt() != account.userId) {
                    return fail(ERROR_FAILED, "No such order");
                }
                JsonObject info = new JsonObject();
                info.addProperty("orderNo", order.get("orderNo").getAsLong());
                info.addProperty("status", order.get("status").getAsString());
                return ok(info);
            }
            case "TRADE_ORDER_LIST_GET": {
                JsonArray list = new JsonArray();
                for (JsonObject order : orders.values()) {
                    if (order.get("userId").getAsInt() == account.userId) {
                        JsonObject vipInfo = order.deepCopy();
                        vipInfo.remove("userId");
                        vipInfo.remove("itemCode");
                        list.add(vipInfo);
                    }
                }
                return ok(list);
            }
            case "TRADE_ORDER_REFUND":
                return fail(ERROR_FAILED, "Refunds are not available");
            case "CDKEY_GENERATE":
                return fail(ERROR_FAILED, "Redeem codes can only be bought, and payment is not available");
            case "CDKEY_USE":
                return fail(ERROR_FAILED, "This redeem code is not valid");
            default:
                return store.method(method, body, account.userId);
        }
    }

    private static List<String> numbersOrCodes(JsonObject body) {
        List<String> codes = new ArrayList<>();
        JsonElement value = body.get("itemCodes");
        if (value != null && value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                codes.add(element.getAsString());
            }
        }
        return codes;
    }

    /**
     * The free storage quota (raw StoreInfo unit), from products.json's freeStore.
     */
    private long freeStore() {
        return readData("products.json").getAsJsonObject().get("freeStore").getAsLong();
    }

    /**
     * The products asked for, with the period a purchase now would cover.
     */
    private JsonArray products(Account account, List<String> codes) {
        JsonArray result = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement element : readData("products.json").getAsJsonObject().getAsJsonArray("items")) {
            JsonObject product = element.getAsJsonObject().deepCopy();
            String code = product.get("itemCode").getAsString();
            if (!codes.isEmpty() && !codes.contains(code)) {
                continue;
            }
            long days = product.has("days") ? product.remove("days").getAsLong() : 0;
            long start = isMember(account) && !"PERMANENT".equals(account.memberType)
                    ? Math.max(now, account.memberExpiredTime) : now;
            product.addProperty("startTime", start);
            product.addProperty("endTime", days > 0 ? start + days * DAY : 0);
            product.remove("store");
            result.add(product);
        }
        return result;
    }

    private JsonObject product(String itemCode) {
        for (JsonElement element : readData("products.json").getAsJsonObject().getAsJsonArray("items")) {
            if (itemCode != null && itemCode.equals(element.getAsJsonObject().get("itemCode").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Records an unpaid order. There is no payment service here: the order info for the payment
     * app names the order only (WeChat's fields as JSON, Alipay's as a query string), and only
     * {@link #markOrderPaid} can ever mark it paid.
     */
    private JsonObject generateOrder(JsonObject body, Account account) {
        String itemCode = string(body, "itemCode");
        JsonObject product = product(itemCode);
        if (product == null) {
            return fail(ERROR_FAILED, "No such product");
        }
        int quantity = body.has("quantity") ? (int) Math.max(1, number(body, "quantity")) : 1;
        long orderNo = ++nextOrderNo;
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("userId", account.userId);
        order.addProperty("itemCode", itemCode);
        order.addProperty("class", product.get("class").getAsString());
        order.addProperty("itemName", product.has("name") ? product.get("name").getAsString() : itemCode);
        order.addProperty("gmtCreate", System.currentTimeMillis());
        order.addProperty("quantity", quantity);
        order.addProperty("paidMoney", 0);
        order.addProperty("status", "UNPAID");
        order.addProperty("payAccountType", string(body, "payAccountType"));
        orders.put(orderNo, order);
        JsonObject reply = new JsonObject();
        reply.addProperty("orderNo", orderNo);
        if ("WECHAT".equals(string(body, "payAccountType"))) {
            JsonObject wechat = new JsonObject();
            wechat.addProperty("prepayid", String.valueOf(orderNo));
            wechat.addProperty("package", "Sign=WXPay");
            wechat.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            reply.addProperty("orderInfo", wechat.toString());
        } else {
            reply.addProperty("orderInfo", "out_trade_no=" + orderNo);
        }
        return ok(reply);
    }

    private void grant(Account account, String itemCode, int quantity) {
        JsonObject product = product(itemCode);
        if (product == null) {
            return;
        }
        if (product.has("store")) {
            account.boughtStore += product.get("store").getAsLong() * quantity;
            return;
        }
        String type = product.get("memberType").getAsString();
        long days = product.has("days") ? product.get("days").getAsLong() : 0;
        if ("PERMANENT".equals(type)) {
            account.memberType = type;
            account.memberExpiredTime = 0;
        } else if (!"PERMANENT".equals(account.memberType)) {
            long start = Math.max(System.currentTimeMillis(), isMember(account) ? account.memberExpiredTime : 0);
            account.memberType = type;
            account.memberExpiredTime = start + days * DAY;
        }
    }

    /**
     * The year's legal holidays from holidays.json, split as the calendar reads them: holidays on
     * weekends, holidays on weekdays, and weekend days that are workdays. A year that the file
     * lacks has the holidays that the national rules fix by date, without make-up workdays.
     */
    private JsonObject holidays(int year) {
        JsonObject result = new JsonObject();
        JsonArray weekendHolidays = new JsonArray();
        JsonArray workdayHolidays = new JsonArray();
        JsonArray weekendWorkdays = new JsonArray();
        JsonElement yearData = readData("holidays.json").getAsJsonObject().get(String.valueOf(year));
        if (yearData == null) {
            yearData = JsonParser.parseString("{holidays: ['Y-01-01', 'Y-05-01/Y-05-02', 'Y-10-01/Y-10-03'], workdays: []}"
                    .replace("Y", String.valueOf(year)));
        }
        if (yearData.isJsonObject()) {
            for (JsonElement range : yearData.getAsJsonObject().getAsJsonArray("holidays")) {
                String[] ends = range.getAsString().split("/");
                LocalDate day = LocalDate.parse(ends[0]);
                LocalDate last = LocalDate.parse(ends[ends.length - 1]);
                for (; !day.isAfter(last); day = day.plusDays(1)) {
                    (isWeekend(day) ? weekendHolidays : workdayHolidays).add(day.toString());
                }
            }
            for (JsonElement day : yearData.getAsJsonObject().getAsJsonArray("workdays")) {
                if (isWeekend(LocalDate.parse(day.getAsString()))) {
                    weekendWorkdays.add(day.getAsString());
                }
            }
        }
        result.add("weekendHolidays", weekendHolidays);
        result.add("workdayHolidays", workdayHolidays);
        result.add("weekendWorkdays", weekendWorkdays);
        return result;
    }

    private static boolean isWeekend(LocalDate day) {
        return day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    // ==================== atop (MCP access keys) ====================

    /**
     * Access keys for outside MCP clients, a member feature: create, list, update, rotate and
     * revoke. The key itself is shown once, at creation and rotation.
     */
    private JsonObject mcp(JsonObject body, Account account) {
        String method = string(body, "method");
        List<JsonObject> keys = mcpKeys.computeIfAbsent(account.userId, id -> new ArrayList<>());
        if (!isMember(account)) {
            return fail(ERROR_NEED_VIP, "MCP access is for members");
        }
        long now = System.currentTimeMillis();
        for (JsonObject key : keys) {
            JsonElement expireAt = key.get("expireAt");
            if ("ACTIVE".equals(key.get("status").getAsString()) && !expireAt.isJsonNull() && expireAt.getAsLong() < now) {
                key.addProperty("status", "EXPIRED");
            }
        }
        switch (method == null ? "" : method) {
            case "MCP_ACCESS_INFO": {
                JsonObject info = new JsonObject();
                info.addProperty("endpoint", baseUrl() + "mcp");
                int active = 0;
                for (JsonObject key : keys) {
                    if ("ACTIVE".equals(key.get("status").getAsString())) {
                        active++;
                    }
                }
                info.addProperty("activeKeys", active);
                return ok(info);
            }
            case "MCP_KEY_LIST": {
                JsonArray list = new JsonArray();
                for (JsonObject key : keys) {
                    JsonObject shown = key.deepCopy();
                    shown.remove("key");
                    list.add(shown);
                }
                return ok(list);
            }
            case "MCP_KEY_CREATE": {
                for (JsonObject key : keys) {
                    if (key.get("requestId").getAsString().equals(string(body, "requestId"))) {
                        return ok(key.deepCopy());
                    }
                }
                JsonObject key = new JsonObject();
                key.addProperty("keyId", newToken().substring(0, 16));
                key.addProperty("requestId", String.valueOf(string(body, "requestId")));
                key.addProperty("version", 1);
                key.addProperty("createdAt", now);
                long validDays = number(body, "validDays");
                key.add("expireAt", validDays > 0 ? new JsonPrimitive(now + validDays * DAY) : JsonNull.INSTANCE);
                key.add("lastUsedAt", JsonNull.INSTANCE);
                key.addProperty("status", "ACTIVE");
                applyMcpScope(key, body);
                newSecret(key);
                keys.add(key);
                return ok(key.deepCopy());
            }
            case "MCP_KEY_UPDATE":
            case "MCP_KEY_ROTATE":
            case "MCP_KEY_REVOKE": {
                JsonObject key = null;
                for (JsonObject candidate : keys) {
                    if (candidate.get("keyId").getAsString().equals(string(body, "keyId"))) {
                        key = candidate;
                    }
                }
                if (key == null) {
                    return fail(ERROR_FAILED, "No such key");
                }
                if (key.get("version").getAsLong() != number(body, "version")) {
                    return fail(ERROR_FAILED, "The key was changed meanwhile; reload it");
                }
                key.addProperty("version", key.get("version").getAsLong() + 1);
                if ("MCP_KEY_REVOKE".equals(method)) {
                    key.addProperty("status", "REVOKED");
                    return ok(true);
                }
                if (!"ACTIVE".equals(key.get("status").getAsString())) {
                    return fail(ERROR_FAILED, "The key is no longer active");
                }
                if ("MCP_KEY_UPDATE".equals(method)) {
                    key.addProperty("name", string(body, "name"));
                    applyMcpScope(key, body);
                    JsonObject shown = key.deepCopy();
                    shown.remove("key");
                    return ok(shown);
                }
                newSecret(key);
                return ok(key.deepCopy());
            }
            default:
                return fail(ERROR_FAILED, "Unknown method " + method);
        }
    }

    private static void applyMcpScope(JsonObject key, JsonObject body) {
        if (body.has("name")) {
            key.addProperty("name", string(body, "name"));
        }
        key.addProperty("scopeMode", string(body, "scopeMode"));
        JsonArray projectIds = new JsonArray();
        JsonElement given = body.get("projectIds");
        if ("SELECTED".equals(string(body, "scopeMode")) && given != null && given.isJsonArray()) {
            for (JsonElement id : given.getAsJsonArray()) {
                projectIds.add(id.getAsString());
            }
        }
        key.add("projectIds", projectIds);
        key.addProperty("allowShared", flag(body, "allowShared"));
        key.addProperty("permissions", string(body, "permissions"));
        key.addProperty("grantWrite", flag(body, "grantWrite"));
    }

    private void newSecret(JsonObject key) {
        String secret = "mcp_" + newToken();
        key.addProperty("key", secret);
        key.addProperty("last4", secret.substring(secret.length() - 4));
    }
}
