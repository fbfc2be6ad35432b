/*
 * Drives hold-to-talk voice recording for a chat screen, and initRecodView must run first: it
 * attaches the touch listener to the talk button and inflates the prompt overlay that the listener
 * adds to and removes from the given FrameLayout. Pressing starts a MediaRecorder writing AAC to a
 * new file, and a one-second runnable samples amplitude so the overlay shows elapsed seconds and a
 * wave level. Sliding away marks the take as cancelled, and releasing stops recording and, unless
 * cancelled or failed, sends RECORD_SOUND_SUCCESS with the file path and length to the caller's
 * handler.
 */
package creator.eamp.cc.im.utils.voice;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.utils.StorageEngine;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.ui.view.WaveDrawable;

import java.io.File;

public class ImMediaRecorder {

    /**
     * Message what codes for the handler given to initRecodView; RECORD_SOUND_VOLUME is used only
     * internally between runnable and mHandler.
     */
    public static final int RECORD_SOUND_SUCCESS = 1059;
    public static final int RECORD_SOUND_FAIL = 1060;
    private static final int RECORD_SOUND_VOLUME = 1058;
    private MediaPlayer mMediaPlayer;
    private MediaRecorder mMediaRecorder;
    private File aacFile;
    private Handler voteHandler;
    private Activity mContext;
    private int voteNum = 0;
    private boolean isRecording = false;
    private boolean isSend = true;
    /**
     * Passed to setMaxDuration in milliseconds: 1000 × 600 = 600000 ms, ten minutes.
     */
    public final int MAX_LENGTH = 1000 * 600;// 最大录音时长
    private long startTime;
    private float firstY = 0;

    private ImageView cancleBtn;
    private TextView pressSpeakBtn;
    private View voiceRecordPromptView;
    private TextView maskTextView;
    private ImageView maskVoice;
    private TextView VoiceTimeText;
    private FrameLayout centerFrameLayout;

    private long lastOnClickTime = 0;

    private WaveDrawable mWaveDrawable;

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long currentTime = System.currentTimeMillis();

                VoiceTimeText.setText("0"+"s");

                // A press within two seconds of the last accepted one is ignored and nothing is
                // recorded; after a completed take mMediaRecorder is null, so the matching release
                // sends no message.
                if (0 == lastOnClickTime || Math.abs(currentTime - lastOnClickTime) > 2000) {//两次点击间隔时间必须两秒以上
                    lastOnClickTime = currentTime;
                    pressSpeakBtn.setText("松开结束");
                    pressSpeakBtn.setBackgroundResource(R.drawable.voice_btn_press_shape);
                    startRecord();
                    // Removing first avoids adding a view that already has a parent, which addView
                    // rejects.
                    centerFrameLayout.removeView(voiceRecordPromptView);
                    centerFrameLayout.addView(voiceRecordPromptView);
                    // The press position is the origin that setCancle measures slide distance
                    // from.
                    firstY = event.getY();
                    updateVoiceUI(true);

                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {


                if (mMediaRecorder != null) {
                    stopRecord();
                }
                pressSpeakBtn.setBackgroundResource(R.drawable.voice_button_background_selector);
                pressSpeakBtn.setText("按住说话");
                centerFrameLayout.removeView(voiceRecordPromptView);


                return true;
            }

            // Only moves reach here; they update the cancel state but return false.
            setCancle(firstY, event.getY());
            return false;
        }
    };
    public boolean isRecordOk = true;

    public ImMediaRecorder() {
    }

    public void initRecodView(Handler handler, FrameLayout fl, TextView voteTextView, Activity context) {
        this.voteHandler = handler;
        this.pressSpeakBtn = voteTextView;
        this.centerFrameLayout = fl;
        this.mContext = context;
        voteTextView.setOnTouchListener(onTouchListener);
        voiceRecordPromptView = LayoutInflater.from(context).inflate(R.layout.layout_message_mask, null);
        cancleBtn = (ImageView) voiceRecordPromptView.findViewById(R.id.mask_btn_cancel);
        maskTextView = (TextView) voiceRecordPromptView.findViewById(R.id.mask_text);
        maskVoice = (ImageView) voiceRecordPromptView.findViewById(R.id.mask_voice);
        VoiceTimeText = (TextView) voiceRecordPromptView.findViewById(R.id.voice_time);
        initWaveDrawable();

    }

    /**
     * Tints the wave drawable with the accent color and sets level 0 so the overlay starts flat.
     */
    private void initWaveDrawable() {

        mWaveDrawable = new WaveDrawable(mContext, R.drawable.chat_sound_mask);
        mWaveDrawable.setColorFilter(mContext.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        maskVoice.setImageDrawable(mWaveDrawable);

        mWaveDrawable.setWaveSpeed(5);
        mWaveDrawable.setWaveLength(200);
        mWaveDrawable.setWaveAmplitude(20);

        mWaveDrawable.setIndeterminate(false);
        mWaveDrawable.setLevel(0);
    }

    public void startRecord() {
        try {
            startTime = System.currentTimeMillis();
            mMediaRecorder = new MediaRecorder();
            String path = StorageEngine.getMediaPath();
            File parentFile = new File(path);
            if (parentFile.exists() == false) {
                parentFile.mkdir();
            }
            // The timestamp in the name gives each take its own file in the media directory.
            aacFile = new File(parentFile, "recording" + System.currentTimeMillis() + ".aac");
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(aacFile.getAbsolutePath());
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isRecordOk = true;
            // The first amplitude sample comes one second after start; runnable then reschedules
            // itself each second until stopRecord removes it.
            handler.postDelayed(runnable, 1000); // 打开定时器，执行操作

        } catch (Exception e) {
            // isRecordOk false also keeps stopRecord from reporting success for this press.
            isRecordOk = false;
            voteHandler.sendEmptyMessage(RECORD_SOUND_FAIL);
        }
    }

    public void stopRecord() {
        handler.removeCallbacks(runnable); // 停止刷新
        try {
            if (mMediaRecorder != null) {
                // Exceptions from stop or release are logged, and a failed stop clears isRecordOk;
                // the success message below depends only on isSend and isRecordOk.
                try {
                    mMediaRecorder.stop();
                } catch (Exception e) {
                    isRecordOk = false;
                    e.printStackTrace();
                }
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isSend && isRecordOk) {
            // Length is in whole seconds, truncated: a 2500 ms take reports 2.
            int length = (int) (System.currentTimeMillis() - startTime) / 1000;
            Message message = Message.obtain();
            message.what = RECORD_SOUND_SUCCESS;
            message.obj = aacFile.getAbsolutePath();
            message.arg1 = length;
            voteHandler.sendMessage(message);
        }
    }

    Handler handler = new Handler();
    /**
     * It runs on the Handler created with this object, so the recorder must be built on a thread
     * with a Looper, normally the UI thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 每秒采样一次录音振幅
            int db = 0;
            if (mMediaRecorder != null) {
                db = mMediaRecorder.getMaxAmplitude();
            }
            Message msg = Message.obtain();
            msg.obj = db;
            msg.what = RECORD_SOUND_VOLUME;
            mHandler.sendMessage(msg);
            handler.postDelayed(this, 1000);
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == RECORD_SOUND_VOLUME) {
                // The amplitude travels as a boxed Integer in obj and is read back through its
                // string form.
                int weizhi = Integer.valueOf(String.valueOf(msg.obj));
                int length = (int) (System.currentTimeMillis() - startTime) / 1000;
                if (length >= 0) {
                    VoiceTimeText.setText(length + "s");
                } else {
                    VoiceTimeText.setText("0s");
                }

                updateVolumeUI(weizhi);

            }

        }
    };

    public void updateVolumeUI(int weizhi) {
        // Maps amplitude onto the drawable level scale of 0 to 10000, with 30000 as full: an
        // amplitude of 15000 gives level 5000.
        int level = (int) (weizhi / 30000f * 10000);
        mWaveDrawable.setLevel(level);
    }

    /**
     * Does nothing until initRecodView has inflated the overlay.
     */
    private void updateVoiceUI(boolean isRecording) {
        if (cancleBtn == null) {
            return;
        }
        if (isRecording) {
            cancleBtn.setVisibility(View.GONE);
            maskVoice.setVisibility(View.VISIBLE);
            maskTextView.setText("上滑取消发送");
            VoiceTimeText.setVisibility(View.VISIBLE);
        } else {
            cancleBtn.setVisibility(View.VISIBLE);
            maskVoice.setVisibility(View.GONE);
            maskTextView.setText("松开取消发送");
            VoiceTimeText.setVisibility(View.GONE);
        }
    }

    private void setCancle(float y, float y1) {
        // A vertical slide of more than 80 pixels from the press point, in either direction, marks
        // the take as cancelled and shows the release-to-cancel prompt; moving back within 80
        // restores sending.
        if (Math.abs(y - y1) > 80) {
            updateVoiceUI(false);
            isSend = false;
        } else {
            updateVoiceUI(true);
            isSend = true;
        }
    }

}
