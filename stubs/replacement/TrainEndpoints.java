/* Stand-in for the train servers (station boards getZWDByStationCode, train stops getTrainTT, station-to-station
 * queryFromToStation, arrival reminders appRemind), computed from the timetable in data/trains-timetable.json and the
 * stations of data/app/stations.json; trains run daily, "late" minutes are added to every time after the origin. */
package replacement;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TrainEndpoints {
    static final class Stop {
        String s, a, d, p, w, x;
    }

    static final class Train {
        String train;
        int late;
        List<Stop> stops;
    }

    private static List<Train> trains;
    /** Station code -> name without the trailing "站" (as in the app's station.xml). */
    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static void register(Server server) throws java.io.IOException {
        trains = Server.GSON.fromJson(Server.data("trains-timetable.json"), new TypeToken<List<Train>>() { }.getType());
        JsonObject app = JsonParser.parseString(Server.data("app/stations.json")).getAsJsonObject();
        app.getAsJsonArray("stations").forEach(e -> {
            JsonObject st = e.getAsJsonObject();
            NAMES.put(st.get("stationCode").getAsString(), st.get("stationName").getAsString().replaceAll("站$", ""));
        });
        server.on("/railwaynew/index/getZWDByStationCode", TrainEndpoints::board);
        server.on("/navigation/zwd/getTrainTT", TrainEndpoints::trainTT);
        server.on("/navigation/zwd/queryFromToStation", TrainEndpoints::fromTo);
        server.on("/railway/app/appRemind", TrainEndpoints::remind);
    }

    /** Minutes after midnight of "HH:mm", plus the train's delay except at its origin. */
    private static int minutes(Train t, Stop stop, String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3)) + (stop == t.stops.get(0) ? 0 : t.late);
    }

    private static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static Date day(String yyyyMMdd) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        return f.parse(yyyyMMdd);
    }

    /** Minutes from the start of that day to now (negative before it, past 1440 after it). */
    private static long nowOn(Date day) {
        return Math.floorDiv(System.currentTimeMillis() - day.getTime(), 60000L);
    }

    private static String lateText(Train t) {
        return t.late > 0 ? "晚点" + t.late + "分钟" : "正点";
    }

    private static Server.Reply error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("message", message);
        return Server.Reply.json(m);
    }

    private static Server.Reply board(Server.Request r) throws Exception {
        String code = r.param("stationCode");
        boolean waits = "Waits".equals(r.param("type"));
        if (!NAMES.containsKey(code) || !(waits || "Arrives".equals(r.param("type")))) return error("车站或类型不存在");
        long now = nowOn(day(r.param("dateStr")));
        List<Map<String, String>> rows = new ArrayList<>();
        List<Integer> order = new ArrayList<>();
        for (Train t : trains) {
            for (Stop stop : t.stops) {
                String time = waits ? stop.d : stop.a;
                if (!code.equals(stop.s) || time == null) continue;
                int at = minutes(t, stop, time);
                Map<String, String> row = new LinkedHashMap<>();
                if (waits) {
                    row.put("departureTrainId", t.train);
                    row.put("terminalStation", NAMES.get(t.stops.get(t.stops.size() - 1).s));
                    row.put("actualLeaveTime", hhmm(at));
                    row.put("departureLedDisplayState", now >= at ? "已开车" : now >= at - 3 ? "停止检票"
                            : now >= at - 20 ? "正在检票" : t.late > 0 && stop != t.stops.get(0) ? lateText(t) : "正在候车");
                    row.put("waitingRoom", stop.w);
                } else {
                    row.put("arriveTrainId", t.train);
                    row.put("departureStation", NAMES.get(t.stops.get(0).s));
                    row.put("actualArrTime", hhmm(at));
                    row.put("arriveLedDisplayState", now >= at ? "已到达" : lateText(t));
                    row.put("exitingPort", stop.x);
                    row.put("planPlatform", stop.p);
                }
                int i = 0;
                while (i < order.size() && order.get(i) <= at) i++;
                order.add(i, at);
                rows.add(i, row);
            }
        }
        return Server.Reply.json(rows);
    }

    private static JsonObject requestData(Server.Request r) {
        return JsonParser.parseString(r.body).getAsJsonObject().getAsJsonObject("requestdata");
    }

    private static Server.Reply trainTT(Server.Request r) throws Exception {
        JsonObject q = requestData(r);
        String date = q.get("byCar_date").getAsString(), number = q.get("train_number").getAsString();
        String ymd = new SimpleDateFormat("yyyy-MM-dd").format(day(date));
        boolean today = date.equals(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Train t : trains) {
            if (!t.train.equals(number)) continue;
            for (Stop stop : t.stops) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("cc", t.train);
                row.put("cz", NAMES.get(stop.s));
                row.put("tddd", stop.a == null ? "" : ymd + " " + stop.a);
                row.put("tdcf", stop.d == null ? "" : ymd + " " + stop.d);
                row.put("sjdd", stop.a == null ? "" : ymd + " " + hhmm(minutes(t, stop, stop.a)));
                row.put("sjcf", stop.d == null ? "" : ymd + " " + hhmm(minutes(t, stop, stop.d)));
                row.put("ts", stop.a == null || stop.d == null ? "0" : String.valueOf(minutes(t, stop, stop.d) - minutes(t, stop, stop.a)));
                row.put("zwd", today);
                rows.add(row);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("TrainTT", rows);
        return Server.Reply.json(m);
    }

    private static String codeOf(String name) {
        for (Map.Entry<String, String> e : NAMES.entrySet()) {
            if (e.getValue().equals(name.replaceAll("站$", ""))) return e.getKey();
        }
        return null;
    }

    private static Server.Reply fromTo(Server.Request r) throws Exception {
        JsonObject q = requestData(r);
        String ymd = new SimpleDateFormat("yyyy-MM-dd").format(day(q.get("byCar_date").getAsString()));
        String from = codeOf(q.get("startZm").getAsString()), to = codeOf(q.get("endZm").getAsString());
        List<Map<String, String>> rows = new ArrayList<>();
        for (Train t : trains) {
            Stop start = null;
            for (Stop stop : t.stops) {
                if (stop.s.equals(from) && stop.d != null) start = stop;
                if (start != null && stop.s.equals(to) && stop.a != null) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("zcc", t.train);
                    row.put("startZm", NAMES.get(from));
                    row.put("endZm", NAMES.get(to));
                    row.put("sfsj", ymd + " " + start.d);
                    row.put("ddsj", ymd + " " + stop.a);
                    rows.add(row);
                }
            }
        }
        rows.sort(Comparator.comparing(m -> m.get("sfsj")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("TrainInfoByZmToZm", rows);
        return Server.Reply.json(m);
    }

    private static Server.Reply remind(Server.Request r) {
        String number = r.param("trainNO");
        long when;
        try {
            when = Long.parseLong(r.param("date"));
        } catch (RuntimeException e) {
            return error("时间有误");
        }
        if (trains.stream().noneMatch(t -> t.train.equals(number))) return error("没有该车次");
        if (when < System.currentTimeMillis()) return error("车已出发，不能提醒");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 1);
        m.put("message", "提醒设置成功");
        return Server.Reply.json(m);
    }
}
