package backend;

import backend.Backend.Call;
import backend.Backend.Refused;
import backend.Backend.Reply;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's attendance side: the server time, the dictionaries (sign-in reasons),
 * sign-ins (free ones and those of a task day inside its fence), the month's marks and a day's
 * records, one record and its change (its pictures go up through ShellApi's uploads).
 */
final class SignApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private SignApi() {
    }

    static void register(Backend b) {
        b.route("GET", "/app/v1/signins/now/times", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("serverTime", System.currentTimeMillis());
            long last = 0;
            for (Map<String, Object> s : mine(b, call)) {
                last = Math.max(last, ((Number) s.get("createTime")).longValue());
            }
            if (last > 0) {
                reply.put("lastSigninTime", last);
            }
            return Reply.ok(reply);
        });
        // the dictionary by code: {code: [{name, value}]}
        b.route("GET", "/udp/v1/dictdata", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            for (String code : call.params("code")) {
                List<Map<String, Object>> entries = new ArrayList<>();
                for (Map<String, Object> d : b.table("dictdata")) {
                    if (code.equals(d.get("code"))) {
                        Map<String, Object> e = new LinkedHashMap<>();
                        e.put("name", d.get("dictdataName"));
                        e.put("value", d.get("dictdataValue"));
                        entries.add(e);
                    }
                }
                reply.put(code, entries);
            }
            return Reply.ok(reply);
        });
        // the dictionary by type name: {typeName: [{dictdataName, dictdataValue}]}
        b.route("GET", "/app/v1/common/dict", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            for (String type : call.params("dictTypeName")) {
                List<Map<String, Object>> entries = new ArrayList<>();
                for (Map<String, Object> d : b.table("dictdata")) {
                    if (type.equals(d.get("typeName"))) {
                        Map<String, Object> e = new LinkedHashMap<>();
                        e.put("dictdataName", d.get("dictdataName"));
                        e.put("dictdataValue", d.get("dictdataValue"));
                        entries.add(e);
                    }
                }
                reply.put(type, entries);
            }
            return Reply.ok(reply);
        });
        b.route("POST", "/app/v1/signins", call -> Reply.ok(add(b, call, null)));
        // a task day's sign-in: refused (errCode not "0") for an unknown or closed day, a second
        // sign-in, or a position outside the day's fence
        b.route("POST", "/app/v1/signins/task/([^/]+)", call -> {
            Map<String, Object> day = b.find("signinTasks", "taskDayId", call.group(1));
            String refusal = null;
            if (day == null || !call.userId.equals(day.get("userId"))) {
                refusal = "签到任务不存在";
            } else if (!"1".equals(String.valueOf(day.get("taskDayStatus")))) {
                refusal = "签到任务未开始或已结束";
            } else if (b.find("signins", "taskDayId", call.group(1)) != null) {
                refusal = "今日已签到，无需重复签到";
            } else if (distance(number(day.get("latitude")), number(day.get("longitude")),
                    number(call.field("latitude")), number(call.field("longitude"))) > number(day.get("signinRange"))) {
                refusal = "您不在签到范围内";
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            if (refusal == null) {
                add(b, call, call.group(1));
                reply.put("errCode", "0");
                reply.put("errMsg", "签到成功");
            } else {
                reply.put("errCode", "1");
                reply.put("errMsg", refusal);
            }
            return Reply.ok(reply);
        });
        // the month's marks: the days signed on and how many
        b.route("GET", "/app/v1/signins/user/status", call -> {
            String month = call.param("month");
            if (month == null || !month.matches("\\d{6}")) {
                throw new Refused("月份格式应为yyyyMM");
            }
            Map<String, Map<String, Object>> days = new LinkedHashMap<>();
            for (Map<String, Object> s : mine(b, call)) {
                String day = String.valueOf(s.get("day"));
                if (day.startsWith(month) && !days.containsKey(day)) {
                    Map<String, Object> mark = new LinkedHashMap<>();
                    mark.put("day", day);
                    mark.put("signinType", s.get("signinType"));
                    days.put(day, mark);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("signIn", new ArrayList<>(days.values()));
            reply.put("daySize", days.size());
            return Reply.ok(reply);
        });
        b.route("GET", "/app/v1/signins/day/(\\d{8})", call -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> s : mine(b, call)) {
                if (call.group(1).equals(s.get("day"))) {
                    records.add(s);
                }
            }
            records.sort((x, y) -> Long.compare(((Number) x.get("createTime")).longValue(), ((Number) y.get("createTime")).longValue()));
            return Reply.ok(records);
        });
        b.route("GET", "/app/v1/signins/([^/]+)", call -> {
            Map<String, Object> s = b.find("signins", "signinId", call.group(1));
            return s == null || !call.userId.equals(s.get("userId")) ? Reply.error(404, "签到记录不存在") : Reply.ok(s);
        });
        // a record's reason and pictures may be changed by its owner
        b.route("POST", "/app/v1/signins/([^/]+)", call -> {
            Map<String, Object> s = b.find("signins", "signinId", call.group(1));
            if (s == null || !call.userId.equals(s.get("userId"))) {
                return Reply.error(404, "签到记录不存在");
            }
            if (!"location".equals(s.get("signinType"))) {
                throw new Refused("考勤机签到不能修改");
            }
            s.put("signinReason", call.field("signinReason"));
            s.put("pic", call.field("pic"));
            return Reply.ok(s);
        });
    }

    /** The caller's sign-ins (in the category asked for, when one is). */
    private static List<Map<String, Object>> mine(Backend b, Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : b.table("signins")) {
            if (call.userId.equals(s.get("userId"))
                    && (call.param("categoryId") == null || call.param("categoryId").equals(s.get("categoryId")))) {
                rows.add(s);
            }
        }
        return rows;
    }

    private static Map<String, Object> add(Backend b, Call call, String taskDayId) throws Refused {
        if (call.field("latitude") == null || call.field("longitude") == null) {
            throw new Refused("缺少签到位置");
        }
        number(call.field("latitude"));
        number(call.field("longitude"));
        long now = System.currentTimeMillis();
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("signinId", UUID.randomUUID().toString());
        s.put("userId", call.userId);
        s.put("categoryId", call.param("categoryId") != null ? call.param("categoryId") : b.user(call.userId).get("categoryId"));
        s.put("taskDayId", taskDayId);
        s.put("createTime", now);
        s.put("day", LocalDate.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault()).format(DAY));
        s.put("result", "true");
        s.put("signinType", "location");
        for (String field : new String[]{"longitude", "latitude", "signinAddress", "signinPosition", "pic", "signinReason", "remark", "message"}) {
            s.put(field, call.field(field));
        }
        b.table("signins").add(s);
        return s;
    }

    private static double number(Object value) throws Refused {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new Refused("数值格式错误：" + value);
        }
    }

    /** Metres between two points on the earth's surface. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
