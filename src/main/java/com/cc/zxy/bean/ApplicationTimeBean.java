package com.cc.zxy.bean;

import com.google.gson.annotations.SerializedName;

import core.eamp.cc.base.utils.StrUtils;

public class ApplicationTimeBean {

    /**
     * ap : eamp-apm
     * apn : eamp-apm
     * opn : 展示图片
     * op : c_img_show
     * ty : normal
     * oty : static
     * ob : *
     * obn : *
     * remark : 展示图片
     * latency : 13410
     * optime : 1502850562447
     * syst : andriod
     * ccid : 339CDFF4-4D0F-489C-8B98-4F23E22A489C
     * cid : null
     * ut : 1502849786
     * lo : {"latitude":0,"logitude":0,"address":"未知"}
     * st : success
     * method :
     * ip : 0.0.0.0
     * userAgent :
     * co : 1
     * url : *
     * optype : openfile
     * time:'1509768000',
     */

    @SerializedName("ap")
    private String ap;
    @SerializedName("apn")
    private String apn;
    @SerializedName("opn")
    private String opn;
    @SerializedName("op")
    private String op;
    @SerializedName("ty")
    private String ty;
    @SerializedName("oty")
    private String oty;
    @SerializedName("ob")
    private String ob;
    @SerializedName("remark")
    private String remark;
    @SerializedName("env")
    private String env;
    @SerializedName("latency")
    private String latency;
    /**
     * optime is a long, like the sample 1502850562447, whereas latency and ut stay strings even
     * when they hold numbers.
     */
    @SerializedName("optime")
    private long optime;
    @SerializedName("syst")
    private String syst;
    @SerializedName("ccid")
    private String ccid;
    @SerializedName("cid")
    private Object cid;
    @SerializedName("ut")
    private String ut;
    @SerializedName("lo")
    private Object lo;
    @SerializedName("st")
    private String st;
    @SerializedName("method")
    private String method;
    @SerializedName("ip")
    private String ip;
    @SerializedName("userAgent")
    private String userAgent;
    @SerializedName("co")
    private String co;
    @SerializedName("url")
    private String url;
    @SerializedName("optype")
    private String optype;
    @SerializedName("ss")
    private String ss;
    @SerializedName("time")
    private long time;
    /**
     * The true default holds for objects built by these constructors. Gson finds no no-arg
     * constructor here, so it skips field initializers, and a record lacking the key reads false.
     */
    @SerializedName("needUpdate")
    private boolean needUpdate = true;
    @SerializedName("obn")
    private String obn;
    private long startTime;
    private long endTime;
    private String userId;


    /**
     * endTime stays 0 here, so isOK() returns false until setEndTime is called with a nonzero
     * value.
     */
    public ApplicationTimeBean(long startTime, String userId) {
        this.startTime = startTime;
        this.userId = userId;
    }

    /**
     * obn is also copied into opn, so both names start out equal.
     */
    public ApplicationTimeBean(long startTime, String userId, String obn) {
        this.startTime = startTime;
        this.userId = userId;
        this.obn = obn;
        this.opn = obn;
    }

    /**
     * Parameter order differs from field order: latency comes before remark and env, and obn comes
     * after optype. Callers must pass arguments in this order. cid and lo are stored as given,
     * without conversion.
     */
    public ApplicationTimeBean(
            Object ap,
            Object apn,
            Object opn,
            Object op,
            Object ty,
            Object oty,
            Object ob,
            Object latency,
            Object remark,
            Object env,
            Object optime,
            Object syst,
            Object ccid,
            Object cid,
            Object ut,
            Object lo,
            Object st,
            Object method,
            Object ip,
            Object userAgent,
            Object co,
            Object url,
            Object optype,
            Object obn,
            Object ss,
            Object time,
            boolean needUpdate
    ) {
        this.ap = StrUtils.o2s(ap);
        this.apn = StrUtils.o2s(apn);
        this.opn = StrUtils.o2s(opn);
        this.op = StrUtils.o2s(op);
        this.ty = StrUtils.o2s(ty);
        this.oty = StrUtils.o2s(oty);
        this.ob = StrUtils.o2s(ob);
        this.remark = StrUtils.o2s(remark);
        this.env = StrUtils.o2s(env);
        this.latency = StrUtils.o2s(latency);
        this.optime = StrUtils.o2l(optime);
        this.syst = StrUtils.o2s(syst);
        this.ccid = StrUtils.o2s(ccid);
        this.cid = cid;
        this.ut = StrUtils.o2s(ut);
        this.lo = lo;
        // startTime and endTime both come from optime, so any nonzero optime makes isOK() true.
        this.startTime = StrUtils.o2l(optime);
        // time is overwritten below by the time argument, so the optime value set here never
        // survives.
        this.time = this.endTime = StrUtils.o2l(optime);
        this.st = StrUtils.o2s(st);
        this.method = StrUtils.o2s(method);
        this.ip = StrUtils.o2s(ip);
        this.userAgent = StrUtils.o2s(userAgent);
        this.co = StrUtils.o2s(co);
        this.url = StrUtils.o2s(url);
        this.optype = StrUtils.o2s(optype);
        this.obn = StrUtils.o2s(obn);
        this.ss = StrUtils.o2s(ss);
        this.time = StrUtils.o2l(time);
        this.needUpdate = needUpdate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        // Keeps time equal to endTime. setTime alone leaves endTime untouched.
        this.time = this.endTime = endTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Zero marks an unset timestamp. For example, startTime 1000 with endTime 0 gives false.
     */
    public boolean isOK() {
        return startTime != 0 && endTime != 0;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTy() {
        return ty;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLatency() {
        return latency;
    }

    public void setLatency(String latency) {
        this.latency = latency;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getOpn() {
        return opn;
    }

    public void setOpn(String opn) {
        this.opn = opn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public String getOptype() {
        return optype;
    }

    public void setOptype(String optype) {
        this.optype = optype;
    }

    public String getOb() {
        return ob;
    }

    public void setOb(String ob) {
        this.ob = ob;
    }

    public String getOty() {
        return oty;
    }

    public void setOty(String oty) {
        this.oty = oty;
    }

    public String getObn() {
        return obn;
    }

    public void setObn(String obn) {
        this.obn = obn;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getUt() {
        return ut;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    public long getOptime() {
        return optime;
    }

    public void setOptime(long optime) {
        this.optime = optime;
    }

    public String getSyst() {
        return syst;
    }

    public void setSyst(String syst) {
        this.syst = syst;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public Object getCid() {
        return cid;
    }

    public void setCid(Object cid) {
        this.cid = cid;
    }

    public String getSs() {
        return ss;
    }

    public void setSs(String ss) {
        this.ss = ss;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Object getLo() {
        return lo;
    }

    public void setLo(Object lo) {
        this.lo = lo;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
