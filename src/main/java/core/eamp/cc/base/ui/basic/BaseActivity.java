/*
 * Base activity that applies the saved text-size theme, styles the status bar, draws a watermark
 * over the window and reacts to app-wide broadcasts. onCreate sets the font theme, registers one
 * receiver for the logout and watermark-refresh actions, picks status bar flags by API level and
 * isFullScream, then builds the watermark text; onDestroy unregisters that receiver. The watermark
 * timestamp is static, so every activity shows the same time until a refresh broadcast resets it.
 * onResume re-checks login, reapplies the font theme and reports to the analytics agent, and
 * onPause tracks whether the app left the foreground.
 */
package core.eamp.cc.base.ui.basic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import core.eamp.cc.base.R;
import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.AndroidBug5497Workaround;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.DisplayUtil;
import core.eamp.cc.base.utils.GifProgressDialog;
import core.eamp.cc.base.utils.Watermark;

import java.util.Date;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements GifProgressDialog.OnFinishDialogListener {
    protected boolean needShowLockScreem = true;
    /**
     * Shared by all activities; onPause clears it when the top task belongs to another package.
     */
    protected static boolean isForeground = true;
    /**
     * When false, onResume and onPause skip the analytics calls.
     */
    public static boolean UmHasInit;
    //是否 登录后才能使用 无该信息 退出该界面
    protected boolean isNeedLogin = false;
    // 是沉浸式（全屏）
    protected boolean isFullScream = false;
    private static final int FAKE_STATUS_BAR_VIEW_ID = R.id.statusbarutil_fake_status_bar_view;
    /**
     * Read when the delayed watermark task runs, not when it is scheduled.
     */
    public boolean needWatermark = true;
    public String waterText = "政协云   ";
    /**
     * Formatted as yyyy-MM-dd HH:mm and shared by every activity; filled lazily by
     * refreshWaterText and overwritten by the refresh broadcast.
     */
    public static String waterTime ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 字体样式
        setFontStyle();
        IntentFilter laterIntentFilter = new IntentFilter(Constant.BROADCAST_LOGIN_OUT);
        // Both actions go to one receiver, which tells them apart by action string.
        laterIntentFilter.addAction("refresh_waterTime");
        registerReceiver(finishBroadcastReceiver, laterIntentFilter);
        // android 6.0 以下版本 手动设置状态栏颜色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
           setStatusColorBelow6(Constant.STATUS_COLOR_BELOW_M6, Constant.STATUS_ALAPHA_BELOW_M6);
        } else {// 6.0 及以上 按需使用浅色状态栏样式
            if(Constant.IS_STATUS_DARK) {
                // 暗色图标的状态栏
                if (isFullScream) {
                    // LAYOUT_FULLSCREEN lets content draw under the status bar; LIGHT_STATUS_BAR
                    // switches the bar icons to dark.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }else{
                if (isFullScream) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        }
        refreshWaterText();
    }
    /**
     * Logged in with a phone gives userName, phone, three spaces and the time; without a phone the
     * phone part is left out; logged out uses the default prefix, three spaces and the time.
     */
    public void refreshWaterText(){
        if(TextUtils.isEmpty(waterTime)){
            waterTime = DateUtil.getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm");
        }
        if(DE.isLogin()){
            String phone = DE.getGlobalVar("phone");
            if(!TextUtils.isEmpty(phone)){
                waterText = DE.getGlobalVar("userName") + phone + "   " + waterTime;
            }else{
                waterText = DE.getGlobalVar("userName")  + "   " + waterTime;
            }
        }else{
            waterText = "政协云" + "   " + waterTime;
        }
        Handler handler = new Handler();
        // Posting with a 100 ms delay runs the task after the current message finishes, so the
        // subclass's onCreate and content view are in place before the watermark is shown.
        handler.postDelayed(new Runnable(){
            public void run() {
                if(needWatermark){
                    Watermark.getInstance().show(BaseActivity.this, waterText);
                }
            }
        }, 100);
    }

    private BroadcastReceiver finishBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(Constant.BROADCAST_LOGIN_OUT.equals(intent.getAction())){
                // Every live BaseActivity registers its own receiver, so a logout broadcast closes
                // them all.
                finish();
            }else if("refresh_waterTime".equals(intent.getAction())){
                // Unlike the lazy path in refreshWaterText, this always resets the shared time to
                // now before rebuilding the text.
                waterTime = DateUtil.getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm");
                refreshWaterText();
            }

        }
    };

    /**
     * Clears translucent status so the window's own bar colour is shown; the colour is
     * colorPrimary blended with alpha by DisplayUtil.
     */
    private void setStatusColorBelow6(int colorPrimary, int alpha) {
        // 允许绘制系统栏背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Translucent status bar 不能与此同时存在
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(DisplayUtil.calculateStatusColor(colorPrimary, alpha));
    }

    /**
     * Builds a full-width view exactly as tall as the status bar, filled with the blended colour
     * and tagged with the fake status bar id.
     */
    private View createStatusBarView(int colorPrimary, int alpha) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight());
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(DisplayUtil.calculateStatusColor(colorPrimary, alpha));
        statusBarView.setId(FAKE_STATUS_BAR_VIEW_ID);

        return statusBarView;
    }


    /**
     * Does nothing unless Constant.IS_NEED_IMAGEBAC is set and resId is found; on KitKat and up
     * the view gets top padding equal to the status bar height so its content sits below the bar.
     */
    protected void setImageToolbar(int resId,int resStr,boolean isAssistActivity){
        if(!Constant.IS_NEED_IMAGEBAC) return;
        View view = findViewById(resId);
        if(null == view){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
            // 获取状态栏高度
            int statusBarHeight=getStatusBarHeight();
            if(isAssistActivity){//键盘弹出调整大小
                AndroidBug5497Workaround.assistActivity(this,statusBarHeight);
            }
            //appBar增加高度
            view.setPadding(0,statusBarHeight,0,0);
        }
        view.setBackgroundResource(resStr);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // A resource id of 0 means the platform dimen was not found, so a 24 dp default is used,
        // e.g. 72 px at density 3.0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            //获取不到时 以dp 为单位 使用默认高度
            result = DisplayUtil.dip2px(this, 24);
        }
        return result;
    }
    //有透明状态栏时设置键盘弹出防顶部
    protected void bacOverAdjustResize(){
        // Same height lookup as getStatusBarHeight, passed to the workaround so the layout keeps
        // clear of the transparent status bar when the keyboard opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
            // 获取状态栏高度
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } else {
                //获取不到时 以dp 为单位 使用默认高度
                statusBarHeight = DisplayUtil.dip2px(this, 24);
            }
            //键盘弹出防掩盖
            AndroidBug5497Workaround.assistActivity(this,statusBarHeight);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that requires login closes itself on return once the user is logged out.
        if(isNeedLogin && !DE.isLogin()){
            finish();
        }
        if(UmHasInit)
            MobclickAgent.onResume(this);
        // Reapplying on resume picks up a level changed on another screen, but setTheme only
        // affects views inflated after it.
        setFontStyle();
    }



    private void setFontStyle() {
        // Level lives in prefs "TextFontSize" under "lv", default 1. Values below 1 are rewritten
        // and stored as 1, so case 0 is never reached; e.g. -2 becomes 1 (Normal), while 7 falls
        // to default (Normal) and stays 7 in prefs.
        int lv = getSharedPreferences("TextFontSize",0).getInt("lv",1);
        if(lv<1){
            getSharedPreferences("TextFontSize",0).edit().putInt("lv",1).apply();
            lv=1;
        }
        switch (lv){
            case 0:
                setTheme(R.style.Default_TextSize_Small);
                break;
            case 1:
                setTheme(R.style.Default_TextSize_Normal);
                break;
            case 2:
                setTheme(R.style.Default_TextSize_2);
                break;
            case 3:
                setTheme(R.style.Default_TextSize_3);
                break;
            case 4:
                setTheme(R.style.Default_TextSize_4);
                break;
            case 5:
                setTheme(R.style.Default_TextSize_5);
                break;
            default:
                setTheme(R.style.Default_TextSize_Normal);
                break;
        }
    }

    private GifProgressDialog mProgressDialog;
    public void showProgress(){
        showProgress("正在加载数据...");
    }
    /**
     * 创建LoadingDialog 并隐藏悬浮窗
     */
    public void showProgress(String content){
        // Each call replaces mProgressDialog with a new dialog and hides any floating window
        // through isFlowVisible.
        mProgressDialog=new GifProgressDialog(this);
        isFlowVisible(View.GONE);

    }

    /**
     * 关闭LoadingDialog关闭
     */
    public void closeProgress(){
        closeProgress(this);
    }

    /**
     * 关闭LoadingDialog关闭
     */
    public void closeProgress(GifProgressDialog.OnFinishDialogListener mOnFinishDialogListener){
        // Errors while dismissing are printed and swallowed so the floating window below is
        // restored either way.
        try {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                // The no-argument closeProgress passes this activity, whose onProgressDialogFinish
                // does nothing unless overridden.
                mProgressDialog.dismiss(mOnFinishDialogListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        isFlowVisible(View.VISIBLE);
    }

    @Override
    public void onProgressDialogFinish() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        if(isApplicationBroughtToBackground()){
            isForeground = false;
        }
        if(UmHasInit)
            MobclickAgent.onPause(this);
    }

    public boolean isApplicationBroughtToBackground(){
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        String packageName = getApplicationContext().getPackageName();
        // The app counts as backgrounded when the top task's top activity belongs to another
        // package; an empty list counts as foreground.
        if (!runningTaskInfos.isEmpty() && !runningTaskInfos.get(0).topActivity.getPackageName().equals(packageName)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; each instance unregisters its own receiver.
        unregisterReceiver(finishBroadcastReceiver);
    }

    protected void hideSoftKeyboard(Activity activity){
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so there is nothing to hide.
        if(null != view){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(null != imm){
                imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    protected void showKeyboard(EditText mEdit) {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.showSoftInput(mEdit,0);
        }
    }
    /**
     * 用于各自继承 若当前界面不需要悬浮窗 子类可不用管；若需要 重写即可
     *
     */
    public void isFlowVisible(int visiable) {

    }
}
