/*
 * Exposes two encryption helpers to React Native JavaScript under the module name C2CryptoModule.
 * Each call goes to a static utility and answers through a one-shot callback: the result on
 * success, and no arguments on any exception.
 */
package com.meltano.c2.mobile.modules.crypto;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class C2CryptoModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "C2CryptoModule";
    private ReactApplicationContext mContext;

    public C2CryptoModule(ReactApplicationContext context) {
        super(context);
        this.mContext = context;
    }


    /**
     * 3Des加密
     * @param value
     * @param encodeType
     * @param keyEncrypt
     * @param callback
     */
    @ReactMethod
    public void desEncrypt(String value, String encodeType, String keyEncrypt,Callback callback) {
        try {
            // encodeType and keyEncrypt go unchanged to C2Des3Util.encode, and its string result
            // is the callback's only argument.
            String result =  C2Des3Util.encode(value,encodeType,keyEncrypt);
            callback.invoke(result);
        }catch (Exception e){
            // An invocation with no arguments is the failure signal, so JavaScript sees a missing
            // first argument.
            callback.invoke();
        }
    }

    /**
     * Aes加密
     * @param value
     * @param keyEncrypt
     * @param callback
     */
    @ReactMethod
    public void aesEncrypt(String value, String keyEncrypt,Callback callback) {
        try {
            String result =  C2AesUtil.encode(value,keyEncrypt);
            WritableMap writableMap = Arguments.createMap();
            // The map carries a fixed code field, and the Base64 ciphertext goes as the second
            // callback argument, unlike desEncrypt, where the result comes first.
            writableMap.putString("code", "112201");
            callback.invoke(writableMap, result);
        }catch (Exception e){
            callback.invoke();
        }
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
