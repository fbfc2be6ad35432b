/*
 * Shows and hides a single HUD overlay on the current React activity through a process-wide
 * singleton. Each show call replaces any HUD already visible, sets its label, mask and cancel
 * behavior, and schedules automatic dismissal after a delay through a Handler. dismiss hides the
 * HUD early and reports a result code to a JavaScript callback. c2Hud, timerHandler and
 * timerRunable are the shared state: the timer clears them when it fires, and removeDelayTimer
 * cancels a pending timer whenever a HUD is removed. setContext must be called before any show
 * method, since the HUD and its text views are built from that context.
 */
package com.meltano.c2.mobile.modules.toast.manager;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.TextView;

import com.meltano.c2.mobile.modules.toast.view.C2ProgressHUD;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.views.text.ReactFontManager;

public class C2ToastManager {
    public static final String C2MobileToastCustom = "C2MobileToastTypeCustom";
    public static final String C2MobileToastLoading = "C2MobileToastTypeLoading";
    public static final String C2MobileToastProgress = "C2MobileToastTypeProgress";

    private ReactApplicationContext context;
    private String contentColor;
    private String iconColor;

    public enum ToastType{
        C2MobileToastTypeCustom,
        C2MobileToastTypeProgress,
        C2MobileToastTypeLoading
    }

    /**
     * Created on the first shareManager call and reused afterwards, so the context and colors set
     * on it are shared by every caller.
     */
    private static C2ToastManager mC2ToastManager;

    /**
     * 拿到上下文
     */
    public void setContext(ReactApplicationContext reactContext){

        context = reactContext;

    }

    /**
     * 拿到单例
     */
    public static C2ToastManager shareManager(){
        if (mC2ToastManager == null){
            mC2ToastManager = new C2ToastManager();
        }
        return mC2ToastManager;
    }

    private C2ProgressHUD c2Hud;
    private  Handler timerHandler;
    private Runnable timerRunable;
    /**
     * Dismisses any HUD still showing and cancels its timer before creating a new one; without the
     * cancel, the old timer would fire later and dismiss the new HUD, because its runnable acts on
     * whatever c2Hud holds then.
     */
    private C2ProgressHUD getC2Hud() {
        if (c2Hud != null){
            c2Hud.dismiss();
            c2Hud = null;
            removeDelayTimer();
        }

        c2Hud = C2ProgressHUD.create( context.getCurrentActivity());
        return c2Hud;
    }

    public C2ToastManager setContentColor(String color){

        contentColor = color;
        return this;
    }


    /**
     * Read by showCustomView through Color.parseColor, so it must hold a form that method accepts,
     * such as "#FF0000", before an icon is shown.
     */
    public C2ToastManager setIconColor(String color){

        iconColor = color;
        return this;
    }

    public void showCustomView(String msg, String iconFont, int delayTime, boolean needMask, Callback callback){

        Typeface iconFontType = ReactFontManager.getInstance().getTypeface("C2VectorIcons", Typeface.NORMAL, context.getAssets());
        C2ProgressHUD hud = getC2Hud();

        // A non-empty string is drawn as a 30sp glyph in the icon font; an empty one still sets a
        // zero-size TextView, so the HUD gets a custom view either way.
        if (!iconFont.equals("")){

            TextView tv = new TextView(context);
            tv.setText(iconFont);
            tv.setTextSize(30.0F);
            tv.setTypeface(iconFontType);
            tv.setTextColor(Color.parseColor(iconColor));
            hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(tv);
        }else{

            TextView tv = new TextView(context);
            tv.setTextSize(0F);
            hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(tv);
        }

        hud.setLabel(msg)
                .setMaskTouchAble(needMask)
                .setCancellable(true);

        // delayTime is in milliseconds; with 0 the HUD is dismissed on the next pass of the
        // message loop after show.
        delayDismiss(delayTime);

        hud.show();
    }

    public void showProgressView(String msg, String iconFont, int delayTime, boolean needMask, Callback callback){

        C2ProgressHUD hud = getC2Hud();
        hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)
                .setMaskTouchAble(needMask)
                .setCancellable(true);

        delayDismiss(delayTime);

        hud.show();
    }

    /**
     * Reports code "106102" when no HUD is showing and "106202" after dismissing one; a null
     * callback is skipped.
     */
    public void dismiss(Callback callback){

        WritableMap writableMap = Arguments.createMap();

        if(c2Hud == null){
            writableMap.putString("code","106102");
            if (callback != null) {
                callback.invoke(writableMap);
            }

          return;
        }

        c2Hud.dismiss();
        c2Hud = null;
        removeDelayTimer();

        writableMap.putString("code","106202");
        if (callback != null) {
            callback.invoke(writableMap);
        }


    }




    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one; the runnable clears c2Hud and both timer fields together, matching removeDelayTimer.
     */
    private void delayDismiss(int millis){



        timerHandler = new Handler();

        timerRunable = new Runnable() {
            @Override
            public void run() {

                if (c2Hud != null){
                    c2Hud.dismiss();
                    c2Hud = null;
                    timerHandler = null;
                    timerRunable = null;
                }
            }
        };

       timerHandler.postDelayed(timerRunable, millis);

    }

    /**
     * Checks only the runnable because the two timer fields are always set and cleared as a pair.
     */
    private void  removeDelayTimer(){
        if (timerRunable != null){

            timerHandler.removeCallbacks(timerRunable);
            timerRunable = null;
            timerHandler = null;
        }

    }

}
