/* Stand-in server endpoint (see Server) of the indoor/outdoor route service (io_navi.json "routeService",
 * /RouteService/route): computes the steps DXNaviPathFactory reads from the request. An indoor end gets an
 * indoor step to or from the building's exit (the point of its outline nearest the other end, from
 * data/indoor/stations.json); the outdoor part is a straight line in the requested mode; bus and subway
 * take a walk, the best line of data/outdoor-lines.json and a walk. */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class RouteEndpoints {
    private static final int INDOOR = 3, BUS = 1, SUBWAY = 5;
    private static final double WALK_SPEED = 1.2, MAX_WALK = 3000;

    static void register(Server server) {
        server.on("/RouteService/route", RouteEndpoints::route);
    }

    private static JsonObject reply(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static Server.Reply route(Server.Request r) throws Exception {
        double[] start, stop;
        int startType, stopType;
        try {
            start = new double[]{Double.parseDouble(r.param("startx")), Double.parseDouble(r.param("starty"))};
            stop = new double[]{Double.parseDouble(r.param("stopx")), Double.parseDouble(r.param("stopy"))};
            startType = Integer.parseInt(r.param("startidtype"));
            stopType = Integer.parseInt(r.param("stopidtype"));
        } catch (RuntimeException e) {
            return Server.Reply.json(reply(1, "起终点参数错误"));
        }
        String bdid = r.param("buildingid") == null ? "" : r.param("buildingid");
        int mode = startType != INDOOR ? startType : stopType;
        JsonArray steps = new JsonArray();
        if (startType == INDOOR && stopType == INDOOR) {
            steps.add(step(INDOOR, bdid, "indoor", start, r.param("startfloor"), "", "起点", stop, r.param("stopfloor"), r.param("stopid"), "终点", null));
        } else {
            JsonObject b = building(bdid);
            String exitFloor = b == null ? "" : bdid + b.get("startFloor").getAsString();
            double[] from = start, to = stop;
            if (startType == INDOOR || stopType == INDOOR) {
                if (b == null) return Server.Reply.json(reply(1, "未找到建筑" + bdid));
                double[] exit = exit(b, startType == INDOOR ? stop : start);
                String exitName = b.get("cn_name").getAsString() + "出口";
                if (startType == INDOOR) {
                    steps.add(step(INDOOR, bdid, "indoor", start, r.param("startfloor"), "", "起点", exit, exitFloor, "", exitName, null));
                    from = exit;
                } else {
                    to = exit;
                }
                JsonObject outdoor = outdoorStep(mode, bdid, from, to, startType == INDOOR ? exitName : "起点", startType == INDOOR ? "终点" : exitName);
                if (outdoor == null) return Server.Reply.json(reply(1, "无可通行路线，请选择其他交通方式。"));
                steps.add(outdoor);
                if (stopType == INDOOR)
                    steps.add(step(INDOOR, bdid, "indoor", exit, exitFloor, "", exitName, stop, r.param("stopfloor"), r.param("stopid"), "终点", null));
            } else {
                JsonObject outdoor = outdoorStep(mode, bdid, from, to, "起点", "终点");
                if (outdoor == null) return Server.Reply.json(reply(1, "无可通行路线，请选择其他交通方式。"));
                steps.add(outdoor);
            }
        }
        JsonObject o = reply(0, "");
        JsonArray routes = new JsonArray();
        routes.add(steps);
        o.add("routes", routes);
        return Server.Reply.json(o);
    }

    private static JsonObject building(String bdid) throws Exception {
        JsonObject s = JsonParser.parseString(Server.data("indoor/stations.json")).getAsJsonObject();
        for (JsonElement e : s.getAsJsonArray("buildings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("bdid").getAsString().equals(bdid)) {
                b.add("halfSize", s.get("halfSize"));
                b.add("startFloor", s.getAsJsonObject("ioNavi").get("startFloor"));
                return b;
            }
        }
        return null;
    }

    /** The point of the building's square outline nearest to the given outdoor point. */
    private static double[] exit(JsonObject b, double[] outside) {
        double h = b.get("halfSize").getAsDouble();
        double x = b.getAsJsonArray("center").get(0).getAsDouble(), y = b.getAsJsonArray("center").get(1).getAsDouble();
        double ex = Math.max(x - h, Math.min(x + h, outside[0])), ey = Math.max(y - h, Math.min(y + h, outside[1]));
        if (Math.abs(ex - x) < h && Math.abs(ey - y) < h) { // the point lies inside: leave by the nearest side
            if (h - Math.abs(ex - x) < h - Math.abs(ey - y)) ex = ex < x ? x - h : x + h;
            else ey = ey < y ? y - h : y + h;
        }
        return new double[]{ex, ey};
    }

    private static JsonObject point(double[] p, String floor, String targetId, int idType, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("lon", p[0]);
        o.addProperty("lat", p[1]);
        o.addProperty("floorId", floor == null ? "" : floor);
        o.addProperty("targetId", targetId == null ? "" : targetId);
        o.addProperty("idtype", idType);
        o.addProperty("name", name);
        return o;
    }

    private static JsonObject step(int type, String bdid, String view, double[] a, String aFloor, String aId, String aName,
                                   double[] b, String bFloor, String bId, String bName, JsonObject transit) {
        JsonObject o = new JsonObject();
        o.addProperty("routetype", type);
        o.addProperty("auto", 1);
        o.addProperty("bdid", bdid);
        o.addProperty("view", view);
        o.addProperty("buttonText", "");
        o.add("startpoint", point(a, aFloor, aId, type, aName));
        o.add("endpoint", point(b, bFloor, bId, type, bName));
        JsonArray lines = new JsonArray();
        for (double[] p : new double[][]{a, b}) {
            JsonArray pt = new JsonArray();
            pt.add(String.valueOf(p[0]));
            pt.add(String.valueOf(p[1]));
            lines.add(pt);
        }
        o.add("lines", lines);
        if (transit != null) o.add("transit", transit);
        return o;
    }

    private static JsonObject outdoorStep(int mode, String bdid, double[] from, double[] to, String fromName, String toName) throws Exception {
        if (mode != BUS && mode != SUBWAY) return step(mode, bdid, "outdoor", from, "", "", fromName, to, "", "", toName, null);
        JsonObject transit = transit(mode, from, to);
        return transit == null ? null : step(mode, bdid, "outdoor", from, "", "", fromName, to, "", "", toName, transit);
    }

    /** Walk to the best stop of one line of the mode, ride to the stop nearest the target, walk on. */
    private static JsonObject transit(int mode, double[] from, double[] to) throws Exception {
        JsonObject best = null;
        int bi = 0, bj = 0;
        double bestWalk = Double.MAX_VALUE;
        for (JsonElement e : JsonParser.parseString(Server.data("outdoor-lines.json")).getAsJsonObject().getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("type").getAsString().contains("地铁") != (mode == SUBWAY)) continue;
            JsonArray stops = line.getAsJsonArray("stops");
            int i = nearest(stops, from), j = nearest(stops, to);
            double walk = metres(from, stop(stops, i)) + metres(stop(stops, j), to);
            if (i != j && walk < bestWalk) {
                best = line;
                bi = i;
                bj = j;
                bestWalk = walk;
            }
        }
        if (best == null || bestWalk > MAX_WALK) return null;
        JsonArray stops = best.getAsJsonArray("stops"), segments = new JsonArray();
        StringBuilder polyline = new StringBuilder();
        double ride = 0;
        for (int k = bi; ; k += bj > bi ? 1 : -1) {
            if (k != bi) ride += metres(stop(stops, k - (bj > bi ? 1 : -1)), stop(stops, k));
            polyline.append(polyline.length() > 0 ? ";" : "").append(loc(stop(stops, k)));
            if (k == bj) break;
        }
        int rideTime = (int) Math.round(ride / best.get("speed").getAsDouble());
        JsonObject bus = new JsonObject(), busline = new JsonObject(), first = new JsonObject(), last = new JsonObject();
        busline.addProperty("name", best.get("name").getAsString());
        busline.addProperty("id", best.get("id").getAsString());
        busline.addProperty("type", best.get("type").getAsString());
        busline.addProperty("distance", Math.round(ride));
        busline.addProperty("duration", rideTime);
        busline.add("departure_stop", station(best, bi));
        busline.add("arrival_stop", station(best, bj));
        busline.addProperty("polyline", polyline.toString());
        JsonArray buslines = new JsonArray();
        buslines.add(busline);
        bus.add("buslines", buslines);
        first.add("walking", walking(from, stop(stops, bi), stops.get(bi).getAsJsonArray().get(0).getAsString()));
        first.add("bus", bus);
        last.add("walking", walking(stop(stops, bj), to, "终点"));
        segments.add(first);
        segments.add(last);
        JsonObject t = new JsonObject();
        t.addProperty("cost", 2);
        t.addProperty("distance", Math.round(ride + bestWalk));
        t.addProperty("walking_distance", Math.round(bestWalk));
        t.addProperty("duration", rideTime + (int) Math.round(bestWalk / WALK_SPEED));
        t.add("segments", segments);
        return t;
    }

    private static JsonObject walking(double[] a, double[] b, String toName) {
        long distance = Math.round(metres(a, b));
        JsonObject w = new JsonObject(), step = new JsonObject();
        w.addProperty("origin", loc(a));
        w.addProperty("destination", loc(b));
        w.addProperty("distance", distance);
        w.addProperty("duration", Math.round(distance / WALK_SPEED));
        step.addProperty("instruction", "步行" + distance + "米到达" + toName);
        step.addProperty("road", "");
        step.addProperty("distance", distance);
        step.addProperty("duration", Math.round(distance / WALK_SPEED));
        step.addProperty("action", "");
        step.addProperty("assistant_action", "到达" + toName);
        step.addProperty("polyline", loc(a) + ";" + loc(b));
        JsonArray steps = new JsonArray();
        steps.add(step);
        w.add("steps", steps);
        return w;
    }

    private static JsonObject station(JsonObject line, int i) {
        JsonObject s = new JsonObject();
        s.addProperty("name", line.getAsJsonArray("stops").get(i).getAsJsonArray().get(0).getAsString());
        s.addProperty("id", line.get("id").getAsString() + "-" + i);
        s.addProperty("location", loc(stop(line.getAsJsonArray("stops"), i)));
        return s;
    }

    private static double[] stop(JsonArray stops, int i) {
        JsonArray s = stops.get(i).getAsJsonArray();
        return new double[]{s.get(1).getAsDouble(), s.get(2).getAsDouble()};
    }

    private static int nearest(JsonArray stops, double[] p) {
        int best = 0;
        for (int i = 1; i < stops.size(); i++) if (metres(stop(stops, i), p) < metres(stop(stops, best), p)) best = i;
        return best;
    }

    private static String loc(double[] p) {
        return p[0] + "," + p[1];
    }

    /** Great-circle distance in metres between two [lon, lat] points. */
    private static double metres(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]), dla = la2 - la1, dlo = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
