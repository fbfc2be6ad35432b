package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.modules.qrcode.encoding.EncodingHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import oa.eamp.cc.com.mobilezwapp.R;
import shadows.ShadowCameraDevice;

/**
 * Part of the start: the React Native micro-app. From the main screen the OA meeting app opens its screen
 * (it stops at its loading view: React Native's JS runtime can't load on the JVM), and README's React Native
 * example plays the app's JS side on it through the app's modules: the camera, the album picker, an upload,
 * download and opening of the picture picked, the QR code scanner and a toast.
 */
public final class ReactTour {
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
        ReactHost.Reply picked = new ReactHost.Reply();
        host.call("C2ImagePicker", "showImagePicker", JavaOnlyMap.of("picMax", 9, "multiple", true), picked);
        Activity albums = Drive.next(host.screen);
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
        Drive.tap(grid.findViewById(R.id.C2ImagePickerGridCommitButton));
        Drive.returnResult(grid, albums);
        Drive.returnResult(albums, host.screen);

        // the first picture picked goes up to the OA server as an attachment, comes back into the
        // documents and opens
        String picture = ((ReadableArray) picked.args()[1]).getMap(0).getString("fileUrl");
        ReactHost.Reply uploaded = new ReactHost.Reply();
        host.call("C2FileManager", "uploadFile", JavaOnlyMap.of("url", backend.url() + "/oa/v1/attachments", "name", "file",
                "source", JavaOnlyMap.of("uri", picture, "type", "image/png", "fileName", new File(picture).getName()),
                "formData", JavaOnlyMap.of("businessKey", "HY-1")), uploaded);
        String url = ((ReadableMap) uploaded.args()[1]).getString("data").replaceAll(".*\"url\":\"([^\"]+)\".*", "$1");
        ReactHost.Reply downloaded = new ReactHost.Reply();
        host.call("C2FileManager", "downloadFile", JavaOnlyMap.of("dirMode", "C2MobileDirDocument", "override", true, "tag", "HY-1",
                "source", JavaOnlyMap.of("uri", url, "fileName", new File(picture).getName())), downloaded);
        host.call("C2FileManager", "openFile", downloaded.args()[1], new ReactHost.Reply());

        // the QR code scanner, a code held before the camera: what it reads goes to JS
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.WHITE);
        new Canvas(scene).drawBitmap(EncodingHandler.createQRCode("eamp://openoa?code=oa_meeting", 280), 180, 100, null);
        ShadowCameraDevice.show(scene);
        View scanner = host.view("C2QRCodeView", JavaOnlyMap.of("barcodeScannerEnabled", true));
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) scanner).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(((SurfaceView) scanner).getHolder());
        }
        // the decoding thread's first frame can be slow (its classes load then): up to 30 s
        for (int i = 0; i < 3 && host.event("CameraBarCodeReadAndroid") == null; i++) {
            ReactHost.until(() -> host.event("CameraBarCodeReadAndroid") != null);
        }
        if (host.event("CameraBarCodeReadAndroid") == null) {
            throw new AssertionError("the scanner read no code");
        }
        host.drop(scanner);
        ShadowCameraDevice.show(null);

        host.call("C2Toast", "show", JavaOnlyMap.of("type", "C2MobileToastTypeCustom", "msg", "已保存", "iconFont", "\ue876",
                "iconColor", "#FFFFFF", "delayTime", 2000, "needMask", true), new ReactHost.Reply());
        Drive.idle(100);
        Screens.save("rn-05-toast", host.screen, ShadowDialog.getLatestDialog());
    }

    /** A square picture of one colour in the device's media store, in an album (its bucket). */
    public static void picture(ReactHost host, String album, int color, int n) throws Exception {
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
