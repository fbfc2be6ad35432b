/*
 * Shows a file received in a chat session, with its name, formatted size and an icon chosen by its
 * suffix, and lets the user download and open it. onCreate sets the starting state: if a local
 * copy exists, the button opens it. Otherwise, if the file info carries a fileId, getFileInfo asks
 * the server for a download URL and shows the button once a URL arrives. A tap then starts a
 * DownloadManagerPro task, whose listener callbacks reach the views through mhandler or
 * runOnUiThread. The volatile destroyed flag stops those late callbacks from touching views after
 * onDestroy.
 */
package creator.eamp.cc.im.ui.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.FileUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.db.entity.RecordUtils;
import core.eamp.cc.net.download.core.DownloadManagerPro;
import core.eamp.cc.net.download.report.listener.DownloadManagerListener;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.ui.view.NumberProgressBar;
import creator.eamp.cc.im.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class FileDownloadActivity extends BaseActivity implements DownloadManagerListener {
    private Button downBtn;
    private NumberProgressBar progressBar;
    private String fileName;
    private String localPath;
    private String fileUrl;
    private DownloadManagerPro downloadManagerPro;
    /**
     * Set in onDestroy and read by listener callbacks and posted runnables, hence volatile.
     */
    private volatile boolean destroyed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);
        setImageToolbar(R.id.toolbar_file, R.drawable.appbar_head_bac, false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("文件");
        String content = getIntent().getStringExtra("fileInfo");
        String sessionId = getIntent().getStringExtra("sessionId");
        Map<String, Object> fileInfoMap = RecordUtils.getOtherInfoContentMap(content);
        fileName = StrUtils.o2s(fileInfoMap.get("fileName"));
        downloadManagerPro=DownloadManagerPro.getInstance(this);
        String downloadFilePath = StorageEngine.getExternalPath();
        File file=new File(downloadFilePath);
        if (!file.exists()){
            file.mkdirs();
        }
        // The download directory is created first so the manager has somewhere to save; the same
        // folder is searched below for an existing copy.
        downloadManagerPro.init(downloadFilePath, 12, this);
        ImageView imageView1= (ImageView) findViewById(R.id.file_type_image);
        TextView tv_name = (TextView) findViewById(R.id.file_name_textview);
        TextView tv_size = (TextView) findViewById(R.id.file_size_textview);
        downBtn = (Button) findViewById(R.id.file_download_btn);
        progressBar = (NumberProgressBar) findViewById(R.id.file_progress_bar);
        tv_name.setText(fileName);
        // The size comes from "fileSize" when that key is present, otherwise from "app_length".
        // Example: a map holding only app_length 2048 shows the formatted size of 2048.
        String fileSize = StrUtils.o2s(fileInfoMap.get(fileInfoMap.get("fileSize") == null ? "app_length" : "fileSize"));
        tv_size.setText(StrUtils.getFormatSize(Double.valueOf(fileSize)));
        //显示文件类型图标
        int iconRes = TextUtil.getAttachIconBySuffix(fileName);
        imageView1.setImageResource(iconRes);
        downBtn.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                // The button's text acts as the mode switch. "打开" means a file exists at localPath
                // and is opened with an intent chosen by its MIME type; any other text means
                // download.
                if ("打开".equals(downBtn.getText())) {
                    String mimeType = FileUtil.getMIMEType(localPath);
                    Intent mimeIntent = FileUtil.getUriIntent(FileDownloadActivity.this, mimeType, new File(localPath));
                    startActivity(mimeIntent);
                }else {
                    if (!StrUtils.isBlank(fileUrl)) {
                        firstStartDownLoad();
                    }else{
                        ToastManager.getInstance(FileDownloadActivity.this).showToast("下载文件失败，路径错误！");
                    }
                }
            }
        });
        //先检查本地文件是否存在  不存在且有fileId  就去服务器上获取下载地址
        localPath = StrUtils.o2s(fileInfoMap.get("file"));
        // Two locations are checked: first the path stored in the file info, then fileName inside
        // the external storage folder.
        if(FileUtil.isExistsFile(localPath)){
            downBtn.setVisibility(View.VISIBLE);
            downBtn.setText("打开");
        }else{
            localPath = StorageEngine.getExternalPath()+fileName;
            // fileName comes from message content, so the joined path counts only if it resolves
            // inside the storage folder. A name such as "../x" fails this check and is not treated
            // as present.
            if(isInsideFolder(StorageEngine.getExternalPath(), new File(localPath)) && FileUtil.isExistsFile(localPath)){
                downBtn.setVisibility(View.VISIBLE);
                downBtn.setText("打开");
            }else{    //文件不存在
                // With neither a local copy nor a fileId, no download URL is requested.
                boolean isFileIdEmpty = StrUtils.isBlank(fileInfoMap.get("fileId"));
                if(!isFileIdEmpty){
                    getFileInfo(sessionId, StrUtils.o2s(fileInfoMap.get("fileId")));
                }
            }
        }
    }

    /**
     * Hides the button and shows progress from 0 for the whole download; the task is named after
     * fileName without its extension. If startDownload throws, the button comes back so the user
     * can retry.
     */
    private void firstStartDownLoad() {
        downBtn.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        int taskId=downloadManagerPro.addTask(FileUtil.getFileNameNoEx(new File(fileName).getName()), fileUrl, true, false);
        try {
            downloadManagerPro.startDownload(taskId);
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.INVISIBLE);
            downBtn.setVisibility(View.VISIBLE);
        }
        downloadManagerPro.setDownloadManagerListener(FileDownloadActivity.this);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queued messages are removed, because runnables posted with
        // runOnUiThread cannot be removed from this handler and rely on the flag to bail out.
        destroyed = true;
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, and requires the
     * folder prefix to end in a separator. Example: folder "/data/dl" accepts "/data/dl/a.txt" but
     * rejects "/data/dl2/a.txt", and rejects "/data/dl/../a.txt", which resolves to "/data/a.txt".
     * An IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, File file) {
        try {
            String base = new File(folder).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 根据fileId查询下载地址
     * @param sessionId 会话id
     * @param fileId 文件id
     */
    private void getFileInfo(String sessionId, String fileId) {
        // On success the URL is read from data.path, and the button is shown on the UI thread only
        // if that URL is non-blank. A failed request changes nothing on screen.
        String path = "/im/v1/sessions/" + sessionId + "/files/" + fileId + "/download";
        ServerEngine.serverCallRest("GET", path,null,null, new ServerCallback() {
            @Override
            public boolean serverCallback(String route, Map<String, Object> result, boolean success,
                    int status, String error, Map<String, Object> headers) {
                if(success){
                Map fileInfo = (Map) result.get("data");
                fileUrl = StrUtils.o2s(fileInfo.get("path"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!StrUtils.isBlank(fileUrl)){
                                downBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                return false;
            }
        },true);
    }

    @Override
    public void OnDownloadStarted(long taskId) {
        LogUtil.e("","");
    }

    @Override
    public void OnDownloadPaused(long taskId) {
        LogUtil.e("","");
    }

    /**
     * Progress goes through mhandler as message 1 rather than updating the bar directly; the
     * percent is truncated to an int there, so 42.9 becomes 42.
     */
    @Override
    public void onDownloadProcess(long taskId, double percent, long downloadedLength) {
        Message message=Message.obtain();
        message.what = 1;
        message.obj = percent;
        mhandler.sendMessage(message);
    }

    @Override
    public void OnDownloadFinished(long taskId) {
        LogUtil.e("","");
    }

    @Override
    public void OnDownloadRebuildStart(long taskId) {
        LogUtil.e("","");
    }

    @Override
    public void OnDownloadRebuildFinished(long taskId) {
        // Takes the saved location from the task status so that later open actions use the path
        // where the file actually landed, then shows the button via message 0.
        localPath = downloadManagerPro.singleDownloadStatus((int) taskId).saveAddress;
        mhandler.sendEmptyMessage(0);
    }

    /**
     * After the destroyed check, the button text becomes "打开" so a later tap opens the file
     * instead of downloading. The dialog offers to open the file now or to close the screen.
     */
    @Override
    public void OnDownloadCompleted(long taskId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.INVISIBLE);
                downBtn.setText("打开");
                AlertDialog.Builder builder = new AlertDialog.Builder(FileDownloadActivity.this, R.style.CommDialog);
                builder.setTitle("下载完成");
                builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //调用系统程序打开该文件
                        String mimeType = FileUtil.getMIMEType(localPath);
                        Intent mimeIntent = FileUtil.getUriIntent(FileDownloadActivity.this, mimeType, new File(localPath));
                        startActivity(mimeIntent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
            }
        });

    }

    @Override
    public void connectionLost(long taskId) {
        LogUtil.e("","");
        // A failed download gives the button back, so it can be tried again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.INVISIBLE);
                downBtn.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Handles progress (message 1) and revealing the button (message 0). Messages still queued at
     * destroy are removed in onDestroy, and the flag covers any handled before that.
     */
    private Handler mhandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (destroyed) {
                return false;
            }
            switch(msg.what){
                case 1:
                    double percent= (double) msg.obj;
                    progressBar.setProgress((int) percent);
                    break;
                case 0:
                    downBtn.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    });
}
