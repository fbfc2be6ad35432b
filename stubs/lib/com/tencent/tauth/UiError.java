/*
 * Plain stand-in for the QQ open platform SDK (com.tencent.tauth), which no reachable registry
 * serves: why a QQ call failed.
 */
package com.tencent.tauth;

public class UiError {

    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
