package engine;

import android.view.Surface;

import com.talletia.ucsp.vtcoresdk.jni.media.VideoPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's video renderer (native): it takes the surface the far end's video goes to. */
@Implements(VideoPlayer.class)
public class ShadowVideoPlayer {
    @Implementation
    protected static void setSurface(Surface surface) {
        Engine.get().surfaceSet();
    }
}
