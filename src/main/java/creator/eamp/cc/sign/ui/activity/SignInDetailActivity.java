/*
 * Shows one sign-in record, whose id comes from the Intent extra "signinId", and lets the user
 * change its reason and photos before posting the changes back to the server. onCreate wires the
 * views and starts two concurrent requests: the record detail and the sign-in reason dictionary.
 * Network callbacks never touch views directly; they post Messages to handler, which updates the
 * UI on the main thread. The state shared across these paths is list (photo URLs ending in the
 * "signin_add" placeholder), signReson (the reason name sent to the server) and keyMap (reason
 * name to display text). Photos are taken or picked through TakePhoto, compressed, uploaded, and
 * their returned URL is inserted before the placeholder; submitting joins list into one
 * comma-separated string.
 */
package creator.eamp.cc.sign.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import core.eamp.cc.base.takephoto.app.TakePhoto;
import core.eamp.cc.base.takephoto.app.TakePhotoImpl;
import core.eamp.cc.base.takephoto.compress.CompressConfig;
import core.eamp.cc.base.takephoto.model.InvokeParam;
import core.eamp.cc.base.takephoto.model.TContextWrap;
import core.eamp.cc.base.takephoto.model.TResult;
import core.eamp.cc.base.takephoto.permission.InvokeListener;
import core.eamp.cc.base.takephoto.permission.PermissionManager;
import core.eamp.cc.base.takephoto.permission.TakePhotoInvocationHandler;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.RestFileEngine;

import creator.eamp.cc.sign.R;
import creator.eamp.cc.sign.ui.adapter.SignInPicAdapter;
import creator.eamp.cc.sign.ui.views.ActionSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到情况详情
 */
public class SignInDetailActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * 时间，位置，信息
     */
    private TextView timeTV, messageTV, addressTV, reasonTV;
    /**
     * 照片
     */
    private SignInPicAdapter adapter;
    /**
     * Photo entries shown in the grid; the last element is kept as the "signin_add" marker, which
     * the item click handler treats as the add button rather than a photo.
     */
    private List<String> list = new ArrayList<>();
    /**
     * 签到id
     */
    private String signInId;
    /**
     * 查询错误和成功
     */
    private static final int QUERY_SIGNIN_OK = 1000,QUERY_SIGNIN_ERR = 1001;
    /**
     * 签到事由数据
     */
    private final int QUERY_DICT_OK = 1010,QUERY_DICT_ERR = 1011,WHAT_UP_PICTRUE = 1012;
    /**
     * Reason choices for the action sheet, replaced by the dictionary list once it loads, with a
     * prompt entry inserted at index 0.
     */
    private List<Map<String, Object>> sheetItem = new ArrayList<>();
    /**
     * Maps each reason's dictdataName to its dictdataValue, so a stored reason name can be shown
     * as its readable text.
     */
    private Map<String, Object> keyMap = new HashMap<>();

    /**签到原因*/
    private String signReson = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detial);
        setImageToolbar(R.id.detail_appbar,R.drawable.appbar_head_bac,false);
        signInId = getIntent().getStringExtra("signinId");
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        toolbar.setTitle(getString(R.string.sign_detail));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The placeholder is added before any data arrives, so the add tile is shown even if the
        // detail request fails or the record has no photos.
        list.add("signin_add");
        //TextView
        timeTV = (TextView) findViewById(R.id.signin_time);
        messageTV= (TextView) findViewById(R.id.signin_message);
        addressTV = (TextView) findViewById(R.id.signin_address);
        reasonTV = (TextView) findViewById(R.id.signin_reason);
        //RecycleView
        RecyclerView rvPic = (RecyclerView) findViewById(R.id.pic_horizontalListView);
        GridLayoutManager gm = new GridLayoutManager(this,3);
        adapter = new SignInPicAdapter(getApplicationContext(),40);
        adapter.setDataList(list);
        rvPic.setLayoutManager(gm);
        rvPic.setAdapter(adapter);

        // The detail and dictionary requests run at the same time and may answer in either order,
        // which is why both handler cases translate signReson through keyMap.
        getSignInData(signInId);

        queryDict();

        /**==========================*
         *         底层部分操作
         * ==========================*/
        //签到事由
        findViewById(R.id.signin_reason_lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is built from whatever sheetItem holds at click time, so before the
                // dictionary loads it shows no reasons.
                ActionSheetDialog sheetDialog = new ActionSheetDialog(SignInDetailActivity.this)
                        .setSheetItem(sheetItem)
                        .setOnSheetItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which, Map<String, Object> sheetItem) {
                                //选择签到事由
                                if (sheetItem != null) {
                                    // The name is kept for the update request while only the
                                    // readable value is displayed.
                                    signReson = StrUtils.o2s(sheetItem.get("dictdataName"));
                                    reasonTV.setText(StrUtils.o2s(sheetItem.get("dictdataValue")));
                                }
                            }
                        });
                sheetDialog.builder().show();
            }
        });
        findViewById(R.id.summit_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //修改签到信息
                updateSignDetail();
            }
        });

        adapter.setOnItemClickLitener(new SignInPicAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, final int position) {
                if (list == null || list.size() <= 0) {
                    return;
                }
                // Clicking the placeholder adds a photo; clicking any other entry offers to delete
                // that photo.
                if ("signin_add".equals(list.get(position))){

                    // Size counts the placeholder too, so four entries means three real photos are
                    // already present.
                    if (list.size() >= 4) {
                        ToastManager.getInstance(SignInDetailActivity.this).showToast("最多上传三张图片");
                        return;
                    }

                    String[] items = getResources().getStringArray(R.array.sign_pic);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SignInDetailActivity.this);
                    dialog.setTitle(getString(R.string.sign_upload));
                    dialog.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 of the sign_pic array opens the gallery; any other item takes
                            // a new picture with the camera.
                            if (which == 0) {
                                getTakePhoto().onPickFromGallery();
                            }else {
                                String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/EAMP/Camera/";
                                // Each capture gets a fresh file named by the current time in
                                // milliseconds, so earlier shots are not overwritten.
                                File outPutFile = new File(dir+System.currentTimeMillis()+".jpg");
                                if (!outPutFile.getParentFile().exists()) {
                                    outPutFile.getParentFile().mkdirs();
                                }
                                Uri tempUri;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    tempUri = FileProvider.getUriForFile(SignInDetailActivity.this, getApplicationContext().getPackageName() + ".fileprovider", outPutFile);
                                }else{
                                    tempUri = Uri.fromFile(outPutFile);
                                }
                                getTakePhoto().onPickFromCapture(tempUri);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignInDetailActivity.this);
                    builder.setMessage("是否删除");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The position was captured when the dialog opened; the check keeps
                            // the removal within bounds if the list shrank in the meantime. The
                            // placeholder itself can never be removed here, because this branch is
                            // only reached for non-placeholder entries.
                            if (list != null && list.size()-1 >= position) {
                                list.remove(position);
                                adapter.setDataList(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }
    /**
     * Created during field initialisation on the main thread, so every message it receives is
     * handled on the UI thread, where the views may be updated.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case QUERY_SIGNIN_ERR:
                    //失败
                    ToastManager.getInstance(SignInDetailActivity.this).showToast("获取数据失败！" + StrUtils.o2s(message.obj));
                    break;
                case QUERY_SIGNIN_OK:
                    //数据刷新
                    Map<String,Object> map = (Map<String, Object>) message.obj;

                    try {
                        // The time label is only filled when createTime arrives as a Double; any
                        // other type leaves it unchanged. A conversion error shows a toast and the
                        // remaining fields are still filled.
                        if (map.get("createTime") instanceof Double) {
                            Date time = map.get("createTime") != null ? DateUtil.double2Date((Double) map.get("createTime")) : new Date();
                            timeTV.setText(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(time));
                        }
                    }catch (Exception e) {
                        ToastManager.getInstance(SignInDetailActivity.this).showToast("获取数据失败，数据错误！");
                        e.printStackTrace();
                    }
                    messageTV.setText(map.get("message") == null? "这家伙很懒，什么话也没留下。":StrUtils.o2s(map.get("message")));
                    addressTV.setText(StrUtils.o2s(map.get("signinPosition")) + "\n" + StrUtils.o2s(map.get("signinAddress")));
                    // pic holds comma-separated URLs. For example "a.jpg,,b.jpg" becomes [a.jpg,
                    // b.jpg, signin_add], with blank pieces dropped. When pic is null the list
                    // keeps only the placeholder.
                    String path = (String)map.get("pic");

                    if (path != null) {
                        String[] pArr = path.split(",");
                        list.clear();
                        for (String s : pArr) {
                            if (!StrUtils.isBlank(s)) {
                                list.add(s);
                            }
                        }
                        list.add("signin_add");
                        adapter.setDataList(list);
                        adapter.notifyDataSetChanged();
                    }
                    // If the dictionary has not loaded yet, keyMap has no entry for this name;
                    // QUERY_DICT_OK repeats the lookup later.
                    signReson = StrUtils.o2s(map.get("signinReason"));
                    if (!StrUtils.isBlank(signReson)) {
                        reasonTV.setText(StrUtils.o2s(keyMap.get(signReson)));
                    }
                    break;
                case QUERY_DICT_OK:
                    //数据刷新
                    Map<String, Object> map1 = (Map<String, Object>) message.obj;
                    // The dictionary data is a map keyed by dictionary type name, and the reason
                    // list sits under the same key that queryDict requested.
                    if (map1.get("签到事由") != null && map1.get("签到事由") instanceof List) {
                        sheetItem = (List<Map<String, Object>>) map1.get("签到事由");
                        if (sheetItem != null) {
                            Map<String, Object> itemMap = new HashMap<>();
                            itemMap.put("dictdataValue", "选择事由并签到");
                            // The prompt entry has only a display value and no dictdataName, and
                            // it is inserted into the list that came from the response.
                            sheetItem.add(0, itemMap);
                        }

                        if (sheetItem != null && sheetItem.size() >= 0) {
                            // Every item, the prompt included, is registered so that a name loaded
                            // with the detail can be resolved to its display text.
                            for (Map<String,Object> item : sheetItem) {
                                keyMap.put(StrUtils.o2s(item.get("dictdataName")), StrUtils.o2s(item.get("dictdataValue")));
                            }
                        }
                    }
                    //判断是否是有的签到事由
                    if (!StrUtils.isBlank(signReson)) {
                        reasonTV.setText(StrUtils.o2s(keyMap.get(signReson)));
                    }
                    break;
                case QUERY_DICT_ERR:
                    break;
                case WHAT_UP_PICTRUE:
                    // Uploaded URLs are inserted at size - 1, just before the placeholder, so the
                    // placeholder stays last. For example, [a, signin_add] becomes [a, url,
                    // signin_add].
                    list.add(list.size() -1,StrUtils.o2s(message.obj));
                    adapter.setDataList(list);
                    adapter.notifyDataSetChanged();
                    break;
            }
            return true;
        }
    });

    /**
     * 获取签到详情
     */
    private void getSignInData(String sID) {
        showProgress();
        // The record is addressed by id in the path, with no query parameters.
        String path = "/app/v1/signins/" + sID;
        Map<String,Object> param = null;
        ServerEngine.serverCallRest("GET", path, param, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> moreInfo) {
                closeProgress();
                Message msg = Message.obtain();
                // Only the record's "data" object reaches the handler; on failure the handler
                // receives the callback's message string and shows it in the toast.
                if (success && map != null) {
                    msg.obj = map.get("data");
                    msg.what = QUERY_SIGNIN_OK;
                    handler.sendMessage(msg);
                }else {
                    msg.what = QUERY_SIGNIN_ERR;
                    msg.obj = s1;
                    handler.sendMessage(msg);
                }
                return true;
            }
        });
    }

    /**
     * 修改签到信息
     */
    private void updateSignDetail() {
        showProgress();
        // Both the update and the detail request use the same path, one with POST and one with
        // GET.
        String path = String.format("/app/v1/signins/%s",signInId);

        Map<String,Object> body = new HashMap<>();
        // The body sends the reason name, not its display text, together with the joined photo
        // URLs.
        body.put("signinReason", signReson);
        body.put("pic",getPicUrl(list));
        // Results arrive in a callback and the dialog and toasts touch the UI, so both outcomes
        // switch to the main thread through runOnUiThread.
        ServerEngine.serverCallRest("POST", path, null, body, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> moreInfo) {
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgress();
                            ToastManager.getInstance(SignInDetailActivity.this).showToast("修改成功");

                            // RESULT_OK tells the starting activity that the record changed before
                            // this screen closes.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgress();
                            ToastManager.getInstance(SignInDetailActivity.this).showToast("修改失败");
                        }
                    });
                }
                return false;
            }
        },false);
    }

    /**
     * Asks for the "签到事由" dictionary type. The name goes in a list, so one request can name
     * several types.
     */
    private void queryDict() {
        Map<String, Object> params = new HashMap<>();
        List<String> list = new ArrayList<>();
        list.add("签到事由");
        params.put("dictTypeName", list);
        // The reply can arrive in two ways: through the callback, or as the map this call returns,
        // which is handled after it.
        Map<String, Object> mapVal = ServerEngine.serverCallRest("GET", "/app/v1/common/dict", params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                Message msg = Message.obtain();
                if (success && map != null) {
                    // Whether the data arrives through the callback or the return value, it goes
                    // to the handler under QUERY_DICT_OK.
                    try {
                        msg.obj = map.get("data");
                        msg.what = QUERY_DICT_OK;
                    }catch (Exception e) {
                        msg.obj = "获取签到事由失败";
                        msg.what = QUERY_DICT_ERR;
                    }
                }else {
                    msg.obj = "获取签到事由失败";
                    msg.what = QUERY_DICT_ERR;
                }
                handler.sendMessage(msg);
                return true;
            }
        }, true);
        // When the call returns the cached answer ({"data": ...}), its data is handled the same
        // way as a successful callback result.
        if (mapVal != null && mapVal.get("data") != null) {
            Message msg = Message.obtain();
            msg.obj = mapVal.get("data");
            msg.what = QUERY_DICT_OK;
            handler.sendMessage(msg);
        }
    }

    /**
     * Uploads the file at the given local path. On success the server's "fileUrl" is posted to the
     * handler and added to the grid. On failure nothing is posted, so the photo silently does not
     * appear.
     */
    protected void uploadFile(String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("file", path);
        RestFileEngine.upLoadFile(params,null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> dataMap, boolean success, int i, String s1, Map<String, Object> map1) {
                Message msg = Message.obtain();
                if (success && dataMap != null) {
                    msg.obj = dataMap.get("fileUrl");
                    msg.what = WHAT_UP_PICTRUE;
                    handler.sendMessage(msg);
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto needs the gallery or camera result forwarded here to finish the pick, compress
        // the image and call takeSuccess or takeFail.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Joins the real photo URLs with commas and skips the placeholder. Size above one means at
     * least one entry besides the placeholder: [a, b, signin_add] becomes "a,b". With only the
     * placeholder, the empty string is returned.
     */
    private String getPicUrl(List<String> list) {
        String path = "";
        if (list != null && list.size() > 1) {
            StringBuffer sb = new StringBuffer();
            for (String  str : list) {
                if ("signin_add".equals(str)) {
                    continue;
                }
                sb.append(str);
                sb.append(",");
            }
            // Each URL was followed by a comma, so the last character is always a trailing comma,
            // and it is removed.
            sb.deleteCharAt(sb.length() - 1);
            path = sb.toString();
        }
        return path;
    }

    /****
     * 拍照的有关部分代码
     ***/
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * The instance is created lazily and bound through TakePhotoInvocationHandler, so its calls
     * pass through invoke() for permission checks first. The compression settings are applied
     * again on every call: at most 50*1024 in size and 800 pixels.
     */
    public TakePhoto getTakePhoto(){
        if (takePhoto == null){
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        CompressConfig config = new CompressConfig.Builder().setMaxSize(50*1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed image, not the original, is uploaded; its URL later joins the grid
        // through WHAT_UP_PICTRUE.
        uploadFile(result.getImage().getCompressPath());
    }
    @Override
    public void takeFail(TResult result, String msg) {
        LogUtil.i("", "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        LogUtil.i("", "cancel");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are translated into a TPermissionType, and the invokeParam saved in
        // invoke() is handed back so that the pending TakePhoto call can resume.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // While permissions are still being requested (WAIT), the call is remembered so
        // onRequestPermissionsResult can continue it; the returned type tells the proxy whether to
        // proceed now.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
