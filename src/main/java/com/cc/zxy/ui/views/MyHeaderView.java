/*
 * Custom pull-to-refresh header that inflates its own layout and swaps a status text as the
 * refresh layout moves through the pull, release and refreshing states. onStateChanged sets the
 * title for each state and hides the success line when a new pull starts. onFinish shows either
 * the fixed success message or the failure text, then tells the layout to wait 500 ms before
 * springing back.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class MyHeaderView extends InternalAbstract {

    /**
     * These captions are public and non-final, so other code can replace them; new values take
     * effect at the next state change.
     */
    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_FAILED = "刷新失败";
    public static String REFRESH_HEADER_FINISH = "政协云智能引擎 为您刷新10条内容";

    private TextView mTitleText;
    private TextView text_refresh_ok;

    public MyHeaderView(Context context){
        this(context,null);
    }

    public MyHeaderView(Context context, AttributeSet attrs){
        this(context, attrs,0);
    }

    public MyHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.refresh_head,this);
        mTitleText = (TextView) view.findViewById(R.id.text_refresh);
        text_refresh_ok = (TextView) view.findViewById(R.id.text_refresh_ok);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // On success the title is cleared and the second text view carries the message. On failure
        // the success line keeps whatever visibility it had, which the next pull resets to GONE.
        if (success){
            mTitleText.setText("");
            text_refresh_ok.setVisibility(View.VISIBLE);
            text_refresh_ok.setText(REFRESH_HEADER_FINISH);
        }else{
            mTitleText.setText(REFRESH_HEADER_FAILED);
        }
            super.onFinish(layout, success);
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        switch (newState) {
            case PullDownToRefresh:
                text_refresh_ok.setVisibility(View.GONE);
                mTitleText.setText(REFRESH_HEADER_PULLING);
                break;
            case Refreshing:
                mTitleText.setText(REFRESH_HEADER_LOADING);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            default:
                break;

        }
    }

}
