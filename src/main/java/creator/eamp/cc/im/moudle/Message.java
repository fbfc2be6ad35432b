/*
 * Defines the message entity together with the string constants for message types, send states,
 * push types and operation names that both entity classes compare against. A Message is filled
 * from a parsed server map, from an AdditionMessage, in which case it is marked as forwarded, or
 * from raw column values. Its extra properties are kept as a string in otherInfo, which
 * putContentValue rewrites and getContent and getValue parse. Two lazy links load the
 * MessageSession by sessionId and the AdditionMessage by id through the DaoSession set with
 * __setDaoSession. Without that DaoSession, those lookups and delete, refresh and update throw
 * DaoException.
 */
package creator.eamp.cc.im.moudle;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.db.entity.DBRecord;

import creator.eamp.cc.im.gen.DaoSession;
import creator.eamp.cc.im.gen.MessageDao;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.DaoException;

public class Message extends DBRecord{
	//******************************文本******************************
	/**
	 * 文本
	 */
	public static final String MSG_TYPE_TEXT="text";
	public static final String MSG_TYPE_ANNUNCIATE="annunciate";
	public static final String MSG_TYPE_EMOJI="emoji";

	/**
	 * 经纬度位置
	 */
	public static final String MSG_TYPE_POSITION="position";
	//******************************多媒体******************************
	/**
	 * 音频
	 **/
	public static final String MSG_TYPE_AUDIO="audio";

	/**
	 * 图片
	 **/
	public static final String MSG_TYPE_PICTURE="picture";

	/**
	 * 视频
	 **/
	public static final String MSG_TYPE_VIDEO="video";
	public static final String MSG_TYPE_FILE="file";
	public static final String MSG_TYPE_CARD="card";
	//******************************多媒体******************************
	//******************************xEAMP******************************
	//单图文
	public static final String MSG_TYPE_SINGLE_IMAGE_TEXT="onimg_text";
	//多图文
	public static final String MSG_TYPE_MULTI_IMAGE_TEXT="mpnews";
	public static final String MSG_TYPE_SIGNIN="sign_in";
	public static final String MSG_TYPE_FRIENDQUEST="freindRequest";
	/*
	* 通知公告消息
	* */
	public static final String MSG_TYPE_NOTICE="notice";

	/**
	 * Type value @; isTypeUnKnow here counts it as supported, but AdditionMessage's check does
	 * not.
	 */
	public static final String MSG_TYPE_AI_TE="@";

	/**
	 * webURl 信息
	 */
	public static final String MSG_TYPE_URL="url";

	/**
	 * 未知类型的消息
	 */
	public static final String MSG_TYPE_UNKNOW="unknow";
	/**
	 * 登陆认证在其他设备登录，即此设备T下线
	 */
	public static final String EAMP_LOGOUT_FORCE="eamp_logout_force";
	/**
	 * 当前消息的发出设备
	 */
	public static final String MSG_DEVICEID="msg_device";

	/**
	 * 马上发出
	 */
	public static final String MSG_SEND_RDY="msg_send_state_rdy";
	/**
	 * 正在发送中
	 */
	public static final String MSG_SEND_ING="msg_send_state_ing";
	/**
	 * 服务器确认消息
	 */
	public static final String MSG_SEND_OK="msg_send_state_ok";
	/**
	 * 发送失败
	 */
	public static final String MSG_SEND_FAIL ="msg_send_state_fail";
	/**
	 * 发送状态
	 * @see Message#MSG_SEND_RDY
	 * @see Message#MSG_SEND_ING
	 * @see Message#MSG_SEND_OK
	 * @see Message#MSG_SEND_FAIL
	 */
	public static final String MSG_SEND_STATE="msg_send_state";

	/**
	 * 通知消息
	 * @see Message#MSG_PUSH_MSG
	 * @see Message#MSG_PUSH_SYS
	 */
	public static final String MSG_PUSH_TYEP ="pushType";
	/**
	 * @see Message#MSG_PUSH_TYEP
	 */
	public static final String MSG_PUSH_MSG="msg";
	/**
	 * @see Message#MSG_PUSH_TYEP
	 */
	public static final String MSG_PUSH_SYS="sys";

	/**
	 * None of these operation names is in the isTypeUnKnow list, so a message whose type holds one
	 * of them counts as unknown.
	 */
	public static final String OPERATION_ADD_MEMBER="addMember";
	public static final String OPERATION_CREATE_SESSION="createSession";
	public static final String OPERATION_KICK_MEMBER="keckMember";
	public static final String OPERATION_MSG_FALLBACK="msgFallback";
	public static final String OPERATION_MSG_READ="msgRead";
	public static final String OPERATION_QUIT_MEMBER="quitMember";
	public static final String OPERATION_UPDATE_SESSION="updateSession";




	/**
	 * Id 唯一
	 */
	private String id;

	/**
	 *@see Message#MSG_TYPE_TEXT
	 */
	private String messageType;
	/**
	 * 发送人ID
	 */
	private String senderId;

	/**
	 * 接受者ID
	 */
	private String receiverId;

	/**
	 * 时间戳
	 */
	private long timestamp;

	/**
	 * 创建时间
	 */
	private Date update_time;

	/**
	 * 扩展其他字段
	 */
	private String otherInfo;

	/**
	 * 对话ID
	 */
	private String sessionId;

	/**
	 *
	 * @see Message#MSG_SEND_ING
	 * @see Message#MSG_SEND_STATE
	 *
	 */
	private String sendState;
	/**
	 * 消息发送进度
	 *
	 */
	private int porgress;

	/**
	 * remark2 is filled from the map key taskId by the map constructor; remark1 is set only
	 * through the column constructor or its setter.
	 */
	private java.lang.String remark1;
	private java.lang.String remark2;

	/** 是否是转发的消息 */
	private Boolean isTransfre=false;
	/**
	 * 构造方法
	 */
	public Message() {
	}
	/**
	 * Marks the copy as forwarded. It can throw DaoException when the source is detached and its
	 * session has not been resolved, because it calls message.getSession().
	 */
	public Message(AdditionMessage message) {
		this.id = message.getId();
		this.messageType=message.getMessageType();
		this.senderId=message.getSenderId();
		this.receiverId=message.getReceiverId();
		this.timestamp=message.getTimestamp();
		this.update_time=message.getUpdate_time();
		this.otherInfo=message.getOtherInfo();
		this.sessionId=message.getSessionId();
		// setSession overwrites the sessionId copied just above, so the copied id is restored
		// afterwards in case no session row exists yet.
		this.setSession(message.getSession());
		if (this.sessionId == null) {
			this.sessionId=message.getSessionId();
		}
		this.sendState=message.getSendState();
		this.porgress=message.getPorgress();
		this.remark1=message.getRemark1();
		this.remark2=message.getRemark2();
		this.isTransfre=true;
	}
	public Message(String id, String messageType, String senderId, String receiverId, long timestamp, Date update_time, String otherInfo, String sendState, int porgress, String remark1, String remark2, String sessionId, Boolean isTransfre) {
		this.id = id;
		this.messageType = messageType;
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.timestamp = timestamp;
		this.update_time = update_time;
		this.otherInfo = otherInfo;
		this.sendState = sendState;
		this.porgress = porgress;
		this.remark1 = remark1;
		this.remark2 = remark2;
		this.sessionId = sessionId;
		this.isTransfre = isTransfre;
	}

	/**
	 * Unlike AdditionMessage's map constructor, this one also reads state into sendState and
	 * taskId into remark2; porgress stays 0 and isTransfre stays false.
	 */
	public Message(Map<String, Object> jsons) {
		this.id=StrUtils.o2s(jsons.get("id"));
		this.messageType=StrUtils.o2s(jsons.get("type"));
		this.senderId=StrUtils.o2s(jsons.get("senderId"));
		this.receiverId=StrUtils.o2s(jsons.get("receiverId"));
		// timeInteval must be a Double or absent; an Integer or Long stored there throws
		// ClassCastException.
		this.timestamp=DateUtil.DoubleToLong((Double) jsons.get("timeInteval"));
		this.sessionId=StrUtils.o2s(jsons.get("sessionId"));
		this.sendState=StrUtils.o2s(jsons.get("state"));
		// A missing createTime falls back to the time this object is constructed.
		this.update_time=jsons.get("createTime")!=null?DateUtil.double2Date((Double)jsons.get("createTime")):new Date();
		// Content that is not a map is dropped and leaves otherInfo null.
		if(jsons.get("content")!=null && jsons.get("content") instanceof Map) {
			this.otherInfo = toJson((Map) jsons.get("content"));
		}
		// remark2 stays null when taskId is absent.
		if(jsons.get("taskId")!=null){
			this.remark2 = StrUtils.o2s(jsons.get("taskId"));
		}
	}
	public String mgsDeviceId(){
		// Reads the entry stored under MSG_DEVICEID in otherInfo and turns it into a string with
		// StrUtils.o2s.
		return StrUtils.o2s(getValue(Message.MSG_DEVICEID));
	}

	/**
	 * 获取扩展属性内容
	 * @return
	 */

	public Map<String, Object> getContent(){
		return super.getOtherInfoContentMap(otherInfo);
	}

	public Object getValue(String key){
		// Parses otherInfo again on every call, so several lookups each read the whole string.
		Map<String, Object> content = this.getContent();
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
		// is put and the whole map is written back. Example: if otherInfo holds a url pair,
		// putContentValue("url", "b") replaces that value, while a new key adds a second pair
		// beside it.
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
	 * 判断消息类型是否未知
	 * @return
	 */
	public boolean isTypeUnKnow(){
		// Eleven types count as supported; any other value, including unknow, returns true.
		// Example: file gives false here but true from AdditionMessage.isTypeUnKnow. A null
		// messageType throws NullPointerException.
		boolean isSupport=this.messageType.equals(MSG_TYPE_AUDIO)||this.messageType.equals(MSG_TYPE_TEXT)
				||this.messageType.equals(MSG_TYPE_PICTURE)|| this.messageType.equals(MSG_TYPE_VIDEO)
				||this.messageType.equals(MSG_TYPE_SINGLE_IMAGE_TEXT)|| this.messageType.equals(MSG_TYPE_MULTI_IMAGE_TEXT)
				||this.messageType.equals(MSG_TYPE_SIGNIN)|| this.messageType.equals(MSG_TYPE_NOTICE)
                ||this.messageType.equals(MSG_TYPE_AI_TE)||this.messageType.equals(MSG_TYPE_URL)
				||this.messageType.equals(MSG_TYPE_FILE);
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

	/** To-one relationship, resolved on first access. */
	public MessageSession getSession() {
		String __key = this.sessionId;
		// Loads from the DAO when nothing was resolved yet or sessionId is now a different String
		// object; a detached entity with an unresolved key throws DaoException. A session loaded
		// once is returned again until sessionId changes.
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
		// A null session detaches the entity: myDao becomes null, so the DAO calls and both lazy
		// lookups throw DaoException.
		myDao = daoSession != null ? daoSession.getMessageDao() : null;
	}

	public AdditionMessage getAdditionMessage() {
		// Loads the AdditionMessage row whose id equals this message's id, cached the same way as
		// getSession; with a detached entity and an unresolved key it throws DaoException.
		String __key = this.id;
		if (additionMessage__resolvedKey == null || additionMessage__resolvedKey != __key) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AdditionMessage additionMessageNew = daoSession.getAdditionMessageDao().load(__key);
			synchronized (this) {
				additionMessage = additionMessageNew;
				additionMessage__resolvedKey = __key;
			}
		}
		return additionMessage;
	}

	public void setAdditionMessage(AdditionMessage additionMessage) {
		synchronized (this) {
			this.additionMessage = additionMessage;
			// Rewrites this message's own id to match the given record, or to null when the record
			// is null, so linking another record changes this message's primary key.
			id = additionMessage == null ? null : additionMessage.getId();
			additionMessage__resolvedKey = id;
		}
	}

	public String getSendState() {
		return sendState;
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

	public Boolean getIsTransfre() {
		return isTransfre;
	}

	public void setIsTransfre(Boolean isTransfre) {
		this.isTransfre = isTransfre;
	}

	/**
	 * Cached link targets, each with the key it was loaded for; the getters compare these keys by
	 * reference to decide whether to reload.
	 */
	private MessageSession session;
	private transient String session__resolvedKey;

	private AdditionMessage additionMessage;
	private transient String additionMessage__resolvedKey;

	/**
	 * Set only by __setDaoSession; null means the entity is detached.
	 */
	private transient DaoSession daoSession;

	private transient MessageDao myDao;

}
