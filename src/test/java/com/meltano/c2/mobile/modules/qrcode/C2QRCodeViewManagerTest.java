/*
 * Checks that the QR scanner view, created through the React host and given camera permission,
 * decodes a code it sees and sends the text and type to JS as a CameraBarCodeReadAndroid event.
 * The test paints a known code into a camera frame, creates the view with scanner props and raises
 * its surface callbacks by hand. It then waits for the event and reads the payload. Finally it
 * drops the view and checks that the handler is gone.
 */
package com.meltano.c2.mobile.modules.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.modules.qrcode.encoding.EncodingHandler;
import com.meltano.c2.mobile.modules.qrcode.view.C2QRCodeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import launcher.ReactHost;
import shadows.ShadowCameraDevice;
import testing.WithReactHost;

/** The scanner view, rendered by JS through its view manager C2QRCodeView: what it reads goes to JS. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C2QRCodeViewManagerTest extends WithReactHost {

    @Test
    public void aCodeHeldBeforeTheCameraIsSentToJsUntilTheViewIsDropped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.WHITE);
        // The 280-pixel code drawn at (180, 100) lies wholly inside the 640x480 frame: 180+280=460
        // across and 100+280=380 down. The white fill gives it a plain margin on every side.
        new Canvas(scene).drawBitmap(EncodingHandler.createQRCode("eamp://openoa?code=oa_meeting", 280), 180, 100, null);
        ShadowCameraDevice.show(scene);

        // These are the props JS would pass: scanning on, only QR_CODE accepted, and torch mode 0.
        C2QRCodeView scanner = (C2QRCodeView) host.view("C2QRCodeView", JavaOnlyMap.of("barcodeScannerEnabled", true,
                "barCodeTypes", JavaOnlyArray.of("QR_CODE"), "torchMode", 0));
        // Every callback the view registered on the fake holder is told that the surface exists,
        // as a real surface would signal.
        for (SurfaceHolder.Callback callback : shadowOf(scanner).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(scanner.getHolder());
        }
        // the decoding thread's first frame can be slow (its classes load then): up to 30 s
        for (int i = 0; i < 3 && host.event("CameraBarCodeReadAndroid") == null; i++) {
            ReactHost.until(() -> host.event("CameraBarCodeReadAndroid") != null);
        }
        // The event payload is a map, and its data and type keys hold the decoded text and the
        // barcode format.
        ReadableMap read = (ReadableMap) host.event("CameraBarCodeReadAndroid");
        assertEquals("eamp://openoa?code=oa_meeting", read.getString("data"));
        assertEquals("QR_CODE", read.getString("type"));
        // This unmounts the view as JS would, so the check below can see that decoding has
        // stopped.
        host.drop(scanner);
        assertNull(scanner.getHandler()); // decoding stopped
    }
}
