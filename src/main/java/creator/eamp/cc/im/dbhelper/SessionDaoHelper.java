/*
 * Keeps the locally stored chat sessions (greenDAO MessageSession rows) in step with messages,
 * drafts, contacts and public accounts, and offers several searches over them.
 * setSessionContentByMessage turns a message and any pending draft into the one-line preview on a
 * session and returns the text, draft and mention flag to the caller; it changes the session
 * object only, so the caller must save it through insertOrReplaceMessageSession or
 * updateMessageSession. The list form of updateMessageSession replaces the whole table from server
 * maps and returns the summed badge count. The two refresh methods rewrite titles, pictures or
 * sender names from contact or public-account data and write back only the sessions they matched.
 */
package creator.eamp.cc.im.dbhelper;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.gen.MessageSessionDao;
import creator.eamp.cc.im.moudle.AdditionMessage;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class SessionDaoHelper {

    /**
     * 描述：刷新会话的内容与时间，把消息转化成消息列表展示的样式，并返回会话的文本、草稿和是否@我的信息 方法名：setSessionContentByMessage
     *
     * @param message
     * @param currentSession
     * @return java.util.HashMap
     */
    public static HashMap<String, Object> setSessionContentByMessage(final Message message,
            MessageSession currentSession) {
        // The result map always holds three keys: "isText" and "isDraft" start as empty strings
        // and "isAtMe" starts as false, so callers can read them even when no branch below fills
        // them in.
        HashMap<String, Object> result = new HashMap<>();
        result.put("isText", "");
        result.put("isDraft", "");
        boolean showDraft = false;
        result.put("isAtMe", showDraft);
        // A stored draft for this session is the only thing that turns on the draft prefix; with
        // no draft, every branch below uses the message alone.
        AdditionMessage message2 = AdditionMessageDaoHelper.queryMessageBySessionIdState(currentSession.getSessionId());
        if (message2 != null) {
            showDraft = true;
        } else {
            showDraft = false;
        }
        // 草稿比消息新时显示草稿内容
        boolean showBesideDraft = false;
        if (message != null && showDraft) {
            // Both update times come from the same field type, so compareTo orders them; for
            // example, a draft updated at 200 and a message at 100 give a negative result and the
            // draft text replaces the message text in the preview.
            int result2 = message.getUpdate_time().compareTo(message2.getUpdate_time());
            if (result2 < 0) {
                showBesideDraft = true;
            } else {
                showBesideDraft = false;
            }
        }
        // Each type branch builds the preview the same way: the "[草稿]" prefix is added whenever a
        // draft exists, and the body is the draft text when the draft is newer, otherwise a type
        // label or the message's own text.
        if (message != null) {
            if ("text".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : StrUtils
                                .o2s(message.getContent().get("text")));
                currentSession.setSubContent(subContent);
                // Only text and @ messages put their raw text into "isText"; for every other type
                // it stays empty.
                result.put("isText", message.getContent().get("text"));

            } else if ("picture".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                                ? "[图片]"
                                : "[图片]"));
                currentSession.setSubContent(subContent);
            } else if ("audio".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                                ? "[语音]"
                                : "[语音]"));
                currentSession.setSubContent(subContent);
            } else if ("onimg_text".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                                ? "[单图文]"
                                : "[单图文]"));
                currentSession.setSubContent(subContent);
            } else if ("video".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                                ? "[视频]" : "[视频]"));
                currentSession.setSubContent(subContent);
            } else if ("mpnews".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                                ? "[多图文]"
                                : "[多图文]"));
                currentSession.setSubContent(subContent);
            } else if ("sign_in".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                                ? "[签到]"
                                : "[签到]"));
                currentSession.setSubContent(subContent);
            } else if ("notice".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                                ? "[通知]"
                                : "[通知]"));
                currentSession.setSubContent(subContent);
            } else if ("position".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                                ? "[位置]"
                                : "[位置]"));
                currentSession.setSubContent(subContent);
            } else if ("file".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                                ? "[文件]"
                                : "[文件]"));
                currentSession.setSubContent(subContent);
            } else if ("card".equals(message.getMessageType())) {
                // For cards sent by others the preview uses the first attachment title from
                // getCardTitle, which can be an empty string when there are no attachments.
                String subContent = (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                        .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                        ? "[应用消息]"
                        : getCardTitle(message)));
                currentSession.setSubContent(subContent);
            } else if ("freindRequest".equals(message.getMessageType())) {
                String subContent =
                        (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                                .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                                ? "[好友验证消息]"
                                : "[好友验证消息]"));
                currentSession.setSubContent(subContent);
            } else if ("@".equals(message.getMessageType())) {
                // The mention check and the preview both read the same "text" entry, so a received
                // message containing "@" plus the current user name is shown as "[有人@我]" followed
                // by the text, and "isAtMe" is set to true.
                boolean at = isAtMe(StrUtils.o2s(message.getContent().get("text")));
                String finalAtText = StrUtils.o2s(message.getContent().get("text"));
                String subContent = (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                        .o2s(message2.getContent().get("text")) : (message.isSendBySelf()
                        ? StrUtils.o2s(message.getContent().get("text"))
                        : (at ? ("[有人@我]" + finalAtText) : finalAtText)));
                currentSession.setSubContent(subContent);
                result.put("isAtMe", at);
                result.put("isText", finalAtText);

            } else if ("url".equals(message.getMessageType())) {
                String subContent = (showDraft ? "[草稿]" : "") + (showBesideDraft ? StrUtils
                        .o2s(message2.getContent().get("text")) : ("[链接]" + StrUtils
                        .o2s(message.getContent().get("title"))));
                currentSession.setSubContent(subContent);
            } else if ("emoji".equals(message.getMessageType())) {
                // Emoji previews ignore the draft comparison: they show the prefix when a draft
                // exists and then always the "[表情]" label, never the draft text.
                String subContent = (showDraft ? "[草稿]" : "") + ("[表情]");
                currentSession.setSubContent(subContent);
            } else if (message.isTypeUnKnow()) {
                currentSession.setSubContent("当前版本不支持查看该消息");
            } else {
                currentSession.setSubContent("待开发的消息内容");
            }

            // "isDraft" carries the draft text whenever a draft exists, even when the message is
            // newer and the preview shows the message instead.
            if (showDraft) {
                result.put("isDraft", StrUtils.o2s(message2.getContent().get("text")));
            }

            // The session's timestamp and update time follow the message, which is what
            // getAllMessageSession sorts on; with no message they keep their old values.
            currentSession.setTimestamp(message.getTimestamp());
            currentSession.setUpdate_time(message.getUpdate_time());
        } else {
            // With no message the preview is either the prefixed draft text or "暂无消息", and no
            // timestamp or result key beyond the defaults is changed.
            currentSession.setSubContent(
                    showDraft ? ("[草稿]" + StrUtils.o2s(message2.getContent().get("text")))
                            : "暂无消息");
        }

        // For group sessions the last sender's name comes from the contact table by sender id;
        // when no contact row exists the previous name on the session is kept.
        if (currentSession.getSessionType().equals("p2g") && message != null) {
            Contact contact = ContactDaoHelper.queryContactById(message.getSenderId());
            if (contact != null) {
                currentSession.setLastMessageSendUserName(contact.getName());
            }
        }
        return result;
    }

    /**
     * 描述：获取卡片消息第一个附件的标题 方法名：getCardTitle
     *
     * @param message
     * @return java.lang.String
     */
    private static String getCardTitle(final Message message) {
        // The instanceof test guards the unchecked cast below, so a missing or non-list
        // "attachments" value yields an empty title instead of an exception.
        if (message.getContent().get("attachments") != null && message.getContent()
                .get("attachments") instanceof List) {
            List<Map<String, Object>> attachments = (List) message.getContent().get("attachments");
            if (attachments != null && !attachments.isEmpty()) {
                return StrUtils.o2s(attachments.get(0).get("title"));
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * 判断消息是不是@我的消息，true表示@我的消息
     *
     * @param object
     * @return
     */
    private static boolean isAtMe(Object object) {
        if (object == null) {
            return false;
        }
        // The current user name is read from a global variable; a blank name means nothing can
        // count as a mention.
        String userName = DE.getGlobalVar("userName");
        if (!StrUtils.isBlank(userName)) {
            String content = object.toString();
            String temp = "@" + userName;
            // Matching is a plain substring search, so content "hi @Li" with user name "Li"
            // returns true wherever the "@Li" appears.
            return content.contains(temp);
        } else {
            return false;
        }
    }

    /**
     * 根据标题查询会话
     *
     * @param userName
     * @return
     */
    public static List<MessageSession> querySessionsByName(String userName) {
        MessageSessionDao sessionDao = IMDBHelper.getInstance().getDaoSession()
                .getMessageSessionDao();
        // The argument is put between two % signs inside a LIKE pattern, so any % or _ it contains
        // also acts as a wildcard.
        return sessionDao.queryBuilder()
                .where(MessageSessionDao.Properties.Title.like("%" + userName + "%")).list();
    }

    /**
     * 根据内容和标题查询会话
     *
     * @param message
     * @return
     */
    public static List<MessageSession> querySessionsByContentAndTitle(String message) {
        MessageSessionDao sessionDao = IMDBHelper.getInstance().getDaoSession()
                .getMessageSessionDao();
        // A session matches when either its preview text or its title contains the argument;
        // results come back in the default table order.
        return sessionDao.queryBuilder().whereOr(
                MessageSessionDao.Properties.SubContent.like("%" + message + "%"),
                MessageSessionDao.Properties.Title.like("%" + message + "%")).list();
    }

    /**
     * 根据内容和标题查询单聊和群聊会话
     *
     * @param message
     * @return
     */
    public static List<MessageSession> queryContactSessionsByContentAndTitle(
            String message) {
        MessageSessionDao sessionDao = IMDBHelper.getInstance().getDaoSession()
                .getMessageSessionDao();
        QueryBuilder<MessageSession> queryBuilder = sessionDao.queryBuilder();
        // The two or-groups are joined by where, so a session must match the text in preview or
        // title and must also be a group or one-to-one session, which leaves out notification
        // sessions.
        queryBuilder.where(queryBuilder.or(MessageSessionDao.Properties.SubContent.like("%" + message+ "%"),
                MessageSessionDao.Properties.Title.like("%" + message+ "%")),
                queryBuilder.or(MessageSessionDao.Properties.SessionType.eq("p2g"),
                        MessageSessionDao.Properties.SessionType.eq("p2p")));
        return queryBuilder.list();
    }

    /**
     * Returns the first row whose session id equals the argument, or null when there is none.
     */
    public static MessageSession querySessionById(String sessionId) {
        MessageSessionDao sessionDao = IMDBHelper.getInstance().getDaoSession()
                .getMessageSessionDao();
        List<MessageSession> sessions = sessionDao.queryBuilder()
                .where(MessageSessionDao.Properties.SessionId.eq(sessionId)).list();
        if (sessions != null && sessions.size() > 0) {
            return sessions.get(0);
        }
        return null;
    }

    public static void insertOrReplaceMessageSession(MessageSession messageSession) {
        MessageSessionDao sessionDao = IMDBHelper.getInstance().getDaoSession()
                .getMessageSessionDao();
        // Inserts a new row or overwrites the row with the same primary key, so it works for both
        // new and existing sessions.
        sessionDao.insertOrReplace(messageSession);
    }

    /**
     * 描述：获取数据库中所有的会话 方法名：getAllMessageSession
     *
     * @return java.util.List<creator.eamp.cc.im.moudle.MessageSession>
     */
    public static List<MessageSession> getAllMessageSession() throws SQLException {
        return IMDBHelper.getInstance().getDaoSession().getMessageSessionDao().queryBuilder()
                .orderDesc(MessageSessionDao.Properties.Update_time).list();
    }

    /**
     * Writes an existing session by its key, then reloads the object's fields from the stored row
     * so the caller's instance matches the database.
     */
    public static void updateMessageSession(MessageSession currentSession) {
        MessageSessionDao messageSessionDao = IMDBHelper.getInstance().getDaoSession()
                .getMessageSessionDao();
        messageSessionDao.update(currentSession);
        try {
            // A failed reload is only printed; the update above has already run and the method
            // returns normally.
            messageSessionDao.refresh(currentSession);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：从会话列表中取出map对象，在存入到会话表，最后返回每个会话badgeNumber的总和 方法名：updateMessageSession
     *
     * @param newSessionMapList
     * @return
     */

    public static int updateMessageSession(List<Map<String, Object>> newSessionMapList) {
        // Totals the badge numbers of the visible sessions and swaps the whole session table for
        // the given list.
        MessageSessionDao messageSessionDao = IMDBHelper.getInstance().getDaoSession()
                .getMessageSessionDao();
        List<MessageSession> sessions = new ArrayList<>();
        int totalBadgeNumber = 0;
        for (int i = 0; i < newSessionMapList.size(); i++) {
            MessageSession session = new MessageSession(newSessionMapList.get(i));
            // The per-user settings map inside the session content decides visibility; only the
            // string "true" under "isDelete" marks a session as hidden.
            Map mySessionSettingMap = (Map) session.getContent()
                    .get("mySessionSetting");
            boolean isDelete = false;
            if (mySessionSettingMap != null) {
                String isDeleteStr = StrUtils.o2s(mySessionSettingMap.get("isDelete"));
                isDelete = "true".equals(isDeleteStr);
            } else {
                // Without a settings map the session counts as not deleted, so its badge is added.
                isDelete = "false".equals("true");
            }
            //只有不是被隐藏的会话才累加
            if (!isDelete) {
                // For example, badges 2, 5 and 1, with the middle session marked deleted, give a
                // total of 3; hidden sessions are still stored.
                totalBadgeNumber = totalBadgeNumber + session.getBadgeNumber();
            }
            sessions.add(session);
        }

        // Clearing first means sessions missing from the new list disappear; an empty list leaves
        // the table empty and returns 0.
        messageSessionDao.deleteAll();
        //刷新一组会话
        messageSessionDao.insertOrReplaceInTx(sessions);
        return totalBadgeNumber;
    }

    /**
     * 插入或替换单个会话
     *
     * @param localDefaultSession
     */
    public static void updateMessageSession(final Map<String, Object> localDefaultSession) {
        MessageSessionDao messageSessionDao = IMDBHelper.getInstance().getDaoSession()
                .getMessageSessionDao();
        // Builds one session from the map and inserts or replaces it by key inside a transaction.
        messageSessionDao.insertOrReplaceInTx(new MessageSession(localDefaultSession));
    }

    /**
     * 用公众号原始的数据刷新公众号会话 方法名：updateAppSessionRefresh
     *
     * @param originAccountList
     */
    public static void updateAppSessionRefresh(List<Map<String, Object>> originAccountList) {
        // A null or empty account list changes nothing.
        if (originAccountList != null && originAccountList.size() != 0) {
            Map<String, Object> mapAppAccount = new HashMap<>();
            for (Map<String, Object> orgAccount : originAccountList) {
                PublicAccount currentPublicAccount = new PublicAccount(orgAccount);
                // Each account is stored under both its app code and its app id, so a notification
                // session whose opposite id equals either value finds the same account.
                mapAppAccount.put(currentPublicAccount.getAppCode(), currentPublicAccount);
                mapAppAccount.put(currentPublicAccount.getAppId(), currentPublicAccount);
            }
            MessageSessionDao messageSessionDao = IMDBHelper.getInstance().getDaoSession()
                    .getMessageSessionDao();
            // Only notification sessions are considered; one-to-one and group sessions are left to
            // updateMessageSessionRefresh.
            List<MessageSession> sessionList = messageSessionDao.queryBuilder().
                    where(MessageSessionDao.Properties.SessionType
                            .eq("notification")).orderDesc(
                    MessageSessionDao.Properties.Update_time).list();
            if (sessionList == null) {
                return;
            }
            ArrayList<MessageSession> sessions = new ArrayList<>();
            for (MessageSession session : sessionList) {
                // Sessions without a matching account are not added, so they keep their stored
                // title and picture untouched.
                PublicAccount temp = (PublicAccount) mapAppAccount.get(session.getOppositeId());
                if (temp != null) {
                    session.setTitle(temp.getAppName());
                    session.setSessionPic(temp.getHeadImg());
                    session.setInitOK(true);
                    sessions.add(session);
                }

            }
            //刷新一组会话
            messageSessionDao.insertOrReplaceInTx(sessions);
        }

    }

    /**
     * 用联系人原始的数据刷新单聊和群聊会话 方法名：updateMessageSessionRefresh
     *
     * @param originContactList
     */
    public static void updateMessageSessionRefresh(List<Map<String, Object>> originContactList) {
        // A null or empty contact list changes nothing.
        if (originContactList != null && originContactList.size() != 0) {
            Map<String, Object> mapContact = new HashMap<>();
            for (int i = 0; i < originContactList.size(); i++) {
                Map<String, Object> orgContact = originContactList.get(i);
                Contact currentContact = new Contact(orgContact, "Q");
                // Contacts are keyed by employee id; a later entry with the same id overwrites an
                // earlier one.
                mapContact.put(currentContact.getEmp_id(), currentContact);
            }
            List<MessageSession> refreshedSessions = new ArrayList<>();
            List<MessageSession> sessionList;

            try {
                // A query failure ends the refresh quietly, leaving every session as it was.
                sessionList = getAllMessageSession();
            } catch (SQLException e) {
                return;
            }

            for (int i = 0; sessionList != null && i < sessionList.size(); i++) {
                MessageSession temp = sessionList.get(i);
                // One-to-one sessions take both title and picture from the contact found by the
                // session's opposite id.
                if ("p2p".equals(temp.getSessionType())) {
                    Contact temp2 = (Contact) mapContact.get(temp.getOppositeId());
                    if (temp2 != null) {
                        temp.setTitle(temp2.getEmp_name());
                        temp.setSessionPic(temp2.getEmp_head_img());
                        temp.setInitOK(true);
                        refreshedSessions.add(temp);
                    }
                }
                // Group sessions keep their own title and picture; only the last sender name is
                // taken from the contact matched on the session's opposite id.
                if ("p2g".equals(temp.getSessionType())) {
                    Contact temp2 = (Contact) mapContact.get(temp.getOppositeId());
                    if (temp2 != null) {
                        temp.setInitOK(true);
                        temp.setLastMessageSendUserName(temp2.getEmp_name());
                        refreshedSessions.add(temp);
                    }
                }

            }
            MessageSessionDao messageSessionDao = IMDBHelper.getInstance().getDaoSession()
                    .getMessageSessionDao();
            //刷新一组会话
            messageSessionDao.insertOrReplaceInTx(refreshedSessions);

        }
    }

    /**
     * Returns the given string as it is, with no change.
     */
    private static String getLastString(String contentOrigin) {
        return contentOrigin;
    }
}
