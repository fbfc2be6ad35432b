/*
 * Opens the C2Camera module's camera screen from JS in HD picture mode and drives it by touching
 * its buttons. Before each test the device reports a camera and the camera permission is granted.
 * showCamera fires surfaceCreated on the preview holder's callbacks so the preview starts. Once
 * the screen finishes, its result is handed back to the host screen, which answers JS with a code.
 * The three outcomes tested are a confirmed photo, a back press, and a save that fails because a
 * file sits where the picture folder goes.
 */
package com.meltano.c2.mobile.modules.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.modules.camera.activity.C2CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import launcher.Drive;
import launcher.ReactHost;
import oa.eamp.cc.com.mobilezwapp.R;
import testing.WithReactHost;

/**
 * Robolectric's native graphics mode decodes and draws bitmaps for real.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C2CameraModuleTest extends WithReactHost {

    @Before
    public void aPhoneWithACameraTheUserAllowed() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** JS's showCamera: the camera screen opens with its preview running. */
    private C2CameraActivity showCamera(ReactHost.Reply reply) throws Exception {
        host.call("C2Camera", "showCamera", JavaOnlyMap.of("PicMode", "C2MobileCameraPicHD"), reply);
        C2CameraActivity camera = (C2CameraActivity) Drive.next(host.screen);
        SurfaceView preview = camera.findViewById(R.id.C2CameraSurfaceView);
        // Each callback registered on the fake holder is told the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return camera;
    }

    private static void tap(Activity screen, int button) {
        View view = screen.findViewById(button);
        // Only an ACTION_UP at time 0 and position 0,0 is dispatched, which is enough to trigger
        // these buttons.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Drive.idle(50);
    }

    @Test
    public void aPhotoTakenAndConfirmedComesBackToJs() throws Exception {
        ReactHost.Reply reply = new ReactHost.Reply();
        C2CameraActivity camera = showCamera(reply);
        // Taking the picture makes the confirm button visible.
        tap(camera, R.id.C2CameraButton);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.C2CameraConfirmButton).getVisibility());
        tap(camera, R.id.C2CameraConfirmButton);
        // Confirming saves and finishes asynchronously, so poll until the screen is finishing.
        assertTrue(ReactHost.until(camera::isFinishing));
        // The module is answered only once the result is returned to the host screen.
        Drive.returnResult(camera, host.screen);
        assertEquals("103201", ((ReadableMap) reply.args()[0]).getString("code"));
        ReadableMap photo = (ReadableMap) reply.args()[1];
        assertEquals("C2MobileCameraPicHD", photo.getString("PicMode"));
        assertEquals("image/jpg", photo.getString("mimeType"));
        assertEquals(240, photo.getInt("width")); // the 320x240 capture, turned upright
        assertEquals(320, photo.getInt("height"));
        // Names are IMG_ followed by an eight-digit date and a six-digit time.
        assertTrue(photo.getString("fileName").matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(new File(host.context.getExternalCacheDir(), "img_cache/" + photo.getString("fileName")).getPath(), photo.getString("fileUrl"));
        assertTrue(new File(photo.getString("fileUrl")).length() > 0); // a small photo, handed back by Luban as it was
    }

    @Test
    public void goingBackAndAFailedSaveAreAnsweredToo() throws Exception {
        ReactHost.Reply back = new ReactHost.Reply();
        C2CameraActivity camera = showCamera(back);
        tap(camera, R.id.C2CameraBackButton);
        Drive.returnResult(camera, host.screen);
        // A back press answers with its own code and no photo.
        assertEquals("103102", ((ReadableMap) back.args()[0]).getString("code"));

        // the picture folder can't be made: the photo can't be saved
        assertTrue(new File(host.context.getExternalCacheDir(), "img_cache").createNewFile());
        ReactHost.Reply failed = new ReactHost.Reply();
        camera = showCamera(failed);
        tap(camera, R.id.C2CameraButton);
        tap(camera, R.id.C2CameraConfirmButton);
        assertTrue(ReactHost.until(camera::isFinishing));
        Drive.returnResult(camera, host.screen);
        assertEquals("103103", ((ReadableMap) failed.args()[0]).getString("code"));
    }
}
