/*
 * Static facade over MessageDaoLogic in which each method forwards its arguments and returns the
 * result unchanged. Only deleteMessageBySessionId differs: it catches the SQLException and prints
 * it instead of passing it on, while deleteMessageAll and deleteMessageByTime still declare it.
 */
package creator.eamp.cc.im.dbhelper;

import creator.eamp.cc.im.dbhelper.dblogic.MessageDaoLogic;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.SystemMessage;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class MessageDaoHelper {
    public static void insertOrReplaceMessage(Message message) {
        MessageDaoLogic.insertOrReplaceMessage(message);
    }

    public static List<SystemMessage> querySystemMessage() {
        return MessageDaoLogic.querySystemMessage();
    }

    public static void insertOrReplaceSystemMsgMap(final Map<String, Object> msgMap) {
        MessageDaoLogic.insertOrReplaceSystemMsgMap(msgMap);
    }

    public static Message queryMessageById(String messageId) {
        return MessageDaoLogic.queryMessageById(messageId);
    }

    /**
     * Overload taking raw message maps; the returned String comes straight from MessageDaoLogic.
     */
    public static String insertOrReplaceMessage(List<Map<String, Object>> msgMapList) {
        return MessageDaoLogic.insertOrReplaceMessage(msgMapList);
    }

    public static List<Message> queryMessageBySessionId(String sessionId, int limit) {
        return MessageDaoLogic.queryMessageBySessionId(sessionId, limit);
    }

    public static void deleteMessageAll() throws SQLException {
        MessageDaoLogic.deleteMessageAll();
    }

    public static void deleteMessageById(String id) {
        MessageDaoLogic.deleteMessageById(id);
    }

    /**
     * Failures are printed and swallowed, so callers cannot tell whether the session's messages
     * were removed.
     */
    public static void deleteMessageBySessionId(String sessionId) {
        try {
            MessageDaoLogic.deleteMessageBySessId(sessionId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteMessageByTime(String time) throws SQLException {
        MessageDaoLogic.deleteMessageByTime(time);
    }

    public static String getLocalPathIfExist(Message message) {
        return MessageDaoLogic.getLocalPathIfExistLogic(message);
    }
}
