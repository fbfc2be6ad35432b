/*
 * Checks the "me" tab after sign-in: the profile card and personal info, the user's own QR code,
 * app sharing, and logging out. The QR test takes the bitmap shown on screen, turns it into a
 * camera preview frame, and feeds it to the real scanner activity. It then hands the scan result
 * back to the main screen, which opens the friend request for the user id in the code. The logout
 * test keeps the access token from before logout and asks the backend with it, so the session must
 * be ended on the server, not only on the phone.
 */
package com.cc.zxy.ui.fragment.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.cc.zxy.ui.activity.login.LoginActivity;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.activity.work.CaptureActivity;
import com.uuzuche.lib_zxing.camera.CameraManager;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import creator.eamp.cc.contact.ui.contacts.activity.FriendAuthActivity;
import launcher.Drive;
import testing.WithMeTab;

public class PersonFragmentTest extends WithMeTab {

    @Test
    public void theMeTabShowsTheProfileCardAndThePersonalInfo() throws Exception {
        MainActivity main = me("13800000001", "Zxy@2024");
        assertTrue(Drive.until(() -> shows(main, "第ZX2024001号")));
        assertTrue(Drive.until(() -> shows(main, "经济委员会")));
        // The expected value is read from the backend's table rather than written here, so it
        // follows the seeded data.
        assertTrue(Drive.until(() -> shows(main, String.valueOf(backend.table("yundou").get(0).get("val")))));

        Activity info = open(main, "张三");
        assertTrue(Drive.until(() -> shows(info, "正处级")));
        assertTrue(shows(info, "男"));
        assertTrue(shows(info, "委员"));
    }

    @Test
    public void aCardWithoutItsDetailRowsStillShows() throws Exception {
        // The card's detail field is removed before sign-in, so the card is built from a row
        // without it and must still show the number.
        backend.table("memberCards").get(0).remove("dzwyzMxs");
        MainActivity main = me("13800000001", "Zxy@2024");
        assertTrue(Drive.until(() -> shows(main, "第ZX2024001号")));
    }

    @Test
    public void myQrCodeIsWhatTheScannerReadsAndItOpensTheFriendRequest() throws Exception {
        MainActivity main = me("13800000001", "Zxy@2024");
        Activity info = open(main, "张三");
        Activity qr = open(info, "我的二维码");
        ImageView code = qr.findViewById(R.id.iv_img);
        // The code is generated after the screen opens, so the test waits until the image holds a
        // bitmap.
        assertTrue(Drive.until(() -> code.getDrawable() instanceof BitmapDrawable));
        Bitmap picture = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Both screens are closed so the main screen is in front when the scan starts.
        qr.finish();
        info.finish();

        // the phone has a back camera, and the person allows the app to use it
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered as camera 0, so the scanner finds a back camera to open.
        ShadowCamera.addCameraInfo(0, back);
        Drive.tap(main, "扫一扫");
        Drive.allowPermissions(main);
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // 10011 is the request code the scan is started with, and the same intent is used below to
        // build the scanner and return its result.
        assertEquals(10011, scan.requestCode);
        // The started intent is only recorded, so the scanner activity is built from it here.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // The surface callbacks are fired by hand so the scanner goes on to set up its camera
        // preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // the camera shows the code on the other phone's screen
        Camera camera = openCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame must match the preview size the camera reports, since the decoder reads it at
        // that width and height.
        shadowOf(camera).invokePreviewCallback(frame(picture, size.width, size.height));
        assertTrue(Drive.until(scanner::isFinishing));
        Intent result = shadowOf(scanner).getResultIntent();
        // result_type 1 is what the scanner returns after decoding the frame, and the intent goes
        // back to the main screen unchanged.
        assertEquals(1, result.getIntExtra("result_type", 0));

        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        Drive.idle(100);
        Intent friend = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendAuthActivity.class.getName(), friend.getComponent().getClassName());
        // The code on the user's own card holds the user's own id, so the friend request opens for
        // it.
        assertEquals("u10001", friend.getStringExtra("userId"));
    }

    @Test
    public void sharingTheAppHandsOnToWeChatOrQq() throws Exception {
        MainActivity main = me("13800000001", "Zxy@2024");
        Activity share = open(main, "应用分享");
        android.support.v7.widget.Toolbar toolbar = share.findViewById(R.id.about_toolbar);
        String[][] choices = {{"微信好友", "您还未安装微信客户端"}, {"腾讯QQ", "请下载最新版本的QQ客户端！"}};
        for (String[] choice : choices) {
            // The first menu item opens the share sheet; it runs once per choice, because each
            // choice closes the sheet.
            toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
            android.app.Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            display(sheet.getWindow().getDecorView());
            tapIn(sheet.getWindow().getDecorView(), choice[0]);
            assertFalse(sheet.isShowing());
            // Neither app is installed, so each choice only shows its toast.
            assertEquals(choice[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loggingOutEndsTheSessionOnTheServerAndOpensTheLoginScreen() throws Exception {
        MainActivity main = me("13800000001", "Zxy@2024");
        // The token is read before logout, because logout clears it from the phone.
        String token = DE.getGlobalVar("C2_ACCESS_TOKEN");
        Drive.tap(main, "退出登录");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Drive.idle(100);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DE.isLogin());
        // The old token must now get 401 from the backend, which shows the server ended the
        // session.
        assertTrue(Drive.until(() -> !backend.table("logouts").isEmpty() && status(token) == 401));
        // The logout row carries the app's device UUID as terminal id.
        assertEquals(BaseApplication.getInstance().getUUID(), backend.table("logouts").get(0).get("terminalId"));
    }

    /** What the server answers the signed-in user's token now. */
    private static int status(String token) {
        try {
            // A GET with the token as a bearer header; only the status code is read.
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/app/v1/saasusers/login/user").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            return c.getResponseCode();
        } catch (java.io.IOException e) {
            // An I/O failure gives -1, which never equals 401, so a lost connection cannot pass
            // the logout check.
            return -1;
        }
    }

    private static Camera openCamera() throws Exception {
        // The scanner's camera is held in a private field of the CameraManager singleton, so
        // reflection is the way to reach the same Camera.
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(CameraManager.get());
    }

    /** A preview frame (NV21) of the picture, centred on a white background. */
    private static byte[] frame(Bitmap picture, int width, int height) {
        // NV21 is width*height luma bytes followed by half as many interleaved chroma bytes, so
        // 640x480 takes 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Luma 0xFF is white everywhere, and setting all chroma to 128 leaves the frame without
        // colour.
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        // The code takes at most three quarters of the shorter side and is never scaled up: for
        // 640x480 and a 300 px code, min(360, 300) = 300.
        int side = Math.min(Math.min(width, height) * 3 / 4, Math.max(picture.getWidth(), picture.getHeight()));
        // Scaling without filtering keeps hard edges between black and white modules.
        Bitmap scaled = Bitmap.createScaledBitmap(picture, side, side, false);
        // The square is centred: with 640x480 and side 300, left = 170 and top = 90.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int c = scaled.getPixel(x, y);
                // Luma uses weights of 299, 587 and 114 per thousand: black gives 0 and white
                // gives 255.
                int luma = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
                // Only luma is written under the picture; chroma stays neutral, so the frame stays
                // grey.
                nv21[(top + y) * width + left + x] = (byte) luma;
            }
        }
        return nv21;
    }
}
