/*
 * Builds a chat-session record from a server session map and keeps it as a DBRecord. The map
 * constructor reads id, unread count, type and creation time, wraps the last message in a Message,
 * and lets SessionDaoHelper derive content from it. It then serializes the helper's map plus
 * members, settings and the raw last message into the otherInfo JSON that getContent hands back
 * through DBRecord. Finally it fills title, picture and opposite party by session type, from the
 * map itself for group sessions or from local contact and public-account lookups otherwise.
 */
package creator.eamp.cc.im.moudle;

import com.google.gson.Gson;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.db.entity.DBRecord;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话实体类
 */
public class MessageSession extends DBRecord {
    /**
     * Session type strings compared with the map's type field: p2g and chat_room take the group
     * branch of the map constructor, p2p looks up a contact, and every other value is treated as a
     * public-account session.
     */
    public static final String SESSION_TYPE_P2G = "p2g";
    public static final String SESSION_TYPE_P2P = "p2p";
    public static final String SESSION_TYPE_NOTIFICATION = "notification";//系统消息
    public static final String SESSION_TYPE_CHAT_ROOM = "chat_room";//聊天室
    public static final String SESSION_TYPE_LIVE = "live";//直播
    public static final String SESSION_TYPE_UNKONOW = "unknow";

    public static final String MSG_SENDER_SYSTEM = "SYSTEM";
    public static final String MSG_SENDER_UNKNOW = "UNKNOW";

    private String sessionId;
    private String sessionPic;
    private String title;
    private String subContent;
    /**
     * Unread count; public, so it can also be changed without the setter.
     */
    public int badgeNumber;
    private String sessionType;//p2g,p2p,notification
    private String oppositeId;//非群聊时为对方id
    private long timestamp;
    private String isremind;//是否提醒

    private Date update_time;
    private String otherInfo;
    /**
     * Set true by the map constructor when the group branch runs or when a contact or
     * public-account lookup supplied the title and picture.
     */
    private boolean initOK;
    private String lastMessageSendUserName;

    public String getLastMessageSendUserName() {
        return lastMessageSendUserName;
    }

    public void setLastMessageSendUserName(String lastMessageSendUserName) {
        this.lastMessageSendUserName = lastMessageSendUserName;
    }

    /**
     * Expects decoded JSON-like values, with numbers as Double and nested objects as Map or List,
     * because unread, lastMessage, members and mySessionSetting are cast directly and a different
     * type throws ClassCastException; only a bad createTime is caught.
     */
    public MessageSession(Map<String, Object> o) {
        sessionId = StrUtils.o2s(o.get("id"));
        if (o.get("unread") != null) {
            // Truncates the Double count, so 3.0 becomes 3; a missing unread gives 0.
            badgeNumber = new Double((Double) (o.get("unread"))).intValue();
        } else {
            badgeNumber = 0;
        }
        sessionType = StrUtils.o2s(o.get("type"));
        isremind = StrUtils.o2s(o.get(""));
        initOK = true;
        try {
            // On any conversion failure the stack trace is printed and update_time stays null, so
            // construction continues.
            if (o.get("createTime") != null)
                update_time = new Date(DateUtil.DoubleToLong((Double) o.get("createTime")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initOK = false;
        //获取最后一条信息内容
        Message msg = null;
        Map map = (Map) o.get("lastMessage");
        if (map != null) {
            msg = new Message(map);
        }
        // msg is null here when the map has no lastMessage; the helper also receives this
        // half-built session.
        HashMap hashMap = SessionDaoHelper.setSessionContentByMessage(msg, this);
        List list = (List) o.get("members");
        Map map2 = (Map) o.get("mySessionSetting");
        // Copies the helper's result into a new map so the extra keys below are not written into
        // the map the helper returned.
        Map map3 = new HashMap(hashMap);
        map3.put("members", list);
        map3.put("mySessionSetting", map2);
        map3.put("lastMessage", map);
        Gson gson = new Gson();
        otherInfo = gson.toJson(map3);

        // Group sessions take icon and name straight from the map and count as initialized without
        // any lookup.
        if (sessionType.equals(MessageSession.SESSION_TYPE_P2G) || sessionType.equals(MessageSession.SESSION_TYPE_CHAT_ROOM)) {
            sessionPic = StrUtils.o2s(o.get("icon"));
            title = StrUtils.o2s(o.get("name"));
            initOK = true;
            //如果消息不为空，则去查询最后一条消息发送者的名称
            if (msg != null) {
                // Only a sender found in the local contact table sets lastMessageSendUserName;
                // otherwise it stays null.
                Contact contact = ContactDaoHelper.queryContactById(msg.getSenderId());
                if (contact != null) {
                    setLastMessageSendUserName(contact.getName());
                }
            }
        } else {
            // Placeholder titles that remain if no lookup below succeeds.
            title = sessionType.equals(MessageSession.SESSION_TYPE_P2P) ? "好友消息" : "消息";
            // With no members the constructor returns here, leaving oppositeId unset and the
            // placeholder title in place.
            if (o.get("members") == null) return;
            List users = (List) o.get("members");
            if (users == null || users.size() == 0) return;
            if (sessionType.equals(MessageSession.SESSION_TYPE_P2P)) {
                // For p2p the first member that is not the current user is taken as the opposite
                // party. If every member is the current user, the first member is used.
                Map oppositeMember = (Map) users.get(0);
                for (int i = 0; i < users.size(); i++) {
                    if (!DE.getUserId().equals(((Map) users.get(i)).get("userId"))) {
                        oppositeMember = (Map) users.get(i);
                        break;
                    }
                }
                oppositeId = StrUtils.o2s(oppositeMember.get("userId"));
                // A contact found locally supplies picture and title; otherwise only oppositeId is
                // filled.
                Contact tempContact = ContactDaoHelper.queryContactById(oppositeId);
                if (tempContact != null) {
                    sessionPic = tempContact.getHeadImg();
                    title = tempContact.getName();
                    initOK = true;
                }
            } else {
                // Scans members in order, skipping any whose userId equals DE.getUserId(), and
                // tries each other one as a public account until one is found. E.g. members [self,
                // B, C] with only C a public account gives oppositeId C; if neither is, oppositeId
                // still ends as C, the last member tried, with the placeholder title.
                for (int i = 0; i < users.size(); i++) {
                    if (!DE.getUserId().equals(((Map) users.get(i)).get("userId"))) {
                        oppositeId = StrUtils.o2s(((Map) users.get(i)).get("userId"));
                        PublicAccount publicAccount = PublicAccountHelper.getPublicById(oppositeId);
                        if (publicAccount != null) {
                            sessionPic = publicAccount.getHeadImg();
                            title = publicAccount.getAppName();
                            initOK = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public String putValues(Map<String, Object> clientValues, String calculateValues) {
        return super.putValues(clientValues, calculateValues);
    }

    /**
     * Decodes otherInfo through DBRecord.getOtherInfoContentMap; for map-built sessions it carries
     * the helper's keys plus members, mySessionSetting and lastMessage.
     */
    public Map<String, Object> getContent() {
        return super.getOtherInfoContentMap(otherInfo);
    }

    public MessageSession() {

    }

    /**
     * Restores the stored fields exactly as given, with no lookups; lastMessageSendUserName is not
     * among them and stays null.
     */
    public MessageSession(String sessionId, String sessionPic, String title, String subContent, int badgeNumber, String sessionType, String oppositeId, long timestamp, String isremind, boolean initOK, Date update_time, String otherInfo) {
        this.sessionId = sessionId;
        this.sessionPic = sessionPic;
        this.title = title;
        this.subContent = subContent;
        this.badgeNumber = badgeNumber;
        this.sessionType = sessionType;
        this.oppositeId = oppositeId;
        this.timestamp = timestamp;
        this.isremind = isremind;
        this.initOK = initOK;
        this.update_time = update_time;
        this.otherInfo = otherInfo;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionPic() {
        return this.sessionPic;
    }

    public void setSessionPic(String sessionPic) {
        this.sessionPic = sessionPic;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubContent() {
        return this.subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public int getBadgeNumber() {
        return this.badgeNumber;
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    public String getSessionType() {
        return this.sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public String getOppositeId() {
        return this.oppositeId;
    }

    public void setOppositeId(String oppositeId) {
        this.oppositeId = oppositeId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getIsremind() {
        return this.isremind;
    }

    public void setIsremind(String isremind) {
        this.isremind = isremind;
    }

    public Date getUpdate_time() {
        return this.update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }

    public String getOtherInfo() {
        return this.otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public boolean getInitOK() {
        return this.initOK;
    }

    public void setInitOK(boolean initOK) {
        this.initOK = initOK;
    }

}
