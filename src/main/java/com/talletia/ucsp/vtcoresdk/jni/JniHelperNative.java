/*
 * Passes an Android Context to native code through one native call, setClassLoader.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import android.content.Context;

public class JniHelperNative
{
    public static native void setClassLoader(Context context);
}
