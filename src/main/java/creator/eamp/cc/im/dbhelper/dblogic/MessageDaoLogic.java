/*
 * Static helpers that read and write message rows, system notices and the per-message extra record
 * through the DAO session of IMDBHelper's singleton. Every call fetches the DAO again, so no
 * handle is kept between calls. Server results arrive as lists of maps, are turned into Message
 * objects and written in one transaction. Bulk deletes run as SQL delete statements and then clear
 * the DAO's entity cache, so later loads read the database again.
 */
package creator.eamp.cc.im.dbhelper.dblogic;

import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.dbhelper.IMDBHelper;
import creator.eamp.cc.im.gen.MessageDao;
import creator.eamp.cc.im.gen.SystemMessageDao;
import creator.eamp.cc.im.moudle.AdditionMessage;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.SystemMessage;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息表的读写逻辑，MessageDaoHelper 的实现；总是走当前用户的 IMDBHelper。
 */
public class MessageDaoLogic {

    private static MessageDao getMessageDao() {
        return IMDBHelper.getInstance().getDaoSession().getMessageDao();
    }

    public static void insertOrReplaceMessage(Message message) {
        getMessageDao().insertOrReplace(message);
    }

    /**
     * 把服务器返回的消息列表存入消息表，返回其中最新一条（时间戳最大）的消息 id；列表为空时返回 null。
     */
    public static String insertOrReplaceMessage(List<Map<String, Object>> msgMapList) {
        if (msgMapList == null || msgMapList.isEmpty()) {
            return null;
        }
        List<Message> messages = new ArrayList<>();
        Message newest = null;
        for (Map<String, Object> msgMap : msgMapList) {
            Message message = new Message(msgMap);
            messages.add(message);
            // The >= lets a later entry with an equal timestamp win: timestamps 5, 9, 9 select the
            // third message.
            if (newest == null || message.getTimestamp() >= newest.getTimestamp()) {
                newest = message;
            }
        }
        // The whole batch is written in one transaction, and rows whose key already exists are
        // replaced.
        getMessageDao().insertOrReplaceInTx(messages);
        // newest cannot be null here because the list has at least one element.
        return newest.getId();
    }

    public static List<SystemMessage> querySystemMessage() {
        // Notices come back newest first, ordered by Update_time.
        return IMDBHelper.getInstance().getDaoSession().getSystemMessageDao().queryBuilder()
                .orderDesc(SystemMessageDao.Properties.Update_time).list();
    }

    public static void insertOrReplaceSystemMsgMap(Map<String, Object> msgMap) {
        IMDBHelper.getInstance().getDaoSession().getSystemMessageDao().insertOrReplace(new SystemMessage(msgMap));
    }

    public static Message queryMessageById(String messageId) {
        // A blank id returns null without querying the database.
        if (StrUtils.isBlank(messageId)) {
            return null;
        }
        return getMessageDao().load(messageId);
    }

    /**
     * 取会话中最新的 limit 条消息（按更新时间倒序取出），返回可修改的列表。
     */
    public static List<Message> queryMessageBySessionId(String sessionId, int limit) {
        // Descending order puts the newest message first: with limit 20 and 50 stored rows, only
        // the 20 most recently updated come back.
        List<Message> messages = getMessageDao().queryBuilder()
                .where(MessageDao.Properties.SessionId.eq(sessionId))
                .orderDesc(MessageDao.Properties.Update_time)
                .limit(limit)
                .list();
        return new ArrayList<>(messages);
    }

    public static void deleteMessageAll() throws SQLException {
        getMessageDao().deleteAll();
    }

    public static void deleteMessageById(String id) {
        getMessageDao().deleteByKey(id);
    }

    public static void deleteMessageBySessId(String sessionId) throws SQLException {
        MessageDao messageDao = getMessageDao();
        messageDao.queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // 已删除的消息不再留在缓存中
        messageDao.detachAll();
    }

    /**
     * 删除时间戳（毫秒）早于 time 的消息。
     */
    public static void deleteMessageByTime(String time) throws SQLException {
        MessageDao messageDao = getMessageDao();
        // Long.parseLong throws NumberFormatException for a null or non-numeric time; the test is
        // strictly less than, so a message stamped exactly at time is kept.
        messageDao.queryBuilder().where(MessageDao.Properties.Timestamp.lt(Long.parseLong(time)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // This drops every cached Message entity, not only the deleted ones, so later loads read
        // fresh rows.
        messageDao.detachAll();
    }

    /**
     * 本机发出的媒体消息在发送时把本地文件路径存在同 id 的 AdditionMessage 的 "file" 中（消息内容里也带着发送端的
     * "file"）；文件仍在本机时返回该路径，否则返回空串。
     */
    public static String getLocalPathIfExistLogic(Message message) {
        if (message == null || StrUtils.isBlank(message.getId())) {
            return "";
        }
        // The extra record is keyed by the same id as the message.
        AdditionMessage additionMessage = IMDBHelper.getInstance().getDaoSession().getAdditionMessageDao().load(message.getId());
        if (additionMessage != null) {
            String path = StrUtils.o2s(additionMessage.getValue("file"));
            // The path stored in the extra record is preferred over the one in the message body.
            if (isLocalFile(path)) {
                return path;
            }
        }
        String path = StrUtils.o2s(message.getValue("file"));
        // The message's own "file" is used only when an extra record exists: if the record's path
        // is gone from disk but the message path is present, the message path is returned; with no
        // record at all the result is "" even if that path exists.
        if (additionMessage != null && isLocalFile(path)) {
            return path;
        }
        return "";
    }

    private static boolean isLocalFile(String path) {
        // File.isFile is false for directories and for paths that do not exist.
        return !StrUtils.isBlank(path) && new File(path).isFile();
    }
}
