package launcher;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device's microphone (Robolectric records nothing): a MediaRecorder writes its
 * output file when it stops, as a recorder on a device does — here a placeholder stream of silence,
 * one kilobyte per second recorded.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) {
            return;
        }
        long seconds = Math.max(1, (System.currentTimeMillis() - startedAt) / 1000);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[(int) (1024 * seconds)]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
