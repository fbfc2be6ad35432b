/*
 * Plays one audio clip at a time through a MediaPlayer held by the getInstance singleton.
 * startPlay stops any current clip, prepares the new one asynchronously and starts it when ready;
 * stopPlay and completion release the player. State changes go to one current listener, chosen
 * from a registered list by position, and to an optional handler. A 100 ms runnable reports the
 * playback position to the OnFinishListener.
 */
package creator.eamp.cc.im.utils.voice;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import core.eamp.cc.base.utils.StrUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoicePlay implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final int STATUS_START = 100;
    public static final int STATUS_END = 101;

    public static final int NO_ERROR = 0;
    public static final int STORAGE_ACCESS_ERROR = 1;
    public static final int INTERNAL_ERROR = 2;

    public static VoicePlay mVoicePlay;

    private MediaPlayer mPlayer = null;
    private int status = -1;
    private int what;
    private View view = null;
    private Handler handler = null;
    private List<OnStateChangedListener> mOnStateChangedListeners = new ArrayList<OnStateChangedListener>();
    private OnStateChangedListener mCurrentOnStateChangedListener = null;
    public boolean isPause = false;
    private OnFinishListener onFinish = null;


    /**
     * Handler on the creating thread: a message whose obj names an audio path starts playback, and
     * the same queue carries the progress runnable.
     */
    private Handler mhandler = new Handler() {

        public void handleMessage(Message msg) {
            startPlay(msg.obj.toString());
        }

    };


    private Runnable mProgressRunnable = new Runnable() {
        public void run() {
            getCurrentPosition();
        }
    };

    public static VoicePlay getInstance() {
        if (mVoicePlay == null) {
            mVoicePlay = new VoicePlay();
        }
        return mVoicePlay;
    }

    /**
     * Must follow getInstance, since it dereferences mVoicePlay; it stops playback, cancels
     * progress polling and drops listeners, and the next getInstance builds a fresh object.
     */
    public static void release() {
        mVoicePlay.stopPlay();
        mVoicePlay.mhandler.removeCallbacks(mVoicePlay.mProgressRunnable);
        mVoicePlay.clearListener();
        mVoicePlay = null;
    }

    /**
     * Notifies the current listener and the handler on every change, including the STATUS_END sent
     * by each stopPlay call.
     */
    public void setStatus(int status) {
        this.status = status;
        if (mCurrentOnStateChangedListener != null) {
            mCurrentOnStateChangedListener.onStateChanged(status);
        }
        sendMsgToMaster(status);
    }

    /**
     * Sends nothing unless a handler is set; the message carries what, the status in arg1 and view
     * in obj.
     */
    private void sendMsgToMaster(int status) {
        if (handler != null) {
            Message obj = Message.obtain(handler, what);
            obj.arg1 = status;
            obj.obj = view;
            obj.sendToTarget();
        }
    }

    public void clearListener() {
        mOnStateChangedListeners.clear();
        mCurrentOnStateChangedListener = null;
    }

    /**
     * Returns the index of the last listener, which is the one just added when l is non-null;
     * playVoice later looks listeners up by that index.
     */
    public int addOnStateChangedListener(OnStateChangedListener l) {
        if (l != null) {
            mOnStateChangedListeners.add(l);
        }
        if (mOnStateChangedListeners != null && mOnStateChangedListeners.size() > 0) {
            return mOnStateChangedListeners.size() - 1;
        } else {
            return 0;
        }
    }


    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlay();
        setError(STORAGE_ACCESS_ERROR);
        return true;
    }


    /**
     * The finish callback runs before stopPlay releases the player and reports STATUS_END.
     */
    public void onCompletion(MediaPlayer mp) {
        if (onFinish != null) {
            onFinish.onFinish(true);
        }
        stopPlay();
    }

    public void startPlay(String audioPath) {
        // Stopping first releases any earlier player, so only one clip plays.
        stopPlay();

        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(audioPath);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                    setStatus(STATUS_START);
                }
            });
            // Starts the 100 ms position polling, which reschedules itself and keeps running after
            // playback ends until release.
            getCurrentPosition();


        } catch (IllegalArgumentException e) {
            setError(INTERNAL_ERROR);
            mPlayer.release();
            mPlayer = null;
        } catch (IOException e) {
            setError(STORAGE_ACCESS_ERROR);
            mPlayer.release();
            mPlayer = null;
        }
    }


    public void playVoice(creator.eamp.cc.im.moudle.Message message, int positionInList) {
        if ("audio".equals(message.getMessageType())) {
            // The previous clip's listener is told STATUS_END before the listener for
            // positionInList takes over; that index must come from addOnStateChangedListener.
            if (this.mCurrentOnStateChangedListener != null) {
                mCurrentOnStateChangedListener.onStateChanged(STATUS_END);
            }
            mCurrentOnStateChangedListener = mOnStateChangedListeners.get(positionInList);
            this.startPlay(StrUtils.o2s(message.getValue("fileUrl")));
        }
    }

    public void pause() {
        if ((mPlayer != null) && (mPlayer.isPlaying())) {
            mPlayer.pause();
            isPause = true;
        }
    }

    public int getLength() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    private void getCurrentPosition() {
        mhandler.removeCallbacks(mProgressRunnable);
        if (onFinish != null && mPlayer != null) {
            onFinish.getProgress(mPlayer.getCurrentPosition());
        }
        mhandler.postDelayed(mProgressRunnable, 100);
    }


    public void rePlay() {
        // Resumes only after pause(); isPause is reset only by stopPlay.
        if (isPause) {
            mPlayer.start();
        }
    }

    public void setOnFinishListener(OnFinishListener onFinish) {
        this.onFinish = onFinish;
    }

    public void stopPlay() {
        isPause = false;
        setStatus(STATUS_END);
        if (mPlayer == null) {
            return;
        }
        // A player still preparing, or one in error, can't stop; it is released all the same.
        try {
            mPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mPlayer.release();
        mPlayer = null;
    }

    public void setError(int error) {
        if (this.mCurrentOnStateChangedListener != null) {
            mCurrentOnStateChangedListener.onError(error);
        }
    }

    public interface OnFinishListener {
        public void onFinish(boolean finish);

        public void getProgress(int progress);
    }

    public interface OnStateChangedListener {

        public void onStateChanged(int state);

        public void onError(int error);
    }
}
