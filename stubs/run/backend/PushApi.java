package backend;

import backend.Backend.Refused;
import backend.Backend.Reply;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend stand-in's paths for what the app does in the background: a device registering for
 * pushes, usage logs, the duties that earn points, a terminal coming back to the front, and the
 * micro-app (H5) packages it downloads. It also ends every session of a user whose password was reset
 * elsewhere and pushes the forced sign-out ({@link #signOut}).
 *
 * Data: devices {userId,deviceToken,clientId,platType,channelType,time}, logs (the records as sent,
 * with the sender), duties {id,name,points,dailyTimes} and dutyRuns {userId,dutyId,day,points},
 * awakenings {userId,terminalId,...}, microApps {code,versionName,files{name:text}[,fileList]}: the
 * newest row of a code is its current package; fileList, when given, is the list published with it
 * (else it is worked out from the files).
 */
final class PushApi {
    private PushApi() {
    }

    static void register(Backend b) {
        b.route("POST", "/im/v1/device", call -> {
            if (call.field("platType") == null || call.field("platType").isEmpty()) {
                throw new Refused("缺少终端类型");
            }
            b.table("devices").removeIf(d -> call.userId.equals(d.get("userId")) && call.field("platType").equals(d.get("platType")));
            Map<String, Object> row = new LinkedHashMap<>(call.bodyMap());
            row.put("userId", call.userId);
            row.put("time", System.currentTimeMillis());
            b.table("devices").add(row);
            return Reply.ok(row);
        });
        b.route("POST", "/log/v1/resource/logs", call -> {
            if (!(call.body instanceof List) || ((List<?>) call.body).isEmpty()) {
                throw new Refused("日志为空");
            }
            for (Object record : (List<?>) call.body) {
                if (!(record instanceof Map) || ((Map<?, ?>) record).get("ty") == null) {
                    throw new Refused("日志格式错误");
                }
            }
            for (Object record : (List<?>) call.body) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) record);
                row.put("sender", call.userId);
                b.table("logs").add(row);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("count", ((List<?>) call.body).size());
            return Reply.ok(reply);
        });
        // a duty done earns its points, up to its number of times a day
        b.route("POST", "/yundou/duties/v1/execute/([^/]+)", call -> {
            Map<String, Object> duty = b.find("duties", "id", call.group(1));
            if (duty == null) {
                throw new Refused("没有这项任务");
            }
            String today = LocalDate.now().toString();
            int done = 0;
            for (Map<String, Object> run : b.table("dutyRuns")) {
                if (call.userId.equals(run.get("userId")) && duty.get("id").equals(run.get("dutyId")) && today.equals(run.get("day"))) {
                    done++;
                }
            }
            long points = done < ((Number) duty.get("dailyTimes")).intValue() ? ((Number) duty.get("points")).longValue() : 0;
            Map<String, Object> run = new LinkedHashMap<>();
            run.put("userId", call.userId);
            run.put("dutyId", duty.get("id"));
            run.put("day", today);
            run.put("points", points);
            b.table("dutyRuns").add(run);
            Map<String, Object> account = ShellApi.points(b, call.userId);
            account.put("val", ((Number) account.get("val")).longValue() + points);
            return Reply.ok(run);
        });
        b.route("POST", "/app/v1/logins/awakenapp", call -> {
            if (call.field("terminalId") == null || call.field("terminalId").isEmpty()) {
                throw new Refused("缺少终端标识");
            }
            Map<String, Object> row = new LinkedHashMap<>(call.bodyMap());
            row.put("userId", call.userId);
            row.put("time", System.currentTimeMillis());
            b.table("awakenings").add(row);
            return Reply.ok(row);
        });
        b.open("GET", "/microapps/([^/]+)/([^/]+)\\.zip", call -> {
            Map<String, Object> app = current(b, call.group(1));
            return app == null || !call.group(2).equals(app.get("versionName")) ? Reply.error(404, "没有这个版本") : Reply.ok(zip(app));
        });
    }

    /**
     * The micro-app packages newer than the ones a terminal has (appInfos: [{code: versionName}, ...]),
     * as the version check answers them under "mircoapp".
     */
    static List<Map<String, Object>> microAppUpdates(Backend b, Object appInfos) throws Exception {
        List<Map<String, Object>> updates = new ArrayList<>();
        if (!(appInfos instanceof List)) {
            return updates;
        }
        for (Object info : (List<?>) appInfos) {
            for (Map.Entry<?, ?> has : ((Map<?, ?>) info).entrySet()) {
                Map<String, Object> app = current(b, String.valueOf(has.getKey()));
                if (app == null || app.get("versionName").equals(has.getValue())) {
                    continue;
                }
                Map<String, Object> update = new LinkedHashMap<>();
                update.put("microAppCode", app.get("code"));
                update.put("microAppVersionName", app.get("versionName"));
                update.put("fileUrl", b.url() + "/microapps/" + app.get("code") + "/" + app.get("versionName") + ".zip");
                update.put("fileList", app.get("fileList") != null ? app.get("fileList") : fileList(app));
                updates.add(update);
            }
        }
        return updates;
    }

    /** Every session of the user ends, and each of their devices is told to sign out. */
    static void signOut(Backend b, String userId, String tips) {
        b.accessTokens.values().removeIf(userId::equals);
        b.refreshTokens.values().removeIf(userId::equals);
        b.ssoTokens.values().removeIf(userId::equals);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("operation", "loginout");
        content.put("tips", tips);
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("pushType", "sys");
        push.put("pushContent", content);
        b.broker.publish(userId, Backend.GSON.toJson(push));
    }

    private static Map<String, Object> current(Backend b, String code) {
        Map<String, Object> current = null;
        for (Map<String, Object> app : b.table("microApps")) {
            if (code.equals(app.get("code"))) {
                current = app;
            }
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> fileList(Map<String, Object> app) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Object> file : ((Map<String, Object>) app.get("files")).entrySet()) {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(file.getValue()).getBytes(StandardCharsets.UTF_8));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("fileName", file.getKey());
            entry.put("fileMd5", String.format("%032x", new BigInteger(1, digest)));
            list.add(entry);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static byte[] zip(Map<String, Object> app) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, Object> file : ((Map<String, Object>) app.get("files")).entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(String.valueOf(file.getValue()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
