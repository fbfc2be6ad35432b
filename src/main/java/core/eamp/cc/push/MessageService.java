/*
 * Runs as an Android service that keeps one MQTT subscription for the current client ID and relays
 * its events to other processes bound through the IRemoteService AIDL interface. onCreate
 * schedules a repeating wake-up alarm broadcast, and intents carrying a WHAT action reach
 * onStartCommand, which checks in, connects, disconnects or registers the device. Checking in only
 * broadcasts willConnect to the registered callbacks; the actual connection happens in
 * getUrlandConn on a CON action, which fetches and caches the broker URL over REST before calling
 * doMQTTConnection. The client ID comes from a bound local service or from setClientId, and a
 * blank ID stops both check-in and connecting. Paho events (connect, loss, incoming message) are
 * forwarded to the same RemoteCallbackList.
 */
package core.eamp.cc.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ccrnlib.ILocalService;
import com.ccrnlib.IRemoteService;
import com.ccrnlib.ITaskCallback;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.NetworkUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.uuid.UUIDFactory;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MessageService extends Service implements MqttCallback, MqttCallbackExtended {

    private static final String TAG = "FLAG_MessageService";

    /**
     * Notification ID used with startForeground when the service must run in the foreground.
     */
    private int notifyId = 1100;

    private MqttClient mqttClient;  //当客户端主动断开与服务器连接，或者连接断开并且在设定的断开间隔内也没有重连成功，服务器将会认为该客户端已经下线
    private String mqttUrl;

    /**
     * Set from the lock-time window on NET and HEART actions; true means the last lock time is
     * older than lockTime, so the wake lock is released instead of held.
     */
    private boolean needReleaseLock = false;
    /**
     * Window of 60,000 ms compared against MqttServiceHelp's last lock time. For example, a HEART
     * 30 s after the last lock time acquires the lock, and one 90 s after releases it.
     */
    private long lockTime = 60*1000;
    /**
     * Partial wake lock created once in onCreate and acquired without a timeout, so only
     * releaseWakeLock (on timeout or in onDestroy) frees it.
     */
    private PowerManager.WakeLock wakelock = null;

    //只记录最近的3个时间
    private ArrayList<Date> brokenRecord = new ArrayList<>();

    /**
     * Compared with DateUtil.getDiffByDate results, so its unit is whatever that helper returns.
     */
    private static final int SHORTEST_RECONNECT_GAP = 5;

    /**
     * Null before any ID arrives, set from the local service or setClientId, and set to "" by
     * disConnectMqtt; both null and "" block check-in and connection.
     */
    private String clientID = null;
    /**
     * Volatile because it is set and cleared by getUrlandConn and its REST callback, and read by
     * notice2checkIn and the binder, without one shared lock.
     */
    private volatile boolean isMQTTConnecting = false;

// -----------------------------service part ---------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();
        // The alarm starts here so the periodic broadcast runs for the whole life of the service;
        // onDestroy cancels it.
        setAlarmBroadcast();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Tagged with the class name; the lock is only acquired later, on HEART, START or BOOT
        // actions.
        wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MessageService.class.getName());
        LogUtil.w(TAG, "---MSF--onCreate-----");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "---MSF---onBind............");
        // Remote clients receive the IRemoteService stub, which is how they register callbacks and
        // pass in the client ID.
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil.i(TAG, "----MSF--onRebind............");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i(TAG, "---MSF---onUnbind............");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws IllegalArgumentException when the connection was never bound,
            // for example when onStartCommand never ran the bind branch, so that case is caught.
            unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        releaseWakeLock();
        cancelTickAlarm();
        // Cleared before disConnectMqtt, which then sets the ID to "", so no check-in can start
        // during teardown.
        clientID = null;
        disConnectMqtt();

    }

    private void setAlarmBroadcast() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, GuradReceive.class);
        // The receiver tells these alarm broadcasts apart from others by this action.
        intent.setAction("CCRNLIB_HEART_PACKAGE");
        tickPendIntent =
                PendingIntent
                        .getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP fires immediately and then every 300,000 ms (five minutes), waking the device
        // if it sleeps.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 300000, tickPendIntent);
    }

    /**
     * Set in setAlarmBroadcast during onCreate; cancelTickAlarm depends on that order.
     */
    protected PendingIntent tickPendIntent;

    protected void releaseWakeLock() {
        // Checking isHeld avoids releasing a lock that is not held, which would throw.
        if (null != wakelock && wakelock.isHeld()) {
            wakelock.release();
        }
    }

    protected void cancelTickAlarm() {
        AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(tickPendIntent);
    }

//-----------------------聊天连接 任务----------------------------------------------

    /**
     * 第一次连接，或者异常断开后连接
     */
    public synchronized void notice2checkIn() {
        LogUtil.w(TAG, "-----------------judge2connect--" + clientID);
        // Skips while a connection is in progress or when no client ID is known, so repeated
        // triggers collapse into nothing.
        if (isMQTTConnecting || StrUtils.isBlank(clientID))
            return;
        // Throttling applies only once three connection times have been recorded; with fewer, the
        // check-in always goes ahead.
        int len = brokenRecord.size();
        if (len >= 3) {
            Date now = new Date();
            Date last1 = brokenRecord.get(len - 1);
            Date last2 = brokenRecord.get(len - 2);
            Date last3 = brokenRecord.get(len - 3);

            // Three gaps: now to the latest record, and between the two earlier pairs. For
            // example, records at 0, 3 and 6 and now at 9 give gaps of 3, 3 and 3, all at most 5,
            // so the check-in is dropped.
            long gap1 = DateUtil.getDiffByDate(last1, now);
            long gap2 = DateUtil.getDiffByDate(last2, last1);
            long gap3 = DateUtil.getDiffByDate(last3, last2);

            LogUtil.w(TAG, "-----------TIME GAP=" + gap1 + "  " + gap2 + "  " + gap3);

            // Only this method trims the list back to three entries; getUrlandConn appends without
            // trimming, so the list can briefly hold more, and only the last three are read.
            brokenRecord.add(now);
            while (brokenRecord.size() > 3)
                brokenRecord.remove(0);
            if (gap1 <= SHORTEST_RECONNECT_GAP && gap2 <= SHORTEST_RECONNECT_GAP && gap3 <= SHORTEST_RECONNECT_GAP) {
                //可能terminalId冲突，连接频率太高意义不大，等下一个HEART
                LogUtil.w(TAG, "----------perhaps terminalId conflict, do not reconnect! wait an other 30s-------");
                return;
            }
        }
        LogUtil.w(TAG, "----------------------notice check in--------------------------------------");
        // Does not connect by itself; it tells every registered callback that a connection is
        // about to be made.
        aidlWillConnect();
    }

    /**
     * 获取MQTT地址并连接
     *
     */
    private void getUrlandConn() {
        LogUtil.w(TAG, "-------connect----1.0----");
        // Device registration is sent on every connect attempt, before the URL is known, and its
        // result is ignored.
        registDevice();
        // Set before the URL check so notice2checkIn ignores new triggers while this attempt,
        // synchronous or asynchronous, is running.
        isMQTTConnecting = true;
        // With a cached URL the connection runs synchronously on the calling thread; otherwise the
        // URL is fetched first and the connection runs in the REST callback.
        if (!StrUtils.isBlank(mqttUrl)) {
            if (mqttClient != null && mqttClient.isConnected() ) {
                LogUtil.w(TAG, "-------connect----1.1----mqtt alive");
            } else {
                try {
                    doMQTTConnection(mqttUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.w(TAG, "-------connect----1.3----connect err=" + e.getMessage());
                }
            }
            synchronized (this) {
                // The attempt time is recorded even when doMQTTConnection threw, so failed
                // attempts also count toward the reconnect throttle.
                brokenRecord.add(new Date());
            }
            isMQTTConnecting = false;
        } else
            ServerEngine.serverCallRest("GET", "/app/v1/logins/mqtturl", null, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String path, Map<String, Object> allParams, boolean success, int status, String msg, Map<String, Object> headers) {
                    if (success && allParams != null) {
                        LogUtil.w(TAG, "-------connect----1.01----data=" + allParams);
                        // A successful URL fetch refreshes the lock time, which keeps the next
                        // HEART within the wake-lock window.
                        MqttServiceHelp.setLastLockTime(System.currentTimeMillis(), MessageService.this);
                        try {
                            Map<String, Object> map = (Map<String, Object>) allParams.get("data");
                            // Caches the URL so later attempts skip this request; a missing data
                            // map throws here and is caught below, leaving the URL unset.
                            mqttUrl = StrUtils.o2s(map.get("mqttUrl"));
                            if (mqttClient != null && mqttClient.isConnected() ) {
                                LogUtil.w(TAG, "-------connect----1.1----mqtt alive");
                            } else {
                                doMQTTConnection(mqttUrl);
                            }
                            synchronized (MessageService.this) {
                                // In this branch the time is only recorded when the connect did
                                // not throw, since it sits inside the try.
                                brokenRecord.add(new Date());
                            }
                            LogUtil.w(TAG, "-------connect----1.2----connect ok");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.w(TAG, "-------connect----1.3----connect err=" + e.getMessage());
                        }
                    } else {
                        LogUtil.w(TAG, "-------connect----1.4----net connect err=" + msg);
                    }
                    // Cleared whether the request succeeded or not; until this callback runs,
                    // notice2checkIn keeps returning early.
                    isMQTTConnecting = false;
                    return false;
                }
            });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && EampPushSDK.START_FOREGROUND) {
            // From Android O on, a started service must call startForeground soon after starting,
            // so this runs first on every start when the SDK flag asks for it.
            startForeground(notifyId, getNotificatiion());
        }
        boolean isNeedRun = true;
        // A NOTICE extra posts a plain notification only while MQTT is not connected.
        if(intent != null && intent.getBooleanExtra("NOTICE", false)) {
            if(mqttClient == null || !mqttClient.isConnected()){
                LogUtil.w(TAG, "-------onStartCommand---0.9---发通知栏消息，mqtt dead=" + clientID + "  startId=" + startId);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", EampPushSDK.noticeTitle);
                map.put("content", EampPushSDK.noticeContent);
                NotificationUtils.sendCommonNotification(this, map, R.drawable.ic_launcher);
            }
        }
        // Without a bound local service no client ID can be read, so the service starts and binds
        // it and returns; the WHAT action of this intent is not processed.
        if (mLocalAidl != null) {
            LogUtil.w(TAG, "-------onStartCommand---1.0---clientID=" + clientID + "  startId=" + startId);
            try {
                // The client ID is refreshed from the local service on every start, overriding any
                // value set through setClientId.
                clientID = mLocalAidl.getClientId(); //获取App方的clientID
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.w(TAG, "-------onStartCommand---1.1----mLocalAidl is NULL then start and bind local service");
            Intent intentL = new Intent();
            intentL.setClassName(this, EampPushSDK.getmLocalService());
            startService(intentL);
            Intent i = new Intent();
            i.setClassName(this, EampPushSDK.getmLocalService());
            bindService(i, mConnection, Context.BIND_IMPORTANT);
            return START_STICKY;
        }
        boolean isNet = NetworkUtil.hasNetwork(this); //是否有网络
        //无网，或者参数为空时不执行
        if(intent == null || intent.getStringExtra("WHAT") == null || !isNet || clientID == null ){
            isNeedRun = false;
            LogUtil.w(TAG, "-------onStartCommand---1.2.0----not net or abandon or param is null.... clientID=" + clientID + (isNet ? " have" : "no") + (intent == null ? "null ----" : "not null---") + (intent != null ? intent.getStringExtra("WHAT") : "NULL"));
        }
        if(isNeedRun){
            String what = intent.getStringExtra("WHAT");
            LogUtil.w(TAG, "-------onStartCommand---1.2.1----what=" + what);
            if ("NET".equals(what)){
                // Math.abs tolerates a stored time later than the current clock.
                boolean timeout = Math.abs(System.currentTimeMillis() - MqttServiceHelp.getLastLockTime(this)) > lockTime;
                needReleaseLock = timeout;
                if(needReleaseLock)
                    releaseWakeLock();
                if (mqttClient != null && mqttClient.isConnected() ) {
                    LogUtil.w(TAG, "-------onStartCommand---1.2.1.1---what=NET-----mqtt alive");
                } else {
                    LogUtil.w(TAG, "-------onStartCommand---1.2.1.0---what=NET-----judge2connect");
                    notice2checkIn(); //常规的重新连接
                }
            } else if ("HEART".equals(what)){
                long startTime = System.currentTimeMillis();
                boolean timeout = Math.abs(startTime - MqttServiceHelp.getLastLockTime(this)) > lockTime;
                needReleaseLock = timeout;
                // Holds the lock only if it is free and the window has not expired, and restarts
                // the window when it does; otherwise releases it. This caps how long heartbeats
                // keep the CPU awake after the last activity.
                if(wakelock != null && !wakelock.isHeld() && !needReleaseLock) {
                    MqttServiceHelp.setLastLockTime(startTime, this);
                    wakelock.acquire();
                } else{
                    releaseWakeLock();
                }
                if (mqttClient  != null && mqttClient.isConnected() ) {
                    LogUtil.w(TAG, "-------onStartCommand---1.2.1.3---what=HEART-----mqtt alive");
                } else {
                    LogUtil.w(TAG, "-------onStartCommand---1.2.1.2---what=HEART-----judge2connect");
                    notice2checkIn(); //常规的重新连接
                }
            } else if ("START".equals(what) || "BOOT".equals(what)){
                // Start and boot open a fresh lock window and always check in, without first
                // testing the connection.
                MqttServiceHelp.setLastLockTime(System.currentTimeMillis(), this);
                if(wakelock != null && !wakelock.isHeld()) {
                    wakelock.acquire();
                }
                LogUtil.w(TAG, "-------onStartCommand---1.2.1.4---what=START|BOOT-----judge2connect");
                notice2checkIn(); //常规的重新连接
            } else if ("CON".equals(what)){
                if (mqttClient  != null && mqttClient.isConnected()) {
                    LogUtil.w(TAG, "-------onStartCommand---1.2.1.6---what=CON-----mqtt alive");
                } else {
                    LogUtil.w(TAG, "-------onStartCommand---1.2.1.5---what=CON-----getUrlandConn");
                    // This is the only path from an intent to an actual MQTT connection.
                    getUrlandConn();
                }
            } else if ("END".equals(what)){ //结束连接
                LogUtil.w(TAG, "-------onStartCommand---1.2.1.7---what=END-----to end mqtt");
                disConnectMqtt();
            } else if ("REGIST".equals(what)){
                LogUtil.w(TAG, "-------onStartCommand---1.2.1.7---what=REGIST-----to end mqtt");
                registDevice();
            }
        }
        return START_STICKY;

    }

    /**
     * Proxy to the app's local service; set and cleared only by mConnection.
     */
    public ILocalService mLocalAidl;

    /**
     * Binding is asynchronous, so mLocalAidl stays null until onServiceConnected runs, and the
     * first onStartCommand after a bind returns early.
     */
    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, "---*_*--MSF-onLocalServiceConnected----");
            mLocalAidl = ILocalService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.e(TAG, "----!*_*!--MSF--onLocalServiceDisconnected=" + name);
            mLocalAidl = null;
        }
    };

//----------------------------connect part

    public void doMQTTConnection(String url) throws MqttException {
        String localclientID = getClientID(clientID) + "-push"; // EmapLocalService connects as getClientID(clientID)
        LogUtil.i(TAG, "FLAG------mqtt reading connect-------" + url + "    " + localclientID);
        // Checked after the local ID is built; getClientID with a blank ID still returns a string,
        // but no client is created.
        if(StrUtils.isBlank(clientID))
            return;
        if(mqttClient == null)
            mqttClient = new MqttClient(url, localclientID, new MemoryPersistence()); //QOS最好为2
        // Subscribes to the bare client ID and to the same ID with an "_app" suffix.
        String[] topics = {clientID, clientID+"_app"};
        MqttConnectOptions mMQTTConnectOptions = new MqttConnectOptions();
        mMQTTConnectOptions.setCleanSession(true); //当设置为true的时候，断开连接后服务器会自动清除之前保留的session(会话)
        // Reconnects are driven by heartbeats, NET actions and connectionLost rather than by Paho.
        mMQTTConnectOptions.setAutomaticReconnect(false);
        // The callback is set before connect so connectComplete and connectionLost reach this
        // service.
        mqttClient.setCallback(this);
        mqttClient.connect(mMQTTConnectOptions);
        // Both topics use QoS 2 (exactly once); a failure here throws to the caller after the
        // connection was made.
        mqttClient.subscribe(topics, new int[]{2,2});
    }

    public void disConnectMqtt(){
        try {
            LogUtil.w(TAG, "------!!!!!user to  end disConnectMqtt!!!!!!---------");
            // Setting the ID to "" makes later check-ins and connects return early until a new ID
            // arrives.
            clientID = "";
            if(mqttClient != null){
                try {
                    // Disconnect errors are ignored so close still runs and the field is still
                    // cleared.
                    mqttClient.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mqttClient.close();
                mqttClient = null;
                // isMQTTConnecting is cleared only when a client existed. If close throws,
                // the client field is kept.
                isMQTTConnecting = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectComplete(boolean isReconnecte, String serverURI) {
        LogUtil.w(TAG, "------与MQTT服务器连接<建立>........reconnect=" + isReconnecte+"   serverURI="+serverURI);
        // Runs on Paho's thread and tells all registered callbacks that the push connection is up.
        aidlPushConnectOk();
    }

    @Override
    public void connectionLost(Throwable cause) {
        // A null client ID, as set in onDestroy, means no reconnect or notification is attempted.
        if(clientID == null){
            LogUtil.e(TAG, "------与MQTT服务器连接丢失connectionLost........" + cause.getMessage() + "   clientID=" + clientID);
        } else {
            // The cause is matched by text; an EOFException cause checks in at once, any other
            // cause only notifies callbacks and leaves reconnection to later triggers.
            if(cause.toString().contains("EOFException")){
                LogUtil.e(TAG, "------与MQTT服务器连接丢失connectionLost，被踢掉了....notice2checkIn=" + cause+"   clientID="+clientID);
                notice2checkIn();
            } else {
                LogUtil.e(TAG, "------与MQTT服务器连接丢失connectionLost，等待广播触发去重新连接...." + cause+"   clientID="+clientID);
                aidlMqttLost();
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        LogUtil.e(TAG, "------!!!--MQTTClient publishArrived----->>>>>>>>>>>---");
        String str = null;
        try{
            // The payload is decoded as UTF-8; a decoding failure drops the message without
            // telling callbacks.
            str =  new String(message.getPayload(), "UTF-8");
            // Each message refreshes the lock time, extending the wake-lock window for the next
            // HEART.
            MqttServiceHelp.setLastLockTime(System.currentTimeMillis(), this);
        } catch (Exception e){
            e.printStackTrace();
            return;
        }
        aidlMqttMessageCome(str);

        LogUtil.e(TAG, "------!!!--MQTTClient--sendToLocalService-----<<<<<<<<<<<<<<<" + str);
    }


    /**
     * Synchronized because a RemoteCallbackList allows only one beginBroadcast/finishBroadcast
     * pass at a time; the same reason applies to the other broadcast helpers.
     */
    private synchronized void aidlWillConnect() {

        final int N = mAIdlCallbacksHandle.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                mAIdlCallbacksHandle.getBroadcastItem(i).willConnect();
            } catch (RemoteException e) {
                // The RemoteCallbackList will take care of removing
                // the dead object for us.
                e.printStackTrace();
            }
        }
        // Must follow every beginBroadcast, or later broadcasts fail.
        mAIdlCallbacksHandle.finishBroadcast();
    }

    /**
     * Delivers each decoded message to every registered callback in turn; a callback that throws
     * RemoteException is skipped and the rest still receive it.
     */
    private synchronized void aidlMqttMessageCome(final String msg) {

        final int N = mAIdlCallbacksHandle.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                mAIdlCallbacksHandle.getBroadcastItem(i).mqttMessageCome(msg);
            } catch (RemoteException e) {
                // The RemoteCallbackList will take care of removing
                // the dead object for us.
                e.printStackTrace();
            }
        }
        mAIdlCallbacksHandle.finishBroadcast();
    }

    /**
     * Used only for losses whose cause is not an EOFException.
     */
    private synchronized void aidlMqttLost() {

        final int N = mAIdlCallbacksHandle.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                mAIdlCallbacksHandle.getBroadcastItem(i).mqttLostCallback();
            } catch (RemoteException e) {
                // The RemoteCallbackList will take care of removing
                // the dead object for us.
                e.printStackTrace();
            }
        }
        mAIdlCallbacksHandle.finishBroadcast();
    }

    /**
     * Unlike the other helpers, this one discards RemoteException without printing it.
     */
    private synchronized void aidlPushConnectOk() {

        final int N = mAIdlCallbacksHandle.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                mAIdlCallbacksHandle.getBroadcastItem(i).pushConnectSuccess();
            } catch (RemoteException e) {
                // The RemoteCallbackList will take care of removing
                // the dead object for us.
            }
        }
        mAIdlCallbacksHandle.finishBroadcast();
    }


//----------------------------aidl part

    private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {

        @Override
        public void registerCallback(ITaskCallback cb) {
            if (cb != null) {
                // Null callbacks are ignored because RemoteCallbackList cannot register them.
                mAIdlCallbacksHandle.register(cb);
            }
        }

        @Override
        public void unregisterCallback(ITaskCallback cb) {
            if (cb != null) {
                mAIdlCallbacksHandle.unregister(cb);
            }
        }

        @Override
        public void setClientId(String clientID) throws RemoteException {
            // Sets the ID only in this process; the next onStartCommand with a bound local service
            // replaces it.
            MessageService.this.clientID = clientID;
        }

        @Override
        public boolean isMqttAlive() throws RemoteException {
            // Reports false when no client exists, for example after disConnectMqtt.
            return mqttClient == null? false : mqttClient.isConnected();
        }

        @Override
        public void connectMqttRightNow() throws RemoteException {
            if (mqttClient != null  && mqttClient.isConnected() && isMQTTConnecting) {
                LogUtil.w(TAG, "-----AIDL-connect MqttRightNow mq is alive!!=" + clientID);
            } else {
                LogUtil.w(TAG, "-----AIDL-check in....notice2checkIn........clientID=" + clientID);
                // Goes through notice2checkIn, so the throttle and the blank-ID check still apply.
                notice2checkIn();
            }
        }

        @Override
        public void disconnectMqtt() {
            disConnectMqtt();

        }
    };

    /**
     * Holds the remote callbacks; RemoteCallbackList drops a callback whose process has died.
     */
    final RemoteCallbackList<ITaskCallback> mAIdlCallbacksHandle = new RemoteCallbackList<>();


    //---------------------------client ID part

    private String getClientID(String clientID) {
        // Builds a device-specific suffix, preferring the telephony device ID, then the Android
        // ID, then an ID stored in a file. For example, ID "u1" with device ID "X" gives
        // "u1-im-X"; with none of the three it returns the bare ID.
        String imei = getIMIEStatus(this);
        if (!StrUtils.isBlank(imei)) {
            return clientID + "-im-" + imei;
        }
        String and = getAndroidId(this);
        // An Android ID equal to this fixed string is skipped, and the next source is tried.
        if (!StrUtils.isBlank(and) && !"9774d56d682e549c".equals(and)) {
            return clientID + "-and-" + and;
        }
        String uuid = UUIDFactory.readFileData(StorageEngine.getExternalPath() + "deviceid");
        if (!StrUtils.isBlank(uuid)) {
            return clientID + "-uid-" + uuid;
        }

        //others
        return clientID;
    }

    private Notification getNotificatiion() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel ID equals TAG, so repeated calls reuse one channel; low importance keeps
            // the foreground notification silent.
            nm.createNotificationChannel(new NotificationChannel(TAG, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, TAG);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent nfIntent = new Intent();
        // Tapping the notification opens the activity class named by the SDK configuration.
        nfIntent.setClassName(this, EampPushSDK.getmMainActivity());
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.ic_launcher); // 设置状态栏内的小图标
        builder.setContentText(getResources().getString(R.string.app_name));
        return builder.build();
    }

    private String getIMIEStatus(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceSN = "";
        try {
            // getDeviceId can throw, for example without the phone-state permission, and that case
            // falls back to "" so the Android ID is tried next.
            deviceSN = tm.getDeviceId();
        } catch (Exception e) {
            deviceSN = "";
        }
        return deviceSN;
    }

    private String getAndroidId(Context contex) {
        String androidId = Settings.Secure.getString(
                contex.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;

    }

    private void registDevice() {
        //登记设备的推送token
        String token = DE.getGlobalVar("HMS_PUSH_TOKONE");
        String fac = "";
        if (!StrUtils.isBlank(token)) {
            fac = "huawei";
        } else {
            token = DE.getGlobalVar("XIAOMI_PUSH_TOKONE");
            fac = "xiaomi";
        }
        Map<String, Object> datas = new HashMap<>();
        datas.put("deviceToken", token);
        datas.put("clientId", "");
        datas.put("platType", "android");
        datas.put("channelType", fac);
        // Sent without a callback, so the server's response and any failure are not handled.
        ServerEngine.serverCallRest("POST", "/im/v1/device", null, datas, null);
    }

}
