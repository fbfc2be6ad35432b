/*
 * Builds the list of React Native packages that the host app registers, with the platform modules
 * first and the app's business modules after them. getMainPackage also records the caller's
 * context and debug flag in static fields, and each call replaces the values from the last one.
 * The list holds new package instances on every call and keeps the order in which they are
 * written.
 */
package com.meltano.c2.mobile;

import android.content.Context;

import com.meltano.c2.mobile.base.register.C2RegisterPackage;
import com.meltano.c2.mobile.modules.actionSheet.module.C2ActionSheetPackage;
import com.meltano.c2.mobile.modules.audio.module.C2AudioPackage;
import com.meltano.c2.mobile.modules.camera.module.C2CameraPackage;
import com.meltano.c2.mobile.modules.cookies.C2CookiesPackage;
import com.meltano.c2.mobile.modules.crypto.C2CryptoPackage;
import com.meltano.c2.mobile.modules.fileManager.module.C2FileManagerPackage;
import com.meltano.c2.mobile.modules.imagePicker.module.C2ImagePickerPackage;
import com.meltano.c2.mobile.modules.picker.module.C2PickerViewPackage;
import com.meltano.c2.mobile.modules.safeArea.C2SafeAreaPackage;
import com.meltano.c2.mobile.modules.statusBar.C2StatusBarPackage;
import com.meltano.c2.mobile.modules.system.C2SystemPackage;
import com.meltano.c2.mobile.modules.toast.module.C2ToastPackage;
import com.meltano.c2.mobile.modules.vectoricons.C2VectorIconsPackage;
import com.meltano.c2.mobile.modules.version.C2VersionPackage;
import com.meltano.c2.mobile.views.paint.module.C2PaintPackage;
import com.meltano.c2.mobile.views.video.module.C2VideoPackage;
import com.meltano.c2.mobile.views.webview.C2WebViewPackage;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

import altetec.oa.com.businessoa.UpdatePackage;
import altetec.oa.com.meltano.CacheHelperReactPackage;
import altetec.oa.com.meltano.RestUtilsReactPackage;
import altetec.oa.com.meltano.VPNModulePackage;
import altetec.oa.com.meltano.iappoffice.CustomIAppOfficePackage;
import altetec.oa.com.meltano.iappoffice.CustomToastPackage;

/*
C2主程序入口类
*/

public class C2MainPackage {


    /**
     * Public and not final, so any code can change this version string at run time.
     */
    public static String C2MobileVersion = "1.49.102";

    /**
     * Static, so whatever context is passed in stays reachable for as long as this class is
     * loaded.
     */
    private static Context mContext;
    private static boolean isDebug;

/**
 * 传递C2Mail包，主包和当前的打包类型
 */
    public static List<ReactPackage> getMainPackage(Context context,boolean ifDebug){
        // Overwrites the values from any earlier call.
        mContext = context;
        isDebug = ifDebug;


        // Arrays.asList returns a fixed-size list, so add or remove throws
        // UnsupportedOperationException; a caller that wants more packages must copy it first. The
        // explicit type argument makes the result a List<ReactPackage>.
        return Arrays.<ReactPackage>asList(
                new C2RegisterPackage(),
                new C2ImagePickerPackage(),
                new C2CameraPackage(),
                new C2WebViewPackage(),
                new C2VideoPackage(),
                new C2FileManagerPackage(),
                new C2VersionPackage(),
                new C2SystemPackage(),
                new C2ToastPackage(),
                new C2VectorIconsPackage(),
                new C2CookiesPackage(),
                new C2ActionSheetPackage(),
                new C2PickerViewPackage(),
                new C2AudioPackage(),
                new C2CryptoPackage(),
                new C2StatusBarPackage(),
                new C2SafeAreaPackage(),
                new C2PaintPackage(), // 添加画板plugin
                new UpdatePackage(),
                new RestUtilsReactPackage(),
                new VPNModulePackage(),
                new CacheHelperReactPackage(),
                //-------------------自定义业务组件-----------------

            new CustomToastPackage(),
            new CustomIAppOfficePackage()
        );
    }
}
