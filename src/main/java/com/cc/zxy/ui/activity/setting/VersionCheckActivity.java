/*
 * Shows a dialog-sized screen that offers an app update described by a map passed in the launching
 * intent under "data", then downloads and installs the package. initDate posts that map to
 * mHandler as CHECK_VERSION_HAS, which fills in the version text, the mandatory flag and the
 * download link, and enables the confirm button. Confirm asks for storage permission, downloads on
 * a worker thread that reports percentages back through mHandler, and launches the installer on
 * DOWN_LOAD_OK. When the offered version code is not above the installed one, the map's "mircoapp"
 * list goes to the view model on a background thread, and the observer set in onCreate closes the
 * screen with a result. An updateFlag of "Y" sends cancel and back to MainActivity instead of
 * simply closing.
 */
package com.cc.zxy.ui.activity.setting;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.viewmodel.MircoAppVersionCheckModel;
import com.velvavo.eamp.ccppp.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:新版本提示框
 */
public class VersionCheckActivity extends BaseActivity {
    //升级处理消息
    private static final int CHECK_VERSION_HAS = 1000;
    private static final int CHECK_VERSION_NO = 1001;
    private static final int CHECK_VERSION_ERR = 1003;

    /**
     * Download message codes: the worker thread sends UPDATE_PROGRESS_OK with the percent in arg1,
     * then either DOWN_LOAD_OK or DOWN_LOAD_ERR; installAPk also sends DOWN_LOAD_ERR when it
     * cannot start the installer.
     */
    private final int FILE_DOWN_PERCENT = 1004;
    private final int UPDATE_PROGRESS_OK = 1005;
    private final int DOWN_LOAD_OK = 1006;
    private final int DOWN_LOAD_ERR = 1007;
    private TextView tvNewVersion, newVersionContent;
    private TextView confirmButton, cancel;
    /**
     * "Y" marks a mandatory update; it stays "" until CHECK_VERSION_HAS is handled, so until then
     * cancel and back take the optional path.
     */
    private String updateFlag = ""; //更新标志
    private String downloadUrl = ""; //下载apk网络地址
    private String versionCode = ""; //版本号
    /**
     * Written by the download thread before the file is opened, and read by installAPk on the UI
     * thread once DOWN_LOAD_OK arrives.
     */
    private String apkFilePath = ""; //版本包路径
    /**
     * 10 * 1024 = 10240 bytes per read call in the download loop.
     */
    private final int BUFFER_SIZE = 10 * 1024; // 每次file对象读文件的缓存大小
    private MircoAppVersionCheckModel mircoAppVersionCheckModel;
    /**
     * Shared with the download thread, which opens it and sets it back to null in its finally
     * block.
     */
    private HttpURLConnection urlConnection;

    /**
     * Built during construction on the main thread, so messages sent from worker threads are
     * handled on the UI thread, where the views may be touched.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_VERSION_HAS: { //存在新版本，弹出对话框让用户选择升级。
                    // Re-enables the confirm button that onCreate disabled, so a download cannot
                    // start before downloadUrl is set below.
                    confirmButton.setClickable(true);
                    Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                    updateFlag = StrUtils.o2s(resultMap.get("isMustInstall"));
                    // versionCode must arrive as a Double, as a JSON parser yields numbers; for
                    // example 25.0 becomes the int 25 and is stored as "25" for the comparison and
                    // for LOOK_NEWVERSION.
                    versionCode = StrUtils.o2s(
                            new Double(
                                    ((Double) resultMap
                                            .get("versionCode")).doubleValue())
                                    .intValue());
                    String versionName = StrUtils.o2s(resultMap
                            .get("versionName"));
                    tvNewVersion.setText("V" + versionName);
                    // Trimmed because the value is used as the URL, and its last path segment
                    // names the saved file.
                    downloadUrl = StrUtils.o2s(resultMap.get("downloadLink"))
                            .trim();
                    String versionContent = StrUtils.o2s(resultMap
                            .get("versionContent"));
                    // Mandatory update: cancel is relabelled as exit, the stored dismissal time is
                    // cleared, and a note is appended to the description.
                    if ("Y".equals(updateFlag)) {
                        cancel.setText("退出");
                        DE.setGlobalVar("update_version_time", "");
                        versionContent += "\n\n注：您当前版本太低，需要更新才能继续使用！";
                    }
                    newVersionContent.setText(versionContent);
                    //如果当前版本和最新版本信息一致则需要更新轻应用
                    if (StrUtils.o2i(versionCode) > EAMPApplication.getInstance().getIntVersionCode()) {
                        break;
                    }
                    // Only a List under "mircoapp" starts the resource update; its progress comes
                    // back through the LiveData observed in onCreate, not through mHandler.
                    if (resultMap.get("mircoapp") != null
                            && resultMap.get("mircoapp") instanceof List) {
                        final List micList = (List) resultMap.get("mircoapp");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mircoAppVersionCheckModel.mircAppUpdate(micList);
                            }
                        }).start();
                    }
                }
                break;
                case CHECK_VERSION_NO:
                    ToastManager.getInstance(VersionCheckActivity.this)
                            .showToast("当前已经是最新版本！");
                    finish();
                    break;
                case CHECK_VERSION_ERR:
                    ToastManager.getInstance(VersionCheckActivity.this)
                            .showToast("检测新版本失败！");
                    finish();
                    break;
                case FILE_DOWN_PERCENT:
                    confirmButton.setText("下载中[" + msg.arg1 + "%]");
                    break;
                case UPDATE_PROGRESS_OK:
                    confirmButton.setText("下载中[" + msg.arg1 + "%]");
                    break;
                case DOWN_LOAD_OK:
                    // The "安装" label doubles as state: a later click on confirm compares against
                    // it and installs the saved file without downloading again.
                    confirmButton.setClickable(true);
                    confirmButton
                            .setTextColor(getResources().getColor(R.color.colorAccent));
                    confirmButton.setText("安装");
                    installAPk();
                    break;
                case DOWN_LOAD_ERR:
                    ToastManager.getInstance(VersionCheckActivity.this).showToast("更新失败！");
                    // Any label other than "安装" makes the next confirm click go through
                    // checkBeforeDownloadApk.
                    confirmButton.setText("重新下载");
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View view) {
            switch (view.getId()) {
                case R.id.new_version_confirm: //开始下载，升级。更改按钮状态并下载Apk
                    // The button's label is the only record of whether a download has completed.
                    if (confirmButton.getText().equals("安装")) {
                        installAPk();
                    } else{
                        checkBeforeDownloadApk();
                    }
                    break;
                case R.id.new_version_cancel: //取消升级，继续app操作
                    // Mandatory update: instead of closing only this screen, it starts
                    // MainActivity with CLEAR_TOP and the type "clearApp".
                    if ("Y".equals(updateFlag)) {
                        ToastManager.getInstance(VersionCheckActivity.this).showToast("当前版本需要更新之后才能继续使用！请你马上进行更新！");
                        Intent intent = new Intent();
                        intent.setClass(VersionCheckActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setType("clearApp");
                        startActivity(intent);
                        finish();
                    } else {
                        // Optional update: the dismissed version code and the time of dismissal
                        // are stored as global values.
                        DE.setGlobalVar("LOOK_NEWVERSION", versionCode);
                        finish();
                        DE.setGlobalVar("update_version_time", DateUtil.getCurrentDateTime());
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_check);
        // Touches outside the window do not close it, so the screen can only be left through the
        // buttons, the back key or a result path.
        setFinishOnTouchOutside(false);
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        // Width wraps the content and height comes from a dimension resource, making the activity
        // look like a dialog.
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = getResources().getDimensionPixelSize(R.dimen.version_check_height);
        this.getWindow().setAttributes(wl);
        mircoAppVersionCheckModel = ViewModelProviders.of(this).get(MircoAppVersionCheckModel.class);
        tvNewVersion = findViewById(R.id.textview_new_version);
        newVersionContent = findViewById(R.id.new_version_des_one);
        confirmButton = findViewById(R.id.new_version_confirm);
        cancel = findViewById(R.id.new_version_cancel);
        confirmButton.setOnClickListener(onClickAvoidForceListener);
        cancel.setOnClickListener(onClickAvoidForceListener);
        // Stays disabled until CHECK_VERSION_HAS supplies a download link.
        confirmButton.setClickable(false);
        //设置更新监听器
        mircoAppVersionCheckModel.getMicoAppUpdateStateiveDate().observe(this, new Observer<Map<String, String>>() {
            @Override
            public void onChanged(Map<String, String> stateMap) {
                // Counts "0" as finished and "-1" as failed, and counts "1" or any other value as
                // neither. Example: {"0","1","-1"} gives 1 finished, 1 failed and 3 in all, so the
                // screen closes with updateResult true. All "0", or an empty map where 0 == 0,
                // keeps the screen open with the button disabled. All "-1" closes it with false.
                Iterator it = stateMap.entrySet().iterator();
                int allcount = stateMap.entrySet().size();
                int finishcount = 0;
                int failcount = 0;
                while (it.hasNext()) {
                    HashMap.Entry entry = (HashMap.Entry) it.next();
                    if ("0".equals(entry.getValue())) {
                        finishcount++;
                    } else if ("-1".equals(entry.getValue())) {
                        failcount++;
                    } else if ("1".equals(entry.getValue())) {
                    }
                }
                if (finishcount == allcount) {
                    confirmButton.setClickable(false);
                    confirmButton
                            .setTextColor(getResources().getColor(creator.eamp.cc.im.R.color.menu_delete_press));
                    confirmButton.setText("资源更新中...");
                } else {
                    Intent intent = new Intent();
                    if (failcount == allcount) {
                        intent.putExtra("updateResult", false);
                        ToastManager.getInstance(VersionCheckActivity.this)
                                .showToast("资源更新失败！");
                    } else {
                        intent.putExtra("updateResult", true);
                        ToastManager.getInstance(VersionCheckActivity.this)
                                .showToast("资源更新完成！");
                    }
                    // -1 equals Activity.RESULT_OK; the caller reads the outcome from the
                    // "updateResult" extra.
                    setResult(-1, intent);
                    finish();
                }
            }
        });
        // Runs after the views and the observer are set up; the message it posts is handled later
        // on the main looper and writes to those views.
        initDate();

    }

    /**
     * 检查是否允许安装包下载
     */
    protected void checkBeforeDownloadApk() {
        // The download starts only once WRITE_EXTERNAL_STORAGE is granted, because the file is
        // written under external storage; a refusal only shows a toast.
        AndPermission.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int i, List<String> list) {
                        downloadApk(downloadUrl);
                    }

                    @Override
                    public void onFailed(int i, List<String> list) {
                        ToastManager.getInstance(VersionCheckActivity.this).showToast("未获存储权限,请到设置里面授予");
                    }
                }).start();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // Without a "data" extra there is nothing to offer, so the screen reports "up to date" and
        // closes.
        if (getIntent().getSerializableExtra("data") != null) {
            try {
                // A wrong extra type throws here and is printed; the dialog then stays open with
                // confirm disabled.
                HashMap<String, Object> resultMap = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
                Message message = Message.obtain();
                message.what = CHECK_VERSION_HAS;
                message.obj = resultMap;
                mHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastManager.getInstance(VersionCheckActivity.this).showToast("当前已经是最新版本！");
            finish();
        }
    }

    /**
     * 强制更新，不让退到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false; only the back key is acted on, following the same mandatory and
        // optional split as the cancel button.
        boolean bool = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("Y".equals(updateFlag)) {
                Intent intent = new Intent();
                intent.setClass(VersionCheckActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setType("clearApp");
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
        return bool;
    }


    /**
     * 下载安装包
     */
    private void downloadApk(final String urlApk) {
        // Disabled and greyed for the whole download; only DOWN_LOAD_OK makes it clickable again.
        confirmButton.setClickable(false);
        confirmButton.setTextColor(getResources().getColor(core.eamp.cc.db.R.color.system_assist_text));
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL url = new URL(urlApk);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoOutput(false);
                    // Connect and read each time out after 10 s, and a timeout lands in the catch
                    // as DOWN_LOAD_ERR.
                    urlConnection.setConnectTimeout(1000 * 10);
                    urlConnection.setReadTimeout(1000 * 10);
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    // Asking for identity encoding keeps getContentLength equal to the bytes
                    // actually read, so the percentage can reach 100.
                    urlConnection.setRequestProperty("Accept-Encoding", "identity");
                    urlConnection.connect();
                    // This is -1 when the server sends no length, and the progress stays at 0 in
                    // that case.
                    long bytetotal = urlConnection.getContentLength(); //获取文件的总字节数;
                    long bytesum = 0; //累计下载的文件的总字节数
                    int byteread = 0;
                    inStream = urlConnection.getInputStream();
                    File myfileSpace = new File(StorageEngine.getExternalPath() + File.separator + "Dabie");
                    if (!myfileSpace.exists()) {
                        myfileSpace.mkdirs();
                    }
                    // The file name is the current time string followed by the URL's last segment,
                    // so ".../app-release.apk" is saved as that timestamp plus "app-release.apk",
                    // and repeated downloads do not reuse a name.
                    String fileName = DateUtil.getCurrentDateTime1() + urlApk.substring(urlApk.lastIndexOf("/") + 1, urlApk.length());
                    apkFilePath = myfileSpace + "/" + fileName;
                    File saveFile = new File(apkFilePath);
                    fileOutputStream = new FileOutputStream(saveFile);

                    byte[] buffer = new byte[BUFFER_SIZE];
                    int percent_temp = 0;
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread;
                        fileOutputStream.write(buffer, 0, byteread);
                        // Worked in long to avoid overflow: with 2,000,000 total and 500,000 read,
                        // the result is 50. A message is sent only when the percent changes, so
                        // there are at most about 100 progress messages.
                        int progress_percent = bytetotal > 0 ? new Long((100 * bytesum) / bytetotal).intValue() : 0;
                        if (progress_percent != percent_temp) {
                            Message message = Message.obtain();
                            message.what = UPDATE_PROGRESS_OK;
                            message.arg1 = progress_percent;
                            mHandler.sendMessage(message);
                            percent_temp = progress_percent;
                        }
                    }
                    mHandler.sendEmptyMessage(DOWN_LOAD_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_LOAD_ERR);
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                        }
                    }
                    // The connection is closed after both streams, then the field is cleared so no
                    // stale connection remains.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        urlConnection = null;
                    }
                }
            }
        }).start();
    }


    /**
     * 安装APK文件
     */
    private void installAPk() {
        try {
            File apkfile = new File(apkFilePath);
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkfile);
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkfile);
            }
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
            // For example, a path outside the provider's configured roots throws here, and the
            // failure toast and the "重新下载" label follow.
            mHandler.sendEmptyMessage(DOWN_LOAD_ERR);
            e.printStackTrace();
        }
    }
}
