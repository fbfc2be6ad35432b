package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ListView;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.facebook.react.bridge.JavaOnlyMap;
import com.meltano.c2.mobile.modules.imagePicker.activity.C2ImagePickerAlbumsActivity;
import com.meltano.c2.mobile.modules.toast.manager.C2ToastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import oa.eamp.cc.com.mobilezwapp.R;

/**
 * Part of the start: the React Native micro-app. From the main screen the OA meeting app opens its screen
 * (it stops at its loading view: React Native's JS runtime can't load on the JVM), and README's React Native
 * example plays the app's JS side on it: the camera, the album picker and a toast.
 */
final class ReactTour {
    private ReactTour() {
    }

    static void run(MainActivity main, Backend backend) throws Exception {
        Drive.until(() -> PublicAccountHelper.getPublicByCode("oa_meeting") != null);
        PubJumpUtils.jumpToPublicAccount(main, "oa_meeting", "/meeting/list");
        ReactHost host = ReactHost.open(main);
        Drive.idle(500);
        Screens.save("rn-01-micro-app-loading", host.screen);

        // a phone with a camera the user allowed earlier
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.call("C2Camera", "showCamera", JavaOnlyMap.of("PicMode", "C2MobileCameraPicHD"), new ReactHost.Reply());
        Activity camera = Drive.next(host.screen);
        SurfaceView preview = camera.findViewById(R.id.C2CameraSurfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        camera.findViewById(R.id.C2CameraButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Drive.idle(600);
        Screens.save("rn-02-camera-shot", camera);
        camera.findViewById(R.id.C2CameraCancelButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        camera.findViewById(R.id.C2CameraBackButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Drive.returnResult(camera, host.screen);

        // pictures in two albums of the device's media store (plain placeholders)
        MediaStoreImages.install();
        int[] colors = {Color.rgb(0x4C, 0xAF, 0x50), Color.rgb(0x21, 0x96, 0xF3), Color.rgb(0xFF, 0x98, 0x00), Color.rgb(0x9C, 0x27, 0xB0)};
        for (int n = 0; n < colors.length; n++) {
            picture(host, n == 0 ? "WeiXin" : "Camera", colors[n], n);
        }
        Activity albums = Drive.open(new Intent(host.screen, C2ImagePickerAlbumsActivity.class));
        Drive.idle(300);
        Screens.save("rn-03-image-albums", albums);
        ((ListView) albums.findViewById(R.id.C2ImagePickerAlbumsListView)).performItemClick(null, 0, 0);
        Activity grid = Drive.next(albums);
        GridView pictures = grid.findViewById(R.id.C2ImagePickerGridGridView);
        Drive.idle(300);
        for (int i = 0; i < 2; i++) {
            pictures.getChildAt(i).findViewById(R.id.C2ImagePickerItemMaskView).performClick();
        }
        Drive.idle(300);
        Screens.save("rn-04-image-grid", grid);

        C2ToastManager.shareManager().setContext(host.context);
        C2ToastManager.shareManager().setIconColor("#FFFFFF").showCustomView("已保存", "\ue876", 2000, true, new ReactHost.Reply());
        Drive.idle(100);
        Screens.save("rn-05-toast", host.screen, ShadowDialog.getLatestDialog());
    }

    private static void picture(ReactHost host, String album, int color, int n) throws Exception {
        File file = new File(host.context.getExternalFilesDir(album), "IMG_" + n + ".png");
        Bitmap square = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        square.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.BUCKET_ID, album);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, n);
        host.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }
}
