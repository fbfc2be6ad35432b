package backend;

import backend.Backend.Refused;
import backend.Backend.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's paths for the news (资讯) and the app center: the news service's channel
 * lists, documents, reads and shares (it takes its client's id, not a user's token), the comment
 * service's counts and likes, the article and app pages it serves, the apps a user follows and their
 * latest items, the areas of the city choice, and the assistant's query service.
 */
final class NewsApi {
    private NewsApi() {
    }

    static void register(Backend b) {
        news(b);
        comments(b);
        apps(b);
        assistant(b);
    }

    private static void news(Backend b) {
        // one page of a channel's documents: the pinned first, then the newest
        b.open("GET", "/rest/rumsService/remotePubDocList/([^/]+)/szxapp", call -> {
            client(call);
            List<Map<String, Object>> docs = new ArrayList<>();
            for (Map<String, Object> doc : b.table("news")) {
                if (call.group(1).equals(String.valueOf(doc.get("channelId")))) {
                    docs.add(doc);
                }
            }
            docs.sort((x, y) -> "1".equals(x.get("isTop")) != "1".equals(y.get("isTop"))
                    ? ("1".equals(x.get("isTop")) ? -1 : 1) : String.valueOf(y.get("time")).compareTo(String.valueOf(x.get("time"))));
            int start = Math.max(0, number(call.param("start"), 0));
            int count = Math.max(0, number(call.param("count"), 10));
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> doc : docs.subList(Math.min(start, docs.size()), Math.min(start + count, docs.size()))) {
                page.add(shown(b, doc));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", page);
            return Reply.ok(reply);
        });
        b.open("GET", "/rest/rumsService/getDocInfoById", call -> {
            Map<String, Object> doc = doc(b, call.param("docId"));
            Map<String, Object> data = shown(b, doc);
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("PLKDZG", Boolean.TRUE.equals(doc.get("noLikes")) ? "1" : "0");
            data.put("docExtField", ext);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", data);
            return Reply.ok(reply);
        });
        // a document opened as an outside link counts as read
        b.open("POST", "/rest/rumsService/addDocViewCount", call -> {
            Map<String, Object> doc = doc(b, call.param("documentId"));
            doc.put("viewCount", ((Number) doc.get("viewCount")).longValue() + 1);
            return Reply.ok(new LinkedHashMap<>());
        });
        // a share of a document (type: the share sheet's item, 1 = WeChat friend ... 6 = a chat)
        b.open("POST", "/rest/rumsService/addDocAppShareCount", call -> {
            doc(b, call.param("documentId"));
            if (b.user(call.param("userId")) == null) {
                throw new Refused("用户不存在");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("documentId", call.param("documentId"));
            row.put("type", call.param("type"));
            row.put("userId", call.param("userId"));
            row.put("userRealName", call.param("userRealName"));
            b.table("newsShares").add(row);
            return Reply.ok(row);
        });
        // sharing earns the day's points once
        b.route("GET", "/yundou/duties/v1/execute/transmit", call -> ShellApi.earn(b, call.userId, "transmit", 1));
        // the pages the server serves: an article (news-<documentId>) or an app's home page (<app code>)
        b.open("GET", "/web/([\\w-]+)\\.html", call -> {
            String name = call.group(1);
            Map<String, Object> doc = name.startsWith("news-") ? b.find("news", "documentId", name.substring(5)) : null;
            Map<String, Object> app = b.find("apps", "code", name);
            if (doc == null && app == null) {
                return Reply.error(404, "页面不存在");
            }
            String title = String.valueOf(doc != null ? doc.get("title") : app.get("name"));
            String body = String.valueOf(doc != null ? doc.get("content") : app.get("funcDesc"));
            return Reply.ok(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void comments(Backend b) {
        b.route("POST", "/typl/v1/plwzb/getPlwzbStatistics", call -> {
            Map<String, Object> doc = doc(b, call.field("wzId"));
            app(call);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("commentNumber", count(b, "newsComments", doc, null));
            reply.put("dianzangNumber", count(b, "newsLikes", doc, null));
            reply.put("dianzangTag", count(b, "newsLikes", doc, call.userId));
            return Reply.ok(reply);
        });
        // a like, or taking it back when the user already liked the document
        b.route("POST", "/typl/v1/pldianzang/wzPlGreat", call -> {
            Map<String, Object> doc = doc(b, call.field("articleId"));
            app(call);
            if (Boolean.TRUE.equals(doc.get("noLikes"))) {
                throw new Refused("该资讯不允许点赞");
            }
            String id = String.valueOf(doc.get("documentId"));
            if (!b.table("newsLikes").removeIf(l -> id.equals(l.get("articleId")) && call.userId.equals(l.get("userId")))) {
                Map<String, Object> like = new LinkedHashMap<>();
                like.put("articleId", id);
                like.put("userId", call.userId);
                b.table("newsLikes").add(like);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("dianzangNumber", count(b, "newsLikes", doc, null));
            return Reply.ok(reply);
        });
    }

    private static void apps(Backend b) {
        b.route("GET", "/aip/v2/entrypoints/favorites", call -> {
            List<Map<String, Object>> followed = new ArrayList<>();
            for (Map<String, Object> app : b.table("apps")) {
                if (follows(b, call.userId, String.valueOf(app.get("code")))) {
                    followed.add(app);
                }
            }
            return Reply.ok(followed);
        });
        // id: an app's code, or "web_" and the code for its entry on the web portal
        b.route("POST", "/app/v1/favorites", call -> {
            String id = favourite(b, call);
            if (!follows(b, call.userId, id)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", call.userId);
                row.put("id", id);
                b.table("appFavorites").add(row);
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        b.route("DELETE", "/app/v1/favorites", call -> {
            String id = favourite(b, call);
            if (!b.table("appFavorites").removeIf(f -> call.userId.equals(f.get("userId")) && id.equals(f.get("id")))) {
                return Reply.error(404, "未关注该应用");
            }
            return Reply.noContent();
        });
        // the newest item of each app named (code=a,b,...): title, time and who it came from
        b.route("GET", "/appbusiness/v1/performList", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            for (String code : String.valueOf(call.param("code")).split(",")) {
                for (Map<String, Object> item : b.table("appItems")) {
                    Map<String, Object> shown = (Map<String, Object>) reply.get(code);
                    if (code.equals(item.get("code")) && (shown == null || ((Number) item.get("time")).longValue() > ((Number) shown.get("DATATIME")).longValue())) {
                        Map<String, Object> latest = new LinkedHashMap<>();
                        latest.put("BIAOTI", item.get("title"));
                        latest.put("DATATIME", item.get("time"));
                        latest.put("USERNAME", b.user(String.valueOf(item.get("userId"))).get("name"));
                        reply.put(code, latest);
                    }
                }
            }
            return Reply.ok(reply);
        });
        // level 2: the cities of a province (code); level 3: the counties of a city
        b.route("GET", "/aip/v1/ta/areas", call -> {
            String level = call.param("level");
            if (!"2".equals(level) && !"3".equals(level)) {
                throw new Refused("不支持的行政区划级别");
            }
            List<Map<String, Object>> areas = new ArrayList<>();
            for (Map<String, Object> area : b.table("areas")) {
                if (level.equals(String.valueOf(area.get("level"))) && String.valueOf(area.get("parent")).equals(call.param("code"))) {
                    areas.add(area);
                }
            }
            return Reply.ok(areas);
        });
    }

    /** The assistant (云宝) reads a spoken query and answers with the app action it asks for, or an error. */
    private static void assistant(Backend b) {
        b.route("GET", "/v1/query", call -> {
            if (call.headers.get("accesskey") == null || call.param("session_id") == null) {
                throw new Refused("缺少访问凭证");
            }
            String query = String.valueOf(call.param("query"));
            Map<String, Object> reply = new LinkedHashMap<>();
            for (Map<String, Object> intent : b.table("assistantIntents")) {
                for (Object word : (List<?>) intent.get("words")) {
                    if (query.contains(String.valueOf(word))) {
                        Map<String, Object> action = new LinkedHashMap<>();
                        action.put("name", intent.get("action"));
                        Map<String, Object> result = new LinkedHashMap<>();
                        result.put("query", query);
                        result.put("action", action);
                        reply.put("result", result);
                        return Reply.ok(reply);
                    }
                }
            }
            reply.put("err", "没有理解：" + query);
            return Reply.ok(reply);
        });
    }

    /** A document as the lists show it, with the count of its reads. */
    private static Map<String, Object> shown(Backend b, Map<String, Object> doc) {
        Map<String, Object> shown = new LinkedHashMap<>(doc);
        shown.remove("noLikes");
        shown.put("viewCount", String.valueOf(doc.get("viewCount")));
        return shown;
    }

    private static Map<String, Object> doc(Backend b, Object id) throws Refused {
        String documentId = id instanceof Number ? String.valueOf(((Number) id).longValue()) : String.valueOf(id);
        Map<String, Object> doc = b.find("news", "documentId", documentId);
        if (doc == null) {
            throw new Refused("资讯不存在");
        }
        return doc;
    }

    private static long count(Backend b, String table, Map<String, Object> doc, String userId) {
        return b.table(table).stream().filter(r -> String.valueOf(doc.get("documentId")).equals(r.get("articleId"))
                && (userId == null || userId.equals(r.get("userId")))).count();
    }

    private static void client(Backend.Call call) throws Refused {
        if (call.headers.get("clientid") == null || call.headers.get("clientsecret") == null) {
            throw new Refused("缺少客户端凭证");
        }
    }

    private static void app(Backend.Call call) throws Refused {
        if (call.field("zxtYyId") == null) {
            throw new Refused("缺少应用标识");
        }
    }

    private static boolean follows(Backend b, String userId, String id) {
        return b.table("appFavorites").stream().anyMatch(f -> userId.equals(f.get("userId")) && id.equals(f.get("id")));
    }

    private static String favourite(Backend b, Backend.Call call) throws Refused {
        String id = call.param("id") != null ? call.param("id") : call.field("id");
        if (id == null || b.find("apps", "code", id.startsWith("web_") ? id.substring(4) : id) == null) {
            throw new Refused("应用不存在");
        }
        return id;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
