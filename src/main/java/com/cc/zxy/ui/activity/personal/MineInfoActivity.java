/*
 * Lets the signed-in user view and edit their profile and change their head image. Text fields are
 * edited on screen through dialogs or a toggle button, and a toolbar menu click sends them all to
 * the server with updateUserInfo. A new head image goes through a chain: gallery pick, crop to a
 * local file, upload through CloudEngine, an updateHeadImg server call, and finally decoding the
 * cropped file into the avatar view. The network callbacks shown only set fields and post message
 * codes to mHandler, which does the view work. The state shared along the chain is tempUri,
 * filePath, updateHeadImg and loginUser.
 */
package com.cc.zxy.ui.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.CloudCallback;
import core.eamp.cc.net.upload.CloudEngine;

import creator.eamp.cc.contact.db.dbhelper.LoginUserHelper;
import creator.eamp.cc.contact.db.entity.LoginUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MineInfoActivity extends BaseActivity implements View.OnClickListener{
    private ImageView linkmanImg;
    /**
     * Message codes for mHandler in the avatar chain: upload finished, redraw the avatar from
     * filePath, and head image failure.
     */
    private static final int WHAT_UPLOADFILE = 1000;
    private static final int WHAT_REFLAS = 1001;
    private static final int WHAT_FAIL = 1002;
    /**
     * Outcome codes of the updateUserInfo call; handleMessage matches them by their literal values
     * 1201 and 1200.
     */
    private static final int UPDATE_INFO_OK = 1200;
    private static final int UPDATE_INFO_ERROR = 1201;

    private TextView email;
    private TextView mydepartment;
    private TextView mypost;
    private TextView myName;
    private LinearLayout myemail;
    private LinearLayout myuserName;
    private EditText usermob;
    private View personalheadimg;
    /**
     * Local path of the cropped image, set in onActivityResult and read again when WHAT_REFLAS
     * redraws the avatar.
     */
    private String filePath;
    /**
     * Starts as the stored head image of the login user, is replaced by the URL from a successful
     * upload, and is copied into loginUser by modifyInfo.
     */
    private String updateHeadImg;// 上传头像存储位置
    private LinearLayout position;
    private LinearLayout workNum;
    private TextView workNumTe;
    private Button sex;

    /**
     * Request codes that tell onActivityResult whether a result comes from the gallery pick or
     * from the crop step.
     */
    private static final int IMG_GET = 111;
    private final int IMG_CROP = 222;

    private boolean isUpDateImg = false;
    private Uri tempUri = null;
    /**
     * Read once in initview from the local store; modifyInfo changes its name and head image, and
     * they are saved only when the update succeeds.
     */
    private LoginUser loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        setImageToolbar(creator.eamp.cc.im.R.id.app_toolbar,core.eamp.cc.db.R.drawable.appbar_head_bac,false);
        initview();
    }


    private void initview() {
        final Toolbar toolbar = (Toolbar)findViewById(R.id.mine_info_toolbar);
        toolbar.setNavigationIcon(R.drawable.top_return_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineInfoActivity.this.finish();
            }
        });
        toolbar.setTitle("个人信息");
        toolbar.inflateMenu(R.menu.person_toolbar_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item of the inflated menu submits the profile, since the clicked item is
                // not checked.
                modifyInfo();
                return false;
            }
        });
        linkmanImg = (ImageView) findViewById(R.id.img_change_headimg);
        personalheadimg = findViewById(R.id.personal_headimg);
        usermob = (EditText) findViewById(R.id.et_phonenum);
        // The phone number is shown but not editable; its text is still sent by modifyInfo.
        usermob.setEnabled(false);
        email = (TextView) findViewById(R.id.et_mail);
        myemail = (LinearLayout) findViewById(R.id.personal_mail);
        mydepartment = (TextView) findViewById(R.id.et_department);
        mypost = (TextView) findViewById(R.id.et_position);
        position = (LinearLayout) findViewById(R.id.personal_position);
        sex = (Button) findViewById(R.id.btn_sex);
        myName = (TextView) findViewById(R.id.et_name);// 姓名
        myuserName = (LinearLayout) findViewById(R.id.personal_name);// 个人信息-姓名
        workNumTe = (TextView) findViewById(R.id.et_worknum);
        workNum = (LinearLayout) findViewById(R.id.personal_worknum);



        myemail.setOnClickListener(onClickAvoidForceListener);
        personalheadimg.setOnClickListener(onClickAvoidForceListener);// 个人信息界面-点击事件
        myuserName.setOnClickListener(onClickAvoidForceListener);//姓名 - 点击事件
        position.setOnClickListener(onClickAvoidForceListener);//职位 - 点击事件
        mydepartment.setOnClickListener(onClickAvoidForceListener);//部门 - 点击事件

        // The current user's stored head image, converted by StrUtils.o2s, seeds both
        // updateHeadImg and the circular avatar, with default_contact_man passed as the fallback
        // drawable.
        loginUser = LoginUserHelper.getLoginUser(DE.getUserId());
        updateHeadImg = StrUtils.o2s(loginUser.getHeadImg());

        GlideUtil.getInstance().loadCircleImage(MineInfoActivity.this, R.drawable.default_contact_man,updateHeadImg,linkmanImg);

        findViewById(R.id.personal_sex).setOnClickListener(this);
    }

    /**
     * 将文件上传到服务器
     */
    protected void uploadFile(Map<String, Object> fileData) {
        // Needs "file" and "filename" entries, since toString is called on both. The upload goes
        // under HEAD_IMG/ with the given name, and the whole map is passed on to CloudEngine with
        // the callback.
        String filePath = fileData.get("file").toString();
        String fileName = fileData.get("filename").toString();
        CloudEngine.writeFile(filePath, "HEAD_IMG/" + fileName, fileData,
                cloudClallBack);
    }

    private CloudCallback cloudClallBack = new CloudCallback() {
        @SuppressWarnings({"unused", "rawtypes", "unchecked"})
        @Override
        public boolean cloudCallback(String tag, Object data, String url,
                                     boolean success, int state, String msg) {
            Message message = Message.obtain();
            // A failed upload posts WHAT_FAIL, which only shows a toast; updateHeadImg keeps its
            // earlier value.
            if (!success) {
                mHandler.sendEmptyMessage(WHAT_FAIL);
                return true;
            }
            // Whether the returned data is a map or not, updateHeadImg becomes the URL; a map also
            // gets the URL under "url" and is sent as the message object.
            if (data instanceof Map) {
                Map<String, Object> returnObj = (Map) data;
                // The returned URL becomes the head image once the upload has succeeded.
                updateHeadImg = url;
                returnObj.put("url", url);
                message.obj = returnObj;
            } else {
                updateHeadImg = url;
                message.obj = url;
            }
            // handleMessage reads updateHeadImg, not message.obj, so the field must be assigned
            // before this send.
            message.what = WHAT_UPLOADFILE;
            mHandler.sendMessage(message);
            return true;
        }
    };

    /**
     * Created as a field with the no-argument constructor, so it is bound to the looper of the
     * thread that builds the activity and runs handleMessage there, which lets network callbacks
     * hand view work over to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1201://修改失败
                    closeProgress();
                    ToastManager.getInstance(MineInfoActivity.this).showToast("个人信息修改失败");
                    break;
                case 1200://修改成功
                    closeProgress();
                    // Saves the locally changed loginUser, with its new name and head image, only
                    // after the server reports success, then returns RESULT_OK to the caller and
                    // closes.
                    LoginUserHelper.initLoginBean(loginUser);
                    ToastManager.getInstance(MineInfoActivity.this).showToast("个人信息修改成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

                // Second step of the avatar chain: tell the server the uploaded URL; the view is
                // redrawn only when that call succeeds.
                case WHAT_UPLOADFILE://头像上传完成
                    //头像文件上传后, 通知服务器更改头像
                    isUpDateImg = true;
                    setImageView(updateHeadImg);
                    break;
                case WHAT_REFLAS://刷新头像
                    // Decodes the cropped file at filePath rather than downloading the URL. If the
                    // file cannot be opened, the error is printed and in stays null.
                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(filePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    linkmanImg.setImageBitmap(bm);
                    break;
                case WHAT_FAIL://头像修改失败
                    ToastManager.getInstance(MineInfoActivity.this).showToast("头像修改失败");
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_sex:
                // Toggles between 男 and 女; any other text, including an empty label, becomes 男.
                if (sex.getText().equals("男")) {
                    sex.setText("女");
                } else {
                    sex.setText("男");
                }
                break;
        }
    }

    /**
     * Handles the rows that open the image picker or an edit dialog; any other view registered on
     * it falls through to default.
     */
    private View.OnClickListener onClickAvoidForceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.personal_headimg://选择图片
                    Intent getImageByalbum = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    getImageByalbum.setType("image/*");
                    // The pick result arrives in onActivityResult under IMG_GET, where it is
                    // handed to the crop step.
                    startActivityForResult(getImageByalbum, IMG_GET);

                    break;

                case R.id.personal_mail: // 个人信息界面- 邮箱
                    LayoutInflater factory = getLayoutInflater();
                    View addItem = factory.inflate(R.layout.layout_edit_person, null);
                    final EditText editText = (EditText) addItem.findViewById(R.id.person_editText);
                    editText.setText(email.getText());
                    AlertDialog.Builder thebuilder = new AlertDialog.Builder(MineInfoActivity.this);
                    thebuilder.setTitle("更改邮箱");
                    thebuilder.setView(addItem);
                    thebuilder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialogs only change the on-screen text; nothing reaches
                                    // the server until modifyInfo reads the views.
                                    email.setText(editText.getText());
                                    dialog.dismiss();
                                }
                            });
                    thebuilder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    thebuilder.show();
                    break;
                case R.id.personal_name: // 个人信息界面-姓名

                    LayoutInflater factoryPersonName = getLayoutInflater();
                    View personNamedItem = factoryPersonName.inflate(R.layout.layout_edit_person, null);
                    final EditText personName_editText = (EditText) personNamedItem.findViewById(R.id.person_editText);
                    personName_editText.setText(myName.getText());
                    AlertDialog.Builder nameBuilder = new AlertDialog.Builder(MineInfoActivity.this);
                    nameBuilder.setTitle("更改姓名");
                    nameBuilder.setView(personNamedItem);
                    nameBuilder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    myName.setText(personName_editText.getText());
                                    dialog.dismiss();
                                }
                            });
                    nameBuilder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    nameBuilder.show();
                    break;

                default:
                    break;
            }
        }

    };


    /**
     * Builds the update map from the current text of the views, each value passed through
     * StrUtils.o2s, so edits made in the dialogs and the sex toggle are all sent in one call.
     */
    private void modifyInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        String userName = StrUtils.o2s(myName.getText().toString());
        map.put("sex", StrUtils.o2s(sex.getText()));
        map.put("dept", StrUtils.o2s(mydepartment.getText()));
        map.put("userName", userName);
        map.put("email", StrUtils.o2s(email.getText()));
        map.put("post", StrUtils.o2s(mypost.getText()));
        map.put("phone", StrUtils.o2s(usermob.getText()));


        // The local user is changed before the request, but it is written back through
        // LoginUserHelper only in the UPDATE_INFO_OK branch.
        loginUser.setUserName(userName);
        loginUser.setHeadImg(updateHeadImg);
        showProgress("正在提交中...");
        ServerEngine.serverCall("updateUserInfo", map,
                new ServerCallback() {
                    @Override
                    public boolean serverCallback(String tag,
                                                  Map<String, Object> result, boolean success,
                                                  int state, String msg, Map<String, Object> error) {
                        Message message = Message.obtain();
                        if (success) {
                            // Success needs both a successful call and a Boolean true under
                            // "result"; a failed call and a false result both post
                            // UPDATE_INFO_ERROR.
                            if(((Boolean)result.get("result"))){
                                message.what = UPDATE_INFO_OK;
                                mHandler.sendMessage(message);
                            }else {
                                message.what = UPDATE_INFO_ERROR;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            message.what = UPDATE_INFO_ERROR;
                            mHandler.sendMessage(message);
                        }
                        return true;
                    }

                }, false);
    }




    /**
     * 判断某一字符串是否是数字
     */
    public static boolean isNumber(String str) {
        // Returns true only when every character is a digit: "123" gives true, "12a" stops at 'a'
        // with false, and the empty string gives true because the loop never runs.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private void startActionCrop(Uri data) {// 剪切图片函数
        String userId = DE.getUserId();
        // The random part is a double appended as text, so if Math.random() returns 0.5 the name
        // is crop_temp_ plus the user id plus 1.0737418235E9 plus .jpg, which keeps names apart
        // between crops.
        String cropImgName = "crop_temp_" + userId + Math.random() * Integer.MAX_VALUE + ".jpg";
        // The EAMP folder is created under external storage when missing; mkdir creates only that
        // last level.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "EAMP");
        if (!folder.exists()) {
            folder.mkdir();
        }

        // Kept in a field because the crop result is later read back from this URI, not from the
        // returned intent.
        tempUri = Uri.parse("file://" + folder.getPath() + "/" + cropImgName);
        // Asks for a square crop scaled to 120 by 120 pixels, written to tempUri and reported back
        // under IMG_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");// data是已经选择的图片Uri
        intent.putExtra("output", tempUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);// 输出图片大小
        intent.putExtra("outputY", 120);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, IMG_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String length = "";
        // After a successful pick the chosen image's URI goes straight into the crop step; a
        // cancelled pick does nothing.
        if (requestCode == IMG_GET) //选择图片  调用剪切
            if (data != null && resultCode == Activity.RESULT_OK)
                startActionCrop(data.getData());// 选图后启动裁剪
        if (requestCode == IMG_CROP) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                try {
                    // Requires a result intent and RESULT_OK even though the image itself is read
                    // from tempUri.
                    if (tempUri == null) return;
                    String fileName = "";
                    Uri uri = tempUri;
                    // A content URI is resolved through MediaStore to the file path, its size and
                    // an upper-case extension, e.g. a path ending in photo.png gives type PNG.
                    if (uri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {// content://
                        ContentResolver cr = this.getApplicationContext().getContentResolver();
                        Cursor cursor = cr.query(uri, null, null, null, null);// 根据Uri从数据库中查找
                        cursor.moveToFirst();
                        filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));// 获取图片路径
                        String type = filePath.substring(filePath.lastIndexOf(".") + 1).toUpperCase();
                        length = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                        fileName = "pic_" + DE.getUserId() + Math.random() * Integer.MAX_VALUE + "." + type;
                    }else if (uri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0) {// file://
                        // A file URI gives the path directly; the upload name always ends in .jpg
                        // and length is set to "100".
                        filePath = uri.toString().replace("file://","");// 获取图片路径
                        fileName = "pic_" + DE.getUserId() + Math.random() * Integer.MAX_VALUE + ".jpg";
                        length = "100";
                    }

                    // Keys file, filename and length are what uploadFile receives; any exception
                    // in this block is printed and no upload starts.
                    Map<String, Object> fileValue = new HashMap<String, Object>();// 文件信息
                    fileValue.put("file", filePath);
                    fileValue.put("filename", fileName);
                    fileValue.put("length", length);

                    uploadFile(fileValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Results under request codes 1001, 1003, 1004 and 1005 copy their "change" extra into the
        // email, post, name or work number field.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                email.setText(data.getStringExtra("change"));
            }
            if (requestCode == 1003) {
                mypost.setText(data.getStringExtra("change"));
            }
            if (requestCode == 1004) {
                myName.setText(data.getStringExtra("change"));
            }
            if (requestCode == 1005) {
                workNumTe.setText(data.getStringExtra("change"));
            }
        }
    }

    /** 更改个人中心的IMG */
    private void setImageView(String headImg) {
        // Sends the new head image URL for the current user; a result whose text is "true" posts
        // WHAT_REFLAS, while anything else, including a failed call or a missing result, posts
        // WHAT_FAIL.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id",DE.getUserId());
        map.put("headImg", headImg);
        ServerEngine.serverCall("updateHeadImg", map,
                new ServerCallback() {
                    @Override
                    public boolean serverCallback(String tag,
                                                  Map<String, Object> result, boolean success,
                                                  int state, String msg, Map<String, Object> error) {
                        if (success && result.get("result") != null&& result.get("result").toString().equals("true")) {
                            mHandler.sendEmptyMessage(WHAT_REFLAS);// 刷新头像
                        } else {
                            mHandler.sendEmptyMessage(WHAT_FAIL);
                        }
                        return true;
                    }
                }, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
