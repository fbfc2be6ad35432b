/*
 * Plays a video from a local path or a URL passed in the Intent, and can download the URL's file
 * with the shared DownloadManagerPro. The download menu item adds a task keyed by the MD5 of the
 * URL. The manager reports back through this class's DownloadManagerListener methods: progress
 * goes through a Handler to the NumberProgressBar, and the rebuild callback stores the saved file
 * path that the completion dialog offers to play. Streaming asks for confirmation first when the
 * network type is not 2, and only shows a toast when there is no network.
 */
package creator.eamp.cc.im.ui.controller;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.NetworkUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.download.core.DownloadManagerPro;
import core.eamp.cc.net.download.report.listener.DownloadManagerListener;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.ui.view.NumberProgressBar;

import java.io.File;

public class VidePlayerActivity extends BaseActivity implements DownloadManagerListener{

    private VideoView videoView;
    /**
     * Remote URL from the fileUrl extra; it is the streaming source, the download source and,
     * through its MD5, the download key.
     */
    private String passedvideoUrl2;
    /**
     * Local file path from the file extra; when it is not blank it takes priority over the URL.
     */
    private String passedloaclPath;
    private NumberProgressBar numberProgressBar;
    private DownloadManagerPro downloadManagerPro;
    /**
     * Saved file path set by OnDownloadRebuildFinished and played from the completion dialog; it
     * stays null until that callback runs.
     */
    private String reloadPath;
    /**
     * Created with the activity on the main thread, so its callback updates the progress bar
     * there. Message what 1 carries the progress as a Double, which is truncated to int, e.g. 42.7
     * becomes 42.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what==1){
                double totalSpeed= (double) message.obj;
                numberProgressBar.setProgress((int) totalSpeed);
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vide_player);
        setImageToolbar(R.id.appbar_set, R.drawable.appbar_head_bac, false);
        numberProgressBar = (NumberProgressBar) findViewById(R.id.file_progress_bar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_set);
        toolbar.setTitle("视频播放");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The menu listener reads downloadManagerPro and passedvideoUrl2 at click time, so
        // assigning them further down is enough.
        getMenuInflater().inflate(R.menu.video_more_menu, toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId()==R.id.download_video){
                    // The MD5 of the URL is the task key, so the same URL always gives the same
                    // key; the bar is shown and reset to 0 before the task starts.
                    String s1 = StrUtils.toMD5(passedvideoUrl2);
                    numberProgressBar.setVisibility(View.VISIBLE);
                    numberProgressBar.setProgress(0);
                    int task = downloadManagerPro.addTask(s1, passedvideoUrl2, true, false);
                    // If the start fails, the bar is hidden again and a failure toast is shown.
                    try {
                        downloadManagerPro.startDownload(task);
                    } catch (Exception e) {
                        e.printStackTrace();
                        numberProgressBar.setVisibility(View.GONE);
                        ToastManager.getInstance(VidePlayerActivity.this).showToast("下载失败！");
                    }
                }
                return false;
            }
        });
        // The manager is a shared instance; init points it at the external storage directory,
        // created first if missing, and registers this activity as its listener.
        downloadManagerPro = DownloadManagerPro.getInstance(this);//获取单例对象
        String externalPath = StorageEngine.getExternalPath();
        File file = new File(externalPath);
        if(!file.exists()){
            file.mkdirs();
        }
        downloadManagerPro.init(externalPath,12,this);

        passedvideoUrl2 = getIntent().getStringExtra("fileUrl");
        passedloaclPath = getIntent().getStringExtra("file");

        videoView = (VideoView) this.findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            //播放完成之后执行的方法
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            //播放过程中遇到错误时执行的方法，返回false系统会调用onCompletion
            //返回true，系统不会再调用OnCompletion方法，开发者自己处理。
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // A non-blank local path plays at once with no network check; otherwise the URL is
        // streamed.
        if(!StrUtils.isBlank(passedloaclPath)){
            videoView.setVideoPath(passedloaclPath);
            videoView.start();
        }else{
            Uri uri = Uri.parse(passedvideoUrl2);
            videoView.setVideoURI(uri);
            // For any network type other than 2, the person must confirm before streaming, and
            // cancel closes the screen. For type 2, playback starts only when hasNetwork reports a
            // connection; otherwise only a toast appears.
            if(2 != NetworkUtil.getAPNType(this)){
                AlertDialog.Builder builder = new AlertDialog.Builder(VidePlayerActivity.this, R.style.CommDialog);
                builder.setTitle("提示");
                builder.setMessage("当前非WIFI网络，是否在线观看该视频?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        videoView.start();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.create().show();
            }else{
                if(NetworkUtil.hasNetwork(this)){
                    ToastManager.getInstance(this).showToast("在线播放中...");
                    videoView.start();
                }else{
                    ToastManager.getInstance(this).showToast("无网络访问！");
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is a singleton and would keep calling back into the closed screen.
        downloadManagerPro.setDownloadManagerListener(null);
    }

    @Override
    public void OnDownloadStarted(long l) {
        numberProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnDownloadPaused(long l) {
        LogUtil.e("","");
    }

    @Override
    public void onDownloadProcess(long l, double v, long l1) {
        LogUtil.e("","");
        // Progress is posted as message what 1 with v boxed as a Double, matching the cast in
        // handleMessage.
        Message message = Message.obtain();
        message.what=1;
        message.obj=v;
        mhandler.sendMessage(message);
    }

    @Override
    public void OnDownloadFinished(long l) {
        LogUtil.e("","");


    }

    @Override
    public void OnDownloadRebuildStart(long l) {
        LogUtil.e("","");
    }

    @Override
    public void OnDownloadRebuildFinished(long taskid) {
        // Remembers where the task's file was saved; the long task id is narrowed to int for the
        // manager lookup.
        reloadPath = downloadManagerPro.singleDownloadStatus((int) taskid).saveAddress;
    }

    @Override
    public void OnDownloadCompleted(long l) {
        LogUtil.e("","");

        // This is a manager callback, so view and dialog work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                numberProgressBar.setVisibility(View.GONE);
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(VidePlayerActivity.this,R.style.CommDialog);
                builder.setTitle("下载完成");
                builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If OnDownloadRebuildFinished has not stored a path, the open button only
                        // shows a toast saying the video can't be played.
                        if(StrUtils.isBlank(reloadPath)){
                            ToastManager.getInstance(VidePlayerActivity.this).showToast("无法播放该视频！");
                        }else{
                            videoView.setVideoPath(reloadPath);
                            videoView.start();
                        }

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the screen as well as the dialog.
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
            }
        });

    }

    @Override
    public void connectionLost(long l) {
        LogUtil.e("","");
        // A lost connection hides the progress bar and reports the download as failed on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                numberProgressBar.setVisibility(View.GONE);
                ToastManager.getInstance(VidePlayerActivity.this).showToast("下载失败！");
            }
        });
    }
}
