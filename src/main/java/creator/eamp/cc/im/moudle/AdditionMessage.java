/*
 * Holds a message record as a database entity with the same stored fields as Message but no
 * forwarded flag, and converts to and from Message by copying field by field. It is built from a
 * parsed message map, from a Message, or from raw column values. Extra properties are kept as a
 * string in otherInfo, which putContentValue and setOtherInfo(Map) rewrite and getContent and
 * getValue parse back. Status checks compare sendState and messageType against Message's
 * constants. Session lookup, delete, refresh and update need a DaoSession attached through
 * __setDaoSession first, otherwise they throw DaoException.
 */
package creator.eamp.cc.im.moudle;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.db.entity.DBRecord;

import creator.eamp.cc.im.gen.AdditionMessageDao;
import creator.eamp.cc.im.gen.DaoSession;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.DaoException;

public class AdditionMessage extends DBRecord {
	private String id;

	private String messageType;
	private String senderId;
	private String receiverId;
	/**
	 * Filled from the map key timeInteval, while update_time comes from createTime, so the two
	 * values can differ for the same message.
	 */
	private long timestamp;

	/**
	 * Key that getSession uses to load the MessageSession row; setSession rewrites it to match the
	 * session it is given.
	 */
	private String sessionId;

	private Date update_time;

	/**
	 * Stored string form of the content map; putContentValue and setOtherInfo(Map) rewrite it, and
	 * getContent and getValue parse it again on each call.
	 */
	private String otherInfo;

	/**
	 *  @see Message#MSG_SEND_STATE
	 */
	private String sendState;
	/**
	 * 消息发送进度
	 *
	 */
	private int porgress;

	private java.lang.String remark1;
	private java.lang.String remark2;

	/**
	 * 根据消息结构创建
	 * @param jsons 消息结构
	 */
	public AdditionMessage(Map<String, Object> jsons)
	{
		// Reads the keys id, type, senderId, receiverId, timeInteval, sessionId, createTime and
		// content; the state key is not read, so sendState stays null and porgress stays 0.
		this.id = StrUtils.o2s(jsons.get("id"));
		this.messageType = StrUtils.o2s(jsons.get("type"));
		this.senderId = StrUtils.o2s(jsons.get("senderId"));
		this.receiverId = StrUtils.o2s(jsons.get("receiverId"));
		// The cast needs timeInteval to be a Double or absent; an Integer or Long stored there
		// throws ClassCastException.
		this.timestamp = DateUtil.DoubleToLong((Double) jsons.get("timeInteval"));
		this.sessionId = StrUtils.o2s(jsons.get("sessionId"));
		// A missing createTime falls back to the time this object is constructed.
		this.update_time = jsons.get("createTime")!=null?DateUtil.double2Date((Double)jsons.get("createTime")):new Date();
		// Content that is not a map, such as a plain string, is dropped and leaves otherInfo null.
		if(jsons.get("content")!=null && jsons.get("content") instanceof Map) {
			this.otherInfo = toJson((Map) jsons.get("content"));
		}
	}

	public AdditionMessage(Message message) {
		// Copies every stored column of the Message, including sendState and porgress; Message's
		// cached session and its forwarded flag are not carried over.
		this.id = message.getId();
		this.messageType=message.getMessageType();
		this.senderId=message.getSenderId();
		this.receiverId=message.getReceiverId();
		this.timestamp=message.getTimestamp();
		this.sessionId=message.getSessionId();
		this.update_time=message.getUpdate_time();
		this.otherInfo=message.getOtherInfo();
		this.sendState=message.getSendState();
		this.porgress=message.getPorgress();
		this.remark1=message.getRemark1();
		this.remark2=message.getRemark2();
	}

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient AdditionMessageDao myDao;

	private MessageSession session;
	/**
	 * Records which sessionId the cached session was loaded for; getSession reloads when it is
	 * null or is not the same String object as sessionId.
	 */
	private transient String session__resolvedKey;

	public AdditionMessage() {
	}

	public AdditionMessage(String id, String messageType, String senderId, String receiverId, long timestamp, String sessionId, Date update_time, String otherInfo, String sendState, int porgress, String remark1, String remark2) {
		this.id = id;
		this.messageType = messageType;
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.timestamp = timestamp;
		this.sessionId = sessionId;
		this.update_time = update_time;
		this.otherInfo = otherInfo;
		this.sendState = sendState;
		this.porgress = porgress;
		this.remark1 = remark1;
		this.remark2 = remark2;
	}


	/**
	 * 添加其他扩展属性
	 * @param jsons
	 * @return
	 */
	public String setOtherInfo(Map<String, Object> jsons){
		// Passes the map and the current string to DBRecord.putValues and keeps whatever it
		// returns as the new otherInfo.
		this.otherInfo = super.putValues(jsons, otherInfo);
		return this.otherInfo;
	}

	public Map<String, Object> getContent(){
		return super.getOtherInfoContentMap(otherInfo);
	}

	public Object getValue(String key){
		// Parses otherInfo on every call, so each lookup reads the whole string again.
		Map<String, Object> content = getContent();
		return content.get(key);
	}

	public String getOtherInfo() {
		return this.otherInfo;
	}


	/**
	 * 添加 key，value 到 otherInfo字段中
	 * @param key
	 * @param value
	 * @return
	 */
	public String putContentValue(String key, Object value)
	{
		Map map;
		// A blank otherInfo starts an empty map; otherwise the stored string is parsed, the pair
		// is put, replacing any earlier value for that key, and the whole map is written back.
		// Example: with blank otherInfo, putContentValue("url", "a") leaves otherInfo holding only
		// the url pair.
		if(StrUtils.isBlank(otherInfo)) {
			map=new HashMap<>();
		}
		else{
			map= gson.fromJson(this.otherInfo, HashMap.class);
		}
		map.put(key,value);
		this.otherInfo=gson.toJson(map);
		return this.otherInfo;
	}

	/**
	 * 判断是否为发送方
	 * @return
	 */
	public boolean isSendBySelf(){
		// Throws NullPointerException when senderId is null.
		return this.senderId.equals(DE.getUserId());
	}

	/**
	 * 判断是否为发送失败
	 * @return
	 */
	public boolean isSendFail(){
		return Message.MSG_SEND_FAIL.equals(sendState);
	}

	/**
	 * 判断是否为发送中
	 * @return
	 */
	public boolean isSendIng(){
		return Message.MSG_SEND_ING.equals(sendState);
	}

	/**
	 * 判断文件消息是否需要重新上传
	 * @return
	 */
	public boolean isNeedReUploadFile(){
		// Only audio, picture and video count; for these, a blank url entry in otherInfo means a
		// re-upload is needed, so a text message with no url still returns false.
		boolean needIt=this.messageType.equals(Message.MSG_TYPE_AUDIO) ||
				this.messageType.equals(Message.MSG_TYPE_PICTURE) || this.messageType.equals(Message.MSG_TYPE_VIDEO);
		boolean is=StrUtils.isBlank(getValue("url"));
		return needIt && is;
	}

	/**
	 * 判断消息类型是否未知
	 * @return
	 */
	public boolean isTypeUnKnow(){
		// Knows eight types, fewer than Message.isTypeUnKnow: for file, url or @ this returns true
		// while Message returns false. A null messageType throws NullPointerException.
		boolean isSupport=this.messageType.equals(Message.MSG_TYPE_AUDIO)||this.messageType.equals(Message.MSG_TYPE_TEXT)
				||this.messageType.equals(Message.MSG_TYPE_PICTURE)|| this.messageType.equals(Message.MSG_TYPE_VIDEO)
				||this.messageType.equals(Message.MSG_TYPE_SINGLE_IMAGE_TEXT)|| this.messageType.equals(Message.MSG_TYPE_MULTI_IMAGE_TEXT)
				||this.messageType.equals(Message.MSG_TYPE_SIGNIN)|| this.messageType.equals(Message.MSG_TYPE_NOTICE);
		return !isSupport;
	}

	/**
	 * ID
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 消息类型
	 * @see Message#MSG_TYPE_AUDIO
	 * @see Message#MSG_TYPE_TEXT
	 * ... ...
	 */
	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * 发送人ID
	 */
	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	/**
	 * 接受者ID
	 */
	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	/**
	 * 时间戳
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * 对话ID
	 */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Date getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Date update_time) {
		this.update_time = update_time;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public String getSendState() {
		return this.sendState;
	}

	public void setSendState(String sendState) {
		this.sendState = sendState;
	}

	public int getPorgress() {
		return this.porgress;
	}

	public void setPorgress(int porgress) {
		this.porgress = porgress;
	}

	/** To-one relationship, resolved on first access. */
	public MessageSession getSession() {
		String __key = this.sessionId;
		// Loads from the DAO when nothing was resolved yet or sessionId is now a different String
		// object; a detached entity with an unresolved key throws DaoException.
		if (session__resolvedKey == null || session__resolvedKey != __key) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			MessageSession sessionNew = daoSession.getMessageSessionDao().load(__key);
			synchronized (this) {
				session = sessionNew;
				session__resolvedKey = __key;
			}
		}
		return session;
	}

	public void setSession(MessageSession session) {
		synchronized (this) {
			this.session = session;
			// Keeps sessionId in step with the given session and marks it resolved, so the next
			// getSession returns it without a load; null clears both.
			sessionId = session == null ? null : session.getSessionId();
			session__resolvedKey = sessionId;
		}
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void delete() {
		// delete, refresh and update each need __setDaoSession to have been called with a non-null
		// session first.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session detaches the entity: myDao becomes null, so the DAO calls and the session
		// lookup throw DaoException.
		myDao = daoSession != null ? daoSession.getAdditionMessageDao() : null;
	}

	public java.lang.String getRemark1() {
		return remark1;
	}

	public void setRemark1(java.lang.String remark1) {
		this.remark1 = remark1;
	}

	public java.lang.String getRemark2() {
		return remark2;
	}

	public void setRemark2(java.lang.String remark2) {
		this.remark2 = remark2;
	}

}
