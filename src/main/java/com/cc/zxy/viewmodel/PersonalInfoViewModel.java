/*
 * Backs the personal info screen and its avatar change. init copies the name and sex from global
 * variables into bound fields. queryUserInfo fetches the user record and publishes the avatar URL.
 * The avatar flow goes from a pick-or-capture dialog with crop, to a file upload, to a POST that
 * saves the new URL. init must run first with a PersonalInfoActivity as context, because the
 * callbacks cast it to run on the UI thread and to show or close progress. headImgUrl is the value
 * the screen observes for the avatar.
 */
package com.cc.zxy.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.databinding.ObservableField;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.bean.PersonInfoBean;
import com.cc.zxy.ui.activity.personal.PersonalInfoActivity;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.Gson;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.takephoto.app.TakePhoto;
import core.eamp.cc.base.takephoto.model.CropOptions;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.RestFileEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import altetec.oa.com.meltano.iappoffice.util.StringUtil;

public class PersonalInfoViewModel extends ViewModel {

    private TakePhoto takePhoto;
    /**
     * Set by init. Dialogs, toasts, FileProvider lookups and every cast to the activity use it.
     */
    private Context context;
    public ObservableField<String> userNameField = new ObservableField<>();
    public ObservableField<String> sexField = new ObservableField<>();
    public ObservableField<String> qrCodeField = new ObservableField<>();
    public ObservableField<String> orgField = new ObservableField<>();
    public ObservableField<String> jobField = new ObservableField<>();
    public ObservableField<String> jobFieldLV = new ObservableField<>();
    public ObservableField<String> responseField = new ObservableField<>();
    /**
     * Receives the avatar URL both from queryUserInfo and after a successful change in updateImg.
     */
    public MutableLiveData<String> headImgUrl = new MutableLiveData<>();


    public PersonalInfoViewModel() {

    }

    /**
     * Sex "1" shows 男. Any other value, including a missing one, shows 女. responseField always
     * gets the same fixed label.
     */
    public void init(Context activity, TakePhoto takePhoto) {
        this.context = activity;
        this.takePhoto = takePhoto;
        userNameField.set(DE.getGlobalVar("userName"));
        String sex = DE.getGlobalVar("sex");
        if ("1".equals(sex)) {
            sexField.set("男");
        } else {
            sexField.set("女");
        }
        initJob();
        responseField.set("主要岗位职责");
    }

    private void initJob() {
        if (!StringUtil.isBlank(DE.getGlobalVar("user_position"))) {
            StringUtil.Object2String(DE.getGlobalVar("user_position"));
        }
        if (!StringUtil.isBlank(DE.getGlobalVar("rank"))) {
            StringUtil.Object2String(DE.getGlobalVar("rank"));
        }
    }

    /**
     * GETs /app/v1/saasusers/{userId}. On success it publishes the avatar and copies rank and
     * user_position into global variables.
     */
    public void queryUserInfo() {
        Map<String, Object> param = new HashMap<>();
        ServerEngine.serverCallRest("GET", "/app/v1/saasusers/" + DE.getUserId(), null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String requestUrl, Map<String, Object> d1, boolean success, int requestId, String msg, Map<String, Object> d2) {
                if (success && d1 != null) {
                    // The response map is serialized back to JSON so Gson can bind it to
                    // PersonInfoBean.
                    Gson gson = new Gson();
                    String json = gson.toJson(d1);
                    PersonInfoBean bean = gson.fromJson(json, PersonInfoBean.class);
                    PersonInfoBean.DataBean data = bean.getData();
                    ((PersonalInfoActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            headImgUrl.postValue(data.getAvatar());
                        }
                    });
                    if (d1.get("data") != null && d1.get("data") instanceof Map) {
                        Map user = (Map)d1.get("data");
                        // String concatenation stores a missing value as the text "null".
                        DE.setGlobalVar("rank", user.get("rank") + "");
                        DE.setGlobalVar("user_position", user.get("user_position") + "");
                        initJob();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Does nothing until init has supplied a TakePhoto. The dialog items come from
     * R.array.sign_pic: index 0 picks from the gallery and any other index captures with the
     * camera.
     */
    public void clickHeadImg(View view) {
        if (takePhoto == null) {
            return;
        }
        Resources resources = EAMPApplication.getContext().getResources();
        String[] stringArray = resources.getStringArray(R.array.sign_pic);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.sign_upload));
        builder.setItems(stringArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both paths crop to a 320x320 square with the library's own cropper.
                CropOptions cropOptions = new CropOptions.Builder().setAspectX(320).setAspectY(320).setOutputX(320).setOutputY(320).setWithOwnCrop(true).create();
                if (which == 0) {
                    Uri uri = getUri("Crop");
                    takePhoto.onPickFromGalleryWithCrop(uri, cropOptions);

                } else {
                    // The capture target is <external storage>/EAMP/Camera/<millis>.jpg, and its
                    // folder is created if absent.
                    String s = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EAMP/Camera/";
                    File file = new File(s + System.currentTimeMillis() + ".jpg");
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        imageUri = FileProvider.getUriForFile(EAMPApplication.getContext(), context.getPackageName() + ".fileprovider", file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                    takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.show();

    }

    /**
     * Builds a timestamped jpg path under /EAMP/<fileType>/, e.g. "Crop" gives
     * /EAMP/Crop/<millis>.jpg. It returns a URI in the same way as the camera branch.
     */
    private Uri getUri(String fileType) {
        String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = tempPath + "/EAMP/" + fileType + "/";
        File file = new File(path + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(EAMPApplication.getContext(), context.getPackageName() + ".fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    /**
     * Sends the local file path under "file". The callback may arrive off the main thread, so it
     * hops to the main looper before touching the activity. On success the returned fileUrl goes
     * to updateImg.
     */
    public void uploadImg(String imgPath) {

        Map<String, Object> params = new HashMap<>();
        params.put("file", imgPath);
        ((PersonalInfoActivity)context).showProgress("图片上传中....");
        RestFileEngine.upLoadFile(params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String requestUrl, final Map<String, Object> d1, final boolean success, int requestId, String msg, Map<String, Object> d2) {
                new Handler(Looper.getMainLooper()).post(new Runnable() { // 切换到主线程
                    @Override
                    public void run() {
                        ((PersonalInfoActivity)context).closeProgress();
                        if (success && d1 != null) {
                            String url = StrUtils.o2s(d1.get("fileUrl"));
                            updateImg(url);
                        } else {
                            ToastManager.getInstance(context).showToast("头像上传失败");
                        }
                    }
                });
                return false;
            }
        });
    }

    /**
     * POSTs the new avatar URL to the user's resource, with categoryId as a query parameter. On
     * success it posts the URL to headImgUrl, so the screen updates without another query.
     */
    private void updateImg(final String url) {
        String userId = DE.getUserId();
        String url_all = String.format("/app/v1/saasusers/%s", userId);
        Map<String, Object> params = new HashMap<>();
        params.put("categoryId", DE.getGlobalVar("categoryId"));
        Map<String, Object> body = new HashMap<>();
        body.put("avatar", url);
        ((PersonalInfoActivity)context).showProgress("图片修改中....");
        ServerEngine.serverCallRest("POST", url_all, params, body, new ServerCallback() {
            @Override
            public boolean serverCallback(String requestUrl, Map<String, Object> d1, final boolean success, int requestId, String msg, Map<String, Object> d2) {
                new Handler(Looper.getMainLooper()).post(new Runnable() { // 切换到主线程
                    @Override
                    public void run() {
                        ((PersonalInfoActivity)context).closeProgress();
                        if (success) {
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
}
