/*
 * Backs the profile screen: binding fields and LiveData hold the user's name, identity, cloud-bean
 * count and avatar, and click handlers open other screens, pick and upload an avatar, or log out.
 * init must be called first, because it stores the Activity and TakePhoto that the handlers use,
 * and several paths cast that Activity to MainActivity. A new avatar goes from clickHeadImg
 * through TakePhoto, then uploadHeadImg uploads the file and updateImg writes the returned URL to
 * the user record before headImgUrl changes. queryUserInfo fills the fields from two independent
 * requests, and the logout path clears push registration, cookies, global values and sessions
 * before returning to the login screen.
 */
package com.cc.zxy.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableField;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.bean.PersonInfoBean;
import com.cc.zxy.ui.activity.login.LoginActivity;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.activity.personal.CommonSettingActivity;
import com.cc.zxy.ui.activity.personal.MyCollectionActivity;
import com.cc.zxy.ui.activity.personal.PersonQrCodeActivity;
import com.cc.zxy.ui.activity.personal.PersonalInfoActivity;
import com.cc.zxy.ui.activity.setting.AboutActivity;
import com.cc.zxy.ui.activity.setting.FeedBackListActivity;
import com.cc.zxy.ui.activity.setting.ShareAppActivity;
import com.cc.zxy.ui.activity.work.CaptureActivity;
import com.cc.zxy.ui.utils.ApplicationTimeUtil;
import com.cc.zxy.ui.utils.IntentUtil;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.cc.zxy.ui.utils.SPUtils;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.takephoto.app.TakePhoto;
import core.eamp.cc.base.takephoto.model.CropOptions;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.c2.C2AuthUtils;
import core.eamp.cc.net.c2.ReqCallBack;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.RestFileEngine;
import core.eamp.cc.push.EampPushSDK;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeFgViewModel extends ViewModel {

    /**
     * Avatar URL for the view; set from the fetched profile or after a successful avatar update.
     */
    public MutableLiveData<String> headImgUrl = new MutableLiveData<>();
    /**
     * Typed profile data from queryUserInfo, posted once the response has been parsed.
     */
    public MutableLiveData<PersonInfoBean.DataBean> personInfoBeanData = new MutableLiveData<>();

    public ObservableField<String> userName = new ObservableField<>();
    public ObservableField<String> badge = new ObservableField<>(); //勋章
    public ObservableField<String> identify = new ObservableField<>();  //身份标识
    /**
     * Cloud-bean count as bold text, built by getBlText.
     */
    public ObservableField<SpannableStringBuilder> cloudBeans = new ObservableField<>();  //云豆
    public ObservableField<String> qcrCodeUrl = new ObservableField<>();

    /**
     * Held as an Activity, but handlers cast it to MainActivity or BaseActivity, so the host must
     * be one of those.
     */
    private Activity context;
    private TakePhoto takePhoto;

    /**
     * Seeds the fields from global values; a missing "yundou" becomes "0" so getBlText gets a
     * string here. The badge text is fixed and identify starts empty until queryUserInfo fills it.
     */
    public void init(Activity context, TakePhoto takePhoto) {
        this.context = context;
        this.takePhoto = takePhoto;
        userName.set(DE.getGlobalVar("userName"));
        badge.set("10徽章");
        identify.set("");
        cloudBeans.set(getBlText(DE.getGlobalVar("yundou") == null ? "0" : DE.getGlobalVar("yundou")));
    }

    //----------------------------------  点击事件  -------------------------------------------

    //点击头像
    public void clickHeadImg(View view) {
        // Without a TakePhoto no picker can be started, so the click is ignored.
        if (takePhoto == null) {
            return;
        }
        // Item index 0 of this array picks from the gallery; any other index uses the camera.
        String[] stringArray = EAMPApplication.getContext().getResources().getStringArray(R.array.sign_pic);
        AlertDialog.Builder oBuilder = new AlertDialog.Builder(context);
        oBuilder.setTitle(context.getString(R.string.sign_upload));
        oBuilder.setItems(stringArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Uri imageUri;
                // Both sources crop to a square 320 by 320 output with the library's own crop
                // screen.
                CropOptions cropOptions = new CropOptions.Builder().setAspectX(320).setAspectY(320).setOutputX(320).setOutputY(320).setWithOwnCrop(true).create();
                if (which == 0) {
                    // Each pick gets a fresh file under EAMP/Crop or EAMP/Camera, so earlier
                    // results are not overwritten.
                    imageUri = getUri("Crop");
                    takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);// 裁剪图片
                } else {
                    imageUri = getUri("Camera");
                    takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                }
                dialog.dismiss();
            }
        });
        oBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        oBuilder.show();
    }

    /**
     * Builds external-storage path /EAMP/<subDirPath>/<current millis>.jpg, e.g. getUri("Camera")
     * gives .../EAMP/Camera/12345.jpg, and creates the parent folders if needed.
     */
    private Uri getUri(String subDirPath) {
        File fout;
        String parentName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EAMP/" + subDirPath + "/";

        fout = new File(parentName + System.currentTimeMillis() + ".jpg");
        if (!fout.getParentFile().exists()) {
            fout.getParentFile().mkdirs();
        }
        Uri imageUri;
        // From API 24 a file URI can't be handed to another app, so a content URI comes from
        // FileProvider with authority packageName + ".fileprovider"; a provider with that
        // authority must be declared. Older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(EAMPApplication.getContext(), context.getPackageName() + ".fileprovider", fout);
        } else {
            imageUri = Uri.fromFile(fout);
        }

        return imageUri;
    }

    //点击个人信息一栏
    public void clickPersonalInfo(View view) {
        // Works only when the host Activity is MainActivity.
        IntentUtil.startActivity((MainActivity) context, PersonalInfoActivity.class);
    }

    //点击数据
    public void clickData(View view) {
    }

    //点击历史
    public void clickHistory(View view) {

    }

    //点击云豆标志
    public void clickYundouLabel(View view) {
        PubJumpUtils.jumpToPublicAccount(context, "yundou", "/cloudpea/home");
    }

    //点击二维码
    public void clickQcrCodeImg(View view) {
        IntentUtil.startActivity((MainActivity) context, PersonQrCodeActivity.class);
    }

    //点击扫一扫
    public void clickScan(View view) {
        // Delegates to the no-argument clickScan so the same permission flow can also be started
        // from code.
        clickScan();
    }

    //点击我的收藏
    public void clickCollection(View view) {
        IntentUtil.startActivity((MainActivity) context, MyCollectionActivity.class);
    }

    //点击我的档案
    public void clickFiles(View view) {
        PubJumpUtils.jumpToPublicAccount(context, "lzda", "/lzda/home");

    }

    //点击工作年报
    public void clickYearNotes(View view) {
        PubJumpUtils.jumpToPublicAccount(context, "lzda", "/yearreport/home");
    }

    //点击设置
    public void clickSetting(View view) {
        IntentUtil.startActivity((MainActivity) context, CommonSettingActivity.class);
    }

    //点击我的活跃度
    public void clickActive(View view) {
        PubJumpUtils.jumpToPublicAccount(context, false, "bigdata", "/activity/home", "活跃度统计");
    }


    //点击应用分享
    public void clickShare(View view) {
        context.startActivity(new Intent(context, ShareAppActivity.class));
    }

    //点击帮助与反馈
    public void clickHelp(View view) {
        context.startActivity(new Intent(context, FeedBackListActivity.class));
    }

    //点击关于
    public void clickAbout(View view) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    //点击退出登录
    public void clickLogout(View view) {
        showOutDialog();
    }

    //---------------------------------  功能方法  ---------------------------------------------

    //上传头像
    public void uploadHeadImg(String imgPath) {
        // The local image path is sent under key "file" for RestFileEngine to upload.
        Map<String, Object> params = new HashMap<>();
        params.put("file", imgPath);

        ((MainActivity) context).showProgress("图片上传中....");
        RestFileEngine.upLoadFile(params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                // The result is handled by posting to the main looper, so progress and toast calls
                // run on the UI thread whatever thread the callback arrives on.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) context).closeProgress();
                        // Success needs both the flag and a response map; the "fileUrl" value then
                        // starts the second request, so the avatar changes only after both
                        // succeed.
                        if (b && map != null) {
                            updateImg(StrUtils.o2s(map.get("fileUrl")));
                        } else {
                            ToastManager.getInstance(context).showToast("头像上传失败");
                        }

                    }
                });
                return false;
            }
        });
    }

    //更改头像地址
    private void updateImg(final String url) {
        // The user id goes into the path, e.g. id 42 gives /app/v1/saasusers/42; categoryId is
        // sent as a parameter and the new avatar URL in the body.
        String strUrl = String.format("/app/v1/saasusers/%s", DE.getUserId());
        Map<String, Object> params = new HashMap<>();
        params.put("categoryId", DE.getGlobalVar("categoryId"));
        Map<String, Object> body = new HashMap<>();
        body.put("avatar", url);

        ((MainActivity) context).showProgress("图片修改中....");
        ServerEngine.serverCallRest("POST", strUrl, params, body, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> rtnData, boolean b, int i, String s1, Map<String, Object> map1) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) context).closeProgress();
                        if (b) {
                            // headImgUrl changes only after the server accepts the update, and
                            // holds the URL returned by the upload.
                            headImgUrl.postValue(url);
                            ToastManager.getInstance(context).showToast("头像修改成功");

                        } else {
                            ToastManager.getInstance(context).showToast("头像修改失败");
                        }
                    }
                });
                return false;
            }
        });
    }

    //请求个人信息
    public void queryUserInfo() {
        //相关个人信息
        Map<String, Object> params = new HashMap<>();

        // The profile and cloud-bean requests are sent one after the other without waiting, so
        // their callbacks can finish in either order.
        ServerEngine.serverCallRest("GET", "/app/v1/saasusers/" + DE.getUserId(), null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                if (b && map != null) {
                    // The response map is turned back into JSON and parsed into PersonInfoBean to
                    // get typed fields.
                    String jsonStr = new Gson().toJson(map);
                    PersonInfoBean personInfoBean = new Gson().fromJson(jsonStr, PersonInfoBean.class);
                    PersonInfoBean.DataBean dataBean = personInfoBean.getData();
                    List<?> orgAttrsBeanList = personInfoBean.getData().getOrgAttrs();
                    // Stores the organization attributes as a string wrapped as "{data:...}", e.g.
                    // an empty list gives "{data:[]}".
                    DE.setGlobalVar("orgAttr", "{data:" + new Gson().toJson(orgAttrsBeanList) + "}");
                    context.runOnUiThread(() -> {
                        // Category "1-l" shows the user's position as identity; any other category
                        // shows getUserOrgNormal and also stores position and rank globally.
                        if (!"1-l".equals(DE.getGlobalVar("categoryId"))) {
                            DE.setGlobalVar("user_position", dataBean.getUser_position());
                            DE.setGlobalVar("rank", dataBean.getRank());
                            identify.set(dataBean.getUserOrgNormal());
                        } else {
                            identify.set(dataBean.getUserPosition());
                            DE.setGlobalVar("user_position", dataBean.getUserPosition());
                        }

                        // postValue is used, so observers get the data on the main thread.
                        personInfoBeanData.postValue(dataBean);
                        headImgUrl.postValue(dataBean.getAvatar());
                    });

                }
                return false;
            }
        });
        //请求云豆
        ServerEngine.serverCallRest("GET", "/yundou/duties/v1/userbean", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> rtnMap, boolean b, int i, String s1, Map<String, Object> map1) {

                // The count sits at data.data.val; if the inner data is absent the stored global
                // value, or "0", is shown unchanged.
                if (rtnMap != null && rtnMap.get("data") != null) {
                    Map<String, Object> beansMap = (Map<String, Object>) rtnMap.get("data");
                    String yundou = "0";
                    if (beansMap.get("data") != null) {
                        beansMap = (Map<String, Object>) beansMap.get("data");
                        // val is read as a Double and cut to a whole number, e.g. 12.7 becomes
                        // "12", and it is kept globally so init can show it next time.
                        yundou = beansMap.get("val") == null ? "0" : String.valueOf(new Double(((Double) beansMap.get("val")).doubleValue()).longValue());
                        DE.setGlobalVar("yundou", yundou);
                    }
                    cloudBeans.set(getBlText(DE.getGlobalVar("yundou") != null ? DE.getGlobalVar("yundou") : "0"));
                }
                return false;
            }
        });

    }

    //文字加粗
    private SpannableStringBuilder getBlText(String str) {
        // Trims the text and makes all of it bold, e.g. " 12 " shows as bold "12"; the inclusive
        // end also bolds text appended later.
        String m = str.toString().trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(m);
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    //退出登录
    private void logout() {
        // Local credentials are cleared before the screen changes.
        DE.setGlobalVar("user_certificate", "");
        DE.setGlobalVar("user_Sector", "");
        Map<String, Object> params = new HashMap<>();
        MobclickAgent.onProfileSignOff();
        String strUrl = "/app/v1/logins/logout";
        // The logout request identifies this device by the application's UUID.
        params.put("terminalId", BaseApplication.getInstance().getUUID());
        C2AuthUtils.getInstance(context).c2LogOut(null);
        // The login screen is started before MainActivity finishes, so the app is not left without
        // a screen.
        IntentUtil.startActivity((MainActivity) context, LoginActivity.class);
        EampPushSDK.stopAllService(context);
        ApplicationTimeUtil.putEndTime(context, System.currentTimeMillis());
        // User id and access token are emptied here, after unregisterDevice has already read the
        // id.
        DE.setUserId("");
        DE.setGlobalVar("C2_ACCESS_TOKEN", "");
        ((MainActivity) context).finish();
        // The server logout is sent last and its result ignored, so local logout goes ahead even
        // if the request fails.
        ServerEngine.serverCallRest("POST", strUrl, null, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean webReqResult, int i, String s1, Map<String, Object> map1) {
                return false;
            }
        });
    }

    //显示退出dialog
    private void showOutDialog() {
        // Confirm runs the logout steps in order; cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CommDialog);
        builder.setTitle("退出登录");
        builder.setMessage("您即将退出当前账户并回到登录界面。");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Must run before logout, because it sends DE.getUserId(), which logout empties.
                unregisterDevice();
                //清除cookies
                clearCookies(context);
                //退出登陆动作
                logout();
                // A second C2 logout with a callback whose success and failure are both ignored.
                C2AuthUtils.getInstance(context).c2LogOut(new ReqCallBack() {
                    @Override
                    public void onReqFailed(String errorString) {
                    }

                    @Override
                    public void onReqSuccess(Map result) {
                    }
                });

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog oDialog = builder.create();
        oDialog.show();
        // The button colour is set after show, since AlertDialog returns its buttons only once the
        // dialog has been created.
        oDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, core.eamp.cc.db.R.color.common_text_gray));
    }

    //账号退出时同步取消设备推送注册
    private void unregisterDevice() {
        // Uses the "HMS_PUSH_TOKONE" token first and falls back to "XIAOMI_PUSH_TOKONE" when it is
        // blank.
        String deviceToken = DE.getGlobalVar("HMS_PUSH_TOKONE");
        if (StrUtils.isBlank(deviceToken)) {
            deviceToken = DE.getGlobalVar("XIAOMI_PUSH_TOKONE");
        }
        HashMap<String, Object> httpMap = new HashMap<>();
        httpMap.put("userId", DE.getUserId());
        httpMap.put("deviceToken", deviceToken);
        // Removes this user and token pairing; the reply is not checked.
        ServerEngine.serverCallRest("DELETE", "/im/v1/device", httpMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i, String s1, Map<String, Object> map1) {
                return false;
            }
        });
    }

    //清除cookies,sp数据
    private void clearCookies(Context context) {
        // The sync manager is created before the cookie manager is used, then all cookies are
        // removed.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        //清掉cookie后，清掉记录的用户ID
        SPUtils.put(context, "USER_INFO", "userId", "");
    }

    //跳转扫一扫
    public void clickScan() {
        // Asks for camera permission first; on grant the scanner opens and its result returns to
        // the host activity with request code 10011, otherwise a toast asks the user to grant it
        // in settings.
        AndPermission.with(context)
                .permission(Permission.CAMERA)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        // Successfully.
                        Intent intent = new Intent(context, CaptureActivity.class);
                        ((BaseActivity) context).startActivityForResult(intent, 10011);
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // Failure.
                        ToastManager.getInstance(context).showToast("未获取到照相机权限,请去设置里面授予！");
                    }
                })
                .start();
    }
}
