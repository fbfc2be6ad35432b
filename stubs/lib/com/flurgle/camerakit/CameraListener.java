/*
 * Stand-in for CameraKit 0.9 (com.flurgle.camerakit), which no reachable registry serves: hears the
 * end of a video recording. The methods do nothing unless overridden.
 */
package com.flurgle.camerakit;

import java.io.File;

public abstract class CameraListener {

    public void onVideoTaken(File video) {
    }
}
