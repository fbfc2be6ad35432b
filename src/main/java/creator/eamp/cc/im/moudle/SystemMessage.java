/*
 * Holds one system-event record as a DBRecord, built either from an event map or from stored
 * column values. The map constructor copies msgId, operation, timeInteval and sessionId through
 * StrUtils.o2s, and keeps a map-valued content entry as JSON in otherInfo via the inherited
 * toJson.
 */
package creator.eamp.cc.im.moudle;

import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.db.entity.DBRecord;

import java.util.Date;
import java.util.Map;

public class SystemMessage extends DBRecord {
    private String msgId;
    private String sessionId;
    private String timeInteval;
    private String operation;
    private Date update_time;
    private String otherInfo;

    public SystemMessage(Map<String, Object> eventData) {
        this.msgId = StrUtils.o2s(eventData.get("msgId"));
        this.operation = StrUtils.o2s(eventData.get("operation"));
        this.timeInteval = StrUtils.o2s(eventData.get("timeInteval"));
        this.sessionId = StrUtils.o2s(eventData.get("sessionId"));
        // createTime must be a Double when present; a missing one stamps the record with the
        // current time.
        this.update_time = eventData.get("createTime") != null ? DateUtil.double2Date((Double) eventData.get("createTime")) : new Date();
        // Content that is not a Map, such as a plain string, leaves otherInfo null.
        if (eventData.get("content") != null && eventData.get("content") instanceof Map) {
            otherInfo = toJson((Map) eventData.get("content"));
        }
    }

    /**
     * Sets every field verbatim with no conversion, for rebuilding a record from stored values.
     */
    public SystemMessage(String msgId, String sessionId, String timeInteval, String operation, Date update_time, String otherInfo) {
        this.msgId = msgId;
        this.sessionId = sessionId;
        this.timeInteval = timeInteval;
        this.operation = operation;
        this.update_time = update_time;
        this.otherInfo = otherInfo;
    }

    public SystemMessage() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTimeInteval() {
        return timeInteval;
    }

    public void setTimeInteval(String timeInteval) {
        this.timeInteval = timeInteval;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }
}
