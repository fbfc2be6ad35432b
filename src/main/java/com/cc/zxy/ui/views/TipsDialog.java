/*
 * Reusable confirm dialog. showDialog builds the AlertDialog on first use, shows it, and then
 * installs the tips layout as the window content, fills in the message and wires three buttons.
 * The back and cancel views only dismiss the dialog, while the call view first runs the callback's
 * sure() and then dismisses. Each call replaces the stored callback, so the latest one handles the
 * next confirm.
 */
package com.cc.zxy.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

public class TipsDialog {
    private AlertDialog alertDlg;
    private ToastCallback toastCallback;

    public void showDialog(Context context,String msg, ToastCallback callback){

        this.toastCallback = callback;
        // Later calls reuse the dialog built with the first context, even when a different context
        // is passed.
        if (alertDlg == null) {
            alertDlg = new AlertDialog.Builder(context, R.style.AttendanceDialog).create();
        }
        alertDlg.setCanceledOnTouchOutside(false);
        // Showing first lets AlertDialog install its default content, which the window content set
        // below then replaces. In the reverse order, the default layout would overwrite it.
        if (!alertDlg.isShowing()) {
            alertDlg.show();
        }
        Window window = alertDlg.getWindow();
        window.setContentView(R.layout.tips_diaolg_layout);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView content = (TextView) window.findViewById(R.id.jizhu_text);
        content.setText(msg);

        TextView cancel = (TextView) window.findViewById(R.id.cancel);

        window.findViewById(creator.eamp.cc.im.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDlg.dismiss();

                } catch (Exception w) {

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDlg.dismiss();

                } catch (Exception w) {

                }
            }
        });
        TextView call = (TextView) window.findViewById(R.id.call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastCallback.sure();
                try {
                    alertDlg.dismiss();

                } catch (Exception w) {

                }
            }
        });
    }

    public interface ToastCallback{
        void sure();
    }
}
