package backend;

import backend.Backend.Refused;
import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's paths for the "me" tab: profile edits (the avatar goes up through ShellApi's uploads), the
 * member card, the version check of the settings screen, frequent questions and feedback, the
 * user's collections, messages to a leader and signing out.
 */
final class MeApi {
    /** The profile fields the app may change, as the app names them -> the user row's key. */
    private static final String[][] FIELDS = {{"avatar", "avatar"}, {"name", "name"}, {"sex", "sex"},
            {"user_address", "address"}, {"user_summary", "summary"}, {"rank", "rank"}, {"user_position", "position"}};
    /** Feedback types are the index of the app's type list (界面美观 ... 其他). */
    private static final List<String> FEEDBACK_TYPES = Arrays.asList("0", "1", "2", "3", "4");

    private MeApi() {
    }

    static void register(Backend b) {
        b.route("POST", "/app/v1/saasusers/([^/]+)", call -> {
            Map<String, Object> user = own(b, call, call.group(1));
            Map<String, Object> body = call.bodyMap();
            for (String[] field : FIELDS) {
                if (body.containsKey(field[0])) {
                    user.put(field[1], String.valueOf(body.get(field[0])));
                }
            }
            return Reply.ok(ShellApi.profile(b, user));
        });
        // the user's attributes in one of the user's organisations; a user outside category 1-l
        // has none to name, and the app sends "null" for it
        b.route("POST", "/uop/v1/orgs/([^/]+)/user/([^/]+)", call -> {
            Map<String, Object> user = own(b, call, call.group(2));
            if (!call.group(1).equals(String.valueOf(user.get("orgId"))) && !call.group(1).equals("null")) {
                throw new Refused("机构不存在");
            }
            for (String[] field : FIELDS) {
                if (field[0].equals("rank") || field[0].equals("user_position")) {
                    if (call.field(field[0]) != null) {
                        user.put(field[1], call.field(field[0]));
                    }
                }
            }
            return Reply.ok(ShellApi.profile(b, user));
        });
        // the electronic member card (电子委员证) of a user, if the user has one
        b.route("GET", "/dzwyz/v1/getDzwyz", call -> {
            Map<String, Object> card = b.find("memberCards", "userId", call.param("userId"));
            return Reply.ok(card == null ? new ArrayList<>() : Collections.singletonList(card));
        });
        b.route("GET", "/app/v1/logins/version", call -> {
            Map<String, Object> latest = ShellApi.latestVersion(b, call.param("terminaltype"));
            return latest == null ? Reply.noContent() : Reply.ok(latest);
        });
        b.route("GET", "/cjwt/v1/interface/getCjwtData", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("cjwtData", b.table("faqs"));
            return Reply.ok(reply);
        });
        b.route("POST", "/app/v1/feedbacks", call -> {
            String content = call.field("contentMsg");
            if (content == null || content.trim().isEmpty()) {
                throw new Refused("反馈内容不能为空");
            }
            if (!FEEDBACK_TYPES.contains(call.field("type"))) {
                throw new Refused("反馈类型不正确");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", UUID.randomUUID().toString());
            row.put("userId", call.userId);
            row.put("categoryId", call.param("categoryId"));
            row.put("type", call.field("type"));
            row.put("contentMsg", content);
            row.put("terminalId", call.field("terminalId"));
            row.put("appVersion", call.field("appVersion"));
            row.put("createTime", System.currentTimeMillis());
            b.table("feedbacks").add(row);
            return Reply.ok(row);
        });
        collections(b);
        // a message to a leader through the secretary (小秘书)
        b.route("POST", "/message/v1/add", call -> {
            if (b.user(call.field("leaderId")) == null) {
                throw new Refused("留言对象不存在");
            }
            String content = call.field("leaveContent");
            if (content == null || content.trim().isEmpty() || content.trim().length() > 1500) {
                throw new Refused("留言内容不正确");
            }
            Map<String, Object> row = new LinkedHashMap<>(call.bodyMap());
            row.put("leaveUid", call.userId);
            row.put("createTime", System.currentTimeMillis());
            b.table("leaderMessages").add(row);
            return Reply.ok(row);
        });
        // a terminal signs out (the app has dropped its token by then: the terminal id names it)
        b.open("POST", "/app/v1/logins/logout", call -> {
            if (call.field("terminalId") == null || call.field("terminalId").isEmpty()) {
                throw new Refused("缺少终端标识");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("terminalId", call.field("terminalId"));
            row.put("time", System.currentTimeMillis());
            b.table("logouts").add(row);
            return Reply.noContent();
        });
    }

    /** The collections (收藏) of a user: news and pages kept with their source. */
    private static void collections(Backend b) {
        b.route("GET", "/app/v1/pagestores", call -> {
            int index = Math.max(1, parse(call.param("pageIndex"), 1));
            int size = Math.max(1, parse(call.param("pageSize"), 10));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> row : b.table("pagestores")) {
                if (call.userId.equals(row.get("userId"))
                        && (call.param("title") == null || String.valueOf(row.get("infoTitle")).contains(call.param("title")))
                        && (call.param("source") == null || call.param("source").equals(row.get("source")))) {
                    mine.add(row);
                }
            }
            mine.sort((x, y) -> Long.compare(((Number) y.get("createTime")).longValue(), ((Number) x.get("createTime")).longValue()));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("total", mine.size());
            reply.put("contents", new ArrayList<>(mine.subList(Math.min(mine.size(), (index - 1) * size), Math.min(mine.size(), index * size))));
            return Reply.ok(reply);
        });
        b.route("GET", "/app/v1/pagestores/sources", call -> {
            LinkedHashSet<Object> sources = new LinkedHashSet<>();
            for (Map<String, Object> row : b.table("pagestores")) {
                if (call.userId.equals(row.get("userId"))) {
                    sources.add(row.get("source"));
                }
            }
            return Reply.ok(new ArrayList<>(sources));
        });
        b.route("GET", "/app/v1/pagestores/([^/]+)/isfavor", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("isfavor", stored(b, call.userId, call.group(1)) == null ? 0 : 1);
            return Reply.ok(reply);
        });
        b.route("POST", "/app/v1/pagestores", call -> {
            if (call.field("infoId") == null) {
                throw new Refused("缺少收藏内容");
            }
            Map<String, Object> row = stored(b, call.userId, call.field("infoId"));
            if (row == null) {
                row = new LinkedHashMap<>();
                for (String key : new String[]{"infoId", "infoTitle", "type", "url", "source", "pic"}) {
                    row.put(key, call.field(key));
                }
                row.put("userId", call.userId);
                row.put("createTime", System.currentTimeMillis());
                b.table("pagestores").add(row);
            }
            return Reply.ok(row);
        });
        // PUT on a kept item takes it out of the user's collections
        b.route("PUT", "/app/v1/pagestores/([^/]+)", call -> {
            Map<String, Object> row = stored(b, call.userId, call.group(1));
            if (row == null) {
                return Reply.error(404, "收藏不存在");
            }
            b.table("pagestores").remove(row);
            return Reply.noContent();
        });
    }

    private static Map<String, Object> stored(Backend b, String userId, String infoId) {
        for (Map<String, Object> row : b.table("pagestores")) {
            if (userId.equals(row.get("userId")) && infoId.equals(String.valueOf(row.get("infoId")))) {
                return row;
            }
        }
        return null;
    }

    /** A user may change only their own profile. */
    private static Map<String, Object> own(Backend b, Backend.Call call, String userId) throws Refused {
        if (!call.userId.equals(userId) || b.user(userId) == null) {
            throw new Refused("无权修改该用户");
        }
        return b.user(userId);
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
