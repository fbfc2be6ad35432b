/*
 * Runs as a background service that keeps one MQTT push connection open for the logged-in user and
 * turns each pushed payload into local database updates, notifications and in-app broadcasts.
 * onStartCommand reads a "WHAT" command extra and doWhat routes it. NET, HEART, START and BOOT go
 * through notice2checkIn, which holds back rapid reconnects using brokenRecord, then reach
 * getUrlandConn, which fetches the broker URL once, keeps it in mqttUrl and calls
 * doMQTTConnection. An arriving message is handled by heritNewMessageCome on an io thread, and its
 * result reaches a main-thread observer that sends an ordered broadcast. onCreate sets a repeating
 * alarm aimed at GuradReceive; onDestroy cancels it and closes the connection.
 */
package com.cc.zxy.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cc.zxy.ui.activity.login.LoginActivity;
import com.cc.zxy.ui.activity.setting.ForceLoginOutActivity;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.NetworkUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.uuid.UUIDFactory;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.push.EampPushSDK;
import core.eamp.cc.push.GuradReceive;
import core.eamp.cc.push.LocalService;
import core.eamp.cc.push.MqttServiceHelp;
import core.eamp.cc.push.NotificationUtils;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.dbhelper.MessageDaoHelper;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class EmapLocalService  extends LocalService implements MqttCallbackExtended {
    /**
     * Serialises the merged session content into a session's otherInfo in heritNewMessageCome.
     */
    private Gson gson = new Gson();
    private static final String TAG = "EmapLocalService";
    /**
     * Created lazily by doMQTTConnection and then reused; disConnectMqtt closes it and sets it
     * back to null.
     */
    private MqttClient mqttClient;
    /**
     * Holds the user id from DE, reloaded on each logged-in start command; disConnectMqtt sets it
     * to "", onDestroy sets it to null, and the MQTT topics are built from it.
     */
    private String clientID = null;

    /**
     * Set by getUrlandConn and cleared when its URL request or direct connect finishes; while
     * true, notice2checkIn returns at once. It is volatile because connectionLost can call
     * notice2checkIn from the MQTT client's thread.
     */
    private volatile boolean isMQTTConnecting = false; //没有在连接中。。。
    /**
     * Times of recent connect attempts, appended by getUrlandConn and cut to the last three by
     * notice2checkIn; every access locks the list itself.
     */
    private ArrayList<Date> brokenRecord = new ArrayList<>();//连接 记录
    /**
     * Largest gap, in the units DateUtil.getDiffByDate returns, that still counts as a rapid
     * reconnect.
     */
    private static final int SHORTEST_RECONNECT_GAP = 5;
    /**
     * Broker URL from the server; once it is non-blank, later attempts skip the REST call and
     * reuse it.
     */
    private String mqttUrl = null;
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(TAG, "---^_^--and-onCreate----");
        // The alarm is re-registered on every create; because the PendingIntent matches,
        // AlarmManager replaces the earlier alarm instead of adding a second one.
        setAlarmBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "---^_^--and-onStartCommand----");
        // A logged-out user ends the connection (which also stops the service), and any command is
        // ignored.
        if(!DE.isLogin()){//没有登录事先直接退出...
            disConnectMqtt();
            return super.onStartCommand(intent, flags, startId);
        }
        // Re-read on every start, so a new login's id replaces the "" left by disConnectMqtt.
        this.clientID = DE.getUserId();//从内存中拿....
        // A NOTICE start posts the SDK's static title and content as a notification, but only
        // while the connection is down.
        if(intent!=null && intent.getBooleanExtra("NOTICE", false) == true){
            if(mqttClient==null || !mqttClient.isConnected()){
                LogUtil.w(TAG, "-------onStartCommand---0.9---发通知栏消息，mqtt dead="+clientID+"  startId="+startId);
                Map<String, Object> stateBar = new HashMap<>();
                stateBar.put("title", EampPushSDK.noticeTitle);
                stateBar.put("content", EampPushSDK.noticeContent);
                NotificationUtils.sendCommonNotification(this,stateBar, R.drawable.logo);
            }
        }
        // A null intent carries no command, so only the login check and id refresh above apply.
        if(intent==null){
            return super.onStartCommand(intent, flags, startId);
        }
        doWhat(intent.getStringExtra("WHAT"));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs one command. Nothing happens without a network, with a null command or with a null
     * clientID. An empty clientID passes this check, and notice2checkIn rejects it later. Unknown
     * command strings do nothing. Example: HEART with a live client only logs; with a dead one it
     * goes to notice2checkIn.
     */
    private void doWhat(String what) {
        boolean isNet = NetworkUtil.hasNetwork(this);
        if(what==null || !isNet || clientID==null){
            LogUtil.w(TAG, "-------onStartCommand---1.2.0----not net or abandon or param is null...."
                    + " clientID="+clientID+(isNet?" have":"no")+(what==null?"NULL":what));
            return;
        }
        LogUtil.w(TAG, "-------onStartCommand---1.2.1----what=" + what);
        if( ("NET").equals(what) ) { //从锁屏或待机到开屏。。。
            MqttServiceHelp.getLastLockTime(this);
            if(mqttClient==null || !mqttClient.isConnected()){
                LogUtil.w(TAG, "-------onStartCommand---1.2.1.0---what=NET-----judge2connect");
                notice2checkIn();
            }else{
                LogUtil.w(TAG, "-------onStartCommand---1.2.1.1---what=NET-----mqtt alive");
            }
        }else if( ("HEART").equals(what) ){
            if(mqttClient==null || !mqttClient.isConnected()){
                LogUtil.w(TAG, "-------onStartCommand---1.2.1.2---what=HEART-----judge2connect");
                notice2checkIn();
            }else{
                LogUtil.w(TAG, "-------onStartCommand---1.2.1.3---what=HEART-----mqtt alive");
            }
        }else if( ("START").equals(what) || ("BOOT").equals(what) ){
            // START and BOOT record now as the last lock time and always try to check in; the CON
            // step checks whether the client is already connected.
            MqttServiceHelp.setLastLockTime(System.currentTimeMillis(), this);
            LogUtil.w(TAG, "-------onStartCommand---1.2.1.4---what=START|BOOT-----judge2connect");
            notice2checkIn();
        }else if( ("CON").equals(what) ){
            if(mqttClient==null || !mqttClient.isConnected()){
                LogUtil.w(TAG, "-------onStartCommand---1.2.1.5---what=CON-----getUrlandConn");
                getUrlandConn();
            }else{
                LogUtil.w(TAG, "-------onStartCommand---1.2.1.6---what=CON-----mqtt alive");
            }
        }else if( ("END").equals(what) ){
            LogUtil.w(TAG, "-------onStartCommand---1.2.1.7---what=END-----to end mqtt");
            disConnectMqtt();
        }else if( ("REGIST").equals(what) ){
            LogUtil.w(TAG, "-------onStartCommand---1.2.1.7---what=REGIST-----to end mqtt");
            // REGIST only reports the push token to the server and does not connect.
            registDevice();
        }
    }

    /**
     * Kept so cancelTickAlarm can cancel the same PendingIntent that setAlarmBroadcast registered.
     */
    protected PendingIntent tickPendIntent;
    private void setAlarmBroadcast() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this,GuradReceive.class);
        i.setAction("CCRNLIB_HEART_PACKAGE");
        // Request code 0 and the fixed action give the same PendingIntent on every call;
        // FLAG_UPDATE_CURRENT reuses it and updates its extras.
        tickPendIntent = PendingIntent.getBroadcast(this, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        //每隔5分钟发广播
        int alarmTime = 5 * 60 * 1000;
        // First fires immediately, then about every 300000 ms; RTC_WAKEUP wakes the device for
        // each fire.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmTime, tickPendIntent);
    }

    @Override
    protected int heritNewMessageCome(String receiveMessage) {
        LogUtil.i(TAG, "---^_^---and--heritNewMessageCome----" + receiveMessage);
        LogUtil.i(TAG, "---^_^---and--heritNewMessageCome----");
        LogUtil.i(TAG, "---^_^---and--heritNewMessageCome----");
        LogUtil.i(TAG, "---^_^---and--heritNewMessageCome----");
        // Notifications are posted only while the app is in the background; sendNotice2StateBar
        // decodes the payload again by itself.
        if (!BaseApplication.getInstance().isForeground()) {
            sendNotice2StateBar(receiveMessage);
        }
        if (BaseApplication.getInstance().getLifeCycle() != null) {
            LogUtil.i(TAG, "name==" + BaseApplication.getInstance().getLifeCycle().getCurActivty());
        } else {
            LogUtil.i(TAG, "name==" + "拿不到");
        }

        boolean isNeedRefresh = false;
        Map<String, Object> moudle = ServerEngine.decodeCmd(receiveMessage, false);
        if (moudle == null) {
            return 0;
        }
        // For system pushes, the operation field inside pushContent picks the handling.
        if ("sys".equals(moudle.get("pushType"))) {
            Map<String, Object> content = (Map<String, Object>) moudle.get("pushContent");
            if (content == null) {
                return 0;
            }
            // Kick and add refresh only when the current user is in userIds. A missing list
            // throws; Rx passes that to onError, which broadcasts with refresh.
            if ("keckMember".equals(StrUtils.o2s(content.get("operation")))) {
                List<String> userIds = (List<String>) content.get("userIds");
                for (String id : userIds) {
                    if (DE.getUserId().equals(id)) {
                        isNeedRefresh = true;
                        break;
                    }
                }
            } else if ("addMember".equals(StrUtils.o2s(content.get("operation")))) {
                List<String> userIds = (List<String>) content.get("userIds");
                for (String id : userIds) {
                    if (DE.getUserId().equals(id)) {
                        isNeedRefresh = true;
                        break;
                    }
                }
            } else if("eamp_logout_force".equals(StrUtils.o2s(content.get("operation")))) {//顶号下线

            } else if ("loginout".equals(StrUtils.o2s(content.get("operation")))) {//跳转到登录
                Log.e(">>>>", new Gson().toJson(content));
                if (!LoginActivity.isAlive) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ForceLoginOutActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the service, outside any task
                    intent.putExtra("pushContent", content.get("tips").toString());
                    startActivity(intent);
                }
            } else if ("msgFallback".equals(StrUtils.o2s(content.get("operation")))) {//消息撤回
                Log.e(">>>>", "撤回" + JSON.toJSONString(content));
                if (content.get("msgId") != null) {
                    String msgId = StrUtils.o2s(content.get("msgId"));
                    Log.e(">>>>", "撤回" + msgId);
                    Intent intent = new Intent(Constant.BROADCAST_MSG_FALLBACK);
                    intent.setPackage(getPackageName());
                    intent.putExtra("msgId",msgId);
                    sendOrderedBroadcast(intent, null);
                }
            } else if ("createSession".equals(StrUtils.o2s(content.get("operation")))) {//创建会话
                isNeedRefresh = true;
            } else if ("updateSession".equals(StrUtils.o2s(content.get("operation")))) {//更新会话
                isNeedRefresh = true;
            } else if ("msgRead".equals(StrUtils.o2s(content.get("operation")))) {//消息已读
                // Read receipts count only while MainActivity is the current screen. They clear
                // the session's badge, or ask for a refresh if the session isn't stored locally.
                if (BaseApplication.getInstance().getLifeCycle() == null || !"com.cc.zxy.ui.activity.main.MainActivity".equals(BaseApplication.getInstance().getLifeCycle().getCurActivty())) {
                    return 0;
                }
                String sessionId = StrUtils.o2s(content.get("sessionId"));

                MessageSession session = SessionDaoHelper.querySessionById(sessionId);
                if (session != null) {
                    session.badgeNumber = 0;
                    SessionDaoHelper.updateMessageSession(session);
                } else {
                    isNeedRefresh = true;
                }

            } else {
                isNeedRefresh = true;
            }

        } else {
            // Any push type other than sys is treated as a chat message.
            if (moudle.get("pushContent") == null) {
                return 0;
            }
            Map<String, Object> msgContent = (Map<String, Object>) moudle.get("pushContent");
            Message message = new Message(msgContent);
            String sessionId = message.getSessionId();
            //apkid 是否相等
            if (BaseApplication.getInstance().getCurrentSession().equals(sessionId) && (!message.isSendBySelf() || message.mgsDeviceId().equals(BaseApplication.getInstance().getUUID()))) {
                MessageDaoHelper.insertOrReplaceMessage(message);
            }
            // For a known session the badge goes up only for messages from others (3 becomes 4;
            // the user's own message leaves 3), the preview fields are merged into the existing
            // content and saved as JSON; an unknown session asks for a refresh.
            MessageSession session = SessionDaoHelper.querySessionById(sessionId);
            if (session != null) {
                if (!message.isSendBySelf()) {
                    session.badgeNumber = session.badgeNumber + 1;
                }
                HashMap<String, Object> sessionMessage = SessionDaoHelper.setSessionContentByMessage(message, session);
                Map<String, Object> otherInfo = session.getContent();
                otherInfo.putAll(sessionMessage);
                session.setOtherInfo(gson.toJson(otherInfo));
                SessionDaoHelper.updateMessageSession(session);
            } else {
                isNeedRefresh = true;
                //直接拉取一遍会话刷新
            }
        }
        return isNeedRefresh ? 1 : 2;
    }

    /**
     * Builds a notification for chat pushes only. The title is the contact name, else the public
     * account's app name, else a default. The content is the text, or a fixed phrase per message
     * type. System pushes and content that isn't a map post nothing. Example: a "picture" from a
     * public account gets its app name and the picture phrase.
     */
    private void sendNotice2StateBar(String receiveMessage) {
        Map<String, Object> moudle = ServerEngine.decodeCmd(receiveMessage, false);
        if (moudle == null) {
            return ;
        }
        if ("sys".equals(moudle.get("pushType"))) {
            return ;
        } else {
            if (moudle.get("pushContent") == null) {
                return ;
            }
            Map<String, Object> msgContent = (Map<String, Object>) moudle.get("pushContent");
            if(msgContent.get("content")==null ||
                    !(msgContent.get("content") instanceof Map)){
                return ;
            }
            Object instanceo = msgContent.get("content");
            if (instanceo instanceof Map) {
                Map<String, Object> content = (Map<String, Object>) instanceo;
                Map<String, Object> stateBar = new HashMap<>();
                String sid = StrUtils.o2s(msgContent.get("senderId"));
                Contact cont = ContactDaoHelper.queryContactById(sid);
                if (cont != null) {
                    stateBar.put("title", cont.getName());
                } else {
                    // 在公众号里面查找
                    PublicAccount account = PublicAccountHelper.getPublicById(sid);
                    if (account != null) {
                        stateBar.put("title",account.getAppName());
                    } else {
                        stateBar.put("title", "消息");
                    }
                }
                // The session id travels in the map to NotificationUtils together with the title
                // and content.
                stateBar.put("sessionId",StrUtils.o2s(msgContent.get("sessionId")));
                String type = StrUtils.o2s(msgContent.get("type"));
                if ("text".equals(type)) {
                    stateBar.put("content", StrUtils.o2s(content.get("text")));
                } else if("picture".equals(type)){
                    stateBar.put("content", "您收到一条图片消息");
                } else if("audio".equals(type)){
                    stateBar.put("content", "您收到一条语音消息");
                } else if("onimg_text".equals(type)){
                    stateBar.put("content", "您收到一条单图文消息");
                } else if("video".equals(type)){
                    stateBar.put("content", "您收到一条视频消息");
                } else if("mpnews".equals(type)){
                    stateBar.put("content", "您收到一条多图文消息");
                } else if("sign_in".equals(type)){
                    stateBar.put("content", "您收到一条签到消息");
                } else if("notice".equals(type)){
                    stateBar.put("content", "您收到一条通知消息");
                } else if("position".equals(type)){
                    stateBar.put("content", "您收到一条位置消息");
                } else if("file".equals(type)){
                    stateBar.put("content", "您收到一个文件");
                } else if("card".equals(type)){
                    stateBar.put("content", "您收到一个应用消息");
                } else if("@".equals(type)){
                    stateBar.put("content", "您收到一条@消息");
                } else if("url".equals(type)){
                    stateBar.put("content", "您收到一条url消息");
                } else if("emoji".equals(type)){
                    stateBar.put("content", "您收到一条表情消息");
                } else {
                    // Unknown types get a generic "not supported in this version" text.
                    stateBar.put("content", "当前版本不支持查看该消息");
                }

                NotificationUtils.sendCommonNotification(this, stateBar, R.drawable.logo);

            }
        }



    }

    /**
     * Holds back reconnects. It returns while a connect is running or clientID is blank. With
     * three stored times it measures three gaps (now to newest, newest to middle, middle to
     * oldest), stores now and keeps the last three. It stops if all gaps are at most
     * SHORTEST_RECONNECT_GAP. Example: times 0, 3, 6 and now 9 give gaps 3, 3, 3, so it stops and
     * keeps 3, 6, 9; a call at 20 gives 11, 3, 3 and goes on.
     */
    public void notice2checkIn() {
        LogUtil.w(TAG, "-----------------judge2connect--"+clientID);
        if(isMQTTConnecting || StrUtils.isBlank(clientID) ){
            return;
        }
        synchronized (brokenRecord) {
        int sz = brokenRecord.size();
        if(sz>=3){
            Date now = new Date();
            Date last1 = brokenRecord.get(sz-1);
            Date last2 = brokenRecord.get(sz-2);
            Date last3 = brokenRecord.get(sz-3);
            long gap1 = DateUtil.getDiffByDate(last1, now);
            long gap2 = DateUtil.getDiffByDate(last2, last1);
            long gap3 = DateUtil.getDiffByDate(last3, last2);
            LogUtil.w(TAG, "-----------TIME GAP="+gap1+"  "+gap2+"  "+gap3);
            brokenRecord.add(now);
            while (brokenRecord.size() > 3)
                brokenRecord.remove(0);
            if(gap1<=SHORTEST_RECONNECT_GAP && gap2<=SHORTEST_RECONNECT_GAP && gap3<=SHORTEST_RECONNECT_GAP){
                LogUtil.w(TAG, "----------perhaps terminalId conflict, do not reconnect! wait an other 30s-------");
                return;
            }
        }
        }
        LogUtil.w(TAG, "----------------------notice check in--------------------------------------");
        // doWhat checks the network and the connection state again; the base hook is told a
        // connect is coming even when doWhat returns early.
        doWhat("CON");
        heritServiceWillConnect();
    }

    /**
     * 通过网络拿到mqtt的url并连接
     */
    private void getUrlandConn(){
        LogUtil.w(TAG, "-------connect----1.0----");
        registDevice();
        isMQTTConnecting = true;
        //网络请求url...
        if(StrUtils.isBlank(mqttUrl)){
            ServerEngine.serverCallRest("GET", "/app/v1/logins/mqtturl", null, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String aUrl, Map<String, Object> aData, boolean aSuccess, int aOutTimeOrCancel, String aHint, Map<String, Object> aOveralls) {
                    if(aSuccess && aData!=null){
                        LogUtil.w(TAG, "-------connect----1.01----data=" + aData);
                        MqttServiceHelp.setLastLockTime(System.currentTimeMillis(), EmapLocalService.this);
                        try {
                            // A missing data map throws here and is caught, so mqttUrl stays unset
                            // and the next attempt asks again; once set, the URL stays cached even
                            // if the connect then fails.
                            Map<String, Object> data = (Map<String, Object>)aData.get("data");
                            mqttUrl = StrUtils.o2s(data.get("mqttUrl"));
                            if(mqttClient==null || !mqttClient.isConnected()){
                                doMQTTConnection(mqttUrl);//开始连接
                            }else{
                                LogUtil.w(TAG, "-------connect----1.1----mqtt alive");
                            }
                            synchronized (brokenRecord) { brokenRecord.add(new Date()); }
                            LogUtil.w(TAG, "-------connect----1.2----connect ok");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.w(TAG, "-------connect----1.3----connect err="+e.getMessage());
                        }
                    }else{
                        LogUtil.w(TAG, "-------connect----1.4----net connect err="+aHint);
                    }
                    isMQTTConnecting = false;
                    return false;
                }
            });
        }else{
            LogUtil.w(TAG, "-------connect----1.01----exit url=" + mqttUrl);
            MqttServiceHelp.setLastLockTime(System.currentTimeMillis(), EmapLocalService.this);
            try {
                if(mqttClient==null || !mqttClient.isConnected()){
                    doMQTTConnection(mqttUrl);//开始连接
                }else{
                    LogUtil.w(TAG, "-------connect----1.1----mqtt alive");
                }
                synchronized (brokenRecord) { brokenRecord.add(new Date()); }
                LogUtil.w(TAG, "-------connect----1.2----connect ok");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w(TAG, "-------connect----1.3----connect err="+e.getMessage());
            }
            isMQTTConnecting = false;
        }
    }

    /**
     * Makes the client on the first call only, so later calls reuse its first URL and client id.
     * It connects with a clean session, a 30 s keep-alive and no automatic reconnect, so lost
     * connections are handled by connectionLost and the alarm. Then it subscribes at QoS 2 to the
     * user id and user id plus "_app" (user "u1" gets "u1" and "u1_app"). A failure is thrown to
     * getUrlandConn, which catches it.
     */
    public void doMQTTConnection(String aMQTTURL) throws MqttException {
        String clientID = getClientID(this.clientID);//防止其它机型碰撞。。。
        LogUtil.i(TAG, "FLAG------mqtt reading connect-------"+aMQTTURL+"    "+clientID);
        // A blank user id stops here, before any client is made.
        if(StrUtils.isBlank(this.clientID)){
            return;
        }
        if (mqttClient == null) { //考虑销毁的问题。。。
            mqttClient =  new MqttClient(aMQTTURL, clientID, new MemoryPersistence());
        }
        String sub2 = this.clientID + "_app";
        String[] topics = {this.clientID, sub2};
        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session the broker keeps no subscriptions, so they are made again after
        // every connect.
        options.setCleanSession(true);
        options.setKeepAliveInterval(30);
        options.setAutomaticReconnect(false);
        mqttClient.setCallback(this);

        mqttClient.connect(options);
        int[] qoss = {2, 2};
        mqttClient.subscribe(topics, qoss);
    }

    /**
     * Adds a device part to the user id: the telephony device id first, then ANDROID_ID unless it
     * is blank or the one excluded value, then an id read from a file on external storage, else
     * the bare user id. Example: "u1" with no device id and ANDROID_ID "abc" gives "u1-and-abc".
     */
    private String getClientID(String userId){
        String imStatus = getIMIEStatus(this);
        if(!StrUtils.isBlank(imStatus)){
            return userId + "-im-" + imStatus;
        }
        String androidID = getAndroidId(this);
        if(!StrUtils.isBlank(androidID) && !"9774d56d682e549c".equals(androidID)){
            return userId+"-and-"+androidID;
        }
        String elseID = UUIDFactory.readFileData(StorageEngine.getExternalPath() + "deviceid");
        if(!StrUtils.isBlank(elseID)){
            return userId + "-uid-" + elseID ;
        }
        return userId;
    }

    /**
     * getDeviceId can throw, for example without the phone-state permission; any exception gives
     * "", which makes getClientID try the next source.
     */
    private String getIMIEStatus(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (Exception ignored) {
        }
        return "";
    }

    private String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 不登录就断开连接
     */
    public void disConnectMqtt(){
        try{
            LogUtil.w(TAG, "------!!!!!user to  end disConnectMqtt!!!!!!---------");
            this.clientID = "";
            stopForeground(true);
            if (mqttClient != null) {
                try { // the broker's side of the connection ends too (dropping the client alone left it open)
                    if (mqttClient.isConnected()) {
                        mqttClient.disconnect();
                    }
                    mqttClient.close();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
                mqttClient = null;
                isMQTTConnecting = false;
            }
            this.stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册设备
     */
    private void registDevice(){
        String hms_pushtoken = DE.getGlobalVar("HMS_PUSH_TOKONE");
        String channelType = "";
        if(!StrUtils.isBlank(hms_pushtoken)){
            channelType = "huawei";
        }else{
            hms_pushtoken = DE.getGlobalVar("XIAOMI_PUSH_TOKONE");
            channelType = "xiaomi";
        }
        Map<String, Object> para = new HashMap<>();
        para.put("deviceToken", hms_pushtoken);
        para.put("clientId", "");
        para.put("platType", "android");
        para.put("channelType", channelType);

        ServerEngine.serverCallRest("POST", "/im/v1/device", null, para, null);
    }

    @Override
    public void connectComplete(boolean aReconnect, String serverURI) {
        LogUtil.w(TAG, "------与MQTT服务器连接<建立>........reconnect="+aReconnect+ "   serverURI=" + serverURI);
        heritPushConnectedSuccess();
    }

    @Override
    public void connectionLost(Throwable throwable) {
        if(clientID == null){//说明退出了要断掉连接。。。
            LogUtil.e(TAG, "------与MQTT服务器连接丢失connectionLost........" + throwable.getMessage() + "   clientID=" + clientID);
        }else if (throwable.toString().contains("EOFException")) {
            LogUtil.e(TAG, "------与MQTT服务器连接丢失connectionLost，被踢掉了....notice2checkIn=" + throwable + "   clientID=" + clientID);
            notice2checkIn();
        } else {  //等待广播触发重新连接
            LogUtil.e(TAG, "------与MQTT服务器连接丢失connectionLost，等待广播触发去重新连接...." + throwable + "   clientID=" + clientID);
            heritPushServiceClose();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) { }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        LogUtil.e(TAG, "------!!!--MQTTClient publishArrived----->>>>>>>>>>>---");
        String receiveMessage;
        try {
            receiveMessage = new String(message.getPayload(), "UTF-8");
            MqttServiceHelp.setLastLockTime(System.currentTimeMillis(), this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        final String that = receiveMessage;

        // Parsing and database work run on an io thread; the broadcast is sent on the main thread.
        Observable.create(getSource(receiveMessage))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getObserver(that));

        LogUtil.e(TAG, "------!!!--MQTTClient--sendToLocalService-----<<<<<<<<<<<<<<<" + that);
    }

    /**
     * Broadcasts the raw payload with isNeedRefresh true only for value 1. An error becomes
     * onNext(1), so receivers still get the payload and reload sessions.
     */
    private Observer<Integer> getObserver(final String cmd) {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer value) {
                Intent intent = new Intent(Constant.BROADCAST_NEW_MSG_COME);
                intent.setPackage(getPackageName());
                intent.putExtra("data", cmd);
                intent.putExtra("isNeedRefresh", value==1);
                sendOrderedBroadcast(intent, null);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "------handle message err=" + e.getMessage());
                onNext(1);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Emits one value and never completes or errors by itself; exceptions from the handler become
     * onError.
     */
    private ObservableOnSubscribe<Integer> getSource(final String receiveMessage) {
        return new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(heritNewMessageCome(receiveMessage));
            }
        };
    }

    /**
     * Cancels the alarm that matches tickPendIntent from onCreate.
     */
    protected void cancelTickAlarm(){
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(tickPendIntent);
    }

    @Override
    public void onDestroy() {
        cancelTickAlarm();
        clientID = null;
        disConnectMqtt();
        super.onDestroy();
    }
}
