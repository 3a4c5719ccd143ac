package host;

import com.rallador.recpro.entity.ResultCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the account server behind RecHttpApi (its address in RecHttpApi: the placeholder https://api.example).
 * A small working replacement on 127.0.0.1 (the JDK's com.sun.net.httpserver), all state in memory for the life of
 * the JVM (one per Robolectric sandbox): accounts (user name, MD5 password, e-mail), each account's Wi-Fi devices and
 * groups (members, info, timers), uploaded images by name, energy readings per device, and one published app version.
 * <p>
 * {@link #start()} binds it and sets the system property {@code recpro.http.base}, which RecHttpApi reads once when
 * its class loads: call it before RecHttpApi is first used (the start command and the tests do).
 * <p>
 * Every request must carry the access key RecHttpApi sends; account calls carry the user name and the MD5 of the
 * password. Replies are {"success":true|false,"code":n,...} with the codes of ResultCode. Endpoints (reply fields):
 * <pre>
 * POST /api/account/signup           username, password, email      -> code 10 if the name is taken
 * POST /api/account/login            username, password, ...        -> uuid; code 12 on a wrong name or password
 * POST /api/account/password/forget  username (or e-mail)           -> a new password is mailed (printed); code 11
 * POST /api/account/password/reset   username, macAddress, newPassword -> code 16 unless the user holds that MAC
 * POST /api/account/password/change  username, old_password, new_password -> code 12 on a wrong old password
 * POST /api/account/deleteUserInfo   removes the account
 * GET  /api/device/wifi/list         list: [{macAddress, companyCode, deviceType, type, authCode, globalName,
 *                                    deviceName, deviceName2, imageName, imageName2, orderNumber, longtitude,
 *                                    latitude}] by orderNumber
 * POST /api/device/wifi/edit         the fields above: creates or updates the device of that MAC
 * POST /api/device/wifi/delete       macAddress: removes it (and from its groups)
 * POST /device/image/upload          multipart, part "file" named imageName; code 15 if empty
 * GET  /UploadedFile/{name}          the image bytes (404 if none)
 * POST /api/group/list               groupType -> list: [{id, name, imageName, pin, orderNumber, device: [{mac, pin}]}]
 * POST /api/group/add                groupName, imageName, pin, devices ([{mac, pin}] or ""), groupType -> id;
 *                                    code 21 if the name is taken
 * POST /api/group/delete             groupId
 * POST /api/group/device/list        groupId -> data: {group: [device as in the list]}
 * POST /api/nogroup/device/list      data: {noGroup: [devices in no group]}
 * POST /api/group/device/connection  groupId, devices: replaces the members
 * POST /api/group/update/info        groupId, groupName, groupImage, pin; code 21 if the name is taken
 * POST /api/group/update/timer       groupId, [num], flag, startHour, startMin, endHour, endMin -> num (a new one,
 *                                    at most 32, when num is not sent)
 * POST /api/group/delete/timer       groupId, num
 * POST /api/group/list/timer         groupId -> list: [{num, flag, startHour, startMin, endHour, endMin}]
 * GET  /api/device/watt              macAddress, timeZone ("GMT+8") -> data: [{"hour": kWh}] last 24 hours
 * GET  /api/device/energy/day        macAddress, timeZone, days -> data: [{"day of month": kWh}] last days
 * GET  /api/device/energy/month      macAddress -> data: [{"month 1-12": kWh}] last 12 months (UTC)
 * GET  /files/{app}-version.json     {"appName", "version", "fileName", "size"} of the published apk
 * GET  /files/{app}-{version}.apk    the apk bytes (generated), with Content-Length
 * </pre>
 * Energy: the server holds meter readings per device (time, cumulative kWh), added by {@link #addReading}; a
 * period's energy is the meter's rise over it, read between readings by linear interpolation (none before the
 * first reading or after the last). Failures without a code of their own (unknown group or timer) answer 1.
 */
public final class AccountServer {
    public static final String BASE_PROPERTY = "recpro.http.base";
    /** The access key RecHttpApi sends. */
    static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    static final String APP_NAME = "lumitek";
    static final String APP_VERSION = "2.0.0";
    static final int MAX_TIMERS = 32;

    private static final String[] DEVICE_TEXT_FIELDS = {"macAddress", "companyCode", "deviceType", "authCode",
            "globalName", "deviceName", "deviceName2", "imageName", "imageName2"};

    private static HttpServer server;
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final Map<String, TreeMap<Long, Double>> readings = new HashMap<>();
    private static byte[] apk;
    private static int lastGroupId;

    private static final class Account {
        String password;
        final String email;
        final String uuid = UUID.randomUUID().toString();
        final Map<String, JSONObject> devices = new LinkedHashMap<>();
        final Map<String, Group> groups = new LinkedHashMap<>();

        Account(String password, String email) {
            this.password = password;
            this.email = email;
        }
    }

    private static final class Group {
        final String id = String.valueOf(++lastGroupId);
        final int type;
        final int orderNumber;
        String name;
        String image;
        long pin;
        JSONArray devices;
        final TreeMap<Integer, JSONObject> timers = new TreeMap<>();

        Group(int type, int orderNumber) {
            this.type = type;
            this.orderNumber = orderNumber;
        }
    }

    private AccountServer() {
    }

    /**
     * Starts the server once (later calls return the same address) and points RecHttpApi at it.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", AccountServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "account-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            apk = new byte[256 * 1024];
            new Random(APP_VERSION.hashCode()).nextBytes(apk);
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(BASE_PROPERTY, base);
        return base;
    }

    /**
     * A meter reading of a device: its cumulative energy in kWh at the given time.
     */
    public static synchronized void addReading(String macAddress, long timeMillis, double kwh) {
        readings.computeIfAbsent(key(macAddress), k -> new TreeMap<>()).put(timeMillis, kwh);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] reply;
            String type = "application/json; charset=utf-8";
            synchronized (AccountServer.class) {
                if (path.startsWith("/UploadedFile/")) {
                    reply = images.get(path.substring("/UploadedFile/".length()));
                    type = "image/png";
                } else if (path.equals("/files/" + APP_NAME + "-version.json")) {
                    reply = new JSONObject().put("appName", APP_NAME).put("version", APP_VERSION)
                            .put("fileName", APP_NAME + "-" + APP_VERSION + ".apk").put("size", apk.length)
                            .toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/files/" + APP_NAME + "-" + APP_VERSION + ".apk")) {
                    reply = apk;
                    type = "application/vnd.android.package-archive";
                } else {
                    Map<String, String> params = new HashMap<>();
                    Map<String, byte[]> files = new HashMap<>();
                    readForm(exchange.getRequestURI().getRawQuery(), params);
                    String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                    if (contentType != null && contentType.startsWith("multipart/form-data")) {
                        readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
                    } else {
                        readForm(new String(body, StandardCharsets.UTF_8), params);
                    }
                    JSONObject json = answer(path, params, files);
                    reply = json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * The reply of an API call, or null for an unknown path.
     */
    private static JSONObject answer(String path, Map<String, String> p, Map<String, byte[]> files)
            throws JSONException {
        if (!ACCESS_KEY.equals(p.get("accessKey"))) {
            return fail(ResultCode.AUTH_CODE_ERROR);
        }
        String username = p.get("username");
        Account a = username == null ? null : accounts.get(username);
        switch (path) {
            case "/api/account/signup":
                if (a != null) {
                    return fail(ResultCode.USERNAME_EXIST);
                }
                accounts.put(username, new Account(p.get("password"), p.get("email")));
                return ok();
            case "/api/account/password/forget": {
                Account to = a != null ? a : byEmail(username);
                if (to == null || to.email == null || to.email.isEmpty()) {
                    return fail(ResultCode.EMAIL_NOT_EXIST);
                }
                String newPassword = String.format("%08d", new Random().nextInt(100000000));
                to.password = md5(newPassword);
                System.out.println("[account server] mail to " + to.email + ": your new password is " + newPassword);
                return ok();
            }
            case "/api/account/password/reset":
                if (a == null || !a.devices.containsKey(key(p.get("macAddress")))) {
                    return fail(ResultCode.USERNAME_OR_MAC_ERROR);
                }
                a.password = p.get("newPassword");
                return ok();
            case "/api/account/password/change":
                if (a == null || !a.password.equals(p.get("old_password"))) {
                    return fail(ResultCode.USERNAME_OR_PASSWORD_ERROR);
                }
                a.password = p.get("new_password");
                return ok();
            default:
                break;
        }
        if (a == null || !a.password.equals(p.get("password"))) {
            return fail(ResultCode.USERNAME_OR_PASSWORD_ERROR);
        }
        Group g = p.get("groupId") == null ? null : a.groups.get(p.get("groupId"));
        switch (path) {
            case "/api/account/login":
                return ok().put("uuid", a.uuid);
            case "/api/account/deleteUserInfo":
                accounts.remove(username);
                return ok();
            case "/api/device/wifi/list": {
                List<JSONObject> list = new ArrayList<>(a.devices.values());
                list.sort((x, y) -> Integer.compare(x.optInt("orderNumber"), y.optInt("orderNumber")));
                return ok().put("list", new JSONArray(list));
            }
            case "/api/device/wifi/edit": {
                JSONObject device = new JSONObject();
                for (String field : DEVICE_TEXT_FIELDS) {
                    device.put(field, p.getOrDefault(field, ""));
                }
                device.put("type", toInt(p.get("type"))).put("orderNumber", toInt(p.get("orderNumber")))
                        .put("longtitude", toDouble(p.get("longtitude"))).put("latitude", toDouble(p.get("latitude")));
                a.devices.put(key(p.get("macAddress")), device);
                return ok();
            }
            case "/api/device/wifi/delete": {
                String mac = key(p.get("macAddress"));
                a.devices.remove(mac);
                for (Group group : a.groups.values()) {
                    JSONArray kept = new JSONArray();
                    for (int i = 0; i < group.devices.length(); i++) {
                        if (!mac.equals(key(group.devices.getJSONObject(i).optString("mac")))) {
                            kept.put(group.devices.get(i));
                        }
                    }
                    group.devices = kept;
                }
                return ok();
            }
            case "/device/image/upload": {
                byte[] image = files.get("file");
                String name = p.getOrDefault("imageName", p.get("file"));
                if (image == null || image.length == 0 || name == null || name.isEmpty()) {
                    return fail(ResultCode.UPLOAD_IMAGE_ERROR);
                }
                images.put(name, image);
                return ok();
            }
            case "/api/group/list": {
                JSONArray list = new JSONArray();
                for (Group group : a.groups.values()) {
                    if (String.valueOf(group.type).equals(p.get("groupType"))) {
                        list.put(new JSONObject().put("id", group.id).put("name", group.name)
                                .put("imageName", group.image).put("pin", group.pin)
                                .put("orderNumber", group.orderNumber).put("device", group.devices));
                    }
                }
                return ok().put("list", list);
            }
            case "/api/group/add": {
                if (nameTaken(a, p.get("groupName"), null)) {
                    return fail(ResultCode.GROUP_NAME_IS_EXIST);
                }
                g = new Group(toInt(p.get("groupType")), a.groups.size());
                g.name = p.get("groupName");
                g.image = p.getOrDefault("imageName", "");
                g.pin = toLong(p.get("pin"));
                g.devices = members(p.get("devices"));
                a.groups.put(g.id, g);
                return ok().put("id", g.id);
            }
            case "/api/nogroup/device/list": {
                JSONArray noGroup = new JSONArray();
                for (Map.Entry<String, JSONObject> device : a.devices.entrySet()) {
                    if (groupOf(a, device.getKey()) == null) {
                        noGroup.put(device.getValue());
                    }
                }
                return ok().put("data", new JSONObject().put("noGroup", noGroup));
            }
            case "/api/device/watt":
            case "/api/device/energy/day":
            case "/api/device/energy/month":
                if (!a.devices.containsKey(key(p.get("macAddress")))) {
                    return fail(ResultCode.USERNAME_OR_MAC_ERROR);
                }
                return ok().put("data", energy(path, p));
            default:
                break;
        }
        if (g == null) {
            // an unknown group, or an unknown path
            return path.startsWith("/api/group/") ? fail(ResultCode.EXCEPTION) : null;
        }
        switch (path) {
            case "/api/group/delete":
                a.groups.remove(g.id);
                return ok();
            case "/api/group/device/list": {
                JSONArray group = new JSONArray();
                for (int i = 0; i < g.devices.length(); i++) {
                    JSONObject device = a.devices.get(key(g.devices.getJSONObject(i).optString("mac")));
                    if (device != null) {
                        group.put(device);
                    }
                }
                return ok().put("data", new JSONObject().put("group", group));
            }
            case "/api/group/device/connection":
                g.devices = members(p.get("devices"));
                return ok();
            case "/api/group/update/info":
                if (nameTaken(a, p.get("groupName"), g)) {
                    return fail(ResultCode.GROUP_NAME_IS_EXIST);
                }
                g.name = p.get("groupName");
                g.image = p.getOrDefault("groupImage", "");
                g.pin = toLong(p.get("pin"));
                return ok();
            case "/api/group/update/timer": {
                int num = 0;
                if (p.containsKey("num")) {
                    num = toInt(p.get("num"));
                } else {
                    while (g.timers.containsKey(num)) {
                        num++;
                    }
                }
                if (num < 0 || num >= MAX_TIMERS) {
                    return fail(ResultCode.EXCEPTION);
                }
                JSONObject timer = new JSONObject().put("num", num);
                for (String field : new String[]{"flag", "startHour", "startMin", "endHour", "endMin"}) {
                    timer.put(field, toInt(p.get(field)));
                }
                g.timers.put(num, timer);
                return ok().put("num", num);
            }
            case "/api/group/delete/timer":
                if (g.timers.remove(toInt(p.get("num"))) == null) {
                    return fail(ResultCode.EXCEPTION);
                }
                return ok();
            case "/api/group/list/timer":
                return ok().put("list", new JSONArray(g.timers.values()));
            default:
                return null;
        }
    }

    /**
     * The energy of each of the last 24 hours, last days (30 if not sent) days or last 12 months, oldest first,
     * each as {"hour of day" | "day of month" | "month 1-12": kWh}.
     */
    private static JSONArray energy(String path, Map<String, String> p) throws JSONException {
        ZoneId zone = ZoneOffset.UTC;
        if (!path.endsWith("/month") && p.get("timeZone") != null) {
            try {
                zone = ZoneId.of(p.get("timeZone"));
            } catch (DateTimeException e) {
                // stays UTC
            }
        }
        ChronoUnit unit = path.endsWith("/watt") ? ChronoUnit.HOURS : path.endsWith("/day") ? ChronoUnit.DAYS
                : ChronoUnit.MONTHS;
        int count = unit == ChronoUnit.HOURS ? 24 : unit == ChronoUnit.DAYS ? toInt(p.getOrDefault("days", "30")) : 12;
        ZonedDateTime now = ZonedDateTime.now(zone);
        ZonedDateTime from = unit == ChronoUnit.MONTHS ? now.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1)
                : now.truncatedTo(unit);
        from = from.minus(count - 1, unit);
        TreeMap<Long, Double> meter = readings.getOrDefault(key(p.get("macAddress")), new TreeMap<>());
        JSONArray data = new JSONArray();
        for (int i = 0; i < count; i++, from = from.plus(1, unit)) {
            ZonedDateTime to = from.plus(1, unit);
            int label = unit == ChronoUnit.HOURS ? from.getHour() : unit == ChronoUnit.DAYS ? from.getDayOfMonth()
                    : from.getMonthValue();
            double kwh = meterAt(meter, Math.min(to.toInstant().toEpochMilli(), now.toInstant().toEpochMilli()))
                    - meterAt(meter, from.toInstant().toEpochMilli());
            data.put(new JSONObject().put(String.valueOf(label), Math.round(kwh * 1000) / 1000.0));
        }
        return data;
    }

    private static double meterAt(TreeMap<Long, Double> meter, long time) {
        Map.Entry<Long, Double> before = meter.floorEntry(time);
        Map.Entry<Long, Double> after = meter.ceilingEntry(time);
        if (before == null || after == null) {
            return before != null ? before.getValue() : after != null ? after.getValue() : 0;
        }
        if (before.getKey().equals(after.getKey())) {
            return before.getValue();
        }
        return before.getValue() + (after.getValue() - before.getValue())
                * (time - before.getKey()) / (after.getKey() - before.getKey());
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true).put("code", 0);
    }

    private static JSONObject fail(int code) throws JSONException {
        return new JSONObject().put("success", false).put("code", code);
    }

    private static Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    private static boolean nameTaken(Account a, String name, Group self) {
        for (Group group : a.groups.values()) {
            if (group != self && group.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static Group groupOf(Account a, String mac) throws JSONException {
        for (Group group : a.groups.values()) {
            for (int i = 0; i < group.devices.length(); i++) {
                if (mac.equals(key(group.devices.getJSONObject(i).optString("mac")))) {
                    return group;
                }
            }
        }
        return null;
    }

    /** Group members as the app sends them: a JSON array of {mac, pin}, or "" for none. */
    private static JSONArray members(String devices) throws JSONException {
        return devices == null || devices.isEmpty() ? new JSONArray() : new JSONArray(devices);
    }

    /** A MAC address as a key: hex digits only, upper case ("ac:cf:23:00:00:01" -> "ACCF23000001"). */
    private static String key(String mac) {
        return mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
    }

    private static int toInt(String s) {
        return (int) toLong(s);
    }

    private static long toLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /**
     * multipart/form-data: text parts go to params, file parts to files (and their file name to params).
     */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> params,
                                      Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the delimiter and its CRLF (or the closing "--")
            int next = indexOf(body, delimiter, start);
            int contentStart = indexOf(body, headEnd, start);
            if (next < 0 || contentStart < 0 || contentStart > next) {
                break;
            }
            String head = new String(body, start, contentStart - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, contentStart + headEnd.length, next - 2);
            Matcher name = NAME.matcher(head);
            Matcher filename = FILENAME.matcher(head);
            if (name.find()) {
                if (filename.find()) {
                    files.put(name.group(1), content);
                    params.put(name.group(1), filename.group(1));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
