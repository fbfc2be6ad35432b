/*
 * Carries one callback result: a message type, an error code, a data string and a success flag,
 * each with a getter and a setter.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

/*功能说明：消息回调的数据
 *
 *  1）消息类型
 *  2）错误码
 *  3）返回的data数据
 *  4）是否成功
 */

public class MsgCallbackInfo {
    private int msgType ; //消息类型信息

    private int errCode ; // 错误码
    private String data ; //返回的data数据
    private boolean isSucceed ;// 是否成功

    /**
     * Leaves msgType and errCode at 0, data null and the flag false.
     */
    public MsgCallbackInfo() {
    }

    //构造函数初始化赋值

    public MsgCallbackInfo(int msgType, int errCode, String data, boolean isSucceed) {
        this.msgType = msgType;
        this.errCode = errCode;
        this.data = data;
        this.isSucceed = isSucceed;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The getter and setter use different names, getIsSucceed and setSucceed, for the same field.
     */
    public boolean getIsSucceed() {
        return isSucceed;
    }

    public void setSucceed(boolean succeed) {
        isSucceed = succeed;
    }
}
