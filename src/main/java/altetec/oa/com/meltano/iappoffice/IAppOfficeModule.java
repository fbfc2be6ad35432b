/*
 * Lets JavaScript open an office document for a document number through the IAppOffice library,
 * downloading it first and uploading the edited copy afterwards. initWord stores the session
 * fields, builds a local path under DOWNLOAD_SD_PATH and starts a download. The download listener
 * posts START, UPDATE, FINSH or FAILD messages to a handler on the main looper. On FINSH the
 * handler opens the file, preferring IAppOffice and falling back to two installed app packages.
 * upload relies on the fields from initWord and on filePath from the finish callback, and it
 * clears the download directory after a reply with no failure flag.
 */
package altetec.oa.com.meltano.iappoffice;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.kinggrid.iappoffice.IAppOffice;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import altetec.oa.com.meltano.iappoffice.bean.OfficeDocBean;
import altetec.oa.com.meltano.iappoffice.request.DownloadThreadItem;
import altetec.oa.com.meltano.iappoffice.request.HttpClientManager;
import altetec.oa.com.meltano.iappoffice.request.HttpResponseHandlerInteface;
import altetec.oa.com.meltano.iappoffice.util.CheckApkExist;
import altetec.oa.com.meltano.iappoffice.util.DateUtil;
import altetec.oa.com.meltano.iappoffice.util.FileUtil;
import altetec.oa.com.meltano.iappoffice.util.StringUtil;

public class IAppOfficeModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    /**
     * Session state written by initWord and read later by openFile and upload.
     */
    private IAppOffice iappoffice;
    private String userName;
    private String businessUrl;
    private String gongwenbianhao;
    private String api_key;
    /**
     * Handed to setCopyRight on each new IAppOffice created in initWord.
     */
    private final String COPYRIGHT = "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLDfobWtMQKrerQ4Gioi8nvz1dMM2UStj8B3ufYIjPw3uTasqfGsyNjLtBCgn1ZojKFgKEmziE6KKPhGJ2wwsdt6XEf3A7zjS6xQgKVsLMVAnMgNJVKjuvx/d54VGaSfDpnsIcfBwMGcxWPx2My2EVpqkwWb+LqzC8YRDYmjKAVTfznnxCEtpf8mvWShbArXmQIzNqOt6qYHtXWh4FzDrxc5UWKGGC/uBl+Sl8kxKb8yZieAvaS/a03F12+K7AEIuLck3uKWNin95AyUK+KX/ntF7iAamN1zTfW/UeKy6vH0IljH2BYbC5B27XJoky2iUZUFxx1k+gF99VXBwfWhJra43VLL1uHW3/7RYpWfp9ABboUd/8e3GeDq5jgiYA9YxI3GCjgINqQw5ULWTUXoAs2+dEmniDQrad2QGrp4OhyH5fjgZng3BAkQ0sSjCWwWV9o8Ztpj+nsU3vRI4kS6taUQv1mPzxUjcyRpTWkY7Mmhtr+LKgX9TgaFGL0u/myo2M";
    /**
     * Holds the most recently constructed module, replaced by each constructor call.
     */
    private static IAppOfficeModule instance;
    /**
     * Starts true, so upload does nothing until initWord passes false.
     */
    private boolean isReadOnly = true;
    /**
     * Written in the finish callback before the FINSH message is posted; upload uses it as the
     * file to send.
     */
    private String filePath;
    /**
     * Message codes passed from downloadlistner to downloadhandler; only FINSH and FAILD lead to
     * any action.
     */
    private static final int FINSH = 300;
    private static final int START = 200;
    private static final int UPDATE = 100;
    private static final int FAILD = 400;
    /**
     * Built once per instance from the external storage root when the module is constructed.
     */
    private final String DOWNLOAD_SD_PATH = Environment.getExternalStorageDirectory().toString() + "/MobileOA/OFFICEDOC/";

    public IAppOfficeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.setInstance(this);
    }

    public static void setInstance(IAppOfficeModule instance) {
        IAppOfficeModule.instance = instance;
    }

    public static IAppOfficeModule getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        return "IAppOffice";
    }

    @ReactMethod
    private void initWord(String businessUrl, String gongwenbianhao, String userName, boolean isReadOnly, String api_key) {
        this.userName = userName;
        this.businessUrl = businessUrl;
        this.gongwenbianhao = gongwenbianhao;
        this.isReadOnly = isReadOnly;
        this.api_key = api_key;
        // Each call creates a fresh IAppOffice bound to the current activity, replacing any
        // earlier one.
        iappoffice = new IAppOffice(getCurrentActivity());
        iappoffice.setCopyRight(COPYRIGHT);
        OfficeDocBean officeDocItem = new OfficeDocBean();
        officeDocItem.setId(gongwenbianhao);
        officeDocItem.setRemark(gongwenbianhao);
        // For document number 123 the file is 123.doc under DOWNLOAD_SD_PATH + "123/".
        officeDocItem.setFilename(officeDocItem.getId() + ".doc");
        officeDocItem.setFilepath(DOWNLOAD_SD_PATH + officeDocItem.remark + "/");
        officeDocItem.setFilseSize(StringUtil.formetFileSize(0L));
        // Canonical paths are compared, so a number with ".." or separators that leads outside the
        // download directory stops here silently, with no download and no message.
        if (!isWithinDownloadDir(officeDocItem.getFilepath() + officeDocItem.getFilename())) {
            return;
        }
        // 1 if the target file is already on disk, otherwise 0.
        int down_state = FileUtil.isExistsFile(DOWNLOAD_SD_PATH + officeDocItem.remark + "/" + officeDocItem.getFilename()) ? 1 : 0;
        officeDocItem.setDown_state(down_state);
        // The document number and api_key are inserted as passed; only userName is URL-encoded,
        // and only in upload.
        String requestUrl = businessUrl + "/gongwenchuli/gongwentFileUpload?gongwenbianhao=" + gongwenbianhao + "&api_key=" + this.api_key;
        this.downLoadFile(requestUrl, officeDocItem);
    }

    /**
     * Forwards every download event as a Message, so UI work happens on the main thread whatever
     * thread the callbacks arrive on; progress counts are not passed on.
     */
    private HttpClientManager.FileDownloadListener downloadlistner = new HttpClientManager.FileDownloadListener() {

        @Override
        public void lengthUpdate(OfficeDocBean officeDocItem, long compelete, long total) {
            Message msg = Message.obtain();
            msg.what = UPDATE;
            downloadhandler.sendMessage(msg);
        }

        @Override
        public void start(OfficeDocBean officeDocItem) {
            Message msg = Message.obtain();
            msg.what = START;
            downloadhandler.sendMessage(msg);
        }

        @Override
        public void finsh(OfficeDocBean officeDocItem) {
            filePath = officeDocItem.getFilepath() + officeDocItem.getFilename();
            Message msg = Message.obtain();
            msg.what = FINSH;
            msg.obj = filePath;
            downloadhandler.sendMessage(msg);
        }

        @Override
        public void faild(OfficeDocBean officeDocItem, String why) {
            Message msg = Message.obtain();
            msg.what = FAILD;
            msg.obj = why;
            downloadhandler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper, so openFile and the Toast run on the UI thread.
     */
    private Handler downloadhandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START:
                    break;
                case UPDATE:
                    break;
                case FINSH:
                    // Concatenating with "" turns the object into text; a null object would become
                    // "null".
                    String path = msg.obj + "";
                    openFile(path);
                    break;
                case FAILD:
                    Toast.makeText(getReactApplicationContext(), msg.obj + "", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Requiring the separator after the base rejects siblings such as ".../OFFICEDOCX". For
     * example, OFFICEDOC/7/7.doc passes, while OFFICEDOC/../x resolves to MobileOA/x and fails; an
     * IOException also counts as outside.
     */
    private boolean isWithinDownloadDir(String path) {
        try {
            String base = new File(DOWNLOAD_SD_PATH).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Wraps the URL, the document bean and the shared listener into one item for the shared
     * HttpClientManager to download.
     */
    private void downLoadFile(String path, OfficeDocBean fileItem) {
        DownloadThreadItem downItem = new DownloadThreadItem(path, null, fileItem, downloadlistner);
        HttpClientManager.getInstance().download(downItem);
    }


    /**
     * With IAppOffice available, the steps run in order: init, file name, user, a text stamp of
     * the user name and date, read-only mode, then open. A RemoteException from the stamp is
     * logged and opening continues.
     */
    public void openFile(String path) {
        if (iappoffice.isWPSInstalled()) {
            iappoffice.init();
            iappoffice.setFileName(path);
            iappoffice.setUserName(userName);
            try {
                iappoffice.insertText(userName + " " + DateUtil.getCurrentDate());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (isReadOnly) {
                iappoffice.setReadOnly(true);
            } else {
                iappoffice.setReadOnly(false);
            }
            iappoffice.appOpen(true);
        } else if (CheckApkExist.checkApkExist(getReactApplicationContext(), "cn.wps.moffice_eng")) {
            FileUtil.openWpsFile(path, getReactApplicationContext(), false, "cn.wps.moffice_eng");
        } else if (CheckApkExist.checkApkExist(getReactApplicationContext(), "com.kingsoft.moffice_kinggrid")) {
            FileUtil.openWpsFile(path, getReactApplicationContext(), false, "com.kingsoft.moffice_kinggrid");
        } else {
            Toast.makeText(getReactApplicationContext(), "请安装WPS！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 上传文件到服务器
     */
    public void upload() {
        // In read-only sessions the edited file is never sent.
        if (!isReadOnly) {
            String url = businessUrl + "/gongwenchuli/gongwentFileDown?gongwenbianhao=" + gongwenbianhao + "&userName=" + encodeParam(userName) + "&api_key=" + api_key;

            HttpClientManager.getInstance().upload(url, new File(filePath), null, new HttpResponseHandlerInteface() {
                @Override
                public void onSuccess(String data) {
                    // getMap never returns null, and a reply that is not JSON gives an empty map
                    // and goes on to the delete. A reply such as {"success":false,"errMsg":"x"}
                    // shows x and keeps the files; success is compared as text, so boolean false
                    // and the string "false" both match.
                    Map<String, Object> map = IAppOfficeModule.getMap(data);
                    if (map != null && map.size() > 0) {
                        if ("false".equals(map.get("success") + "")) {
                            Toast.makeText(getReactApplicationContext(), map.get("errMsg") + "", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    FileUtil.delAllFile(DOWNLOAD_SD_PATH);
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(getReactApplicationContext(), "文档上传失败！", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Null passes through and then appears as "null" in the URL. UTF-8 is always supported by
     * Java, so the fallback to the raw value is not reached in practice.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Releases the IAppOffice created by the latest initWord call.
        iappoffice.unInit();
    }

    /**
     * 将JSON字符串转成Map
     *
     * @param json JSON字符串
     * @return Map对象
     */
    public static Map<String, Object> getMap(String json) {
        // Copies only the top-level keys; nested objects and arrays stay as org.json values. A
        // JSONException leaves the entries copied so far.
        JSONObject jsonObj = getJSON(json);
        Map<String, Object> map = new HashMap<>();
        try {
            // 遍历JSON对象的key
            Iterator<String> it = jsonObj.keys();
            String key = null;
            while (it.hasNext()) {
                key = it.next();
                map.put(key, jsonObj.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * 将字符串转成JSON对象
     *
     * @param str 字符串
     * @return JSON对象
     */
    public static JSONObject getJSON(String str) {
        // Starting from an empty object means any parse failure returns an empty object instead of
        // throwing.
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
