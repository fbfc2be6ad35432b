/*
 * Registers HTTP routes and legacy commands on a Backend for chat sessions, messages, group
 * membership, chat files and user lookups, and keeps all of their state as maps in the backend's
 * named tables. Routes with a session id in the path resolve it through memberSession, which
 * refuses callers not listed among its members; member-management routes also require type p2g.
 * Sending a message stores it, advances the sender's read mark and publishes it to every member,
 * while session and membership edits publish sys operations. Recalls and deletes queue imUpdates
 * rows that the valiteupdatemsg route drains, and views are built per caller, so unread counts,
 * hidden state and member order depend on who asks.
 */
package backend;

import backend.Backend.Call;
import backend.Backend.Refused;
import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The backend stand-in's instant messaging: the signed-in user's sessions and their settings,
 * messages (send, history, read marks, recall, delete), group members, the files sent in chats, the
 * users a chat shows, group notices (legacy commands), and the pushes it publishes through the broker:
 * a message goes to each member's topic {@code <userId>_app} as {pushType:"msg", pushContent:<message>},
 * a change of a session to {@code <userId>} as {pushType:"sys", pushContent:{operation,...}}.
 *
 * Data: imSessions {id,type,name,icon,createTime,masterId,members[]}, imMessages {id,sessionId,type,
 * senderId,content,createTime,state,source, recalled, deletedFor[], playedBy[]}, imSettings per user and
 * session {isTop,isNodisturb,isDelete}, imReads {sessionId,userId,time}, imUpdates (messages recalled or
 * deleted since a user's chat last checked), imFiles, imNoticeReads.
 */
final class ImApi {
    /** A message can be recalled this long after it was sent. */
    static final long RECALL_WINDOW = 3 * 60 * 1000;
    private static final int PAGE = 20;

    private ImApi() {
    }

    static void register(Backend b) {
        b.route("GET", "/app/v1/logins/mqtturl", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("mqttUrl", b.broker.url());
            return Reply.ok(reply);
        });

        // ---------------------------------------------------------------- sessions
        b.route("GET", "/im/v1/mysessions", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : b.table("imSessions")) {
                if (members(s).contains(call.userId)
                        && (!"myGroup".equals(call.param("type")) || "p2g".equals(s.get("type")))) {
                    list.add(sessionView(b, s, call.userId));
                }
            }
            return Reply.ok(list);
        });
        b.route("PUT", "/im/v1/mysessions/([^/]+)/setting", call -> {
            Map<String, Object> s = memberSession(b, call);
            Map<String, Object> setting = setting(b, s, call.userId);
            Map<String, Object> changed = new LinkedHashMap<>();
            for (String key : new String[]{"isTop", "isNodisturb", "isDelete"}) {
                if (call.bodyMap().get(key) != null) {
                    String value = String.valueOf(call.bodyMap().get(key));
                    if (!"true".equals(value) && !"false".equals(value)) {
                        throw new Refused(key + " 的值无效");
                    }
                    setting.put(key, value);
                    changed.put(key, value);
                }
            }
            return Reply.ok(changed);
        });
        b.route("POST", "/im/v1/sessions", call -> {
            String type = call.field("type");
            Set<String> members = new LinkedHashSet<>();
            members.add(call.userId);
            for (Object id : list(call.bodyMap().get("members"))) {
                if (b.user(String.valueOf(id)) == null) {
                    throw new Refused("用户不存在：" + id);
                }
                members.add(String.valueOf(id));
            }
            Map<String, Object> s;
            if ("p2p".equals(type)) {
                if (members.size() != 2) {
                    throw new Refused("单聊需要另一位成员");
                }
                s = findP2p(b, new ArrayList<>(members));
                if (s == null) {
                    s = newSession(b, "p2p", "", call.userId, members);
                }
                setting(b, s, call.userId).put("isDelete", "false");
            } else if ("p2g".equals(type)) {
                if (members.size() < 2) {
                    throw new Refused("群聊至少需要两位成员");
                }
                String name = call.field("name");
                if (name == null || name.trim().isEmpty()) {
                    StringBuilder names = new StringBuilder();
                    for (String id : members) {
                        names.append(names.length() > 0 ? "、" : "").append(b.user(id).get("name"));
                    }
                    name = names.toString();
                }
                s = newSession(b, "p2g", name, call.userId, members);
                for (String id : members) {
                    if (!id.equals(call.userId)) {
                        sys(b, id, "createSession", s, null);
                    }
                }
            } else {
                throw new Refused("不支持的会话类型");
            }
            return Reply.ok(sessionView(b, s, call.userId));
        });
        b.route("PUT", "/im/v1/sessions/([^/]+)", call -> {
            Map<String, Object> s = memberSession(b, call);
            if (!"p2g".equals(s.get("type"))) {
                throw new Refused("只有群聊可以修改");
            }
            String name = call.field("name");
            if (name != null) {
                if (name.trim().isEmpty() || name.length() > 12) {
                    throw new Refused("群名称无效");
                }
                s.put("name", name);
            }
            if (call.field("icon") != null) {
                s.put("icon", call.field("icon"));
            }
            for (String id : members(s)) {
                if (!id.equals(call.userId)) {
                    sys(b, id, "updateSession", s, null);
                }
            }
            return Reply.ok(sessionView(b, s, call.userId));
        });
        b.route("GET", "/im/v1/sessions/([^/]+)/valiteupdatemsg", call -> {
            Map<String, Object> s = memberSession(b, call);
            List<Object> changed = new ArrayList<>();
            b.table("imUpdates").removeIf(u -> {
                if (s.get("id").equals(u.get("sessionId")) && call.userId.equals(u.get("userId"))) {
                    changed.add(u.get("messageId"));
                    return true;
                }
                return false;
            });
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", "success");
            reply.put("result", changed);
            return Reply.ok(reply);
        });

        // ---------------------------------------------------------------- members
        b.route("GET", "/im/v1/sessions/([^/]+)/users", call -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (String id : members(memberSession(b, call))) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("userId", id);
                users.add(u);
            }
            return Reply.ok(users);
        });
        b.route("POST", "/im/v1/sessions/([^/]+)/users", call -> {
            Map<String, Object> s = groupOf(b, call);
            List<String> added = new ArrayList<>();
            for (Object id : list(call.body)) {
                if (b.user(String.valueOf(id)) == null) {
                    throw new Refused("用户不存在：" + id);
                }
                if (!members(s).contains(String.valueOf(id))) {
                    members(s).add(String.valueOf(id));
                    added.add(String.valueOf(id));
                }
            }
            for (String id : members(s)) {
                sys(b, id, "addMember", s, added);
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        b.route("DELETE", "/im/v1/sessions/([^/]+)/users", call -> {
            Map<String, Object> s = groupOf(b, call);
            if (!call.userId.equals(s.get("masterId"))) {
                throw new Refused("只有群主可以移除成员");
            }
            List<String> removed = new ArrayList<>(call.params("uids"));
            if (removed.contains(call.userId)) {
                throw new Refused("群主不能移除自己");
            }
            List<String> before = new ArrayList<>(members(s));
            members(s).removeAll(removed);
            for (String id : before) {
                sys(b, id, "keckMember", s, removed);
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        b.route("DELETE", "/im/v1/sessions/([^/]+)/users/([^/]+)", call -> {
            Map<String, Object> s = groupOf(b, call);
            String leaving = call.group(2);
            if (!leaving.equals(call.userId) && !call.userId.equals(s.get("masterId"))) {
                throw new Refused("只能退出自己");
            }
            members(s).remove(leaving);
            if (leaving.equals(s.get("masterId")) && !members(s).isEmpty()) {
                s.put("masterId", members(s).get(0));
            }
            for (String id : members(s)) {
                sys(b, id, "quitMember", s, Collections.singletonList(leaving));
            }
            return Reply.ok(new LinkedHashMap<>());
        });

        // ---------------------------------------------------------------- messages
        b.route("GET", "/im/v1/sessions/([^/]+)/messages", call -> {
            Map<String, Object> s = memberSession(b, call);
            String before = call.param("timeInteval");
            long until = before == null || before.isEmpty() ? Long.MAX_VALUE : (long) Double.parseDouble(before);
            List<Map<String, Object>> older = new ArrayList<>();
            for (Map<String, Object> m : messagesOf(b, s)) {
                if (time(m) < until) {
                    older.add(m);
                }
            }
            List<Map<String, Object>> page = older.subList(Math.max(0, older.size() - PAGE), older.size());
            List<Map<String, Object>> reply = new ArrayList<>();
            for (Map<String, Object> m : page) {
                reply.add(messageView(b, m, call.userId));
            }
            return Reply.ok(reply);
        });
        b.route("POST", "/im/v1/sessions/([^/]+)/messages", call -> {
            Map<String, Object> s = memberSession(b, call);
            String type = call.field("type");
            if (type == null || type.isEmpty() || !(call.bodyMap().get("content") instanceof Map)) {
                throw new Refused("消息内容不能为空");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", "m-" + UUID.randomUUID().toString().substring(0, 8));
            m.put("sessionId", s.get("id"));
            m.put("type", type);
            m.put("senderId", call.userId);
            m.put("content", call.bodyMap().get("content"));
            m.put("createTime", System.currentTimeMillis());
            m.put("state", "1");
            m.put("source", call.field("source"));
            b.table("imMessages").add(m);
            markRead(b, s, call.userId, time(m));
            deliver(b, s, m);
            return Reply.ok(messageView(b, m, call.userId));
        });
        b.route("PUT", "/im/v1/sessions/([^/]+)/messages/([^/]+)/read", call -> {
            Map<String, Object> s = memberSession(b, call);
            if (markRead(b, s, call.userId, time(message(b, s, call.group(2)))) && !"android".equals(call.headers.get("platform"))) {
                sys(b, call.userId, "msgRead", s, null); // read on another terminal (not the phone): the phone is told
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        b.route("PUT", "/im/v1/sessions/([^/]+)/messages/([^/]+)/state/01", call -> {
            Map<String, Object> m = message(b, memberSession(b, call), call.group(2));
            List<Object> played = list(m.computeIfAbsent("playedBy", k -> new ArrayList<>()));
            if (!played.contains(call.userId)) {
                played.add(call.userId);
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        b.route("PUT", "/im/v1/sessions/([^/]+)/messages/([^/]+)/fallback", call -> {
            Map<String, Object> s = memberSession(b, call);
            Map<String, Object> m = message(b, s, call.group(2));
            if (!call.userId.equals(m.get("senderId"))) {
                throw new Refused("只能撤回自己的消息");
            }
            if (System.currentTimeMillis() - time(m) > RECALL_WINDOW) {
                throw new Refused("消息发送已超过3分钟，不能撤回");
            }
            m.put("recalled", true);
            for (String id : members(s)) {
                changed(b, s, id, m);
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("operation", "msgFallback");
                content.put("sessionId", s.get("id"));
                content.put("msgId", m.get("id"));
                publishSys(b, id, content);
            }
            return Reply.ok(new LinkedHashMap<>());
        });
        b.route("DELETE", "/im/v1/sessions/([^/]+)/messages/([^/]+)/delete", call -> {
            Map<String, Object> s = memberSession(b, call);
            Map<String, Object> m = message(b, s, call.group(2));
            List<Object> deleted = list(m.computeIfAbsent("deletedFor", k -> new ArrayList<>()));
            if (!deleted.contains(call.userId)) {
                deleted.add(call.userId);
            }
            changed(b, s, call.userId, m);
            return Reply.ok(new LinkedHashMap<>());
        });

        // ---------------------------------------------------------------- files
        b.route("POST", "/im/v1/sessions/([^/]+)/files", call -> {
            Map<String, Object> s = memberSession(b, call);
            Map<String, Object> file = upload(b, call, "file", s.get("id"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("fileId", file.get("id"));
            reply.put("fileUrl", fileUrl(b, file));
            return Reply.ok(reply);
        });
        b.route("GET", "/im/v1/sessions/([^/]+)/files/([^/]+)/download", call -> {
            Map<String, Object> s = memberSession(b, call);
            Map<String, Object> file = b.find("imFiles", "id", call.group(2));
            if (file == null || !s.get("id").equals(file.get("sessionId"))) {
                return Reply.error(404, "文件不存在");
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("path", fileUrl(b, file));
            reply.put("fileName", file.get("name"));
            return Reply.ok(reply);
        });
        // a file is fetched by its address alone, as image loaders and downloaders do
        b.open("GET", "/im/v1/files/([^/]+)(/.*)?", call -> {
            Map<String, Object> file = b.find("imFiles", "id", call.group(1));
            return file == null ? Reply.error(404, "文件不存在")
                    : Reply.ok(Base64.getDecoder().decode(String.valueOf(file.get("data"))));
        });

        // ---------------------------------------------------------------- users shown in chats
        b.route("GET", "/app/v1/saasusers", call -> Reply.ok(users(b, call.params("userId"))));
        b.route("POST", "/uop/v1/batchusers", call -> {
            List<String> ids = new ArrayList<>();
            for (Object id : list(call.body)) {
                ids.add(String.valueOf(id));
            }
            return Reply.ok(users(b, ids));
        });
        // the members of a session (id) with their organisations
        b.route("GET", "/aip/user/queryGet", call -> {
            Map<String, Object> s = b.find("imSessions", "id", call.param("id"));
            if (s == null || !members(s).contains(call.userId)) {
                throw new Refused("会话不存在");
            }
            return Reply.ok(users(b, members(s)));
        });
        // a card message opened: the read is recorded for the card's sender
        b.route("POST", "/read/v1/add", call -> {
            if (call.field("guanlianId") == null) {
                throw new Refused("缺少关联数据");
            }
            Map<String, Object> read = new LinkedHashMap<>(call.bodyMap());
            read.put("time", System.currentTimeMillis());
            b.table("reads").add(read);
            return Reply.ok(new LinkedHashMap<>());
        });

        // ---------------------------------------------------------------- legacy: group notices
        b.command("queryGroupMembers", (userId, data) -> {
            Map<String, Object> s = b.find("imSessions", "id", data.get("sessionId"));
            if (s == null || !members(s).contains(userId)) {
                throw new Refused("会话不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : members(s)) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("userId", id);
                list.add(u);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("members", list);
            return reply;
        });
        b.command("readMassNotice", (userId, data) -> {
            notice(b, userId, data.get("noticeId"));
            if (noticeRead(b, data.get("noticeId"), userId) == null) {
                Map<String, Object> read = new LinkedHashMap<>();
                read.put("noticeId", data.get("noticeId"));
                read.put("userId", userId);
                read.put("time", System.currentTimeMillis());
                b.table("imNoticeReads").add(read);
            }
            return new LinkedHashMap<>();
        });
        b.command("queryMassNoticeUsers", (userId, data) -> {
            Map<String, Object> notice = notice(b, userId, data.get("noticeId"));
            Map<String, Object> s = b.find("imSessions", "id", notice.get("sessionId"));
            List<Map<String, Object>> records = new ArrayList<>();
            for (String id : members(s)) {
                if (id.equals(notice.get("senderId"))) {
                    continue;
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("userId", id);
                r.put("isRead", noticeRead(b, data.get("noticeId"), id) == null ? "0" : "1");
                records.add(r);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("RECORDS", records);
            return reply;
        });
    }

    // ==================================================================== pushes

    /** A new message goes to every member's devices; a chat the member had deleted comes back. */
    private static void deliver(Backend b, Map<String, Object> s, Map<String, Object> m) {
        for (String id : members(s)) {
            setting(b, s, id).put("isDelete", "false");
            Map<String, Object> push = new LinkedHashMap<>();
            push.put("pushType", "msg");
            push.put("pushContent", messageView(b, m, id));
            b.broker.publish(id + "_app", Backend.GSON.toJson(push));
        }
    }

    private static void sys(Backend b, String to, String operation, Map<String, Object> s, List<String> userIds) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("operation", operation);
        content.put("sessionId", s.get("id"));
        if (userIds != null) {
            content.put("userIds", userIds);
        }
        publishSys(b, to, content);
    }

    private static void publishSys(Backend b, String to, Map<String, Object> content) {
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("pushType", "sys");
        push.put("pushContent", content);
        b.broker.publish(to, Backend.GSON.toJson(push));
    }

    // ==================================================================== views

    /** A session as the user sees it (the members others first: a one-to-one chat names the other person first). */
    static Map<String, Object> sessionView(Backend b, Map<String, Object> s, String userId) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", s.get("id"));
        v.put("type", s.get("type"));
        v.put("name", s.get("name"));
        v.put("icon", s.get("icon"));
        v.put("masterId", s.get("masterId"));
        v.put("createTime", s.get("createTime"));
        List<Map<String, Object>> members = new ArrayList<>();
        for (String id : members(s)) {
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("userId", id);
            members.add(id.equals(userId) ? members.size() : 0, member);
        }
        v.put("members", members);
        v.put("mySessionSetting", new LinkedHashMap<>(setting(b, s, userId)));
        long read = readTime(b, s, userId);
        int unread = 0;
        Map<String, Object> last = null;
        for (Map<String, Object> m : messagesOf(b, s)) {
            if (hidden(m, userId)) {
                continue;
            }
            last = m;
            if (!userId.equals(m.get("senderId")) && time(m) > read) {
                unread++;
            }
        }
        v.put("unread", unread);
        if (last != null) {
            v.put("lastMessage", messageView(b, last, userId));
        }
        return v;
    }

    /** A message as the user sees it: state "2" when recalled or deleted for them, "0" for a voice note they have not played. */
    static Map<String, Object> messageView(Backend b, Map<String, Object> m, String userId) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", m.get("id"));
        v.put("type", m.get("type"));
        v.put("senderId", m.get("senderId"));
        Map<String, Object> s = b.find("imSessions", "id", m.get("sessionId"));
        String receiver = String.valueOf(m.get("sessionId"));
        if (s != null && "p2p".equals(s.get("type"))) {
            for (String id : members(s)) {
                if (!id.equals(m.get("senderId"))) {
                    receiver = id;
                }
            }
        }
        v.put("receiverId", receiver);
        v.put("sessionId", m.get("sessionId"));
        v.put("timeInteval", time(m));
        v.put("createTime", time(m));
        String state = String.valueOf(m.get("state"));
        if (hidden(m, userId)) {
            state = "2";
        } else if ("audio".equals(m.get("type")) && !userId.equals(m.get("senderId"))) {
            state = list(m.get("playedBy")).contains(userId) ? "01" : "0";
        }
        v.put("state", state);
        v.put("content", m.get("content"));
        v.put("source", m.get("source"));
        if (m.get("taskId") != null) {
            v.put("taskId", m.get("taskId"));
        }
        return v;
    }

    private static List<Map<String, Object>> users(Backend b, List<String> ids) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> u = b.user(id);
            if (u == null) {
                continue;
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", u.get("id"));
            v.put("name", u.get("name"));
            v.put("avatar", u.get("avatar"));
            v.put("sex", u.get("sex"));
            v.put("phone", u.get("phone"));
            v.put("position", u.get("position"));
            v.put("user_position", u.get("position"));
            v.put("dept", u.get("orgName"));
            Map<String, Object> org = new LinkedHashMap<>();
            org.put("orgId", u.get("orgId"));
            org.put("orgName", u.get("orgName"));
            Map<String, Object> attr = new LinkedHashMap<>();
            attr.put("org", org);
            v.put("$orgAttrs", Collections.singletonList(attr));
            users.add(v);
        }
        return users;
    }

    // ==================================================================== data

    @SuppressWarnings("unchecked")
    static List<String> members(Map<String, Object> s) {
        return (List<String>) s.computeIfAbsent("members", k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static long time(Map<String, Object> m) {
        return ((Number) m.get("createTime")).longValue();
    }

    private static boolean hidden(Map<String, Object> m, String userId) {
        return Boolean.TRUE.equals(m.get("recalled")) || list(m.get("deletedFor")).contains(userId);
    }

    /** The session in the path; refused unless the caller is a member. */
    private static Map<String, Object> memberSession(Backend b, Call call) throws Refused {
        Map<String, Object> s = b.find("imSessions", "id", call.group(1));
        if (s == null || !members(s).contains(call.userId)) {
            throw new Refused("会话不存在或您已不在该会话中");
        }
        return s;
    }

    private static Map<String, Object> groupOf(Backend b, Call call) throws Refused {
        Map<String, Object> s = memberSession(b, call);
        if (!"p2g".equals(s.get("type"))) {
            throw new Refused("只有群聊可以管理成员");
        }
        return s;
    }

    private static Map<String, Object> message(Backend b, Map<String, Object> s, String id) throws Refused {
        Map<String, Object> m = b.find("imMessages", "id", id);
        if (m == null || !s.get("id").equals(m.get("sessionId"))) {
            throw new Refused("消息不存在");
        }
        return m;
    }

    /** The session's messages, oldest first. */
    private static List<Map<String, Object>> messagesOf(Backend b, Map<String, Object> s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : b.table("imMessages")) {
            if (s.get("id").equals(m.get("sessionId"))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong(ImApi::time));
        return list;
    }

    private static Map<String, Object> findP2p(Backend b, List<String> pair) {
        for (Map<String, Object> s : b.table("imSessions")) {
            if ("p2p".equals(s.get("type")) && members(s).containsAll(pair) && members(s).size() == 2) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, Object> newSession(Backend b, String type, String name, String creator, Set<String> members) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", "s-" + UUID.randomUUID().toString().substring(0, 8));
        s.put("type", type);
        s.put("name", name);
        s.put("icon", "");
        s.put("masterId", creator);
        s.put("createTime", System.currentTimeMillis());
        s.put("members", new ArrayList<>(members));
        b.table("imSessions").add(s);
        return s;
    }

    private static Map<String, Object> setting(Backend b, Map<String, Object> s, String userId) {
        for (Map<String, Object> row : b.table("imSettings")) {
            if (s.get("id").equals(row.get("sessionId")) && userId.equals(row.get("userId"))) {
                return row;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("sessionId", s.get("id"));
        row.put("userId", userId);
        row.put("isTop", "false");
        row.put("isNodisturb", "false");
        row.put("isDelete", "false");
        b.table("imSettings").add(row);
        return row;
    }

    private static Map<String, Object> readRow(Backend b, Map<String, Object> s, String userId) {
        for (Map<String, Object> row : b.table("imReads")) {
            if (s.get("id").equals(row.get("sessionId")) && userId.equals(row.get("userId"))) {
                return row;
            }
        }
        return null;
    }

    private static long readTime(Backend b, Map<String, Object> s, String userId) {
        Map<String, Object> row = readRow(b, s, userId);
        return row == null ? 0 : ((Number) row.get("time")).longValue();
    }

    private static boolean markRead(Backend b, Map<String, Object> s, String userId, long time) {
        Map<String, Object> row = readRow(b, s, userId);
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("sessionId", s.get("id"));
            row.put("userId", userId);
            row.put("time", 0L);
            b.table("imReads").add(row);
        }
        long before = ((Number) row.get("time")).longValue();
        row.put("time", Math.max(time, before));
        return time > before;
    }

    /** The user's open chat drops its copy of a recalled or deleted message the next time it checks. */
    private static void changed(Backend b, Map<String, Object> s, String userId, Map<String, Object> m) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("sessionId", s.get("id"));
        row.put("userId", userId);
        row.put("messageId", m.get("id"));
        b.table("imUpdates").add(row);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> notice(Backend b, String userId, Object noticeId) throws Refused {
        for (Map<String, Object> m : b.table("imMessages")) {
            Object content = m.get("content");
            if ("notice".equals(m.get("type")) && content instanceof Map
                    && noticeId != null && noticeId.equals(((Map<String, Object>) content).get("noticeId"))) {
                Map<String, Object> s = b.find("imSessions", "id", m.get("sessionId"));
                if (s != null && members(s).contains(userId)) {
                    return m;
                }
            }
        }
        throw new Refused("通知不存在");
    }

    private static Map<String, Object> noticeRead(Backend b, Object noticeId, String userId) {
        for (Map<String, Object> row : b.table("imNoticeReads")) {
            if (String.valueOf(noticeId).equals(row.get("noticeId")) && userId.equals(row.get("userId"))) {
                return row;
            }
        }
        return null;
    }

    // ==================================================================== uploads

    private static String fileUrl(Backend b, Map<String, Object> file) {
        return b.url() + "/im/v1/files/" + file.get("id") + "/" + file.get("name");
    }

    private static Map<String, Object> upload(Backend b, Call call, String part, Object sessionId) throws Refused {
        for (Map<String, Object> file : uploads(b, call, sessionId)) {
            if (part.equals(file.remove("part"))) {
                return file;
            }
        }
        throw new Refused("没有上传文件");
    }

    /** The file parts of a multipart/form-data request, each stored in imFiles. */
    private static List<Map<String, Object>> uploads(Backend b, Call call, Object sessionId) throws Refused {
        if (call.raw == null || !String.valueOf(call.headers.get("content-type")).contains("boundary=")) {
            throw new Refused("需要 multipart/form-data");
        }
        List<Map<String, Object>> files = new ArrayList<>();
        for (Object[] part : call.parts()) {
            String fileName = (String) part[1];
            if (fileName != null) {
                byte[] data = (byte[]) part[2];
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("id", "f-" + UUID.randomUUID().toString().substring(0, 8));
                file.put("name", fileName.isEmpty() ? "file" : fileName);
                file.put("size", data.length);
                file.put("sessionId", sessionId);
                file.put("userId", call.userId);
                file.put("type", call.param("type"));
                file.put("data", Base64.getEncoder().encodeToString(data));
                b.table("imFiles").add(file);
                Map<String, Object> result = new HashMap<>(file);
                result.put("part", part[0]);
                files.add(result);
            }
        }
        return files;
    }
}
