/*
 * Plain stand-in for Huawei HMS 2.x push (com.huawei.hms), which no reachable registry serves: the
 * answer to a token request. The token itself is delivered to PushReceiver.onToken; without the
 * Huawei services none is ever issued, so this result carries nothing.
 */
package com.huawei.hms.support.api.push;

public class TokenResult {
}
