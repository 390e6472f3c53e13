/* Stand-in server endpoints (see Server) of the indoor map SDK's config server: app config (per token),
 * building list, map-data version and zip (built per request from data/indoor/stations.json), track login. */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MapEndpoints {
    private static final String ROOT = "/configServer/";

    static void register(Server server) {
        server.on(ROOT + "appConfig", r -> withToken(r, () -> appConfig(server)));
        server.on(ROOT + "buildingList", r -> withToken(r, () -> buildingList(server)));
        server.on(ROOT + "mapVersion", r -> withToken(r, () -> building(r) == null ? Server.Reply.notFound()
                : new Server.Reply(200, "text/plain", stations().get("version").getAsString().getBytes(StandardCharsets.UTF_8))));
        server.on(ROOT + "mapData", r -> withToken(r, () -> mapZip(building(r))));
        server.on(ROOT + "trackLogin", r -> withToken(r, () -> r.param("serial") == null || building(r) == null ? Server.Reply.notFound()
                : new Server.Reply(200, "text/plain", (r.param("bdid") + "-" + Integer.toHexString(r.param("serial").hashCode())).getBytes(StandardCharsets.UTF_8))));
    }

    interface Answer {
        Server.Reply get() throws Exception;
    }

    /** Every call of the SDK carries its token; none, none answered. */
    private static Server.Reply withToken(Server.Request r, Answer answer) throws Exception {
        String token = r.param("token");
        return token == null || token.isEmpty() ? new Server.Reply(403, "text/plain", "no token".getBytes(StandardCharsets.UTF_8)) : answer.get();
    }

    private static JsonObject stations() throws Exception {
        return JsonParser.parseString(Server.data("indoor/stations.json")).getAsJsonObject();
    }

    private static JsonObject building(Server.Request r) throws Exception {
        for (JsonElement b : stations().getAsJsonArray("buildings")) {
            if (b.getAsJsonObject().get("bdid").getAsString().equals(r.param("bdid"))) return b.getAsJsonObject();
        }
        return null;
    }

    private static Server.Reply appConfig(Server server) throws Exception {
        JsonObject c = stations().getAsJsonObject("appConfig").deepCopy();
        String base = server.base() + ROOT;
        c.addProperty("buildingListUrl", base + "buildingList?v=1");
        c.addProperty("configUrl", base + "mapData?");
        c.addProperty("configVerUrl", base + "mapVersion?");
        c.addProperty("logUrl", base + "log");
        c.addProperty("trackLoginUrl", base + "trackLogin");
        c.addProperty("trackServer", "127.0.0.1");
        c.addProperty("trackServerPort", String.valueOf(server.port()));
        return Server.Reply.json(c);
    }

    /** The building's outline: a square of halfSize degrees around its centre, as [[x,y],...]. */
    private static JsonArray outline(JsonObject b, double h) {
        JsonArray c = b.getAsJsonArray("center"), ring = new JsonArray();
        double x = c.get(0).getAsDouble(), y = c.get(1).getAsDouble();
        double[][] corners = {{x - h, y - h}, {x + h, y - h}, {x + h, y + h}, {x - h, y + h}};
        for (double[] p : corners) {
            JsonArray pt = new JsonArray();
            pt.add(Math.round(p[0] * 1e6) / 1e6);
            pt.add(Math.round(p[1] * 1e6) / 1e6);
            ring.add(pt);
        }
        return ring;
    }

    private static Server.Reply buildingList(Server server) throws Exception {
        JsonObject s = stations();
        JsonArray list = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("buildings")) {
            JsonObject b = e.getAsJsonObject(), o = new JsonObject();
            StringBuilder location = new StringBuilder();
            for (JsonElement p : outline(b, s.get("halfSize").getAsDouble())) {
                if (location.length() > 0) location.append(';');
                location.append(p.getAsJsonArray().get(0)).append(',').append(p.getAsJsonArray().get(1));
            }
            for (String k : new String[]{"bdid", "cn_name", "citycode", "address"}) o.add(k, b.get(k));
            o.addProperty("cat", "railway_station");
            o.addProperty("icon", "");
            o.addProperty("path", b.get("bdid").getAsString() + "/");
            o.addProperty("describe", b.get("cn_name").getAsString());
            o.addProperty("location", location.toString());
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("basePath", server.base() + ROOT);
        reply.add("filelist", list);
        return Server.Reply.json(reply);
    }

    /** io_navi.json for the building: the template's values with the building's own name, place and floors. */
    private static Server.Reply mapZip(JsonObject b) throws Exception {
        if (b == null) return Server.Reply.notFound();
        JsonObject s = stations(), t = s.getAsJsonObject("ioNavi"), io = new JsonObject();
        String bdid = b.get("bdid").getAsString();
        JsonArray ring = outline(b, s.get("halfSize").getAsDouble());
        io.addProperty("name", b.get("cn_name").getAsString());
        io.addProperty("bdid", bdid);
        io.addProperty("cityName", b.get("city").getAsString());
        io.add("center", b.get("center"));
        io.add("startPosition", ring.get(0));
        io.addProperty("startFloor", bdid + t.get("startFloor").getAsString());
        for (String k : new String[]{"outdoorEnable", "mapStrategy", "defaultTripMode", "range", "tripModes"}) io.add(k, t.get(k));
        JsonObject locating = new JsonObject(), geofence = new JsonObject();
        for (Map.Entry<String, JsonElement> f : t.getAsJsonObject("floors").entrySet()) {
            String floorId = bdid + f.getValue().getAsString();
            locating.addProperty(f.getKey(), floorId);
            JsonObject geometry = new JsonObject(), feature = new JsonObject(), props = new JsonObject();
            JsonArray rings = new JsonArray(), features = new JsonArray();
            rings.add(ring);
            geometry.add("coordinates", rings);
            props.addProperty("name", b.get("cn_name").getAsString() + f.getValue().getAsString());
            feature.add("geometry", geometry);
            feature.add("properties", props);
            features.add(feature);
            geofence.add(floorId, features);
        }
        io.add("locatingMap", locating);
        io.add("geofence", geofence);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("io_navi.json"));
            zip.write(io.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Server.Reply(200, "application/zip", bytes.toByteArray());
    }
}
