/*
 * Runs the launch screen: after a native check whose false result kills the process, it shows
 * either a first-run introduction pager or a static splash image. It then asks for agreement to a
 * privacy policy and requests runtime permissions before routing to the advertisement, main or
 * login screen. Routing is done by the single `runnable` posted on `mHandler`, which navigates
 * only once `isPermission` is `PERMISSION_SUCCESS` and re-posts itself every 500 ms while the
 * state is still `PERMISSION_NORMAL`. Dialog buttons and permission callbacks move that state, and
 * `isnew` records which path was taken, because on the first-run path the pager's enter button,
 * not a timer, posts the runnable.
 */
package com.cc.zxy.ui.activity.splash;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.listener.OnClickAvoidForceListener;
import com.cc.zxy.ui.activity.login.LoginActivity;
import com.cc.zxy.ui.adapter.MainPagerAdapter;
import com.cc.zxy.ui.utils.MeetingUtil;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.cc.zxy.ui.utils.SPUtils;
import com.velvavo.eamp.ccppp.R;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    static {
        // Loaded in the static initializer so the native method is bound before `onCreate` calls
        // it.
        System.loadLibrary("native-lib");
        MeetingUtil.init(true);
    }

    /**
     * Returns the outcome of a native check; `onCreate` only continues to `permissionCheck` when
     * this is true.
     */
    private native boolean stringFromJNI();
    /**
     * Constructed with the activity on the main thread, so it posts to the main looper. Every
     * navigation attempt goes through this handler, which lets `removeCallbacks(runnable)` cancel
     * pending ones.
     */
    private Handler mHandler = new Handler();

    /**
     * Page order of the introduction pager. It stays empty unless this is the first launch of the
     * current version, and `onResume` relies on index 0 being the first animation.
     */
    private ArrayList<View> pagerContents = new ArrayList<>();
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private FrameLayout flayout_splash;
    private WebView webView;
    /**
     * Tri-state gate for `runnable`: `NORMAL` keeps it polling, `SUCCESS` lets it navigate, and
     * `FAIL` stops it until a callback posts it again.
     */
    private int isPermission = PERMISSION_NORMAL;

    private static final int PERMISSION_NORMAL = 0;
    private static final int PERMISSION_SUCCESS = 1;
    private static final int PERMISSION_FAIL = 2;

    private boolean isNeverShow = false;
    /**
     * Set to false only on the plain-splash path. Permission callbacks use it to decide whether
     * they must post `runnable` themselves, since on the first-run path the enter button does
     * that.
     */
    private boolean isnew = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system sets this flag when a launch only brings an existing task forward. Finishing
        // here keeps the splash flow from running again on top of the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        needWatermark = false;
        setContentView(R.layout.activity_splash);
        // Lets the window draw outside the screen decor limits, so the splash content can extend
        // under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (stringFromJNI()) {
            permissionCheck();
        } else {
            // The process is killed right after the toast, so nothing past this branch runs.
            Toast.makeText(this, "文件被篡改", Toast.LENGTH_LONG).show();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first-run path fills `pagerContents`, so the guards skip replay on normal
        // launches. Resuming restarts the first page's animation after the activity comes back to
        // the foreground.
        if (pagerContents != null && !pagerContents.isEmpty() && pagerContents.get(0) instanceof LottieAnimationView) {
            ((LottieAnimationView) pagerContents.get(0)).playAnimation();
        }
    }

    private void permissionCheck() {
        flayout_splash = (FrameLayout) findViewById(R.id.flayout_splash);
        //欢迎页引导操作
        if (look_Version(this)) {
            flayout_splash.setBackgroundColor(getResources().getColor(core.eamp.cc.db.R.color.white));
            viewPager = (ViewPager) findViewById(R.id.vPage_introduce);
            viewPager.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LottieAnimationView first = new LottieAnimationView(this);
            first.setLayoutParams(params);
            first.setImageAssetsFolder("splash_one/images");
            first.setAnimation("splash_one/data.json");

            LottieAnimationView second = new LottieAnimationView(this);
            second.setLayoutParams(params);
            second.setImageAssetsFolder("splash_two/images");
            second.setAnimation("splash_two/data.json");

            LottieAnimationView third = new LottieAnimationView(this);
            third.setLayoutParams(params);
            third.setImageAssetsFolder("splash_three/images");
            third.setAnimation("splash_three/data.json");

            // The fourth page carries the enter button; its click posts `runnable` immediately,
            // which still waits if permissions are unresolved.
            View thirdView = LayoutInflater.from(this).inflate(R.layout.layout_third_intrduce, null);
            thirdView.findViewById(R.id.enter_btn).setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    postDelayedToMain(0);
                }
            });
            pagerContents.add(first);
            pagerContents.add(second);
            pagerContents.add(third);
            pagerContents.add(thirdView);

            // Four views are passed, but `3` is given separately to the adapter, which also
            // receives the pager itself and is registered as its page-change listener.
            pagerAdapter = new MainPagerAdapter(this, pagerContents, 3, viewPager);
            pagerAdapter.setTypeFlag(1);
            viewPager.setOnPageChangeListener(pagerAdapter);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
        } else {
            //  当前App版本号不是第一次打开的子版本号， 则直接进入主页面
            findViewById(R.id.spalsh_img).setVisibility(View.VISIBLE);
            isnew = false;
            // Navigation is scheduled 2 s out on this path even before the agreement dialog below
            // appears. It polls harmlessly until the permission state is decided.
            postDelayedToMain(2000);
        }

        // The 200 ms delay runs the dialogs after the layout has been set up, independently of the
        // navigation timer above.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Defaults to false, so on a fresh install the privacy dialog is shown.
                final boolean is_agree = (Boolean) SPUtils.get(SplashActivity.this, "agreement", "isAgree", false);
                if (is_agree) {
                    // Only the write-storage grant is checked here, although
                    // `checkPermisson2Activity` also requests read storage and phone state.
                    int permission = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        // Already granted, so the request completes without a prompt and its
                        // success callback unblocks `runnable`.
                        checkPermisson2Activity();
                    } else {
                        String text = "为确保您能正常使用App，建议您允许我们获取相关权限\n\n电话权限：我们需要获取设备识别码\n存储权限：为确保App正常运行，缓存信息，我们需要获取存储权限";
                        AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                                .setTitle("权限说明").setMessage(text.trim())
                                .setPositiveButton("同意", (di, i) -> {
                                    di.cancel();
                                    checkPermisson2Activity();
                                })
                                .setNegativeButton("不同意", (di, i) -> {
                                    di.cancel();
                                    // Declining the explanation skips the request entirely but
                                    // still lets navigation proceed.
                                    isPermission = PERMISSION_SUCCESS;
                                })
                                .setCancelable(false).create();
                        dialog.show();
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                    }
                } else {
                    String text = "最后更新、生效和发布日期：2022年3月28日" + "\n\n"
                            + "政协云应用由示例软件工作室开发，本应用非常重视用户隐私政策并严格遵守相关的法律规定。请您仔细阅读《隐私政策》后再继续使用。如果您继续使用我们的服务，表示您已经充分阅读和理解我们协议的全部内容。" + "\n\n"
                            + "本app尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更优质的服务，本应用会按照本隐私权政策的规定使用和披露您的个人信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，本应用不会将这些信息对外披露或向第三方提供。本应用会不时更新本隐私权政策。 您在同意本应用服务使用协议之时，即视为您已经同意本隐私权政策全部内容。"+ "\n\n"
                            + "1. 适用范围"+ "\n\n"
                            + "(a) 在您登录本应用app时，我们会收集您的手机号码和登录密码等敏感信息；"+ "\n\n"
                            + "(b) 在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、手机型号、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据"+ "\n\n"
                            + "(c) 本应用通过合法途径从商业伙伴处取得的用户个人数据。"+ "\n\n"
                            + "(d)本应用严禁用户发布不良信息，如裸露、色情和亵渎内容，发布的内容我们会进行审核，一经发现不良信息，会禁用该用户的所有权限，予以封号处理。"+ "\n\n"
                            + "(e)在您使用本应用网络服务时，我们可能会收集您的IMEI,MAC地址信息，用于在应用使用时确定您所在的地区。"+ "\n\n"
                            + "(f)本应用中集成了“[com.tencent.stat(腾讯移动分析)用于统计页面打开时间以及次数, com.huawei.hms(华为;华为推送)用于适配华为手机的消息推送功能, com.tencent.smtt(TBS腾讯浏览服务;腾讯浏览服务;腾讯X5浏览器;腾讯浏览器)用于支持webview页面打开, com.amap.api(高德地图;高德导航;高德定位;阿里高德地图;高德)用于地图数据的展示, com.xiaomi.mipush(小米;小米推送)用于适配小米手机的消息推送功能, com.umeng(友盟)用于收集安装手机的版本信息]]”SDK"+ "\n\n"
                            + "2. 信息使用方式和目的"+ "\n\n"
                            + "(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人登录信息。"+ "\n\n"
                            + "(b) 本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。"+ "\n\n"
                            + "(c) 本应用还会使用您的个人手机型号信息，个人所在区域等信息用于各地区用户安装信息的情况统计。"+ "\n\n"
                            + "3. 信息披露"+ "\n\n"
                            + "在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息："+ "\n\n"
                            + "(a) 未经您事先同意，我们不会向第三方披露；"+ "\n\n"
                            + "(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；"+ "\n\n"
                            + "(c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；"+ "\n\n"
                            + "(d) 如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；"+ "\n\n"
                            + "(e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；"+ "\n\n"
                            + "4. 信息存储和交换"+ "\n\n"
                            + "本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或本应用收集信息和资料所在地的境外并在境外被访问、存储和展示。"+ "\n\n"
                            + "5. Cookie的使用"+ "\n\n"
                            + "(a) 在您未拒绝接受cookies的情况下，本应用会在您的计算机上设定或取用cookies ，以便您能登录或使用依赖于cookies的本应用平台服务或功能。"+ "\n\n"
                            + "(b)  您有权选择接受或拒绝接受cookies。您可以通过修改浏览器设置的方式拒绝接受cookies。但如果您选择拒绝接受cookies，则您可能无法登录或使用依赖于cookies的本应用网络服务或功能。"+ "\n\n"
                            + "(c) 通过本应用所设cookies所取得的有关信息，将适用本政策。"+ "\n\n"
                            + "6.本隐私政策的更改"+ "\n\n"
                            + "(a)如果决定更改隐私政策，我们会在本政策中、本公司网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。"+ "\n\n"
                            + "(b)本公司保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本公司会通过网站通知的形式告知。"+ "\n\n"
                            + "7.第三方SDK收集和使用个人信息说明："+ "\n\n"
                            + "(a)com.iflytek(科大讯飞;讯飞)会收集您的语音内容、文本信息，因为收集这些信息是实现文字转语音功能所必需的。我们对您的语音做出实时处理并反馈给您，不会保存您的数据。" +"\n\n"
                            + "(b)com.tencent.tauth(腾讯开放平台)为实现让您在app中使用分享/收藏到微信功能，分享图片等内容到微信朋友圈或微信收藏，我们会收集您在app中主动选择的图片或内容，但是我们不会将前述信息用于关联和追踪用户。"+ "\n\n"
                            + "(c)com.umeng(友盟)会获取您设备的IMEI，通过IMEI对用户进行唯一标识，以便app提供安装统计服务。"+ "\n\n"
                            + "(d)com.amap.api(高德地图;高德导航;高德定位;阿里高德地图;高德)会收集您的手机定位信息，为了给app返回您位置信息，并供开发者基于您的位置信息提供相应服务；为了便于提供实时路况和路况预测服务，我们会对您的位置信息进行数据统计和分析，并基于此对交通拥堵状况作判断。"+ "\n\n"
                            + "(e)我们会通过第三方sdk收集您的IMSI信息以及ANDROID ID信息，陀螺仪传感器信息，是为了更好的统计您的app使用情况，这些信息不会被公开或作为他用。"+ "\n\n"
                            + "您请妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，尤其是本应用用户名及密码发生泄露，请您立即联络云宝小秘书，以便本应用采取相应措施。"+ "\n\n"
                            + "感谢您花时间了解我们的隐私政策！我们将尽全力保护您的个人信息和合法权益，再次感谢您的信任！";
                    final AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                            .setTitle("隐私政策").setMessage(text.trim())
                            .setPositiveButton("同意", (di, i) -> {
                                di.cancel();
                                // Stored before the permission step, so a later launch skips the
                                // privacy dialog even if permissions are refused.
                                SPUtils.put(SplashActivity.this, "agreement", "isAgree", true);
                                int permission = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (permission == PackageManager.PERMISSION_GRANTED) {
                                    checkPermisson2Activity();
                                } else {
                                    String text1 = "为确保您能正常使用App，建议您允许我们获取相关权限\n\n电话权限：我们需要获取设备识别码\n存储权限：为确保App正常运行，缓存信息，我们需要获取存储权限";
                                    AlertDialog dialog1 = new AlertDialog.Builder(SplashActivity.this)
                                            .setTitle("权限说明").setMessage(text1.trim())
                                            .setPositiveButton("同意", (di1, i1) -> {
                                                di1.cancel();
                                                checkPermisson2Activity();
                                            })
                                            .setNegativeButton("不同意", (di1, i1) -> {
                                                di1.cancel();
                                                // Same outcome as the outer decline: no request,
                                                // navigation allowed.
                                                isPermission = PERMISSION_SUCCESS;
                                            })
                                            .setCancelable(false).create();
                                    dialog1.show();
                                    dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                                }
                            })
                            .setNegativeButton("不同意", (di, i) -> {
                                // Stops the pending navigation and finishes this activity. The agreement flag stays unset, so
                                // the policy dialog appears again on the next launch.
                                mHandler.removeCallbacks(runnable);
                                finish();
                            })
                            .setCancelable(false).create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                }
            }
        }, 200);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Navigation happens only here. `FAIL` falls through both branches, which ends the
            // polling loop.
            if (isPermission == PERMISSION_SUCCESS) {
                ((EAMPApplication) EAMPApplication.getInstance()).initUMeng(getApplicationContext()); //友盟初始化
                StorageEngine.initPath();
                Intent intent = new Intent();
                String linkUrl = StrUtils.o2s(SPUtils.get(EAMPApplication.getContext(), "splash", "linkUrl", ""));
                String imageUrl = StrUtils.o2s(SPUtils.get(EAMPApplication.getContext(), "splash", "imageUrl", ""));
                if (DE.isLogin()) {
                    if (!StrUtils.isBlank(imageUrl) && (!linkUrl.startsWith("eamp://") || PubJumpUtils.jumpWithSchema(SplashActivity.this, linkUrl, false, false))) {
                        intent.setClass(SplashActivity.this, AdvertisementActivity.class);
                    } else {
                        // Targeted by class name string rather than a class literal.
                        intent.setClassName(SplashActivity.this, "com.cc.zxy.ui.activity.main.MainActivity");
                    }
                } else {
                    intent.setClass(SplashActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // Finished after starting the next screen so Back does not return to the splash.
                SplashActivity.this.finish();
            } else if (isPermission == PERMISSION_NORMAL) {
                // Re-posts itself every 500 ms until a dialog or permission callback changes the
                // state.
                mHandler.postDelayed(runnable, 500);
            }
        }
    };

    private void checkPermisson2Activity() {
        // Requests storage and phone-state permissions together; exactly one of the two callbacks
        // below moves `isPermission` out of `NORMAL`.
        AndPermission.with(this).permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        ).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // Read before overwriting. A previous `FAIL` means the polling loop has stopped
                // and must be restarted here.
                boolean wasFailed = isPermission == PERMISSION_FAIL;
                isPermission = PERMISSION_SUCCESS;
                // On the first-run path the enter button restarts navigation, so only the
                // plain-splash path reposts. Pending callbacks are removed first to avoid a
                // duplicate run.
                if (wasFailed && !isnew) {
                    mHandler.removeCallbacks(runnable);
                    postDelayedToMain(0);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // Stops `runnable` at its next poll until one of the dialog buttons below resolves
                // the state.
                isPermission = PERMISSION_FAIL;
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("提示");
                builder.setMessage("需要授予权限才能正常使用app");
                builder.setCancelable(false);
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling lets the app continue without the permissions. On the
                        // plain-splash path nothing else would post `runnable` again, so it is
                        // posted here.
                        isPermission = PERMISSION_SUCCESS;
                        if (!isnew) {
                            postDelayedToMain(0);
                        }
                    }
                });
                builder.setNegativeButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Requests again, which can loop back into `onFailed` and show this dialog
                        // again.
                        checkPermisson2Activity();
                    }
                });
                builder.show();
            }
        }).start();
    }

    // 当SharedPreferences记录中，我们APP的版本号不等于当前App版本号时，则认为是
    // 第一次打开该App，进行欢迎页的显示
    private boolean look_Version(Context context) {
        // 利用SharedPreferences来保存应用程序版本号
        boolean is_look = false;
        // Compares the stored version string with the current version code. For example, with an
        // empty stored value and current code 12, `"" != "12"` returns true and stores "12"; the
        // next launch finds "12" equal and returns false.
        SharedPreferences mInfo = context.getSharedPreferences("VERSION_CODE",
                MODE_PRIVATE);
        SharedPreferences.Editor edit;
        String look_Version;
        // 取得相应的值，如果没有该值，说明还未写入
        look_Version = mInfo.getString("look_Version", "");
        String nowLook = BaseApplication.getInstance().getIntVersionCode() + "";
        // 看版本是否与上次保存的一致，如果不一致，那么就开启欢迎页。
        if (!look_Version.equals(nowLook)) {
            is_look = true;
            edit = context.getSharedPreferences("VERSION_CODE",
                    MODE_PRIVATE).edit();
            edit.putString("look_Version", nowLook);
            // `commit` writes synchronously, so the version is saved before the method returns and
            // the introduction is not repeated even if the process ends soon after.
            edit.commit();
        }
        return is_look;
    }

    private void postDelayedToMain(long delay) {
        // Every navigation path schedules the same `runnable` instance, which is why
        // `removeCallbacks(runnable)` can cancel any pending attempt.
        mHandler.postDelayed(runnable, delay);
    }
}
