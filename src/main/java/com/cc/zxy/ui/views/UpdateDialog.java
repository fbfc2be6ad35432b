/*
 * Shows a dialog with no title and a transparent background that offers a download. The first
 * button tap swaps the text for a circular progress indicator, and the second tap closes the
 * dialog. Callers register a DialogBtnClickListener to run the actual download and report progress
 * through startProgress. A value of 100 makes the handler change the button label to the
 * completion text.
 */
package com.cc.zxy.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

public class UpdateDialog extends Dialog{

    private TextView tvContent;
    private TextView tvDownload;
    private AniCircleProgress circle_pb;
    public DialogBtnClickListener clickListener;
    /**
     * Button toggle: false shows the content text and the download label, true shows the progress
     * circle and the cancel label.
     */
    private boolean startDownload;

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which init calls, because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    private void init() {

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_update_dialog, null, false);
        tvContent = (TextView) dialogView.findViewById(creator.eamp.cc.im.R.id.tv_content);
        tvContent.setVisibility(View.VISIBLE);
        tvDownload = (TextView) dialogView.findViewById(R.id.tv_download);
        tvDownload.setText("下载最新版本");

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified on every tap, both the one that starts and the one that
                // cancels, before the view state flips.
                if(clickListener != null){
                    clickListener.download();
                }
                // First tap starts the download, second tap cancels and closes the dialog
                if(!startDownload){
                    tvContent.setVisibility(View.GONE);
                    circle_pb.setVisibility(View.VISIBLE);
                    tvDownload.setText("取消");
                    startDownload = true;
                }else {
                    tvContent.setVisibility(View.VISIBLE);
                    circle_pb.setVisibility(View.GONE);
                    tvDownload.setText("下载最新版本");
                    startDownload = false;
                    dismiss();
                }
            }
        });

        circle_pb = (AniCircleProgress) dialogView.findViewById(R.id.circle_pb);
        circle_pb.setMax(100);
        circle_pb.setVisibility(View.GONE);
        setContentView(dialogView);
    }

    /**
     * Created during field initialisation, so messages run on the looper of the thread that
     * constructed the dialog; only a what of 100 changes the label, and other progress values are
     * ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                tvDownload.setText("下载完成");
            }
            return false;
        }
    });

    /**
     * Each call starts a new thread that sets the circle to progress (0 to 100, since setMax(100))
     * and posts the same number as the message what, so startProgress(100) is the call that shows
     * the completion label.
     */
    public void startProgress(final int progress) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                circle_pb.setProgress(progress);
                circle_pb.postInvalidate();
                Message message = new Message();
                message.what = progress;
                handler.sendMessage(message);

                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * tvContent is assigned only in init, so call this after the dialog is created (for example
     * after show()); null or empty content leaves the current text.
     */
    public void setContent(String content){
        if(!TextUtils.isEmpty(content)){
            this.tvContent.setText(content);
        }
    }

    public void setDialogBtnClickListener(DialogBtnClickListener listener) {
        this.clickListener = listener;
    }

    public interface DialogBtnClickListener {
        void download();
    }
}
