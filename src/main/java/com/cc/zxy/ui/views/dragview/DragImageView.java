package com.cc.zxy.ui.views.dragview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.activity.webview.transto.ASTControl;
import com.cc.zxy.ui.activity.webview.transto.record.VolumeCallBack;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.cc.zxy.ui.utils.SPUtils;
import com.cc.zxy.ui.utils.ScreenUtils;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.internal.LinkedTreeMap;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragImageView extends FrameLayout {

    public void attachToActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public interface OnEndRecordListener {
        void onRecordText(String text);
    }

    public static final String YUNBAO_STATE_NORMAL = "0";
    public static final String YUNBAO_STATE_P2P = "1";
    public static final String YUNBAO_STATE_P2G = "2";
    public static final String YUNBAO_STATE_P2G_AT = "3";
    public static final String YUNBAO_STATE_YB = "4";

    private static final long LONG_CLICK_TIME = 1500;
    private ImageView mGifView;
    private Context mContext;
    private float startX;
    private float startY;
    private float actionDownX;
    private float actionDownY;
    private ImageView inflate;
    private MyRunnable myRunnable;
    private Handler mHandler = new Handler();

    private ASTControl astControl;
    private VolumeView mLeftVoiceView;
    private VolumeView mRightVoiceView;
    private View mRecordLayout;
    private TextView mRecordTextView;
    private String mCurrentStatus = YUNBAO_STATE_NORMAL;
    private OnEndRecordListener onEndRecordListener;
    private BaseActivity activity;
    private MessageSession mCurrentSession;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
        bringToFront();
    }

    private void initView() {
        inflate = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.layout_drag_image_layout, null);
        mRecordLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_drag_record_layout, null);
        mRecordLayout.setVisibility(GONE);
        LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.drag_image_width), getResources().getDimensionPixelSize(R.dimen.drag_image_height));
        layoutParams.leftMargin = ScreenUtils.getScreenWidth(mContext) - getResources().getDimensionPixelSize(R.dimen.drag_image_height);
        layoutParams.topMargin = ScreenUtils.getScreenHeight(mContext) - getResources().getDimensionPixelSize(R.dimen.drag_image_width) * 2;
        mGifView = inflate.findViewById(R.id.gif1);
        setImage(R.drawable.yunbao_sercret);
        addView(inflate, layoutParams);
        addView(mRecordLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRecordTextView = mRecordLayout.findViewById(R.id.tv_text);
        mRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DragImageView.this.mRecordLayout.setVisibility(GONE);
                if (null != astControl) {
                    astControl.stop();
                }
                mLeftVoiceView.endAnim();
                mRightVoiceView.endAnim();
            }
        });

        mRecordLayout.findViewById(creator.eamp.cc.im.R.id.tv_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /************************
                 *
                 * 点击发送
                 *
                 *******************************/
                if (astControl != null) {
                    astControl.stop();
                }
                if (DragImageView.this.onEndRecordListener != null) {
                    onEndRecordListener.onRecordText(mRecordTextView.getText().toString());
                } else {
                    /************************
                     *
                     * 将文字发送至云宝
                     *
                     *******************************/
                    if (activity != null) {
                        activity.showProgress();
                    }
                    sendKeyWord(mRecordTextView.getText().toString());
                }
            }
        });

        mLeftVoiceView = (VolumeView) mRecordLayout.findViewById(R.id.voice_left);
        mRightVoiceView = (VolumeView) mRecordLayout.findViewById(R.id.voice_right);

        mRecordLayout.findViewById(R.id.ll_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //通过setOnTouchListener处理悬浮球的移动
        inflate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //记录点击按钮的位置
                    startX = event.getRawX();
                    startY = event.getRawY();

                    actionDownX = event.getRawX();
                    actionDownY = event.getRawY();

                    if (mCurrentStatus.equals(DragImageView.YUNBAO_STATE_NORMAL)) {
                        if (null != myRunnable) {
                            myRunnable.setStatusChange(true);
                        }
                        myRunnable = new MyRunnable();
                        mHandler.postDelayed(myRunnable, LONG_CLICK_TIME);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(event.getRawX() - actionDownX) < 5 && Math.abs(event.getRawY() - actionDownY) < 5) {
                        if (myRunnable != null) {
                            if ((myRunnable.isStatusChange() || mRecordLayout.getVisibility() == VISIBLE)
                                    && mCurrentStatus.equals(DragImageView.YUNBAO_STATE_NORMAL)) {
                                return true;
                            }
                            myRunnable.setStatusChange(true);
                        }

                        //如果不监听长按事件，则为点击事件
                        startYunBao();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(event.getRawX() - actionDownX) > 15 && Math.abs(event.getRawY() - actionDownY) > 15) {
                        if (myRunnable != null) {
                            myRunnable.setStatusChange(true);
                        }
                    }
                    //记录按钮的位置
                    if (Math.abs(event.getRawX() - startX) > 5) {
                        float newX = inflate.getX() + event.getRawX() - startX;
                        newX = newX < 0 ? 0 : newX;
                        newX = newX > ScreenUtils.getScreenWidth(mContext) - inflate.getMeasuredWidth() ? ScreenUtils.getScreenWidth(mContext) - inflate.getMeasuredWidth() : newX;
                        startX = startX + newX - inflate.getX();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inflate.getLayoutParams();
                        layoutParams.leftMargin = (int) newX;
                        inflate.setLayoutParams(layoutParams);

                        SPUtils.put(mContext, "drag", "x", newX);
                        SPUtils.put(mContext, "drag", "startX", startX);
                    }

                    if (Math.abs(event.getRawY() - startY) > 5) {
                        float newY = inflate.getY() + event.getRawY() - startY;
                        newY = newY < 0 ? 0 : newY;
                        newY = newY > (ScreenUtils.getScreenHeight(mContext) - getResources().getDimensionPixelSize(R.dimen.drag_image_width)) ? (ScreenUtils.getScreenHeight(mContext) - getResources().getDimensionPixelSize(R.dimen.drag_image_width)) : newY;
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inflate.getLayoutParams();

                        startY = startY + newY - inflate.getY();
                        layoutParams.topMargin = (int) newY;
                        inflate.setLayoutParams(layoutParams);

                        SPUtils.put(mContext, "drag", "y", newY);
                        SPUtils.put(mContext, "drag", "startY", startY);
                    }
                }
                return true;
            }
        });
    }

    private void startYunBao() {
        Intent intent = new Intent (mContext, EampWebActivity.class);
        String url = "https://assistant.example/visitor/chat.html?centerId=CENTER_ID" + "&userId=" + DE.getUserId();
        intent.putExtra("url", url);
        intent.putExtra("title", "云宝小秘书");
        mContext.startActivity(intent);

        /***********************
         *
         *
         * 在点击之后，将云宝小秘书设为已读
         *
         *
         ***********************/
        if (mCurrentStatus == YUNBAO_STATE_YB && mCurrentSession != null) {
            String sessionId = mCurrentSession.getSessionId();
            Object objLastMessage = mCurrentSession.getContent().get("lastMessage");
            String messageId = null;
            if (null != objLastMessage && objLastMessage instanceof Map) {
                Message lastMessage = new Message((Map<String, Object> )objLastMessage);
                messageId = lastMessage.getId();
            }
            if (StrUtils.isBlank(sessionId)) {
                return;
            }
            mCurrentSession.setBadgeNumber(0);
            SessionDaoHelper.updateMessageSession(mCurrentSession);
            if (StrUtils.isBlank(messageId)) {
                return;
            }
            Map<String, Object> httpParams = new HashMap<>();
            httpParams.put("client", "android");
            String restUrl = String.format("/im/v1/sessions/%s/messages/%s/read", sessionId, messageId);
            ServerEngine.serverCallRest("PUT", restUrl, httpParams, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String s, Map<String, Object> result, boolean isError,
                                              int status, String errMsg, Map<String, Object> inputParamMap) {
                    return false;
                }
            });
        }
    }

    private void sendKeyWord(final String keyWord) {
        Map<String, Object> headers = new HashMap<>();
        headers.put("Accesskey", "YOUR_ACCESS_KEY");
        String uri = "/v1/query";
        Map<String, Object> urlParams = new HashMap<>();
        if (keyWord.length() > 30) {
            urlParams.put("query", keyWord.substring(keyWord.length() - 30));
        } else {
            urlParams.put("query", keyWord);
        }
        String random = Base64.encodeToString(("" + System.currentTimeMillis()).getBytes(), 2);
        urlParams.put("session_id", "app_" + random);
        ServerEngine.serverCallRest("GET", uri, urlParams, headers, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String changedFieldStr,
                                          final Map<String, Object> changedField, boolean isError,
                                          int httpStatus, String httpErrorDesc,
                                          Map<String, Object> inputParams) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.closeProgress();
                        }
                        DragImageView.this.mRecordLayout.setVisibility(GONE);
                        try {
                            LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) changedField.get("data");
                            Object erroObj = data.get("err");
                            if (erroObj != null) {
                                //查询返回错误，直接发送至云宝
                                doYunBao(keyWord);
                            } else {
                                LinkedTreeMap<String, Object> result = (LinkedTreeMap<String, Object>) data.get("result");
                                LinkedTreeMap<String, Object> action = (LinkedTreeMap<String, Object>) result.get("action");
                                String name = StrUtils.o2s(action.get("name"));


                                if (null == name || !name.startsWith("eamp:")) {
                                    //直接发送至云宝
                                    doYunBao(keyWord);
                                } else {
                                    Map<String, String> params = StrUtils.URLRequest(name);
                                    String url = StrUtils.o2s(params.get("url"));
                                    String code = StrUtils.o2s(params.get("code"));
                                    PubJumpUtils.jumpToPublicAccount(mContext, code, url);
                                }
                            }
                        } catch (Exception e) {
                            //返回数据无法解析时，直接发送至云宝
                            doYunBao(keyWord);
                        }
                    }
                });
                return false;
            }
        });
    }

    private void doYunBao(String keyWord) {
        Intent intent = new Intent(mContext, EampWebActivity.class);

        try {
            intent.putExtra("url", "https://assistant.example/visitor/chat.html?centerId=CENTER_ID&keyword=" + URLEncoder.encode(keyWord, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            intent.putExtra("url", "https://assistant.example/visitor/chat.html?centerId=CENTER_ID&keyword=" + keyWord);
        }
        intent.putExtra("title", "云宝小秘书");

        mContext.startActivity(intent);
    }

    /********************
     *
     * 展示语音的“正在聆听”文字的view
     *
     **********************************/
    private void startRecordView() {
        mRecordLayout.setVisibility(VISIBLE);
        mLeftVoiceView.startAnim();
        mRightVoiceView.startAnim();
        mRecordTextView.setText("正在聆听，请讲话");
        if (null == astControl) {
            astControl = new ASTControl(activity, new VolumeCallBack() {
                @Override
                public void onVolume(double volume) {

                }

                @Override
                public void currentWord(CharSequence word) {

                }

                @Override
                public void forNowWord(CharSequence word) {
                    mRecordTextView.setText(word);
                }

                @Override
                public void allWord(CharSequence word) {

                }
            });
        }
        astControl.start();
    }


    public void onPause() {
        if (astControl != null) {
            astControl.stop();
        }

        mLeftVoiceView.endAnim();
        mRightVoiceView.endAnim();

        onEndRecordListener = null;
    }

    public void onDestroy() {
        if (astControl != null) {
            astControl.destroy();
        }

        mLeftVoiceView.endAnim();
        mRightVoiceView.endAnim();

        onEndRecordListener = null;
    }

    private void setImage(int resource) {
        if (mContext != null) {
            if ((mContext instanceof Activity)) {
                if (!((Activity) mContext).isFinishing()) {
                    Glide.with(mContext)
                            .load(resource)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(mGifView);
                }
            } else {
                Glide.with(mContext)
                        .load(resource)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mGifView);
            }
        }
    }

    public void resetCatch() {
        SPUtils.put(mContext, "drag", "x", 0.f);
        SPUtils.put(mContext, "drag", "y", 0.f);
    }

    public void moveToPosition() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inflate.getLayoutParams();
        float newX = (float) SPUtils.get(mContext, "drag", "x", 0.f);
        float newY = (float) SPUtils.get(mContext, "drag", "y", 0.f);
        if (newX != 0) {
            newX = newX > (ScreenUtils.getScreenWidth(mContext) - getResources().getDimensionPixelSize(R.dimen.drag_image_height)) ? (ScreenUtils.getScreenWidth(mContext) - getResources().getDimensionPixelSize(R.dimen.drag_image_height)) : newX;
            layoutParams.leftMargin = (int) newX;
        }

        if (newY != 0) {
            newY = newY > (ScreenUtils.getScreenHeight(mContext) - getResources().getDimensionPixelSize(R.dimen.drag_image_width)) ? (ScreenUtils.getScreenHeight(mContext) - getResources().getDimensionPixelSize(R.dimen.drag_image_width)) : newY;
            layoutParams.topMargin = (int) newY;
        }

        inflate.setLayoutParams(layoutParams);
    }

    class MyRunnable implements Runnable {
        public void setStatusChange(boolean statusChange) {
            this.statusChange = statusChange;
        }

        public boolean isStatusChange() {
            return this.statusChange;
        }

        private boolean statusChange;

        @Override
        public void run() {
            if (!statusChange) {
                statusChange = true;
                startRecordView();
            }
        }
    }


    public void onResume() {
        Observable.create(new ObservableOnSubscribe < List < MessageSession >> () {
            @Override
            public void subscribe(ObservableEmitter < List < MessageSession >> e) throws Exception {
                e.onNext(filterHomeSessionData());
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MessageSession>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MessageSession> messageSessions) {
                        mCurrentStatus = calculateYunBaoState(messageSessions);
                        switch (mCurrentStatus) {
                            //无消息
                            case YUNBAO_STATE_NORMAL:
                                setImage(R.drawable.yunbao_sercret);
                                break;
                            //个人消息
                            case YUNBAO_STATE_P2P:
                                setImage(R.drawable.yunbao_sercret_2);
                                break;
                            //群消息
                            case YUNBAO_STATE_P2G:
                                setImage(R.drawable.yunbao_sercret_3);
                                break;
                            //群at消息
                            case YUNBAO_STATE_P2G_AT:
                                setImage(R.drawable.yunbao_sercret_4);
                                break;
                            //云宝消息
                            case YUNBAO_STATE_YB:
                                setImage(R.drawable.yunbao_sercret_5);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private String calculateYunBaoState(List<MessageSession> messageSessions) {
        String state = YUNBAO_STATE_NORMAL;
        if (messageSessions == null) {
            return state;
        }

        try {
            for (MessageSession session : messageSessions) {
                Map<String, Object> mySessionSetting = (Map<String, Object>) session.getContent().get("mySessionSetting");
                String isDelete = "false";
                if (null != mySessionSetting) {
                    isDelete = StrUtils.o2s(mySessionSetting.get("isDelete"));
                }
                if ("true".equals(isDelete)) {
                    continue;
                }

                if (session.getBadgeNumber() <= 0) {
                    continue;
                }
                /*******************************
                 *
                 *
                 * 有一个云宝小秘书消息，则返回
                 *
                 *
                 ****************************/
                if (

                        "notification".equals(session.getSessionType()) &&
                                "ybxms".equals(session.getOppositeId())
                ) {
                    state = YUNBAO_STATE_YB;
                    mCurrentSession = session;
                    return state;
                }
                //至少有一个个人消息
                if (
                        "p2p".equals(session.getSessionType())
                ) {
                    state = YUNBAO_STATE_P2P;
                    continue;
                }
                //至少有一个群消息，且没有个人消息
                if ("p2g".equals(session.getSessionType()) &&
                        state != YUNBAO_STATE_P2P) {
                    state = YUNBAO_STATE_P2G;
                    continue;
                }

            }
            return state;
        } catch (Exception e) {
            e.printStackTrace();
            return state;
        }
    }

    private List<MessageSession> filterHomeSessionData() {
        try {
            List<MessageSession> sessions = SessionDaoHelper.getAllMessageSession();
            List<MessageSession> visibleSessions = new ArrayList<>();
            for (MessageSession session : sessions) {
                Map<String, Object> mySessionSetting =
                        (Map<String, Object>) session.getContent().get("mySessionSetting");
                String isDelete = "false";
                if (null != mySessionSetting) {
                    isDelete = StrUtils.o2s(mySessionSetting.get("isDelete"));
                }
                String isTop = "false";
                if (null != mySessionSetting) {
                    isTop = StrUtils.o2s(mySessionSetting.get("isTop"));
                }
                if ("true".equals(isDelete)) {
                    continue;
                }
                visibleSessions.add(session);
            }
            return visibleSessions;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void startRecord(OnEndRecordListener onEndRecordListener) {
        this.onEndRecordListener = onEndRecordListener;
        startRecordView();
    }
}
