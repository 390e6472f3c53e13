/* Stand-in for the station server's app data (getDataVersion, getStationInfo, the station and banner pictures, the banner/service pages) (see Server). */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

final class AppEndpoints {
    static void register(Server server) {
        server.on("/railwaynew/index/getDataVersion", AppEndpoints::dataVersion);
        server.on("/railwaynew/index/getStationInfo", AppEndpoints::stationInfo);
        server.on("/railwaynew/upload/*", AppEndpoints::picture);
        server.on("/railwaynew/h5/*", AppEndpoints::page);
    }

    private static JsonObject stations() throws Exception {
        return Server.GSON.fromJson(Server.data("app/stations.json"), JsonObject.class);
    }

    /** The key the app appends to phone and password before Base64 (app/key.txt, also read by the account endpoints). */
    private static String key() throws Exception {
        return Server.data("app/key.txt").trim();
    }

    private static Server.Reply dataVersion(Server.Request r) throws Exception {
        Map<String, String> dictionary = new LinkedHashMap<>();
        dictionary.put("name", stations().get("version").getAsString());
        dictionary.put("dickey", key());
        return Server.Reply.json(Map.of("dictionary", dictionary));
    }

    /** Every station with its tabs, banners, service buttons and notice; links point back at this server. */
    private static Server.Reply stationInfo(Server.Request r) throws Exception {
        JsonObject all = stations();
        String base = "http://" + r.headers.get("host");
        JsonArray data = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject(), station = new JsonObject();
            String code = s.get("stationCode").getAsString(), query = "?station=" + code;
            for (String f : new String[]{"city", "stationCode", "stationName", "mapCode"}) station.add(f, s.get(f));
            station.addProperty("imgUrl", base + "/railwaynew/upload/station.png");
            station.addProperty("msg", String.format(all.get("msg").getAsString(), s.get("stationName").getAsString()));
            JsonObject info = new JsonObject();
            info.add("alias", s.get("alias"));
            station.add("stationInfo", info);
            JsonArray buttons = new JsonArray();
            for (JsonElement b : all.getAsJsonArray("buttons")) {
                JsonObject button = b.getAsJsonObject().deepCopy();
                button.addProperty("imgyes", base + "/railwaynew/upload/tab_yes.png");
                button.addProperty("imgno", base + "/railwaynew/upload/tab_no.png");
                buttons.add(button);
            }
            station.add("buttons", buttons);
            JsonArray interfaces = new JsonArray();
            for (JsonElement b : all.getAsJsonArray("bus")) {
                if (!b.getAsString().equals(code)) continue;
                JsonObject bus = new JsonObject();
                bus.addProperty("dictid", 1);
                bus.addProperty("rinterface", base + "/bus/nearby" + query + "&radius=1000");
                interfaces.add(bus);
            }
            station.add("interfaces", interfaces);
            JsonArray banners = new JsonArray();
            for (JsonElement b : all.getAsJsonArray("indexPicLunbo")) {
                JsonObject in = b.getAsJsonObject(), banner = new JsonObject();
                banner.addProperty("showpic", base + "/railwaynew/upload/" + in.get("showpic").getAsString());
                banner.addProperty("linkurl", base + "/railwaynew/h5/" + in.get("page").getAsString() + query);
                banner.add("lxname", in.get("lxname"));
                banners.add(banner);
            }
            station.add("indexPicLunbo", banners);
            JsonArray grid = new JsonArray();
            for (JsonElement b : all.getAsJsonArray("indexPicAndroid")) {
                JsonObject item = b.getAsJsonObject().deepCopy();
                item.addProperty("showpic", base + "/railwaynew/upload/service.png");
                item.addProperty("linkurl", item.has("page") ? base + "/railwaynew/h5/" + item.remove("page").getAsString() + query
                        : item.remove("map").getAsString());
                grid.add(item);
            }
            station.add("indexPicAndroid", grid);
            data.add(station);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Server.Reply.json(answer.toString());
    }

    private static Server.Reply picture(Server.Request r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        try (InputStream in = Server.class.getResourceAsStream("data/app/" + name)) {
            return in == null || !name.endsWith(".png") ? Server.Reply.notFound() : new Server.Reply(200, "image/png", Server.readAll(in));
        }
    }

    /** A banner/service page; its links use the page bridge JSClick (open a page with the close bar, back to home). */
    private static Server.Reply page(Server.Request r) throws Exception {
        JsonArray page = stations().getAsJsonObject("pages").getAsJsonArray(r.path.substring(r.path.lastIndexOf('/') + 1));
        if (page == null) return Server.Reply.notFound();
        String title = page.get(0).getAsString(), station = r.param("station") == null ? "" : r.param("station").replaceAll("[^A-Z]", "");
        String detail = "http://" + r.headers.get("host") + r.path + "?station=" + station + "&detail=1";
        return Server.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + page.get(1).getAsString() + "</p><p>车站：" + station + "</p>"
                + (r.param("detail") == null ? "<p><a id=\"more\" href=\"javascript:JSClick.jumpToNewWeb('" + title + "','" + detail + "','1')\">查看详情</a></p>" : "")
                + "<p><a id=\"home\" href=\"javascript:JSClick.backToHome()\">返回首页</a></p></body></html>");
    }
}
