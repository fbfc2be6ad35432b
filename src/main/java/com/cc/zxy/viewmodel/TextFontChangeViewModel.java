/*
 * Backs a screen where the user picks a text size on a step control, previews it on a sample
 * paragraph, and saves it before the app restarts. The constructor only wires the listeners;
 * init(Activity) must run before any click, because it supplies the activity that the buttons and
 * the dialog use and it restores the stored choice. The step index, the stored level and the size
 * move together: level = index + 1 and size = 19 + 2 × index.
 */
package com.cc.zxy.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableField;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cc.zxy.ui.utils.SPUtils;
import com.cc.zxy.ui.views.textfont.ProgressView;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.constant.Constant;

/**
 * 字体大小切换ViewModel类
 */
public class TextFontChangeViewModel extends ViewModel {
    /**
     * Fixed sample paragraph bound to the view, so the chosen size can be seen on real text before
     * saving.
     */
    public ObservableField<String> texts = new ObservableField<>();
    /**
     * Current font size value: 19 at the first step and 2 more for each step after it.
     */
    private MutableLiveData<Integer> textSize = new MutableLiveData<>();
    /**
     * Zero-based step position restored by init, so the control can start at the saved choice.
     */
    private MutableLiveData<Integer> textSizeLv = new MutableLiveData<>();

    public ObservableField<View.OnClickListener> onClickListener = new ObservableField<>();
    public ObservableField<ProgressView.OnTextSizeListener> textSizeListener = new ObservableField<>();

    /**
     * Set only in init; it stays null until then, so a click that arrives before init cannot reach
     * an activity.
     */
    private Activity mContext;
    /**
     * One-based level, saved next to the size so the step can be restored later.
     */
    private int mLv;
    public TextFontChangeViewModel() {
        texts.set("示例平台，做省级政协智慧化发展的排头兵，建设全省统一的平台整体化、数据标准化、交互人性化、应用个性化、服务智慧化、管理科学化的“智慧示例平台”，把示例平台打造为多方有序政治参与新通道、政协履职决策分析新助手，带来履职平台的新体验，政协工作的新突破。");

        textSizeListener.set(new ProgressView.OnTextSizeListener() {
            @Override
            public void onChange(int size, int lv) {
                // Worked example: step 0 gives level 1 and size 19; step 3 gives level 4 and size
                // 25.
                mLv=size+1;
                // postValue hands the new value to the main thread later, so getValue can still
                // return the old size for a short time.
                textSize.postValue(19+(size*2));
            }
        });
        onClickListener.set(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // The left button closes the screen without saving anything.
                    case R.id.tvLeftBtn:
                        mContext.finish();
                        break;
                    case R.id.tvRightBtn:
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext, R.style.CommDialog);
                        builder.setTitle("提示");
                        builder.setMessage("新的字体大小需要重启示例平台才能生效");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file name and keys must match the ones init reads, or the
                                // choice is lost after the restart.
                                SPUtils.put(mContext,"TextFontSize","size",textSize.getValue());
                                SPUtils.put(mContext,"TextFontSize","lv",mLv);
                                // Starts the app's own launch activity; CLEAR_TOP removes any
                                // activities above it if it is already in the task.
                                final Intent intent = mContext.getBaseContext().getPackageManager().getLaunchIntentForPackage(
                                        mContext.getBaseContext().getPackageName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                                mContext.finish();
                                // The reboot broadcast is sent 500 ms later, so the new launch and
                                // finish() are already under way before it goes out.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        killAppProcess();
                                    }
                                },500);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        break;
                }
            }
        });
    }
    public void init(Activity activity){
        this.mContext=activity;
        // Uses 19 and level 1 when nothing is stored, and raises any smaller stored value, e.g. a
        // stored 17 becomes 19.
        int size=(Integer)SPUtils.get(activity,"TextFontSize","size",19);
        if (size<19){
            size=19;
        }
        textSize.postValue(size);
        int lv=(Integer)SPUtils.get(this.mContext,"TextFontSize","lv",1);
        if (lv<1){
            lv=1;
        }
        mLv=lv;
        // Converts the level back to the step index the control uses, e.g. a stored level 3 gives
        // step 2, which matches size 23.
        textSizeLv.postValue(lv-1);
    }
    public MutableLiveData<Integer> getTextSize() {
        return textSize;
    }

    public MutableLiveData<Integer> getTextSizeLv() {
        return textSizeLv;
    }

    /**
     * Only sends the reboot broadcast; this method does not end the process itself.
     */
    public void killAppProcess(){
        mContext.sendBroadcast(new Intent(Constant.BROADCAST_REBOOT_APP));
    }
}
