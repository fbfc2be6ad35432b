package engine;

import android.content.Context;

import com.talletia.ucsp.vtcoresdk.jni.JniHelperNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's JNI helper (native): the engine keeps the app's context. */
@Implements(JniHelperNative.class)
public class ShadowJniHelperNative {
    @Implementation
    protected static void setClassLoader(Context context) {
        Engine.context = context.getApplicationContext();
    }
}
