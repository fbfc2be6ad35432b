package backend;

import backend.Backend.Call;
import backend.Backend.Refused;
import backend.Backend.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's contacts: the organisation tree and its people (/cp/v2/orgs, /app/v1/saasorgs),
 * the search for people, a person's card, the address books (the public one shows the organisation
 * tree as its groups, each user's private one "myFriends" holds their friends), friend requests (sent,
 * listed for the one asked, accepted by them: each then stands in the other's private book), the OA
 * circulation groups the OA picker offers, and a person's position (/appbusiness/v1/userResult).
 *
 * Data: orgs {id,name,pid ("0" = top),categoryOrgId}, users {..., orgId, position, showAdd, isManager},
 * addressBooks {id,name,bookType,code, ownerId+members[] (private) | orgId (public: its groups)},
 * friendRequests {id,requestUserId,targetUserId,explain,requestState ("0" asked, "1" accepted),createTime},
 * oaGroups {id,name,members[]}.
 */
final class ContactApi {
    private ContactApi() {
    }

    static void register(Backend b) {
        // ---------------------------------------------------------------- organisation tree
        b.route("GET", "/cp/v2/orgs/([^/]+)/children", call -> Reply.ok(childOrgs(b, org(b, call.group(1)))));
        b.route("GET", "/cp/v2/orgs/([^/]+)/users", call ->
                Reply.ok(people(b, usersOf(b, org(b, call.group(1)), "true".equals(call.param("cascade"))), call.userId)));
        b.route("GET", "/app/v1/saasorgs/top/default", call -> {
            Map<String, Object> category = b.find("categories", "id", call.param("categoryId"));
            if (category == null) {
                throw new Refused("分类不存在");
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("id", category.get("orgId"));
            return Reply.ok(reply);
        });
        b.route("GET", "/app/v1/saasorgs/([^/]+)/children", call -> {
            String id = org(b, call.group(1));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("orgs", childOrgs(b, id));
            reply.put("users", people(b, usersOf(b, id, false), call.userId));
            return Reply.ok(reply);
        });

        // ---------------------------------------------------------------- people
        b.route("GET", "/cp/v2/persons", call -> {
            String q = call.param("q") == null ? "" : call.param("q").trim().toLowerCase();
            int rows = call.param("rows") == null ? 20 : Integer.parseInt(call.param("rows"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> u : b.table("users")) {
                if (!q.isEmpty() && found.size() < rows && (contains(u, "name", q) || contains(u, "phone", q) || contains(u, "account", q))) {
                    found.add(u);
                }
            }
            return Reply.ok(people(b, found, call.userId));
        });
        b.route("GET", "/cp/v2/contacts/([^/]+)", call -> {
            Map<String, Object> u = b.user(call.group(1));
            return u == null ? Reply.error(404, "用户不存在") : Reply.ok(person(b, u, call.userId));
        });
        // the people of one of the user's books, some people by id, or everyone in the user's private books
        b.route("GET", "/cp/v2/contacts", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            if (!call.params("ids").isEmpty()) {
                for (String id : call.params("ids")) {
                    if (b.user(id) != null) {
                        found.add(b.user(id));
                    }
                }
            } else {
                for (Map<String, Object> book : books(b, call.userId)) {
                    if ("private".equals(book.get("bookType")) && (call.param("bookCode") == null
                            || book.get("code").equals(call.param("bookCode")) && book.get("bookType").equals(call.param("bookType")))) {
                        found.addAll(bookUsers(b, book));
                    }
                }
            }
            return Reply.ok(people(b, found, call.userId));
        });
        // a person's position, for the card of someone whose organisation gives none
        b.route("POST", "/appbusiness/v1/userResult", call -> {
            Map<String, Object> u = b.user(call.field("userId"));
            if (u == null) {
                throw new Refused("用户不存在");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", u.get("id"));
            row.put("userPosition", u.get("position"));
            row.put("orgName", u.get("orgName"));
            List<Map<String, Object>> reply = new ArrayList<>();
            reply.add(row);
            return Reply.ok(reply);
        });

        // ---------------------------------------------------------------- address books
        b.route("GET", "/cp/v2/addressbooks", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> book : books(b, call.userId)) {
                if (call.params("bookType").isEmpty() || call.params("bookType").contains(String.valueOf(book.get("bookType")))) {
                    Map<String, Object> v = new LinkedHashMap<>();
                    v.put("id", book.get("id"));
                    v.put("name", book.get("name"));
                    v.put("bookType", book.get("bookType"));
                    v.put("code", book.get("code"));
                    list.add(v);
                }
            }
            return Reply.ok(list);
        });
        b.route("GET", "/cp/v2/addressbooks/([^/]+)/users", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("contents", people(b, bookUsers(b, book(b, call)), call.userId));
            return Reply.ok(reply);
        });
        // a book's groups: the organisations under groupId (its top ones without); a private book has none
        b.route("GET", "/cp/v2/addressbooks/([^/]+)/groups", call -> {
            Map<String, Object> book = book(b, call);
            String group = call.param("groupId");
            List<Map<String, Object>> groups = new ArrayList<>();
            if ("public".equals(book.get("bookType"))) {
                groups = childOrgs(b, org(b, group == null || group.isEmpty() ? String.valueOf(book.get("orgId")) : group));
            }
            return Reply.ok(groups);
        });
        b.route("GET", "/cp/v2/addressbooks/([^/]+)/groups/([^/]+)/contacts", call -> {
            book(b, call);
            return Reply.ok(people(b, usersOf(b, org(b, call.group(2)), false), call.userId));
        });
        b.route("GET", "/cp/v2/addressbooks/([^/]+)/contactcount", call -> {
            book(b, call);
            Map<String, Object> counts = new LinkedHashMap<>();
            for (String id : call.params("groupIds")) {
                counts.put(id, usersOf(b, org(b, id), "true".equals(call.param("cascade"))).size());
            }
            return Reply.ok(counts);
        });

        // ---------------------------------------------------------------- friend requests
        b.route("GET", "/app/v1/friend/requests", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : b.table("friendRequests")) {
                if (call.userId.equals(r.get("targetUserId"))) {
                    list.add(request(b, r));
                }
            }
            list.sort((x, y) -> Long.compare(((Number) y.get("createTime")).longValue(), ((Number) x.get("createTime")).longValue()));
            return Reply.ok(list);
        });
        b.route("POST", "/app/v1/friend/requests", call -> {
            String target = call.field("userId");
            if (b.user(target) == null) {
                throw new Refused("用户不存在");
            }
            if (target.equals(call.userId)) {
                throw new Refused("不能添加自己为好友");
            }
            if (friends(b, call.userId).contains(target)) {
                throw new Refused("对方已是您的好友");
            }
            Map<String, Object> r = null;
            for (Map<String, Object> old : b.table("friendRequests")) {
                if (call.userId.equals(old.get("requestUserId")) && target.equals(old.get("targetUserId")) && "0".equals(old.get("requestState"))) {
                    r = old; // asked again: the open request carries the new words
                }
            }
            if (r == null) {
                r = new LinkedHashMap<>();
                r.put("id", "fr-" + UUID.randomUUID().toString().substring(0, 8));
                r.put("requestUserId", call.userId);
                r.put("targetUserId", target);
                r.put("requestState", "0");
                b.table("friendRequests").add(r);
            }
            r.put("explain", call.field("explain"));
            r.put("createTime", System.currentTimeMillis());
            return Reply.ok(request(b, r));
        });
        b.route("GET", "/app/v1/friend/requests/([^/]+)", call -> Reply.ok(request(b, friendRequest(b, call, false))));
        // accepted by the one asked (state 1): each stands in the other's private book
        b.route("PUT", "/app/v1/friend/requests/([^/]+)", call -> {
            Map<String, Object> r = friendRequest(b, call, true);
            String state = call.param("state") != null ? call.param("state") : call.field("state");
            if (!"1".equals(state)) {
                throw new Refused("无效的状态");
            }
            if (!"0".equals(r.get("requestState"))) {
                throw new Refused("好友请求已处理");
            }
            r.put("requestState", "1");
            befriend(b, String.valueOf(r.get("targetUserId")), String.valueOf(r.get("requestUserId")));
            befriend(b, String.valueOf(r.get("requestUserId")), String.valueOf(r.get("targetUserId")));
            return Reply.ok(request(b, r));
        });

        // ---------------------------------------------------------------- OA circulation groups
        b.route("GET", "/zxoa/v1/circulation/getAllSysGroup", call -> {
            account(call);
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> g : b.table("oaGroups")) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("id", g.get("id"));
                v.put("name", g.get("name"));
                groups.add(v);
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("list", groups);
            List<Object> pages = new ArrayList<>();
            pages.add(page);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", pages);
            return Reply.ok(reply);
        });
        b.route("GET", "/zxoa/v1/circulation/getSysGroupUserById", call -> {
            account(call);
            Map<String, Object> g = b.find("oaGroups", "id", call.param("id"));
            if (g == null) {
                throw new Refused("分组不存在");
            }
            List<Map<String, Object>> members = new ArrayList<>();
            for (Object id : (List<?>) g.get("members")) {
                Map<String, Object> u = b.user(String.valueOf(id));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", u.get("id"));
                m.put("userName", u.get("name"));
                m.put("userAvatar", u.get("avatar"));
                m.put("userSex", u.get("sex"));
                members.add(m);
            }
            Map<String, Object> byName = new LinkedHashMap<>();
            byName.put(String.valueOf(g.get("name")), members);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", byName);
            return Reply.ok(reply);
        });
    }

    // ==================================================================== views

    /** A person as the contact screens read them, seen by the viewer (friend or not, may be added). */
    static Map<String, Object> person(Backend b, Map<String, Object> u, String viewerId) {
        Map<String, Object> v = ShellApi.profile(b, u);
        v.put("pid", u.get("orgId"));
        v.put("email", u.get("email"));
        v.put("dept", u.get("orgName"));
        v.put("isFriend", friends(b, viewerId).contains(String.valueOf(u.get("id"))));
        v.put("showAdd", u.get("id").equals(viewerId) ? "0" : u.get("showAdd") != null ? u.get("showAdd") : "1");
        v.put("isManager", u.get("isManager") != null ? u.get("isManager") : "0");
        return v;
    }

    private static List<Map<String, Object>> people(Backend b, List<Map<String, Object>> users, String viewerId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : users) {
            list.add(person(b, u, viewerId));
        }
        return list;
    }

    private static Map<String, Object> request(Backend b, Map<String, Object> r) {
        Map<String, Object> asker = b.user(String.valueOf(r.get("requestUserId")));
        Map<String, Object> v = new LinkedHashMap<>(r);
        v.put("requestName", asker.get("name"));
        v.put("requestHeadImg", asker.get("avatar"));
        v.put("sex", asker.get("sex"));
        return v;
    }

    /** The organisations right under one ("0": the top ones), each with the number of people in it and below. */
    private static List<Map<String, Object>> childOrgs(Backend b, String id) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : b.table("orgs")) {
            if (id.equals(o.get("pid"))) {
                Map<String, Object> v = new LinkedHashMap<>(o);
                v.put("avatar", "");
                v.put("userCount", usersOf(b, String.valueOf(o.get("id")), true).size());
                list.add(v);
            }
        }
        return list;
    }

    // ==================================================================== data

    /** The organisation in the path ("0" is the top of the tree); refused when there is none. */
    private static String org(Backend b, String id) throws Refused {
        if (!"0".equals(id) && b.find("orgs", "id", id) == null) {
            throw new Refused("组织不存在");
        }
        return id;
    }

    /** The people of an organisation, and of the ones under it when cascading. */
    private static List<Map<String, Object>> usersOf(Backend b, String orgId, boolean cascade) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : b.table("users")) {
            if (orgId.equals(u.get("orgId")) || cascade && under(b, String.valueOf(u.get("orgId")), orgId)) {
                list.add(u);
            }
        }
        return list;
    }

    private static boolean under(Backend b, String orgId, String ancestor) {
        Map<String, Object> o = b.find("orgs", "id", orgId);
        while (o != null) {
            if (ancestor.equals(o.get("pid"))) {
                return true;
            }
            o = b.find("orgs", "id", o.get("pid"));
        }
        return false;
    }

    private static boolean contains(Map<String, Object> u, String key, String q) {
        return u.get(key) != null && String.valueOf(u.get(key)).toLowerCase().contains(q);
    }

    /** The books a user sees: the public ones and their own. */
    private static List<Map<String, Object>> books(Backend b, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> book : b.table("addressBooks")) {
            if ("public".equals(book.get("bookType")) || userId.equals(book.get("ownerId"))) {
                list.add(book);
            }
        }
        return list;
    }

    private static Map<String, Object> book(Backend b, Call call) throws Refused {
        for (Map<String, Object> book : books(b, call.userId)) {
            if (book.get("id").equals(call.group(1))) {
                return book;
            }
        }
        throw new Refused("通讯录不存在");
    }

    private static List<Map<String, Object>> bookUsers(Backend b, Map<String, Object> book) {
        if ("public".equals(book.get("bookType"))) {
            return usersOf(b, String.valueOf(book.get("orgId")), true);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object id : members(book)) {
            if (b.user(String.valueOf(id)) != null) {
                list.add(b.user(String.valueOf(id)));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> members(Map<String, Object> book) {
        return (List<Object>) book.computeIfAbsent("members", k -> new ArrayList<>());
    }

    /** The user's private book of friends (made when a first friend comes; null before unless made). */
    private static Map<String, Object> friendBook(Backend b, String userId, boolean make) {
        for (Map<String, Object> book : b.table("addressBooks")) {
            if (userId.equals(book.get("ownerId")) && "myFriends".equals(book.get("code"))) {
                return book;
            }
        }
        if (!make) {
            return null;
        }
        Map<String, Object> book = new LinkedHashMap<>();
        book.put("id", "book-" + userId);
        book.put("name", "我的好友");
        book.put("bookType", "private");
        book.put("code", "myFriends");
        book.put("ownerId", userId);
        book.put("members", new ArrayList<>());
        b.table("addressBooks").add(book);
        return book;
    }

    private static List<Object> friends(Backend b, String userId) {
        List<Object> ids = new ArrayList<>();
        Map<String, Object> book = friendBook(b, userId, false);
        for (Object id : book == null ? new ArrayList<>() : members(book)) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    private static void befriend(Backend b, String owner, String friend) {
        if (!friends(b, owner).contains(friend)) {
            members(friendBook(b, owner, true)).add(friend);
        }
    }

    /** The request in the path, seen by the one who asked or the one asked (only the latter may answer it). */
    private static Map<String, Object> friendRequest(Backend b, Call call, boolean answering) throws Refused {
        Map<String, Object> r = b.find("friendRequests", "id", call.group(1));
        if (r == null || !call.userId.equals(r.get("targetUserId")) && (answering || !call.userId.equals(r.get("requestUserId")))) {
            throw new Refused("好友请求不存在");
        }
        return r;
    }

    private static void account(Call call) throws Refused {
        if (!call.userId.equals(call.param("account"))) {
            throw new Refused("账号不符");
        }
    }
}
