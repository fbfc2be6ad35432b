package engine;

import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's side of the camera grabber (native): the frames it is handed to send. */
@Implements(CameraGrabber.class)
public class ShadowCameraGrabber {
    @Implementation
    protected static void onCameraGrabberCapture(byte[] buffer, int size, int format, int width, int height, int rotation) {
        Engine.get().videoFrame(width, height);
    }

    @Implementation
    protected static void onCaptureDefaultImage(byte[] buffer, int size, int format, int width, int height, int rotation) {
        Engine.get().videoFrame(width, height);
    }
}
