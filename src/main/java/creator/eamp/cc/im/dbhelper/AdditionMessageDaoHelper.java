/*
 * Static helpers for the greenDAO AdditionMessage table, each fetching the DAO through
 * IMDBHelper.getInstance on every call, so a user switch detected there applies on the next call.
 * Rows carry a send state string, and queries split them into "msg_send_state_rdy",
 * "msg_send_state_ok" and all others. Updates load the row with queryMessageById, change the
 * entity, then write it back.
 */
package creator.eamp.cc.im.dbhelper;

import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.gen.AdditionMessageDao;
import creator.eamp.cc.im.moudle.AdditionMessage;
import creator.eamp.cc.im.moudle.Message;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class AdditionMessageDaoHelper {


    public static void insertOrReplaceMessage(AdditionMessage message) {
        IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao().insertOrReplace(message);
    }

    /**
     * A blank id returns null without querying; otherwise the first matching row is returned, or
     * null when none matches.
     */
    public static AdditionMessage queryMessageById(String messageId) {
        if (StrUtils.isBlank(messageId)) {
            return null;
        }
        List<AdditionMessage> messages = IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao().queryBuilder()
                .where(AdditionMessageDao.Properties.Id.eq(messageId)).list();
        if (messages != null && messages.size() > 0) {
            return messages.get(0);
        }
        return null;
    }

    public static List<Message> queryMessageBySessionIdNotOk(String sessionId) {
        QueryBuilder<AdditionMessage> builder = IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao()
                .queryBuilder();
        // greenDAO ANDs these two conditions with the session condition, so only states that are
        // neither ok nor rdy remain; under SQL rules a NULL send state fails both <> tests and is
        // left out.
        WhereCondition[] conditions = new WhereCondition[] {
                AdditionMessageDao.Properties.SendState.notEq("msg_send_state_ok"),
                AdditionMessageDao.Properties.SendState.notEq("msg_send_state_rdy")
        };
        // Ordered oldest update first; each row is then wrapped in a Message, and no match gives
        // an empty list.
        List<AdditionMessage> messages = builder
                .where(AdditionMessageDao.Properties.SessionId.eq(sessionId), conditions)
                .orderAsc(AdditionMessageDao.Properties.Update_time)
                .build().list();
        List<Message> messageList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            messageList.add(new Message(messages.get(i)));
        }
        return messageList;
    }

    /**
     * Returns the most recently updated rdy row of the session: rows are sorted by Update_time
     * descending and the first is taken, or null when there is none.
     */
    public static AdditionMessage queryMessageBySessionIdState(String sessionId) {
        List<AdditionMessage> messages = IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao().queryBuilder()
                .where(AdditionMessageDao.Properties.SessionId.eq(sessionId),
                        AdditionMessageDao.Properties.SendState.eq("msg_send_state_rdy"))
                .orderDesc(AdditionMessageDao.Properties.Update_time)
                .build().list();
        if (messages != null && messages.size() > 0) {
            return messages.get(0);
        }
        return null;
    }

    /**
     * Does nothing when the id is blank or unknown, since queryMessageById then returns null.
     */
    public static void updateMessageSendState(String msgId, String sendState) {
        AdditionMessageDao messageDao = IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao();
        AdditionMessage message = queryMessageById(msgId);
        if (message != null) {
            message.setSendState(sendState);
            messageDao.update(message);
        }
    }

    /**
     * Same load-change-update pattern as updateMessageSendState, but sets one key/value pair in
     * the content.
     */
    public static void updateMessageContent(String msgId, String key, String value) {
        AdditionMessageDao messageDao = IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao();
        AdditionMessage message = queryMessageById(msgId);
        if (message != null) {
            message.putContentValue(key, value);
            messageDao.update(message);
        }
    }

    /**
     * The row stored under oldMsgId is deleted first, then the same entity, now carrying newMsgId
     * and the new state, is inserted, because update would target the new key. An existing row
     * with newMsgId is overwritten.
     */
    public static void updateMessageIdSendState(String oldMsgId, String newMsgId, String sendState) {
        AdditionMessageDao addMessageDao = IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao();
        AdditionMessage message = queryMessageById(oldMsgId);
        if (message != null) {
            addMessageDao.deleteByKey(oldMsgId);
            message.setId(newMsgId);
            message.setSendState(sendState);
            addMessageDao.insertOrReplace(message);
        }
    }

    /**
     * Removes the id from both the addition table and the main message table; a key missing from
     * either deletes nothing there.
     */
    public static void deleteMessageById(String id) {
        IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao().deleteByKey(id);
        IMDBHelper.getInstance().getDaoSession().getMessageDao().deleteByKey(id);
    }

    /**
     * Only the session's rows still in rdy state are deleted, in one SQL statement, without
     * detaching entities already loaded into the session.
     */
    public static void deleteMessageBySessId(String sessionId) {
        IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao().queryBuilder()
                .where(AdditionMessageDao.Properties.SessionId.eq(sessionId),
                        AdditionMessageDao.Properties.SendState.eq("msg_send_state_rdy"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteMessageAll() throws SQLException {
        IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao().deleteAll();
    }

}
