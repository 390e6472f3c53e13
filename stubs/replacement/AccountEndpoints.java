/* Stand-in for the account server (getCode32, doRegister, dologin, doResetPw), its H5 service pages and the nearby-bus interface (see Server). */
package replacement;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

final class AccountEndpoints {
    /** Registered users while the server runs: phone -> {password, nickname}. */
    private static final Map<String, Map<String, String>> USERS = new ConcurrentHashMap<>();
    /** The last code sent: phone + "#" + type -> code. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static void register(Server server) throws java.io.IOException {
        List<Map<String, String>> seed = Server.GSON.fromJson(Server.data("account-users.json"),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        for (Map<String, String> u : seed) USERS.put(u.get("phone"), new ConcurrentHashMap<>(u));
        server.on("/railway/app/getCode32", AccountEndpoints::getCode);
        server.on("/railwaynew/app/doRegister", AccountEndpoints::doRegister);
        server.on("/railwaynew/app/dologin", AccountEndpoints::doLogin);
        server.on("/railwaynew/app/doResetPw", AccountEndpoints::doResetPw);
        Map<String, List<String>> pages = Server.GSON.fromJson(Server.data("account-pages.json"),
                new TypeToken<Map<String, List<String>>>() { }.getType());
        pages.forEach((path, page) -> server.on(path, r -> page(r, page.get(0), page.get(1))));
        server.on("/bus/nearby", AccountEndpoints::nearbyBus);
    }

    /** The key getDataVersion hands out (dictionary.dickey). */
    static String key() throws java.io.IOException {
        return Server.data("app/key.txt").trim();
    }

    /** Undoes the app's encoding: Base64 of value + key (a '+' may arrive as a space when not URL-encoded). */
    static String decode(String value) throws java.io.IOException {
        if (value == null) return null;
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(value.trim().replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String key = key();
        return text.endsWith(key) ? text.substring(0, text.length() - key.length()) : null;
    }

    private static Server.Reply answer(boolean success, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("msg", msg);
        return Server.Reply.json(m);
    }

    /** True (and the code used up) when the code matches the last one sent for this phone and type. */
    private static boolean takeCode(String phone, String type, String code) {
        return code != null && CODES.remove(phone + "#" + type, code.trim());
    }

    private static Server.Reply getCode(Server.Request r) throws Exception {
        String phone = decode(r.param("phone")), type = r.param("type");
        if (phone == null || !("1".equals(type) || "2".equals(type))) return answer(false, "参数错误");
        if ("1".equals(type) && USERS.containsKey(phone)) return answer(false, "该手机号已注册");
        if ("2".equals(type) && !USERS.containsKey(phone)) return answer(false, "该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone + "#" + type, code);
        Server.log("SMS to " + phone + " (type " + type + "): verification code " + code);
        return answer(true, "验证码已发送");
    }

    private static Server.Reply doRegister(Server.Request r) throws Exception {
        String phone = decode(r.param("phone")), password = decode(r.param("password"));
        if (phone == null || password == null || password.isEmpty()) return answer(false, "参数错误");
        if (USERS.containsKey(phone)) return answer(false, "该手机号已注册");
        if (!takeCode(phone, "1", r.param("verificationCode"))) return answer(false, "验证码错误");
        Map<String, String> user = new ConcurrentHashMap<>();
        user.put("phone", phone);
        user.put("password", password);
        user.put("nickname", r.param("nickname") == null ? "" : r.param("nickname"));
        USERS.put(phone, user);
        return answer(true, "注册成功");
    }

    private static Server.Reply doLogin(Server.Request r) throws Exception {
        String phone = decode(r.param("phone")), password = decode(r.param("password"));
        Map<String, String> user = phone == null ? null : USERS.get(phone);
        if (user == null || !user.get("password").equals(password)) return answer(false, "用户名或密码错误");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("msg", "登录成功");
        m.put("data", Map.of("phone", phone, "nickname", user.get("nickname")));
        return Server.Reply.json(m);
    }

    private static Server.Reply doResetPw(Server.Request r) throws Exception {
        String phone = decode(r.param("phone")), password = decode(r.param("password"));
        if (phone == null || password == null || password.isEmpty()) return answer(false, "参数错误");
        Map<String, String> user = USERS.get(phone);
        if (user == null) return answer(false, "该手机号未注册");
        if (!takeCode(phone, "2", r.param("verificationCode"))) return answer(false, "验证码错误");
        user.put("password", password);
        return answer(true, "密码重置成功");
    }

    /** A plain page: its title, its text and the station and phone it was opened for. */
    private static Server.Reply page(Server.Request r, String title, String text) throws Exception {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1><p>").append(text).append("</p>");
        if (r.param("stationCode") != null) html.append("<p>车站：").append(esc(r.param("stationCode"))).append("</p>");
        if (r.param("phone") != null) {
            String phone = decode(r.param("phone"));
            html.append("<p>手机号：").append(esc(phone != null ? phone : r.param("phone"))).append("</p>");
        }
        return Server.Reply.html(html.append("</body></html>").toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Bus stops within radius metres (default 1000) of the station, nearest first, in AMap's place/around form. */
    private static Server.Reply nearbyBus(Server.Request r) throws Exception {
        Map<String, Object> data = Server.GSON.fromJson(Server.data("account-bus.json"),
                new TypeToken<Map<String, Object>>() { }.getType());
        @SuppressWarnings("unchecked") List<Double> at = ((Map<String, List<Double>>) data.get("stations")).get(r.param("station"));
        double radius = r.param("radius") == null ? 1000 : Double.parseDouble(r.param("radius"));
        List<Map<String, String>> pois = new ArrayList<>();
        if (at != null) {
            @SuppressWarnings("unchecked") List<Map<String, Object>> stops = (List<Map<String, Object>>) data.get("stops");
            for (Map<String, Object> stop : stops) {
                @SuppressWarnings("unchecked") List<Double> p = (List<Double>) stop.get("location");
                long d = Math.round(metres(at.get(1), at.get(0), p.get(1), p.get(0)));
                if (d > radius) continue;
                Map<String, String> poi = new LinkedHashMap<>();
                poi.put("name", (String) stop.get("name"));
                poi.put("address", (String) stop.get("address"));
                poi.put("distance", String.valueOf(d));
                pois.add(poi);
            }
            pois.sort(Comparator.comparingLong(p -> Long.parseLong(p.get("distance"))));
        }
        // The answer carries only status, count and each stop's name, address and distance, while
        // an AMap place/around answer also has info and infocode and gives each poi an id and a
        // location.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("count", String.valueOf(pois.size()));
        m.put("pois", pois);
        return Server.Reply.json(m);
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
