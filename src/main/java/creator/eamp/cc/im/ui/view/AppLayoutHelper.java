/*
 * Builds the extra-actions panel: one ViewPager page holding a five-column GridView whose items
 * are dispatched by their label text. Each action starts another activity with
 * startActivityForResult on the passed Activity, using one of the public request codes, so results
 * arrive in that Activity's onActivityResult. The targets are the Phoenix media picker, the system
 * camera, GetPositionActivity, VideoRecordActivity and the system file chooser. Camera actions
 * first need an AndPermission camera grant and, on pre-M or Flyme devices, a real camera probe in
 * cameraIsCanUse. For a photo, the output path is kept in picFile so the caller can read it
 * through getPicFile when the capture result returns.
 */
package creator.eamp.cc.im.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.im.ui.adapter.EmojiPageAdapter;
import creator.eamp.cc.im.ui.adapter.MenuGridViewAdapter;
import creator.eamp.cc.im.ui.controller.GetPositionActivity;
import creator.eamp.cc.im.ui.controller.VideoRecordActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//底下的布局
public class AppLayoutHelper {
    private OnNoticeClikckListener onNoticeClickListner;
    /**
     * Request codes the hosting Activity compares in onActivityResult to tell which action
     * returned.
     */
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE=1211;
    public static  final int NOTICE_PUBLISH_REQUEST_CODE=1212;
    public static final int ABLUM_REQUEST_CODE=1213;
    public static final int REQ_VIDEO_RECORD=1214;
    public static final int LOCATION_REQUEST_CODE=1215;
    public static final int REQ_SEND_FILE=1216;
    /**
     * Path of the latest photo given to the camera app; each new capture overwrites it just before
     * launch.
     */
    public String picFile;
    public AppLayoutHelper(final Activity context, ViewPager appViewPager, LinearLayout pointsLayGroup, final String chatUserId){
        List<View> viewPagerItemList = new ArrayList<View>();
        final EmojiPageAdapter appPageAdapter = new EmojiPageAdapter(context);
        int  numColumns = 5;//每页5个图标
        final MenuGridViewAdapter appGridViewAdapter = new MenuGridViewAdapter(context);
        LinearLayout gridViewLay = new LinearLayout(context);
        final GridView appGridView = new GridView(context);
        appGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        appGridView.setGravity(Gravity.CENTER_VERTICAL);
        appGridView.setNumColumns(numColumns);
        appGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        appGridView.setHorizontalScrollBarEnabled(false);
        appGridView.setGravity(Gravity.CENTER);
        appGridView.setAdapter(appGridViewAdapter);
        // Dispatch uses the label returned by MenuGridViewAdapter.getItem, so a label that matches
        // no branch does nothing when clicked.
        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) appGridViewAdapter.getItem(position);
                if ("相册".equals(name)) {
                    ArrayList<MediaEntity> selectedList = new ArrayList<>();
                    // Opens the Phoenix picker for images and videos, up to 9 items, with
                    // compression on; the selection comes back under ABLUM_REQUEST_CODE.
                    Phoenix.with()
                            .theme(PhoenixOption.THEME_DEFAULT)// 主题
                            .fileType(MimeType.ofAll())//显示的文件类型图片、视频、图片和视频
                            // 最大选择数量
                            .maxPickNumber(9)
                            // 最小选择数量
                            .minPickNumber(0)
                            .spanCount(4)// 每行显示个数
                            .enablePreview(false)// 是否开启预览
                            .enableCamera(false)// 是否开启拍照
                            .enableAnimation(false)// 选择界面图片点击效果
                            .enableCompress(true)// 是否开启压缩
                            .compressPictureFilterSize(200)// 压缩图片大小
                            .compressVideoFilterSize(2018)//视频大小
                            .thumbnailHeight(160)// 选择界面图片高度
                            .thumbnailWidth(160)// 选择界面图片宽度
                            .enableClickSound(false)// 是否开启点击声音
                            .pickedMediaList(selectedList)// 已选图片数据
                            .videoFilterTime(0)//显示多少秒以内的视频
                            .mediaFilterSize(50 * 1024)//显示多少Kb以内的图片或视频
                            .start(context, 1, ABLUM_REQUEST_CODE);
                } else if ("拍照".equals(name)) {
                    // The photo branch asks for camera permission here, and startCarmer asks again
                    // before launching; a denial at either step only shows a toast.
                    AndPermission.with(context)
                            .permission(Permission.CAMERA)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    startCarmer(context);
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    ToastManager.getInstance(context).showToast("未获取到摄像头权限,请去设置里面授予！");
                                }
                            }).start();

                } else if ("位置".equals(name)) {
                    Intent intent = new Intent();
                    intent.setClass(context, GetPositionActivity.class);
                    context.startActivityForResult(intent,LOCATION_REQUEST_CODE);
                }else if ("小视频".equals(name)) {
                    AndPermission.with(context)
                            .permission(Permission.CAMERA)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // cameraIsCanUse shows its own settings dialog when its probe
                                    // fails, so this branch simply skips the launch.
                                    if (cameraIsCanUse(context)) {
                                        Intent intent = new Intent(context, VideoRecordActivity.class);
                                        context.startActivityForResult(intent, REQ_VIDEO_RECORD);
                                    }
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    ToastManager.getInstance(context).showToast("未获取到摄像头权限,请去设置里面授予！");
                                }
                            }).start();
                }else if ("文件".equals(name)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    context.startActivityForResult(intent,REQ_SEND_FILE);
                }
            }
        });
        gridViewLay.setHorizontalScrollBarEnabled(false);
        gridViewLay.setGravity(Gravity.CENTER_VERTICAL);
        gridViewLay.addView(appGridView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        viewPagerItemList.add(gridViewLay);
        // The adapter receives the one-page list together with the pager and pointsLayGroup, and
        // is also registered as the page-change listener.
        appPageAdapter.setPagerAdapterDate(viewPagerItemList, 1,
                appViewPager, pointsLayGroup);
        appViewPager.setAdapter(appPageAdapter);
        appViewPager.setOnPageChangeListener(appPageAdapter);
        // 给viewpager设置默认选项
        appViewPager.setCurrentItem(0, false);
    }

    private void startCarmer(final Activity context) {
        AndPermission.with(context)
                .permission(Permission.CAMERA)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (cameraIsCanUse(context)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri = null;
                            // Photos go into an EAMP folder under StorageEngine.getAppPath, which
                            // is created on first use.
                            File sdDir =new File(StorageEngine.getAppPath() , "EAMP");
                            //检测该目录是否存在
                            if (!sdDir.exists()) {
                                //创建目录
                                sdDir.mkdirs();
                            }
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            String time = format.format(new Date());
                            // Names are IMG_ plus a 14-digit yyyyMMddHHmmss timestamp plus .jpg,
                            // so two captures within the same second get the same name.
                            String filePath = sdDir.getPath() + File.separator + "IMG_"+time + ".jpg";
                            File file = new File(filePath);
                            // Stored before launch so the caller can read it back through
                            // getPicFile when CAMERA_CAPTURE_IMAGE_REQUEST_CODE returns.
                            picFile = filePath;
                            if (Build.VERSION.SDK_INT >= 24) {
                                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            // EXTRA_OUTPUT tells the camera app to write the full image to this
                            // URI.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            context.startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                        }

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        ToastManager.getInstance(context).showToast("未获取到摄像头权限,请去设置里面授予！");
                    }
                }).start();
    }
    public String getPicFile(){
        return picFile;
    }

    /**
     * On Android M and later, unless the device is Flyme, this returns true without probing and
     * relies on the runtime permission. Otherwise it checks access by opening the camera and
     * applying its own parameters again, and any RuntimeException counts as no access.
     */
    public boolean cameraIsCanUse(final Activity activity) {
        boolean isCanUse = true;
        Camera mCamera = null;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isFlyme()) {
            try {
                mCamera = Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (RuntimeException e) {
                isCanUse = false;
            }

            // The probe releases the camera so the camera app or VideoRecordActivity launched next
            // can open it.
            if (mCamera != null) {
                try {
                    mCamera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(!isCanUse){
                // On failure, a dialog offers to open this app's system details page, addressed by
                // its package name.
                new AlertDialog.Builder(activity)
                        .setMessage("您需要授予摄像头权限")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去设置",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        }).show();
            }
        }
        return isCanUse;
    }

    /**
     * 是否是魅族手机
     */
    public boolean isFlyme() {
        try {
            // The display id is lowercased so the match ignores case, and any exception counts as
            // not Flyme.
            return getSystemProperty("ro.build.display.id", "").toLowerCase().contains("flyme");
        } catch (final Exception e) {
            return false;
        }

    }
    private String getSystemProperty(final String propName, final String ifNone) {
        try {
            // SystemProperties is a hidden platform class, so its static get(String, String) is
            // looked up and called by reflection; the receiver argument is ignored for a static
            // method.
            final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            //noinspection ConstantConditions
            return (String) systemProperties.getMethod("get", new Class[]{String.class, String.class}).invoke(systemProperties, new Object[]{propName, ifNone});
        } catch (final Exception e) {
            // If reflection fails, the result is ifNone, or the literal "default" when
            // StrUtils.isBlank treats ifNone as blank.
            if (StrUtils.isBlank(ifNone)) {
                return "default";
            } else {
                return ifNone;
            }
        }
    }

    public interface OnNoticeClikckListener {
        void onNoticeClick();
    }
}
