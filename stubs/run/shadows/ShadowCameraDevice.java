package shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the camera hardware behind android.hardware.Camera (Robolectric's own camera hands out
 * empty pictures and no preview frames). This camera sees a scene, a plain grey field unless a run puts
 * something in front of it with show(Bitmap), and delivers it as a camera does: takePicture's JPEG callback
 * gets a JPEG of the picture size, and a one-shot preview callback gets the next preview frame (NV21) of
 * the preview size, on the thread that opened the camera.
 */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {
    private static Bitmap scene;

    @RealObject
    private Camera camera;

    /** What the camera looks at from now on (null: the plain grey field). */
    public static void show(Bitmap what) {
        scene = what;
    }

    @Resetter
    public static void reset() {
        scene = null;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame(getParameters().getPictureSize()).compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Implementation
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        if (callback == null) {
            return;
        }
        Bitmap frame = frame(getParameters().getPreviewSize());
        new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()).post(() -> callback.onPreviewFrame(nv21(frame), camera));
    }

    private static Bitmap frame(Camera.Size size) {
        if (scene == null) {
            Bitmap grey = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            grey.eraseColor(Color.GRAY);
            return grey;
        }
        return Bitmap.createScaledBitmap(scene, size.width, size.height, false);
    }

    /** The frame as the camera's preview format: a luminance plane, then the chroma at half size (neutral). */
    private static byte[] nv21(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        byte[] data = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = frame.getPixel(x, y);
                data[y * w + x] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
            }
        }
        for (int i = w * h; i < data.length; i++) {
            data[i] = (byte) 128;
        }
        return data;
    }
}
