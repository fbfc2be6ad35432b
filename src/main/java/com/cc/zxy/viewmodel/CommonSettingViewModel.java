/*
 * Backs the personal settings screen through data binding: a push-notification switch kept in
 * preferences, buttons that open the password, font and reading screens, a version check, cache
 * clearing with a restart, and a policy dialog. init must run first, because it stores the Context
 * that every handler uses to read preferences, start activities and show dialogs and toasts. The
 * version check sends the installed version code to the server. From the reply it either opens the
 * update screen on the UI thread or posts a toast to the main looper. Clearing the cache
 * relaunches the app's launch activity and broadcasts a restart request half a second later.
 */
package com.cc.zxy.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.activity.personal.ReadSettingActivity;
import com.cc.zxy.ui.activity.personal.TextFontActivity;
import com.cc.zxy.ui.activity.setting.RevisePasswordActivity;
import com.cc.zxy.ui.activity.setting.VersionCheckActivity;
import com.cc.zxy.ui.utils.DataCleanManager;
import com.cc.zxy.ui.utils.SPUtils;
import com.velvavo.eamp.ccppp.R;
import com.facebook.react.bridge.UiThreadUtil;

import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人设置主界面
 */

public class CommonSettingViewModel extends ViewModel {

    /**
     * Set only by init, and read by every click handler and the server callback, so init must be
     * called before any of them.
     */
    private Context mContext;
    /**
     * Mirrors the stored pushTag preference at init time; the listener below writes the preference
     * but never updates this field.
     */
    public ObservableBoolean msgTipSwitch = new ObservableBoolean();
    /**
     * Exposed as an observable so the layout can attach the listener to the switch once init has
     * set it.
     */
    public ObservableField<CompoundButton.OnCheckedChangeListener> checkedChangeListener = new ObservableField<>();
    public void init(Context context) {
        this.mContext = context;
        // Reads pushTag from the CommonSetting preferences and defaults to true when nothing is
        // stored, so the switch starts on until the user turns it off.
        boolean tag = (boolean) SPUtils.get(mContext, "CommonSetting",
                "pushTag", true);
        msgTipSwitch.set(tag);
        checkedChangeListener.set(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves each toggle at once under the same file and key that init reads, so the
                // choice is restored the next time init runs.
                SPUtils.put(mContext, "CommonSetting",
                        "pushTag", isChecked);
            }
        });
    }

    /**
     * The three navigation handlers start their screens with no extras and without
     * FLAG_ACTIVITY_NEW_TASK, so mContext is expected to be an Activity.
     */
    public void clickModifyPwd(View view) {
        Intent intent = new Intent(mContext, RevisePasswordActivity.class);
        mContext.startActivity(intent);
    }

    public void clickFontSetting(View view) {
        Intent intent = new Intent(mContext, TextFontActivity.class);
        mContext.startActivity(intent);
    }

    public void clickReadSetting(View view) {
        Intent intent = new Intent(mContext, ReadSettingActivity.class);
        mContext.startActivity(intent);
    }

    public void clickCheckVersion(View view) {
        checkVersion();
    }

    public void clickClearCache(View view) {
        // Nothing is cleared until the user confirms; the message warns that the cleared cache
        // only takes effect after a restart.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.CommDialog);
        dialog.setTitle("提示");
        dialog.setMessage("清除缓存需要重启政协云才能生效");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public
            void onClick(DialogInterface dialog1, int which) {
                //清除缓存数据
                DataCleanManager.clearAllCache(mContext);
                //程序的重启
                ToastManager.getInstance(mContext).showToast("缓存清理完毕!");
                // Relaunches through the package's own launch intent, and FLAG_ACTIVITY_CLEAR_TOP
                // removes activities above an existing instance of that activity in the task.
                Intent intent = mContext.getPackageManager().
                        getLaunchIntentForPackage(mContext.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                // The 500 ms delay lets the relaunch start before the reboot broadcast goes out;
                // this Handler uses the looper of the thread running the click, which for dialog
                // buttons is the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mContext.sendBroadcast(new Intent(Constant.BROADCAST_REBOOT_APP));
                    }
                }, 500);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public
            void onClick(DialogInterface dialog1, int which) {
                // Cancelling only closes the dialog and leaves the cache untouched.
                dialog1.dismiss();
            }
        });
        dialog.create().show();
    }

    private void checkVersion() {
        // The query carries the installed version code and a fixed terminal type string.
        Map<String, Object> params = new HashMap<>();
        int versionCode = EAMPApplication.getInstance().getIntVersionCode();
        params.put("versionCode", versionCode);
        params.put("terminaltype", "app_android");

        // The callback has four outcomes: b false or a null map gives the failure toast, a missing
        // data object gives the up-to-date toast, and otherwise the server's versionCode decides.
        ServerEngine.serverCallRest("GET", "/app/v1/logins/version", params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> headers) {
                if (b) {
                    if (map != null) {
                        Map dataMap = (Map) map.get("data");
                        if (dataMap != null) {
                            Double versionCode = (Double) dataMap.get("versionCode");
                            // The cast needs the value to be a Double, which is then truncated to
                            // int; for example 12.0 becomes 12, which opens the update screen
                            // against a local 11, while a local 12 or higher gives the up-to-date
                            // toast.
                            int code = new Double(versionCode).intValue();
                            int localCode = EAMPApplication.getInstance().getIntVersionCode();
                            if (code > localCode) {
                                // The activity is started on the UI thread because the code does
                                // not assume the callback already runs there.
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, VersionCheckActivity.class);
                                        // Copied into a new HashMap so the data goes through
                                        // putExtra's Serializable overload under the key data.
                                        intent.putExtra("data", new HashMap(dataMap));
                                        mContext.startActivity(intent);
                                    }
                                });
                            } else {
                                String tost = "当前已经是最新版本！";
                                showToast(tost);
                            }
                        } else {
                            String tost = "当前已经是最新版本！";
                            showToast(tost);
                        }
                    } else {
                        String tost = "版本检测失败，请重试！";
                        showToast(tost);
                    }
                } else {
                    String tost = "版本检测失败，请重试！";
                    showToast(tost);
                }
                // Every path returns false after handling the reply here.
                return false;
            }
        });
    }

    /**
     * Posts to the main looper, so the server callback can ask for a toast from whatever thread it
     * runs on.
     */
    private void showToast(String toast) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastManager.getInstance(mContext).showToast(toast);
            }
        });
    }

    /**
     * Shows the fixed privacy policy text in a cancelable dialog with a single confirm button, and
     * stores nothing about whether it was read.
     */
    public void yszc(View view) {
        String msg = "最后更新、生效和发布日期：2022年3月28日\n" +
                "\n" +
                "政协云应用由示例开发商开发，本应用非常重视用户隐私政策并严格遵守相关的法律规定。请您仔细阅读《隐私政策》后再继续使用。如果您继续使用我们的服务，表示您已经充分阅读和理解我们协议的全部内容。\n" +
                "\n" +
                "本app尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更优质的服务，本应用会按照本隐私权政策的规定使用和披露您的个人信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。本应用会不时更新本隐私权政策。 您在同意本应用服务使用协议之时，即视为您已经同意本隐私权政策全部内容。\n" +
                "\n" +
                "1. 适用范围\n" +
                "\n" +
                "(a) 在您登录本应用app时，我们会收集您的手机号码和登录密码等敏感信息；\n" +
                "\n" +
                "(b) 在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、手机型号、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据\n" +
                "\n" +
                "(c) 本应用通过合法途径从商业伙伴处取得的用户个人数据。\n" +
                "\n" +
                "(d)本应用严禁用户发布不良信息，如裸露、色情和亵渎内容，发布的内容我们会进行审核，一经发现不良信息，会禁用该用户的所有权限，予以封号处理。\n" +
                "\n" +
                "(e)在您使用本应用网络服务时，我们可能会收集您的IMEI,MAC地址信息，用于在应用使用时确定您所在的地区。\n" +
                "\n" +
                "(f)本应用中集成了“[com.tencent.stat(腾讯移动分析)" +
                "用于统计页面打开时间以及次数, " +
                "com.huawei.hms(华为;华为推送)用于适配华为手机的消息推送功能, " +
                "com.tencent.smtt(TBS腾讯浏览服务;腾讯浏览服务;腾讯X5浏览器;腾讯浏览器)用于支持webview页面打开, " +
                "com.amap.api(高德地图;高德导航;高德定位;阿里高德地图;高德)用于地图数据的展示, " +
                "com.xiaomi.mipush(小米;小米推送)用于适配小米手机的消息推送功能, " +
                "com.umeng(友盟)用于收集安装手机的版本信息]]”SDK\n" +
                "\n" +
                "2. 信息使用方式和目的\n" +
                "\n" +
                "(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人登录信息。\n" +
                "\n" +
                "(b) 本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。\n" +
                "\n" +
                "(c) 本应用还会使用您的个人手机型号信息，个人所在区域等信息用于各地区用户安装信息的情况统计。\n" +
                "\n" +
                "3. 信息披露\n" +
                "\n" +
                "在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息：\n" +
                "\n" +
                "(a) 未经您事先同意，我们不会向第三方披露；\n" +
                "\n" +
                "(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；\n" +
                "\n" +
                "(c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n" +
                "\n" +
                "(d) 如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；\n" +
                "\n" +
                "(e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；\n" +
                "\n" +
                "4. 信息存储和交换\n" +
                "\n" +
                "本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本应用收集信息和资料所在地的境外并在境外被访问、存储和展示。\n" +
                "\n" +
                "5. Cookie的使用\n" +
                "\n" +
                "(a) 在您未拒绝接受cookies的情况下，本应用会在您的计算机上设定或取用cookies ，以便您能登录或使用依赖于cookies的本应用平台服务或功能。\n" +
                "\n" +
                "(b)  您有权选择接受或拒绝接受cookies。您可以通过修改浏览器设置的方式拒绝接受cookies。但如果您选择拒绝接受cookies，则您可能无法登录或使用依赖于cookies的本应用网络服务或功能。\n" +
                "\n" +
                "(c) 通过本应用所设cookies所取得的有关信息，将适用本政策。\n" +
                "\n" +
                "6.本隐私政策的更改\n" +
                "\n" +
                "(a)如果决定更改隐私政策，我们会在本政策中、本公司网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。\n" +
                "\n" +
                "(b)本公司保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本公司会通过网站通知的形式告知。\n" +
                "\n" +
                "7.第三方SDK收集和使用个人信息说明：\n" +
                "\n" +
                "(a)com.iflytek(科大讯飞;讯飞)会收集您的语音内容、文本信息，因为收集这些信息是实现文字转语音功能所必需的。我们对您的语音做出实时处理并反馈给您，不会保存您的数据。\n" +
                "\n" +
                "(b)com.tencent.tauth(腾讯开放平台)为实现让您在app中使用分享/收藏到微信功能，分享图片等内容到微信朋友圈或微信收藏，我们会收集您在app中主动选择的图片或内容，但是我们不会将前述信息用于关联和追踪用户。\n" +
                "\n" +
                "(c)com.umeng(友盟)会获取您设备的IMEI，通过IMEI对用户进行唯一标识，以便app提供安装统计服务。\n" +
                "\n" +
                "(d)com.amap.api(高德地图;高德导航;高德定位;阿里高德地图;高德)会收集您的手机定位信息，为了给app返回您位置信息，并供开发者基于您的位置信息提供相应服务；为了便于提供实时路况和路况预测服务，我们会对您的位置信息进行数据统计和分析，并基于此对交通拥堵状况作判断。\n" +
                "\n" +
                "(e)我们会通过第三方sdk收集您的IMSI信息以及ANDROID ID信息，陀螺仪传感器信息，是为了更好的统计您的app使用情况，这些信息不会被公开或作为他用。\n" +
                "\n" +
                "您请妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，尤其是本应用用户名及密码发生泄露，请您立即联络云宝小秘书，以便本应用采取相应措施。\n" +
                "\n" +
                "感谢您花时间了解我们的隐私政策！我们将尽全力保护您的个人信息和合法权益，再次感谢您的信任！";

        new AlertDialog.Builder(mContext)
                .setTitle("隐私政策")
                .setMessage(msg)
                .setPositiveButton("确定", (dialog12, which) -> {
                    // Cancelling through the confirm button closes the dialog the same way a back
                    // press or outside touch does.
                    dialog12.cancel();
                })
                .setCancelable(true)
                .create()
                .show();
    }
}
