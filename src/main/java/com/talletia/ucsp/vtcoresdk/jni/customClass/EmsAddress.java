/*
 * Holds an address id and a connect flag, set only through the constructor and exposed read-only.
 */
package com.talletia.ucsp.vtcoresdk.jni.customClass;

/**
 * EMS 服务器地址（由 native 层填写和读取）
 */
public class EmsAddress {
    private String addressId;     //地址
    private short connectFlag;    //连接标志

    /**
     * Leaves addressId null and connectFlag 0.
     */
    public EmsAddress() {
    }

    public EmsAddress(String addressId, short connectFlag) {
        this.addressId = addressId;
        this.connectFlag = connectFlag;
    }

    public String getAddressId() {
        return addressId;
    }

    public short getConnectFlag() {
        return connectFlag;
    }
}
