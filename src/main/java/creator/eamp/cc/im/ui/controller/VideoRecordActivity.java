/*
 * Full-screen camera screen that records one video and returns it to the caller through setResult.
 * Tapping start begins recording and starts two worker threads that post ticks to a main-thread
 * Handler: one per second for the elapsed-time label, and one every 200 ms for the circular
 * progress. Recording ends from the end button or when progress reaches 100. In both cases
 * stopRecordingVideo runs 2500 ms later, and the CameraListener then receives the file, puts its
 * path and formatted size in the result Intent, and finishes. The click handlers and both threads
 * share the isStart flag, which is what lets the threads leave their loops.
 */
package creator.eamp.cc.im.ui.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurgle.camerakit.CameraListener;
import com.flurgle.camerakit.CameraView;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.FileUtil;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.ui.view.CircularProgressView;

import java.io.File;

public class VideoRecordActivity extends BaseActivity {
    /**
     * Message codes that tell the Handler callback whether a tick advances the clock text or the
     * progress ring.
     */
    private final int UPDATE_TIME = 1001;
    private final int UPDATE_PROGRESS = 1002;
    /**
     * Elapsed-time counters, changed only inside the Handler callback on the main thread and shown
     * as hh:mm:ss.
     */
    private int seconds = 0;
    private int minute = 0;
    private int hour = 0;
    /**
     * Progress ticks counted so far; each one is 200 ms, so 100 ticks stop recording after about
     * 20 seconds.
     */
    private int progress = 0;
    private Handler handler;
    private TextView timerText;
    private TextView textIntroduce;
    private CameraView cameraView;
    private View startBtn;
    private View endBtn;
    /**
     * True from the start tap until recording is ended by the end button, by the 100-tick limit or
     * by closing; the worker loops run only while it is true.
     */
    private boolean isStart = false;
    /**
     * Flash state counter that cycles 0, 1, 2 and back to 0; it only chooses which icon is shown.
     */
    private int isFlashOn =0;
    private CircularProgressView circularProgressView;
    private String path;
    private ImageView cameraFlash;
    /**
     * Each thread object is created once in onCreate and started by the start button.
     */
    private CurrentTimeThread mCurrentTimeThread;
    private ProgressTimeThread mProgressTimeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        findViewById(R.id.close_carmer).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                // Clearing the flag makes both worker threads leave their loops after their
                // current sleep.
                isStart = false;
                finish();
            }
        });
        findViewById(R.id.carmer_repeat).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                cameraView.toggleFacing();
            }
        });
        circularProgressView = (CircularProgressView) findViewById(R.id.circular_progress_view);
        circularProgressView.setProgress(progress);
        textIntroduce = (TextView) findViewById(R.id.text_introduce);
        cameraFlash = (ImageView) findViewById(R.id.carmer_flash);
        cameraFlash.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                try {
                    cameraView.toggleFlash();
                    // Each tap moves the icon along: 0 shows flash-on and moves to 1, 1 shows auto
                    // and moves to 2, and any other value shows off and resets to 0.
                    if (isFlashOn == 0) {
                        isFlashOn = 1;
                        cameraFlash.setImageResource(R.drawable.ic_flash_on_black_24dp);
                    } else if (isFlashOn == 1) {
                        isFlashOn = 2;
                        cameraFlash.setImageResource(R.drawable.ic_flash_auto_black_24dp);
                    } else {
                        isFlashOn = 0;
                        cameraFlash.setImageResource(R.drawable.ic_flash_off_black_24dp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mCurrentTimeThread = new CurrentTimeThread();
        mProgressTimeThread = new ProgressTimeThread();

        timerText = (TextView) findViewById(R.id.text_timer);
        cameraView = (CameraView) findViewById(R.id.camera);
        cameraView.setFocus(2);
        cameraView.setZoom(1);
        cameraView.setCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(File videoFile) {
                super.onVideoTaken(videoFile);
                ToastManager.getInstance(VideoRecordActivity.this).showToast("录制成功！");
                Intent intent = new Intent();
                // The absolute path goes under "video" and the FileUtil.getFormatSize string under
                // "size", so the caller can read both in onActivityResult.
                path = videoFile.getAbsolutePath();
                intent.putExtra("video", path);
                intent.putExtra("size", FileUtil.getFormatSize(videoFile.length()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        startBtn = findViewById(R.id.start_btn);
        startBtn.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                cameraView.startRecordingVideo();
                startBtn.setVisibility(View.GONE);
                endBtn.setVisibility(View.VISIBLE);
                textIntroduce.setVisibility(View.GONE);
                // isStart must be true before the threads start, because each loop checks it first
                // and would otherwise return at once.
                isStart = true;
                mCurrentTimeThread.start();
                mProgressTimeThread.start();
            }
        });
        endBtn = findViewById(R.id.end_btn);
        endBtn.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                // Ignores the tap when nothing is recording, for example after the 100-tick limit
                // has already begun stopping.
                if (!isStart) {
                    return;
                }
                endBtn.setVisibility(View.GONE);
                circularProgressView.setVisibility(View.INVISIBLE);
                isStart = false;
                ToastManager.getInstance(VideoRecordActivity.this).showToast("处理中...");
                // The stop call runs 2500 ms later rather than at once; onVideoTaken fires after
                // it and finishes the activity.
                cameraView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraView.stopRecordingVideo();
                    }
                }, 2500);
            }
        });
        // Built on the main thread with the default looper, so messages from the worker threads
        // run this callback on the UI thread, where it may touch views. The threads only send
        // after the start tap, and by then this field is set.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                closeProgress();
                switch (msg.what) {
                    case UPDATE_TIME:
                        // Example: after five ticks with minute and hour at 0, the label reads
                        // "00:00:05"; each part under 10 gets a leading zero.
                        seconds++;
                        if (seconds >= 60) {
                            minute++;
                            if (minute >= 60) {
                                hour++;
                            }
                        }
                        String time = "";
                        if (hour < 10) {
                            time += "0" + hour + ":";
                        } else {
                            time += hour + ":";
                        }
                        if (minute < 10) {
                            time += "0" + minute + ":";
                        } else {
                            time += minute + ":";
                        }
                        if (seconds < 10) {
                            time += "0" + seconds;
                        } else {
                            time += seconds;
                        }
                        timerText.setText(time);
                        break;
                    case UPDATE_PROGRESS:
                        progress++;
                        circularProgressView.setProgress(progress);
                        // At 100 ticks this repeats the end-button steps: hide the controls, clear
                        // isStart, then schedule the stop 2500 ms later.
                        if (progress >= 100) {
                            endBtn.setVisibility(View.GONE);
                            circularProgressView.setVisibility(View.INVISIBLE);
                            isStart = false;
                            ToastManager.getInstance(VideoRecordActivity.this).showToast("处理中...");
                            circularProgressView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (cameraView != null) {
                                        cameraView.stopRecordingVideo();
                                    }
                                }
                            }, 2500);
                            // isStart is already false here, so the interrupt wakes each thread
                            // from its sleep, the catch logs it, and the loop condition then ends
                            // the thread.
                            mProgressTimeThread.interrupt();
                            mCurrentTimeThread.interrupt();
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview starts in onResume and stops in onPause, so the camera is held only while
        // this screen is in the foreground.
        cameraView.start();
    }

    @Override
    protected void onPause() {
        cameraView.stop();
        super.onPause();
    }

    private class CurrentTimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Sleeps one second before each tick, so the first UPDATE_TIME arrives a second after
            // start; an interrupt is caught and the loop checks isStart again.
            while (isStart) {
                try {
                    Thread.sleep(1000);
                    handler.sendEmptyMessage(UPDATE_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ProgressTimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Same pattern at 200 ms, which gives five progress ticks per second.
            while (isStart) {
                try {
                    Thread.sleep(200);
                    handler.sendEmptyMessage(UPDATE_PROGRESS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
