package backend;

import backend.Backend.Reply;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's paths for the main shell: the signed-in user's profile, category and roles,
 * the app list, the daily points, versions, posters, device sign-off, and the files it serves.
 */
final class ShellApi {
    private static final File FILES = new File("stubs/run/backend/files");

    private ShellApi() {
    }

    static void register(Backend b) {
        b.route("GET", "/app/v1/saascategorys/current/category", call -> {
            Map<String, Object> category = b.find("categories", "id", b.user(call.userId).get("categoryId"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("categoryId", category.get("id"));
            reply.put("name", category.get("name"));
            reply.put("roles", category.get("roles"));
            return Reply.ok(reply);
        });
        b.route("GET", "/aip/user/userCategory", call -> {
            Map<String, Object> user = b.user(call.userId);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("categoryId", user.get("categoryId"));
            entry.put("userCategory", user.get("userCategory"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("categoryIds", Collections.singletonList(entry));
            return Reply.ok(reply);
        });
        b.route("GET", "/app/v1/saasusers/login/user", call -> Reply.ok(profile(b, b.user(call.userId))));
        b.route("GET", "/app/v1/saasusers/([^/]+)", call -> {
            Map<String, Object> user = b.user(call.group(1));
            return user == null ? Reply.error(404, "用户不存在") : Reply.ok(profile(b, user));
        });
        b.route("GET", "/aip/v1/users/([^/]+)/roles", call -> {
            Map<String, Object> user = b.user(call.group(1));
            return user == null ? Reply.error(404, "用户不存在") : Reply.ok(user.get("roles"));
        });
        b.route("GET", "/uop/v1/userclusters", call -> {
            Map<String, Object> cluster = b.find("clusters", "id", call.param("clusterId"));
            return Reply.ok(cluster == null ? new ArrayList<>() : Collections.singletonList(cluster));
        });
        b.route("GET", "/app/v1/apps", call -> {
            List<Map<String, Object>> apps = new ArrayList<>();
            for (Map<String, Object> app : b.table("apps")) {
                if (call.param("type") == null || "app".equals(call.param("type")) || call.param("type").equals(app.get("type"))) {
                    Map<String, Object> shown = new LinkedHashMap<>(app);
                    // whether the signed-in user follows the app (NewsApi keeps the follows)
                    shown.put("favorite", b.table("appFavorites").stream().anyMatch(f -> call.userId.equals(f.get("userId")) && app.get("code").equals(f.get("id"))));
                    apps.add(shown);
                }
            }
            return Reply.ok(apps);
        });
        // daily points ("云豆"): the first sign-in and the check-in of a day each earn points
        b.route("POST", "/yundou/duties/v1/execute/everyday_login", call -> earn(b, call.userId, "everyday_login", 5));
        b.route("POST", "/yundou/checkin/v1/check", call -> earn(b, call.userId, "checkin", 2));
        b.route("GET", "/yundou/duties/v1/userbean", call -> {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("val", points(b, call.userId).get("val"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", bean);
            return Reply.ok(reply);
        });
        b.route("POST", "/app/v1/versions/allversion", call -> {
            Map<String, Object> latest = latestVersion(b, call.field("terminaltype"));
            Map<String, Object> reply = latest == null ? new LinkedHashMap<>() : new LinkedHashMap<>(latest);
            reply.put("mircoapp", PushApi.microAppUpdates(b, call.bodyMap().get("appInfos")));
            return Reply.ok(reply);
        });
        // type 2: the advertisement shown over the main screen; otherwise the splash poster
        b.route("GET", "/lzhd/v1/activity/getHomePoster", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            if ("2".equals(call.param("type"))) {
                List<Map<String, Object>> tasks = b.table("adTasks");
                if (!tasks.isEmpty()) {
                    reply.put("adTasks", tasks.get(tasks.size() - 1));
                }
            } else {
                List<Map<String, Object>> posters = b.table("posters");
                if (!posters.isEmpty()) {
                    reply.put("poster", posters.get(posters.size() - 1));
                }
            }
            return Reply.ok(reply);
        });
        b.route("DELETE", "/im/v1/device", call -> {
            b.table("devices").removeIf(d -> String.valueOf(d.get("userId")).equals(call.userId));
            return Reply.noContent();
        });
        // uploads: each file part of the multipart form is kept with the data and served back by its link
        b.route("POST", "/app/v1/uploads/files", call -> {
            List<Map<String, Object>> stored = new ArrayList<>();
            for (Object[] part : call.parts()) {
                if (part[1] == null) {
                    continue;
                }
                String name = String.valueOf(part[1]);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", UUID.randomUUID().toString().replace("-", "") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
                row.put("fileName", name);
                row.put("userId", call.userId);
                row.put("bytes", part[2]);
                b.table("uploads").add(row);
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("fileId", row.get("id"));
                file.put("fileName", name);
                file.put("fileSize", ((byte[]) part[2]).length);
                file.put("fileUrl", b.url() + "/uploads/" + row.get("id"));
                stored.add(file);
            }
            if (stored.isEmpty()) {
                throw new Backend.Refused("没有上传文件");
            }
            return Reply.ok(stored);
        });
        b.open("GET", "/uploads/([^/]+)", call -> {
            Map<String, Object> row = b.find("uploads", "id", call.group(1));
            return row == null ? Reply.error(404, "文件不存在") : Reply.ok(row.get("bytes"));
        });
        b.open("GET", "/files/(.+)", call -> {
            File file = new File(FILES, call.group(1));
            return file.isFile() && file.getParentFile().equals(FILES)
                    ? Reply.ok(Files.readAllBytes(file.toPath())) : Reply.error(404, "文件不存在");
        });
    }

    /** The newest version for a kind of terminal (app_android, ...), or null. */
    static Map<String, Object> latestVersion(Backend b, String terminalType) {
        Map<String, Object> latest = null;
        for (Map<String, Object> v : b.table("versions")) {
            if (String.valueOf(v.get("terminaltype")).equals(terminalType)
                    && (latest == null || ((Number) v.get("versionCode")).longValue() > ((Number) latest.get("versionCode")).longValue())) {
                latest = v;
            }
        }
        return latest;
    }

    /** The signed-in user as the app reads it (login/user and saasusers/{id}). */
    static Map<String, Object> profile(Backend b, Map<String, Object> user) {
        Map<String, Object> attrs = new LinkedHashMap<>();
        attrs.put("user_certificate", user.get("certificate"));
        attrs.put("user_Sector", user.get("sectorId"));
        attrs.put("user_position", user.get("position"));
        attrs.put("rank", user.get("rank"));
        Map<String, Object> org = new LinkedHashMap<>();
        org.put("orgId", user.get("orgId"));
        org.put("orgName", user.get("orgName"));
        Map<String, Object> orgAttr = new LinkedHashMap<>();
        orgAttr.put("org", org);
        orgAttr.put("orgId", user.get("orgId"));
        orgAttr.put("orgName", user.get("orgName"));
        orgAttr.put("attrs", attrs);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", user.get("id"));
        p.put("state", user.get("state"));
        p.put("phone", user.get("phone"));
        p.put("name", user.get("name"));
        p.put("sex", user.get("sex"));
        p.put("avatar", user.get("avatar"));
        p.put("user_address", user.get("address"));
        p.put("user_summary", user.get("summary"));
        p.put("rank", user.get("rank"));
        p.put("user_position", user.get("position"));
        p.put("userPosition", user.get("position"));
        p.put("userOrgNormal", user.get("orgName"));
        p.put("$orgAttrs", Collections.singletonList(orgAttr));
        p.put("orgNames", Collections.singletonList(user.get("orgName")));
        p.put("orgIds", Collections.singletonList(user.get("orgId")));
        Map<String, Object> category = b.find("categories", "id", user.get("categoryId"));
        p.put("categoryOrgId", category == null ? "" : category.get("orgId"));
        return p;
    }

    static Map<String, Object> points(Backend b, String userId) {
        Map<String, Object> row = b.find("yundou", "userId", userId);
        if (row == null) {
            row = new HashMap<>();
            row.put("userId", userId);
            row.put("val", 0L);
            b.table("yundou").add(row);
        }
        return row;
    }

    static Reply earn(Backend b, String userId, String duty, long amount) {
        Map<String, Object> row = points(b, userId);
        String today = duty + ":" + java.time.LocalDate.now();
        if (!today.equals(row.get(duty))) {
            row.put(duty, today);
            row.put("val", ((Number) row.get("val")).longValue() + amount);
        }
        return Reply.ok(new HashMap<>());
    }
}
