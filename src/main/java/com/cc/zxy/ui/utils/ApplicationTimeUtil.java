/*
 * Records app usage sessions, visits and installs as ApplicationTimeBean entries in one JSON list
 * stored through SPUtils under "applicationTime"/"allList", and posts them to the log endpoint.
 * putStartTime closes the open session at the tail of that list, then uploadData splits the list
 * into records to send and records to keep. It fills log fields on the records to send, stores the
 * kept ones before the asynchronous POST, and puts the sent ones back if the call fails.
 * putWYYData, putInstallData and putApplicationCustomBeans insert finished records at the front
 * through putBean, so they go out on a later upload. sendStatus separately reports a duty
 * execution, counting successful reports per day.
 */
package com.cc.zxy.ui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.bean.ApplicationTimeBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationTimeUtil {
    /**
     * Shared instance used to read and write the stored list and to copy the bean in uploadData.
     */
    static Gson gson = new Gson();

    /**
     * @param ctx
     * @param startTime
     * @param obn       模块中文名称
     * @param btnstr    所有功能模块中，包裹的功能名称
     */
    public static void putStartTime(Context ctx, long startTime, String obn, String btnstr) {
        // Runs first so the previous session, still the last stored record, gets this start time
        // as its end before the new record is built.
        putEndTime(ctx, startTime);
        ApplicationTimeBean bean = new ApplicationTimeBean(startTime, obn, btnstr);
        uploadData(ctx, bean, startTime);
    }

    /**
     * 上传日志数据
     *
     * @param ctx
     * @param bean
     * @param nowtime
     */
    public static void uploadData(final Context ctx, ApplicationTimeBean bean, long nowtime) {
        // Records with isOK() true are sent only when they started at least 1000 ms before nowtime
        // and are kept otherwise; other records are always sent. For example, an OK record started
        // 400 ms ago stays in less.
        ArrayList<ApplicationTimeBean> list = getApplicationTimeBeans(ctx);
        final ArrayList<ApplicationTimeBean> send = new ArrayList<>();
        final ArrayList<ApplicationTimeBean> less = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).isOK()) {
                if (nowtime - list.get(index).getStartTime() >= 1000) {
                    send.add(list.get(index));
                } else {
                    less.add(list.get(index));
                }
            } else {
                // 2 days is 172,800,000 ms, still within int range; an unfinished record that old
                // is closed at nowtime before it is sent.
                if (nowtime - list.get(index).getStartTime() >= 2 * 24 * 60 * 60 * 1000) {
                    list.get(index).setEndTime(nowtime);
                }
                send.add(list.get(index));
            }
        }

        // The new record is only stored here; it is sent by a later call once it qualifies.
        if (bean != null) {
            less.add(bean);
        }
        if (!send.isEmpty()) {
            for (int i = 0; i < send.size(); i++) {
                ApplicationTimeBean temp = send.get(i);
                // Only records flagged for update get these fields overwritten; putWYYData and
                // putInstallData clear the flag so their own fields are sent unchanged.
                if (temp.isNeedUpdate()) {
                    temp.setAp("YOUR_APP_ID");
                    temp.setApn("移动端APP");
                    temp.setCo("活跃");
                    temp.setEnv("production");
                    temp.setIp("127.0.0.1");
                    temp.setMethod("POST");
                    temp.setOb("YOUR_APP_ID");
                    try {
                        // The "orgNames" global value is parsed as a JSON list; any failure leaves
                        // the field null instead of stopping the upload.
                        temp.setLo(new Gson().fromJson(StrUtils.o2s(DE.getGlobalVar("orgNames")), List.class));
                    } catch (Exception e) {
                        temp.setLo(null);
                    }
                    temp.setOty("user");
                    // The user fields are set only when logged in; otherwise they keep whatever
                    // the record already holds.
                    if (DE.isLogin()) {
                        temp.setUserId(DE.getUserId());
                        temp.setOp(DE.getUserId());
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("phoneModel", SystemUtil.getSystemModel());
                        PackageManager manager = ctx.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
                        String version = info.versionName;
                        jsonObject.put("appVersion", version);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    temp.setRemark(jsonObject.toString());
                    temp.setSs("app");
                    temp.setSt("1");
                    temp.setTy("rouse");
                    // An existing optype is kept; blank becomes "OP".
                    temp.setOptype(StrUtils.isBlank(temp.getOptype()) ? "OP" : temp.getOptype());
                    temp.setUrl("/log/v1/resource/logs");
                    temp.setUserAgent("android");
                    final String ccid = DE.getGlobalVar("categoryOrgId");
                    // "1-l" maps to committee and "1-1" to worker; any other value becomes
                    // extunit.
                    switch (ccid) {
                        case "1-l":
                            temp.setUt("committee");
                            break;
                        case "1-1":
                            temp.setUt("worker");
                            break;
                        default:
                            temp.setUt("extunit");
                            break;
                    }
                    temp.setSyst("app");
                    temp.setCcid(ccid);
                    try {
                        temp.setCid(new Gson().fromJson(StrUtils.o2s(DE.getGlobalVar("orgIds")), List.class));
                    } catch (Exception e) {
                        temp.setCid(null);
                    }
                    temp.setOptime(temp.getStartTime());
                    // Latency is the end minus start in milliseconds as text, e.g. start 1000 and
                    // end 4500 give "3500".
                    temp.setLatency(temp.getEndTime() - temp.getStartTime() + "");

                }
            }
            // The call is asynchronous, so the kept records, with the new bean, are stored before it.
            putApplicationTimeBeans(ctx, less);
            // The whole send list is the request body.
            ServerEngine.serverCallRest("POST", "/log/v1/resource/logs", null, send, new ServerCallback() {

                @Override
                public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                    // On success the sent records stay out of storage. On failure they go back at
                    // the front of the currently stored list to be retried.
                    if (!(b && map != null)) {
                        // Storage is read again because it may have changed while the call was
                        // running; the failed records are placed ahead of anything added
                        // meanwhile.
                        ArrayList<ApplicationTimeBean> current = getApplicationTimeBeans(ctx);
                        current.addAll(0, send);
                        putApplicationTimeBeans(ctx, current);
                    }
                    return false;
                }
            });
        } else {
            putApplicationTimeBeans(ctx, less);
        }
        // An install record is written once per app version code per user: the last recorded
        // version sits under "version" plus the user id.
        if (DE.isLogin()) {
            //版本判断
            int local = BaseApplication.getInstance().getIntVersionCode();
            int config = (int) SPUtils.get(ctx, "VERSION_LOG", "version" + DE.getUserId(), 0);
            if (config != local && bean != null) {
                // The Gson round trip gives an independent copy, so putInstallData's changes do
                // not touch the session bean.
                putInstallData(ctx, gson.fromJson(gson.toJson(bean), ApplicationTimeBean.class), nowtime);
                SPUtils.put(ctx, "VERSION_LOG", "version" + DE.getUserId(), local);
            }
        }

    }

    /**
     * 关闭应用时存结束时间
     *
     * @param ctx
     * @param endTime
     */
    public static void putEndTime(Context ctx, long endTime) {

        // Only the last record is touched, where uploadData appends the session record; an empty
        // list, an OK record, an already set end or a zero start leave storage unchanged.
        ArrayList<ApplicationTimeBean> list = getApplicationTimeBeans(ctx);
        if (list.isEmpty()) {
            return;
        }
        if (list.get(list.size() - 1).isOK()) {
            return;
        }
        if (list.get(list.size() - 1).getEndTime() == 0 && list.get(list.size() - 1).getStartTime() != 0) {
            list.get(list.size() - 1).setEndTime(endTime);
            putApplicationTimeBeans(ctx, list);
        }
    }

    private static ArrayList<ApplicationTimeBean> getApplicationTimeBeans(Context ctx) {
        // Missing storage yields an empty string, which Gson turns into null, so the caller gets a
        // new empty list.
        String json = SPUtils.get(ctx, "applicationTime", "allList", "").toString();
        ArrayList<ApplicationTimeBean> list = null;

        // Any parse failure is ignored and also results in an empty list.
        try {
            list = (ArrayList<ApplicationTimeBean>) gson.fromJson(json, new TypeToken<ArrayList<ApplicationTimeBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    private static void putApplicationTimeBeans(Context ctx, ArrayList<ApplicationTimeBean> list) {
        // The whole list is serialized and replaces the stored value on every write.
        SPUtils.put(ctx, "applicationTime", "allList", gson.toJson(list));
    }

    /**
     * Returns without storing when the context or map is null or any of the 16 required keys is
     * missing; the 10 optional keys are passed as found, possibly null.
     */
    public static void putApplicationCustomBeans(Context ctx, Map<String, Object> map) {
        if (map == null || ctx == null) {
            return;
        }
        Object ap = map.get("ap");
        Object apn = map.get("apn");
        Object opn = map.get("opn");
        Object op = map.get("op");
        Object ty = map.get("ty");
        Object oty = map.get("oty");
        Object ob = map.get("ob");
        Object latency = map.get("latency");
        Object remark = map.get("remark");
        Object env = map.get("env");
        Object optime = map.get("optime");
        Object syst = map.get("syst");
        Object ccid = map.get("ccid");
        Object cid = map.get("cid");
        Object ut = map.get("ut");
        Object lo = map.get("lo");
        if (ap == null || apn == null || opn == null || op == null || ty == null || oty == null || ob == null
                || latency == null || remark == null || env == null || optime == null || syst == null
                || ccid == null || cid == null || ut == null || lo == null) {
            return;
        }
        ApplicationTimeBean bean = new ApplicationTimeBean(ap, apn, opn, op, ty, oty, ob, latency, remark, env, optime, syst, ccid, cid, ut, lo, map.get("st"), map.get("method"), map.get("ip"), map.get("userAgent"), map.get("co"), map.get("url"), map.get("optype"), map.get("obn"), map.get("ss"),map.get("time"), false);
        putBean(ctx, bean);
    }

    // 存数据
    private static void putBean(Context ctx, ApplicationTimeBean bean) {
        ArrayList<ApplicationTimeBean> list = getApplicationTimeBeans(ctx);
        if (list == null) {
            list = new ArrayList<>();
        }
        // Inserting at the front leaves the open session record at the tail, where putEndTime
        // looks for it.
        list.add(0, bean);
        putApplicationTimeBeans(ctx, list);
    }

    /**
     * 存访问记录
     */
    public static void putWYYData(Context ctx, String opn, String op, String obn, String ob, String btn) {
        // Start and end are the same instant, so the latency works out to "0".
        long now = System.currentTimeMillis();
        ApplicationTimeBean bean = new ApplicationTimeBean(now, opn, op);
        bean.setEndTime(now);
        // Cleared so uploadData sends this visit record without overwriting its fields.
        bean.setNeedUpdate(false);
        bean.setAp(obn);
        bean.setApn(ob);
        bean.setEnv("production");
        bean.setIp("127.0.0.1");
        bean.setMethod("POST");
        bean.setOb(obn);
        try {
            bean.setLo(new Gson().fromJson(StrUtils.o2s(DE.getGlobalVar("orgNames")), List.class));
        } catch (Exception e) {
            bean.setLo(null);
        }
        bean.setOty(btn);
        bean.setOp(bean.getUserId());
        bean.setOpn(op);
        bean.setRemark("");
        bean.setSs("app");
        bean.setSt("1");
        bean.setTy("visit");
        bean.setOptype(StrUtils.isBlank(bean.getOptype()) ? "OP" : bean.getOptype());
        bean.setUrl("/log/v1/resource/logs");
        bean.setUserAgent("android");
        final String ccid = DE.getGlobalVar("categoryOrgId");
        switch (ccid) {
            case "1-l":
                bean.setUt("committee");
                break;
            case "1-1":
                bean.setUt("worker");
                break;
            default:
                bean.setUt("extunit");
                break;
        }
        bean.setSyst("app");
        bean.setCcid(ccid);
        try {
            bean.setCid(new Gson().fromJson(StrUtils.o2s(DE.getGlobalVar("orgIds")), List.class));
        } catch (Exception e) {
            bean.setCid(null);
        }
        bean.setOptime(bean.getStartTime());
        bean.setLatency(bean.getEndTime() - bean.getStartTime() + "");

        putBean(ctx, bean);
    }

    /**
     * 安装app
     *
     * @param ctx
     * @param endTime
     */
    public static void putInstallData(final Context ctx, ApplicationTimeBean bean, long endTime) {
        // In the putStartTime path the copied bean starts at the same nowtime, so latency ends up
        // "0".
        bean.setEndTime(endTime);
        // 版本号(Android版本号)
        bean.setAp(SystemUtil.getSystemVersion());
        bean.setApn("移动端APP");
        bean.setEnv("production");
        bean.setIp("127.0.0.1");
        // 手机型号
        bean.setMethod(SystemUtil.getSystemModel());
        // If the package lookup fails, ob and userAgent keep their copied values.
        PackageManager manager = ctx.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            String version = info.versionName; //版本号
            int code = info.versionCode;
            bean.setOb(code + "");
            bean.setUserAgent(version);
        } catch (Exception e) {
        }
        try {
            bean.setLo(new Gson().fromJson(StrUtils.o2s(DE.getGlobalVar("orgNames")), List.class));
        } catch (Exception e) {
            bean.setLo(null);
        }
        bean.setOty("user");
        bean.setOp(bean.getUserId());
        bean.setOpn(bean.getObn());
        bean.setRemark(SystemUtil.getOperatorType(ctx));
        bean.setSs(SystemUtil.getDisPlay(ctx));
        bean.setSt("1");
        bean.setTy("install");
        bean.setOptype(StrUtils.isBlank(bean.getOptype()) ? "OP" : bean.getOptype());
        bean.setUrl("/log/v1/resource/logs");
        final String ccid = DE.getGlobalVar("categoryOrgId");

        switch (ccid) {
            case "1-l":
                bean.setUt("committee");
                break;
            case "1-1":
                bean.setUt("worker");
                break;
            default:
                bean.setUt("extunit");
                break;
        }
        // Install records use "android" here, while session and visit records use "app".
        bean.setSyst("android");
        bean.setCcid(ccid);
        try {
            bean.setCid(new Gson().fromJson(StrUtils.o2s(DE.getGlobalVar("orgIds")), List.class));
        } catch (Exception e) {
            bean.setCid(null);
        }
        bean.setOptime(bean.getStartTime());
        bean.setLatency(bean.getEndTime() - bean.getStartTime() + "");
        bean.setNeedUpdate(false);
        putBean(ctx, bean);

    }

    /**
     * 发送状态
     *
     * @param dutyId
     */
    public static void sendStatus(String dutyId) {
        // Counts are stored under today's date; a zero (new day or unreadable value) clears the
        // whole "sendStatus" store, dropping earlier dates.
        int time = 0;
        try {
            time = (int) SPUtils.get(EAMPApplication.getContext(), "sendStatus", DateUtil.getCurrentDate(), 0);
        } catch (Exception e) {
        }
        if (time == 0) {
            SPUtils.clear(EAMPApplication.getContext(), "sendStatus");
        }
        time++;
        // Only successes are stored, so each date allows at most 10 successful reports: a stored 9
        // becomes 10 and posts, while a stored 10 becomes 11 and returns.
        if (time > 10) {
            return;
        }
        final int finalTime = time;
        // The duty id goes into the path, and no body is sent.
        ServerEngine.serverCallRest("POST", "/yundou/duties/v1/execute/" + dutyId, null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                if (b && map != null) {
                    SPUtils.put(EAMPApplication.getContext(), "sendStatus", DateUtil.getCurrentDate(), finalTime);
                }
                return false;
            }
        });
    }


}
