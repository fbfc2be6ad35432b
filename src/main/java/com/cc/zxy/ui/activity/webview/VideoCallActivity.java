/*
 * Runs the screen of a two-party video call or a multi-party conference on top of a native call
 * engine. The remote video is drawn by VideoPlayer into a full-screen SurfaceView. The local
 * camera preview is drawn by CameraGrabber into a small SurfaceView that floats above it and can
 * be dragged to a corner. The engine reports call status and media statistics through
 * EventCenterNotifier callbacks; these store values in fields and post message codes to
 * _uiHandlerMain, which writes them into views on the main thread. Buttons toggle the camera, mic,
 * speaker, conference lock and panels, a 500 ms Timer refreshes the member list, and audio routing
 * follows wired and Bluetooth headset events. Hanging up only asks the engine; the activity
 * finishes when the engine reports the disconnected status.
 */
package com.cc.zxy.ui.activity.webview;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavo.eamp.ccppp.R;
import com.talletia.serviceucsp.vtcoresdk.conference.ConfInfoBase;
import com.talletia.serviceucsp.vtcoresdk.conference.OrderConfInfo;
import com.talletia.serviceucsp.vtcoresdk.conference.ParticipantStatusBase;
import com.talletia.serviceucsp.vtcoresdk.jni.ConferenceControlAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.CallAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.EventCenterNotifier;
import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import com.talletia.ucsp.vtcoresdk.jni.media.CustomViewPager;
import com.talletia.ucsp.vtcoresdk.jni.media.VideoPlayer;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioManager;
import com.talletia.ucsp.vtcoresdk.jni.terminalInsight.TerminalInsightImpl;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered in onCreate as a listener for four kinds of engine event and removed from each in
 * onDestroy. It is also the click listener for the buttons, the background view and both video
 * surfaces.
 */
public class VideoCallActivity extends BaseActivity implements EventCenterNotifier.ICallStatusListener,
        View.OnClickListener,
        EventCenterNotifier.IMainVideoInfoListener,
        EventCenterNotifier.ISecondVideoInfoListener,
        EventCenterNotifier.IAudioInfoListener {
    /**
     * Ends in spaces, so log lines built as TAG plus text keep the prefix apart from the message.
     */
    public static final String TAG = "VideoCallActivity  ";
    /**
     * Static, so it is shared by every instance of this activity. RemoteCallBack compares each
     * incoming holder with it before attaching or detaching the player surface.
     */
    public static SurfaceHolder mRemoteSurfaceHolder;
    public SurfaceHolder mLocalInSurfaceHolder;
    //控件
    private SurfaceView mSurfaceRemoteView;
    private SurfaceView mSurfaceLocalInView;
    /**
     * Refers to this activity. The headset receiver and the row buttons of the member list use it
     * to reach ClientAudioManager and Toast.
     */
    private Context mContext = this;
    /**
     * Layout params of the local preview, fetched again and changed by initVideoSurfaceView,
     * HideLocalInView and DisPlayLocalInView. Its width and height also bound where the preview
     * can be dragged.
     */
    private ViewGroup.LayoutParams mLocalInLayout;
    private RemoteCallBack mRemoteCallBack;
    private LocalCallBack mLocalCallBack;
    /**
     * Last raw screen coordinates of the finger on the local preview, updated on each down and
     * move event. On release they choose the corner the preview snaps to.
     */
    private int mTouchLastX;
    private int mTouchLastY;
    /**
     * Snap positions of the preview. Left and top stay 0; right and bottom are computed once in
     * initVideoSurfaceView from the screen size.
     */
    private int mPositionLeft = 0;
    private int mPositionRight = 0;
    private int mPositionTop = 0;
    private int mPositionBottom = 0;
    /**
     * Gap in pixels kept between the preview in a bottom corner and the control bar.
     */
    private int mPositionBottomMar = 15;
    private ListView listView = null;
    private CustomViewPager mRemoteLocalViewPager = null;
    private LayoutInflater mLayoutInflater = null;
    private View mRemoteView = null;
    private ArrayList<View> mViewList = null;

    private RelativeLayout __layoutAddMember = null;
    private NavigationAdapter mPagerAdapter = null;
    /**
     * Half the screen height and width in pixels, set in initVideoSurfaceView. Doubled, they give
     * the screen size used for sizing and clamping; as they are, they split the screen into the
     * four snap quadrants.
     */
    private int mHalfHeight;
    private int mHalfWidth;
    /**
     * Replaced in initVideoSurfaceView by the GL ES version the device reports.
     */
    private int mGlEsVersion = 0x00020000;

    //参数
    private ImageButton __hangupBtn;
    private ImageButton __changeCameraFB;
    private ImageButton __cameraEnable;
    private ImageButton __localCamer;
    private ImageButton __micEnable;
    private ImageButton __speakerEnable;
    private ImageButton __keyBroad;
    private LinearLayout __layoutFunction;
    private RelativeLayout __layoutInfo;
    private RelativeLayout __layoutMemberList;//底部成员list
    private ImageView __multConfAddMember = null;//添加成员
    private ImageView __multConfLock;
    private ImageView __multConfChangePicture;
    private EditText __edtAddTerName;
    private EditText __edtAddTerNumber;
    private Button __btnAddMember = null;
    private ImageButton __infoBtn;
    private ImageView __infoReturnConf;
    private ImageView __memberReturnConf;
    private Button mEndMultConf;
    private ImageButton __multConfBtn;
    /**
     * Each flag mirrors a toggle on the engine side. A click flips the flag, makes the matching
     * engine call and swaps the icon, so the flag, the engine and the icon stay in step.
     */
    private boolean __isMicOpne = true;
    private boolean __isSpeakerOpen = true;
    /**
     * Read by onResume, LocalCallBack and the switch-camera button to decide whether capture may
     * run. onPause stops the camera but leaves this set, so onResume starts it again.
     */
    private boolean __isCameraOpen = true;
    /**
     * Set from the isMultConf extra. It selects endConference over hangupCall and shows the
     * member-list button.
     */
    private boolean __isMultConf = false;
    private boolean __isLocked = false;
    private boolean __isSiglePicture = false;
    private ImageButton mMagicCameraSwtich;
    //进入不同会议的初始化
    private String __confNumber = "";
    //多会议服务器类型
    public int mIntServerType = 0;
    //多会议成员list
    private ArrayList<ParticipantStatusBase> __MultConfTerminal = new ArrayList<ParticipantStatusBase>();
    private ArrayList<OrderConfInfo> __multConfMMCList1 = new ArrayList<OrderConfInfo>();
    private ArrayList<OrderConfInfo> __multConfMMCList2 = new ArrayList<OrderConfInfo>();
    private ConfInfoBase __confInfo = null;
    /**
     * Guards the one allowed scheduling of mTaskGetList on mTimerGetList.
     */
    private boolean mIsFirst = true;
    private final Timer mTimerGetList = new Timer();//定时获取list更新list
    private MyThread mRefreshThread;

    /**
     * Read by UPDATE_CHAIR_STATUS: 1 shows the chair toast and 0 the not-chair toast.
     */
    private int mIntCurrentIsChairStatus = 0;

    /**
     * Created with the looper of the thread that builds the activity, which is the main thread, so
     * every case runs there. Engine callbacks, the timer task and MyThread post codes here instead
     * of touching views themselves.
     */
    private Handler _uiHandlerMain = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by onCallStatus on disconnection. Hang-up, end conference and back press
                // all finish the activity through this path.
                case HUNGUP_SUCCESS:
                    VideoCallActivity.this.finish();
                    break;
                // Posted 200 ms after onCreate. It opens the camera at 1280×720 and 15 fps, marks
                // it open, and moves the preview to the top-left snap position (0, 0).
                case DIAPLAY_DELAY:
                    CameraGrabber.openCamera(1280, 720, 15);
                    CameraGrabber.startCamera();
                    LogUtil.d(TAG, "setUpCamera on DIAPLAY_DELAY");
                    LoggerNative.info(TAG + "setUpCamera on DIAPLAY_DELAY");
                    __isCameraOpen = true;
                    reLayoutView(mPositionLeft, mPositionTop);
                    break;
                // Copies the stored main-video statistics into the info panel. The fields hold
                // whatever the last onMainVideoInfo wrote, so if several reports arrive before one
                // message is handled, only the newest values are shown.
                case UPDATE_CALLINFO_STATUS:
                    //视频信息
                    mCallRate.setText("" + __intCallRate);
                    mCallRateRecv.setText("" + __intCallRate);
                    mVSendProtocol.setText(__strVSendProtocol);
                    mVRevProtocol.setText(__strVRevProtocol);
                    mVSendBandWidthTxt.setText("" + __intSendBandWidth);
                    mVRevBandWidthTxt.setText("" + __intRevBandWidth);
                    mVSendRate.setText("" + __intVSendRate);
                    mVRevRate.setText("" + __intVRevRate);
                    mVSendFrameRate.setText("" + __intVSendFrameRate);
                    mVRevFrameRate.setText("" + __intVRevFrameRate);
                    mVSendFomat.setText(__strVSendFomat);
                    mVRevFomat.setText(__strVRevFomat);
                    // Loss rates are shown as whole percentages, so a stored 3 appears as "3%".
                    mVSendActLostPktRate.setText(__intVSendActLostPktRate + "%");
                    mVRevActLostPktRate.setText(__intVRevActLostPktRate + "%");
                    mVSendNetLostPktRate.setText(__intVSendNetLostPktRate + "%");
                    mVRevNetLostPktRate.setText(__intVRevNetLostPktRate + "%");
                    mVSendLostPktNum.setText("" + __intVSendLostPktNum);
                    mVRevLostPktNum.setText("" + __intVRevLostPktNum);
                    break;
                // Posted every 500 ms once the member panel has been opened. Each message fetches
                // the list from the engine again and installs a new adapter.
                case UPDATE_CONF_MEMBER_LIST:
                    LoggerNative.info("VideoCallActivity    " + "111  isUpdateList UPDATE_CONF_MEMBER_LIST");
                    LoggerNative.info("VideoCallActivity    _isChair " + ConferenceControlAgentNative.isChair());
                    __MultConfTerminal = ConferenceControlAgentNative.getTerminalList();
                    // When the engine returns null, the ListView keeps its previous adapter and
                    // rows.
                    if (__MultConfTerminal == null) {
                        LoggerNative.error("VideoCallActivity    __MultConfTerminal=null");
                        break;
                    } else {
                        int live_size = __MultConfTerminal.size();
                        List<Map<String, Object>> listData = getData();
                        // A new adapter on each refresh rebinds every row. This also re-creates
                        // the row listeners, so they act on the current mute state.
                        listView.setAdapter(new MyAdspter(VideoCallActivity.this, listData));
                        listView.deferNotifyDataSetChanged();
                    }
                    break;
                case UPDATE_CHAIR_STATUS:
                    LoggerNative.info("VideoCallActivity    " + "tanqStatus __intCurrentIsChairStatus=" + mIntCurrentIsChairStatus);
                    // Values other than 0 and 1 show no toast.
                    if (mIntCurrentIsChairStatus == 1) {
                        Toast.makeText(VideoCallActivity.this, getResources().getString(R.string.activity_videocall_chair_tip), Toast.LENGTH_SHORT).show();
                    } else if (mIntCurrentIsChairStatus == 0) {
                        Toast.makeText(VideoCallActivity.this, getResources().getString(R.string.activity_videocall_not_chair_tip), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REFRESH:
                    // Posted by MyThread. It only logs memory use and rounded CPU usage; for
                    // example, a usage of 12.6 is logged as 13%.
                    LogUtil.d("tanq", "memUsage" + TerminalInsightImpl.getAppUseMemory() + "," +
                            "cusage:" + Math.round(TerminalInsightImpl.getUsage()) + "%");
                    break;
                case UPDATE_MEMBER_CTRL_BTN:
                    // In a conference, shows the member-list button again if it is currently
                    // hidden.
                    if (__isMultConf && __multConfBtn.getVisibility() != View.VISIBLE) {
                        __multConfBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                case UPDATE_AUDIO_CALLINFO_STATUS:
                    //音频信息
                    mASendBandWidthTxt.setText(__intAudioSendBandWidth + "");
                    mARevBandWidthTxt.setText(__intAudioRevBandWidth + "");
                    mASendFomat.setText(__strAudioSendFomat);
                    mARevFomat.setText(__strAudioRevFomat);
                    mARevActLostPktRate.setText(__intAudioRevActLostPktRate + "%");
                    mASendNetLostPktRate.setText(__intAudioSendNetLostPktRate + "%");
                    mARevNetLostPktRate.setText(__intAudioRevNetLostPktRate + "%");
                    mASendLostPktNum.setText(__intAudioSendLostPktNum + "");
                    mARevLostPktNum.setText(__intAudioRevLostPktNum + "");
                    break;
                case UPDATE_SECOND_CALLINFO_STATUS:
                    break;
                case UPDATE_VIDEO_TO_AUDIO_STATUS:
                    break;
                default:
                    break;
            }
        }
    };
    public static final int MMC = 2;
    public static final int MS90 = 1;
    //主定时器，定时更新详情
    public static final int REFRESH = 2;
    private TextView mCallRate;
    private TextView mCallRateRecv;
    private TextView mVSendProtocol;
    private TextView mVRevProtocol;
    private TextView mVSendBandWidthTxt;
    private TextView mVRevBandWidthTxt;
    private TextView mVSendRate;
    private TextView mVRevRate;
    private TextView mVSendFrameRate;
    private TextView mVRevFrameRate;
    private TextView mVSendFomat;
    private TextView mVRevFomat;
    private TextView mVSendNetLostPktRate;
    private TextView mVRevNetLostPktRate;
    private TextView mVSendActLostPktRate;
    private TextView mVRevActLostPktRate;
    private TextView mVSendLostPktNum;
    private TextView mVRevLostPktNum;
    private TextView mASendBandWidthTxt;
    private TextView mARevBandWidthTxt;
    private TextView mASendFomat;
    private TextView mARevFomat;
    private TextView mASendActLostPktRate;
    private TextView mARevActLostPktRate;
    private TextView mASendNetLostPktRate;
    private TextView mARevNetLostPktRate;
    private TextView mASendLostPktNum;
    private TextView mARevLostPktNum;
    private TextView mSecVRevRate;
    private TextView mSecVRevProtocol;
    private TextView mSecVRevBandWidthTxt;
    private TextView mSecVRevFrameRate;
    private TextView mSecVRevFomat;
    private TextView mSecVRevNetLostPktRate;
    private TextView mSecVRevActLostPktRate;
    private TextView mSecVRevLostPktNum;
    /**
     * Statistics written by the engine callbacks and read by _uiHandlerMain when it fills the info
     * panel.
     */
    private int __intCallRate;
    private String __strVRevProtocol;
    private String __strVSendProtocol;
    private int __intRevBandWidth;
    private int __intSendBandWidth;
    private int __intVSendRate;
    private int __intVSendFrameRate;
    private String __strVSendFomat;
    private int __intVSendNetLostPktRate;
    private int __intVSendActLostPktRate;
    private int __intVSendLostPktNum;

    private int __intVRevRate;
    private int __intVRevFrameRate;
    private String __strVRevFomat;
    private int __intVRevNetLostPktRate;
    private int __intVRevActLostPktRate;
    private int __intVRevLostPktNum;

    private String __strAudioSendFomat;
    private int __intAudioSendBandWidth;
    private int __intAudioSendNetLostPktRate;
    private int __intAudioSendActLostPktRate;
    private int __intAudioSendLostPktNum;

    private String __strAudioRevFomat;
    private int __intAudioRevBandWidth;
    private int __intAudioRevNetLostPktRate;
    private int __intAudioRevActLostPktRate;
    private int __intAudioRevLostPktNum;

    /**
     * Figures for the second video stream, one set per direction, written by onSecondVideoInfo.
     */
    private String __strSecRevProtocol;
    private String __strSecSendProtocol;
    private int __intSecRevBandWidth;
    private int __intSecSendBandWidth;
    private int __intSecSendRate;
    private int __intSecRevRate;
    private int __intSecRevFrameRate;
    private int __intSecSendFrameRate;
    private String __strSecRevFomat;
    private String __strSecSendFomat;
    private int __intSecRevNetLostPktRate;
    private int __intSecSendNetLostPktRate;
    private int __intSecRevActLostPktRate;
    private int __intSecSendActLostPktRate;
    private int __intSecRevLostPktNum;
    private int __intSecSendLostPktNum;

    /**
     * Whether the control bar is shown; each tap on the background or on the remote video flips
     * it.
     */
    private boolean isShowBar = true;
    /**
     * Scheduled once, on the first member-list open. From then on it posts UPDATE_CONF_MEMBER_LIST
     * every 500 ms from the timer thread, until onDestroy cancels the timer.
     */
    private TimerTask mTaskGetList = new TimerTask() {

        public void run() {

            // Runs on the Timer's own thread, so it only posts a code, and the handler does the
            // list work on the main thread.
            VideoCallActivity.this._uiHandlerMain.sendEmptyMessage(UPDATE_CONF_MEMBER_LIST);

        }
    };

    @Override
    public void onBackPressed() {
        // Does not call super, so Back never finishes the activity directly. It asks the engine to
        // end the conference or hang up, and the activity closes when the disconnected status
        // arrives.
        if (__isMultConf)
            ConferenceControlAgentNative.endConference(__confNumber);
        else
            CallAgentNative.hangupCall();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needWatermark = false;
        setContentView(R.layout.activity_video_call);

        //获取会议ID和会议类型，进入不同会议操作
        Intent _intent = getIntent();
        // The two extras choose the call mode; a missing isMultConf extra means a two-party call.
        __isMultConf = _intent.getBooleanExtra("isMultConf", false);
        __confNumber = _intent.getStringExtra("confNumber");
        // On API 23 and above, the layout extends under a transparent status bar with dark status
        // icons.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mIsFirst = true;
        //初始化标识
        __hangupBtn = (ImageButton) findViewById(R.id.video_hangup);
        __changeCameraFB = (ImageButton) findViewById(R.id.video_change_camera);
        __cameraEnable = (ImageButton) findViewById(R.id.video_camera_state);
        __localCamer = (ImageButton) findViewById(R.id.local_camera_state);
        __micEnable = (ImageButton) findViewById(R.id.video_mic);
        __keyBroad = (ImageButton) findViewById(R.id.video_keybroad);
        __speakerEnable = (ImageButton) findViewById(R.id.video_speaker_image);
        __layoutFunction = (LinearLayout) findViewById(R.id.video_func_layout);
        __multConfBtn = (ImageButton) findViewById(R.id.video_multconf);
        __infoBtn = (ImageButton) findViewById(R.id.video_info_display);
        __infoReturnConf = (ImageView) findViewById(R.id.video_call_info_image_back);
        __memberReturnConf = (ImageView) findViewById(R.id.video_call_mult_image_back);
        __multConfLock = (ImageView) findViewById(R.id.video_call_mult_lock);
        __multConfChangePicture = (ImageView) findViewById(R.id.video_call_change_picture);
        __multConfAddMember = (ImageView) findViewById(R.id.video_call_mult_image_add);
        __layoutAddMember = (RelativeLayout) findViewById(R.id.video_activity_layout_add_member);
        __edtAddTerName = (EditText) findViewById(R.id.video_activity_edt_add_name);
        __edtAddTerNumber = (EditText) findViewById(R.id.video_activity_edt_add_number);
        __btnAddMember = (Button) findViewById(R.id.video_activity_btn_addmember);
        mMagicCameraSwtich = (ImageButton) findViewById(R.id.switch_magic_camera);
        // The magic-camera switch stays hidden, and the grabber is told further below not to use
        // that camera.
        mMagicCameraSwtich.setVisibility(View.GONE);
        mEndMultConf = (Button) findViewById(R.id.end_multConf);
        // In a conference, the member-list button is visible from the start.
        if (__isMultConf) {
            __multConfBtn.setVisibility(View.VISIBLE);
        }

        mCallRate = (TextView) findViewById(R.id.info_video_callRate);
        mCallRateRecv = (TextView) findViewById(R.id.info_video_callRateRecv);

        //视频详情的view
        mVSendProtocol = (TextView) findViewById(R.id.conf_info_video_send_protocol);
        mVRevProtocol = (TextView) findViewById(R.id.conf_info_video_receive_protocol);
        mVSendBandWidthTxt = (TextView) findViewById(R.id.conf_info_video_send_bandwidth);
        mVRevBandWidthTxt = (TextView) findViewById(R.id.conf_info_video_receive_bandwidth);
        mVSendRate = (TextView) findViewById(R.id.conf_info_video_send_rate);
        mVRevRate = (TextView) findViewById(R.id.conf_info_video_receive_rate);
        mVSendFrameRate = (TextView) findViewById(R.id.conf_info_video_send_framerate);
        mVRevFrameRate = (TextView) findViewById(R.id.conf_info_video_receive_framerate);
        mVSendFomat = (TextView) findViewById(R.id.conf_info_video_send_fomat);
        mVRevFomat = (TextView) findViewById(R.id.conf_info_video_receive_fomat);
        mVSendNetLostPktRate = (TextView) findViewById(R.id.info_video_send_net_packetlost_rate);
        mVRevNetLostPktRate = (TextView) findViewById(R.id.info_video_receive_net_packetlost_rate);
        mVSendActLostPktRate = (TextView) findViewById(R.id.info_video_send_actual_packetlost_rate);
        mVRevActLostPktRate = (TextView) findViewById(R.id.info_video_receive_actual_packetlost_rate);
        mVSendLostPktNum = (TextView) findViewById(R.id.info_video_send_losspacket_num);
        mVRevLostPktNum = (TextView) findViewById(R.id.info_video_receive_losspacket_num);
        //音频详情的view
        mASendBandWidthTxt = (TextView) findViewById(R.id.conf_info_audio_send_bandwidth);
        mARevBandWidthTxt = (TextView) findViewById(R.id.conf_info_audio_receive_bandwidth);
        mASendFomat = (TextView) findViewById(R.id.conf_info_audio_send_fomat);
        mARevFomat = (TextView) findViewById(R.id.conf_info_audio_receive_fomat);
        mASendActLostPktRate = (TextView) findViewById(R.id.info_audio_send_actual_packetlost_rate);
        mARevActLostPktRate = (TextView) findViewById(R.id.info_audio_receive_actual_packetlost_rate);
        mASendNetLostPktRate = (TextView) findViewById(R.id.info_audio_send_net_packetlost_rate);
        mARevNetLostPktRate = (TextView) findViewById(R.id.info_audio_receive_net_packetlost_rate);
        mASendLostPktNum = (TextView) findViewById(R.id.info_audio_send_losspacket_num);
        mARevLostPktNum = (TextView) findViewById(R.id.info_audio_receive_losspacket_num);
        //双流view
        mSecVRevRate = (TextView) findViewById(R.id.conf_info_second_video_receive_rate);
        mSecVRevProtocol = (TextView) findViewById(R.id.conf_info_second_video_receive_protocol);
        mSecVRevBandWidthTxt = (TextView) findViewById(R.id.conf_info_second_video_receive_bandwidth);
        mSecVRevFrameRate = (TextView) findViewById(R.id.conf_info_second_video_receive_framerate);
        mSecVRevFomat = (TextView) findViewById(R.id.conf_info_second_video_receive_fomat);
        mSecVRevNetLostPktRate = (TextView) findViewById(R.id.info_second_video_receive_net_packetlost_rate);
        mSecVRevActLostPktRate = (TextView) findViewById(R.id.info_second_video_receive_actual_packetlost_rate);
        mSecVRevLostPktNum = (TextView) findViewById(R.id.info_second_video_receive_losspacket_num);

        //界面详情函数
        __layoutInfo = (RelativeLayout) findViewById(R.id.video_calling_info_layout);
        __layoutMemberList = (RelativeLayout) findViewById(R.id.video_layout_mult_members_list);
        //插入事件监听
        __hangupBtn.setOnClickListener(this);
        __changeCameraFB.setOnClickListener(this);
        __cameraEnable.setOnClickListener(this);
        __localCamer.setOnClickListener(this);
        __micEnable.setOnClickListener(this);
        __speakerEnable.setOnClickListener(this);
        __keyBroad.setOnClickListener(this);
        __multConfBtn.setOnClickListener(this);
        __infoBtn.setOnClickListener(this);
        __infoReturnConf.setOnClickListener(this);
        __memberReturnConf.setOnClickListener(this);
        mEndMultConf.setOnClickListener(this);
        __multConfAddMember.setOnClickListener(this);
        __multConfLock.setOnClickListener(this);
        __multConfChangePicture.setOnClickListener(this);
        __btnAddMember.setOnClickListener(this);
        findViewById(R.id.parent_view).setOnClickListener(this);
        mMagicCameraSwtich.setOnClickListener(this);
        //通话状态监听
        EventCenterNotifier.addListener(EventCenterNotifier.ICallStatusListener.class, this);
        //注册会议详情服务
        EventCenterNotifier.addListener(EventCenterNotifier.IMainVideoInfoListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.ISecondVideoInfoListener.class, this);
        EventCenterNotifier.addListener(EventCenterNotifier.IAudioInfoListener.class, this);
        // initWidget must run first: initVideoSurfaceView uses the surfaces it finds, and it also
        // measures __layoutFunction.
        initWidget();
        initVideoSurfaceView();

        //关闭动态效果摄像头
        CameraGrabber.setGabberByMagicCamera(false);

        // Starts and then cancels the grabber's timer and stops and closes the camera, leaving it
        // idle with __isCameraOpen false. DIAPLAY_DELAY opens it again.
        CameraGrabber.startTimer();
        CameraGrabber.cancelTimer();
        CameraGrabber.stopCamera();
        CameraGrabber.closeCamera();
        __isCameraOpen = false;

        //成员列表
        listView = (ListView) findViewById(R.id.list);

        // Opens the camera 200 ms from now. Until then, LocalCallBack does not start capture,
        // because __isCameraOpen is false.
        _uiHandlerMain.sendEmptyMessageDelayed(DIAPLAY_DELAY, 200);
        // Started here and interrupted in onDestroy.
        mRefreshThread = new MyThread();
        mRefreshThread.start();
        //根据耳机状态设置声音模式
        if (1 == getHeadSetStatus(this)) {
            ClientAudioManager.getInstance(mContext).setScreenModeAndSpeakerType(false, 4);
        } else if (2 == getHeadSetStatus(this)) {
            ClientAudioManager.getInstance(mContext).setScreenModeAndSpeakerType(false, 3);
        } else {
            ClientAudioManager.getInstance(mContext).setScreenModeAndSpeakerType(false, 1);
        }
        // Mic and speaker start enabled, which matches the initial true values of __isMicOpne and
        // __isSpeakerOpen.
        MediaControlAgentNative.setMicEnabled(true);
        MediaControlAgentNative.setSpeakerEnabled(true);
        ClientAudioManager.getInstance(this).startRecordAndPlayer();
        // Registered here and unregistered in onDestroy.
        registerHeadsetPlugReceiver();

    }

    /**
     * Returns 1 for a wired headset, and 2 when Bluetooth is on and any of the A2DP, headset or
     * health profiles is connected. It returns -1 when the device has no Bluetooth adapter and -2
     * otherwise. A wired headset is checked first, so it wins over Bluetooth.
     */
    public int getHeadSetStatus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager.isWiredHeadsetOn()) {
            return 1;//插线耳机
        }
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        if (blueadapter == null)
            return -1;

        if (blueadapter.isEnabled()) {
            // Only STATE_CONNECTED counts; a profile that is still connecting leaves result at -1,
            // and the method returns -2.
            int a2dp = blueadapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int blue = blueadapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            int health = blueadapter.getProfileConnectionState(BluetoothProfile.HEALTH);

            int result = -1;
            // The first connected profile, in the order A2DP, headset, health, sets result; its
            // value is only compared with -1.
            if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                result = a2dp;
            } else if (blue == BluetoothProfile.STATE_CONNECTED) {
                result = blue;
            } else if (health == BluetoothProfile.STATE_CONNECTED) {
                result = health;
            }
            if (result != -1) {
                return 2;//蓝牙耳机
            }
        }
        return -2;
    }

    /**
     * One receiver takes both wired plug events and Bluetooth headset connection events under two
     * filters, so the single unregisterReceiver in onDestroy removes both.
     */
    private void registerHeadsetPlugReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    /**
     * Re-routes audio as headsets come and go, and restarts recording and playback after each
     * change it acts on.
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // For Bluetooth, a disconnected headset profile sets speaker type 1 and a connected
            // one sets type 3. Intermediate states such as connecting change nothing.
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED) {
                    ClientAudioManager.getInstance(mContext).setScreenModeAndSpeakerType(false, 1);
                    ClientAudioManager.getInstance(mContext).startRecordAndPlayer();
                } else if (BluetoothHeadset.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                    ClientAudioManager.getInstance(mContext).setScreenModeAndSpeakerType(false, 3);
                    ClientAudioManager.getInstance(mContext).startRecordAndPlayer();
                }
                return;
            }

            // For a wired plug, state 0 (unplugged) sets type 1 and state 1 (plugged) sets type 4.
            // Broadcasts without a state extra are ignored.
            if (Intent.ACTION_HEADSET_PLUG.equals(action) && intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    ClientAudioManager.getInstance(mContext).setScreenModeAndSpeakerType(false, 1);
                    ClientAudioManager.getInstance(mContext).startRecordAndPlayer();
                } else if (intent.getIntExtra("state", 0) == 1) {
                    ClientAudioManager.getInstance(mContext).setScreenModeAndSpeakerType(false, 4);
                    ClientAudioManager.getInstance(mContext).startRecordAndPlayer();
                }
                return;
            }
        }
    };

    /**
     * Turns each participant into a map of seven keys that MyAdspter.getView reads back. The keys,
     * including the spelling "ischiar", must match there, and an empty participant list gives no
     * rows.
     */
    public List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < __MultConfTerminal.size(); i++) {
            String number = __MultConfTerminal.get(i).getTerminalNumber();
            String name = __MultConfTerminal.get(i).getTerminalName();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("mute", __MultConfTerminal.get(i).getParticipantIsMute());
            map.put("ischiar", __MultConfTerminal.get(i).getParticipantIsChair());
            map.put("id", __MultConfTerminal.get(i).getParticipantId());
            map.put("status", __MultConfTerminal.get(i).getParticipantStatus());
            map.put("rate", __MultConfTerminal.get(i).getRate());
            map.put("number", number);
            map.put("name", name);
            list.add(map);
        }

        return list;
    }


    /**
     * Posts REFRESH, which only logs memory and CPU usage, once every 100000 ms (100 s), until
     * onDestroy interrupts it.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            while (true) {
                Message message = new Message();
                message.what = REFRESH;
                // The handler's REFRESH case does not read obj.
                message.obj = this;
                _uiHandlerMain.sendMessage(message);
                try {
                    sleep(100000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume start");
        LoggerNative.info(TAG + "onResume start");
        // Restarts capture only if the camera was open before the pause; onPause stopped the
        // camera but did not close it.
        if (__isCameraOpen) {
            CameraGrabber.startCamera();
            LoggerNative.info(TAG + " onResume   CameraGrabber.startCamera");
        }

        // Runs on every resume, so a preview hidden with the window button returns to full size
        // after a pause.
        DisPlayLocalInView();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause start");
        LoggerNative.info(TAG + "onPause start");
        // Stops capture without closing the camera or clearing __isCameraOpen, which lets onResume
        // restart it.
        CameraGrabber.stopCamera();
        LogUtil.d(TAG, "onPause end");
        LoggerNative.info(TAG + "onPause end");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart");
        LoggerNative.info(TAG + "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
        LoggerNative.info(TAG + "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases in this order: headset receiver, audio device use, camera timer, member-list
        // timer, refresh thread, engine listeners, and finally recording if it is active.
        unregisterReceiver(headsetPlugReceiver);
        LogUtil.d(TAG, "onDestroy start");
        LoggerNative.info(TAG + "onDestroy start");
        ClientAudioManager.setCanOpenAudioDevice(false);
        CameraGrabber.cancelTimer();
        // A cancelled Timer cannot be scheduled again; this instance ends with the activity.
        mTimerGetList.cancel();
        mRefreshThread.interrupt();
        // Each of the four listeners added in onCreate is removed here.
        EventCenterNotifier.removeListener(EventCenterNotifier.ICallStatusListener.class, this);
        //注销会议详情服务
        EventCenterNotifier.removeListener(EventCenterNotifier.IMainVideoInfoListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.ISecondVideoInfoListener.class, this);
        EventCenterNotifier.removeListener(EventCenterNotifier.IAudioInfoListener.class, this);
        LogUtil.d("tanq", "VideoActivity onDestroy ");
        LoggerNative.info(TAG + "VideoActivity onDestroy");
        if (ClientAudioManager.getInstance(this).isRecording()) {
            ClientAudioManager.getInstance(this).stopRecordAndPlayer();
        }

    }

    private class Constants {
        public static final int EVENT_CONFING_ACTIVITY_BASE = 1300;
        public static final int STATUS_CONF_DISCONNECTED = 5;
    }

    /**
     * Message codes are the base 1300 plus an offset; for example, HUNGUP_SUCCESS is 1301 and
     * DIAPLAY_DELAY is 1302.
     */
    private static final int DIAPLAY_DELAY = Constants.EVENT_CONFING_ACTIVITY_BASE + 2;
    private static final int HUNGUP_SUCCESS = Constants.EVENT_CONFING_ACTIVITY_BASE + 1;
    private static final int UPDATE_CALLINFO_STATUS = Constants.EVENT_CONFING_ACTIVITY_BASE + 3;
    private static final int UPDATE_CONF_MEMBER_LIST = Constants.EVENT_CONFING_ACTIVITY_BASE + 4;
    private static final int UPDATE_CHAIR_STATUS = Constants.EVENT_CONFING_ACTIVITY_BASE + 8;
    private static final int UPDATE_MEMBER_CTRL_BTN = Constants.EVENT_CONFING_ACTIVITY_BASE + 11;
    private static final int UPDATE_SECOND_CALLINFO_STATUS = Constants.EVENT_CONFING_ACTIVITY_BASE + 12;
    private static final int UPDATE_AUDIO_CALLINFO_STATUS = Constants.EVENT_CONFING_ACTIVITY_BASE + 13;
    private static final int UPDATE_VIDEO_TO_AUDIO_STATUS = Constants.EVENT_CONFING_ACTIVITY_BASE + 14;


    @Override
    public void onCallStatus(int callStatus, int callId, String callNumber) {
        // Only status 5 (STATUS_CONF_DISCONNECTED) has an effect. It posts HUNGUP_SUCCESS so that
        // finish runs on the main thread; every other status is ignored.
        switch (callStatus) {
            case Constants.STATUS_CONF_DISCONNECTED:
                _uiHandlerMain.sendEmptyMessage(HUNGUP_SUCCESS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.video_hangup:
                // Only asks the engine to end the call; the activity finishes once the
                // disconnected status comes back.
                if (__isMultConf) {
                    ConferenceControlAgentNative.endConference(__confNumber);
                } else {
                    CallAgentNative.hangupCall();
                }
                break;
            case R.id.video_change_camera:
                // Switches between front and back cameras only while capture is open.
                if (__isCameraOpen) {
                    CameraGrabber.changeFBCamera();
                    LoggerNative.info(TAG + " setUpCamera on video_change_camera");
                }
                break;
            case R.id.video_camera_state:
                // Closing releases the camera rather than just stopping it. Reopening uses the
                // same 1280×720 at 15 fps as DIAPLAY_DELAY.
                if (__isCameraOpen) {
                    CameraGrabber.stopCamera();
                    CameraGrabber.closeCamera();
                    __isCameraOpen = false;
                    __cameraEnable.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.camera_close));
                } else {
                    CameraGrabber.openCamera(1280, 720, 15);
                    CameraGrabber.startCamera();
                    __isCameraOpen = true;
                    __cameraEnable.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.camera_open));
                }
                break;
            case R.id.video_mic:
                if (__isMicOpne) {
                    MediaControlAgentNative.setMicEnabled(false);
                    __isMicOpne = false;
                    __micEnable.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.meeting_ic_micoff_uf));
                } else {
                    MediaControlAgentNative.setMicEnabled(true);
                    __isMicOpne = true;
                    __micEnable.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.meeting_ic_micon_uf));
                }
                break;
            case R.id.video_speaker_image:
                if (__isSpeakerOpen) {
                    MediaControlAgentNative.setSpeakerEnabled(false);
                    __isSpeakerOpen = false;
                    __speakerEnable.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.meeting_ic_soundoff_uf));
                } else {
                    MediaControlAgentNative.setSpeakerEnabled(true);
                    __isSpeakerOpen = true;
                    __speakerEnable.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.meeting_ic_soundon_uf));
                }
                break;

            case R.id.video_multconf:
                if (mIsFirst) {
                    // Runs the task at once and then every 500 ms. A TimerTask can be scheduled
                    // only once, hence the mIsFirst flag.
                    mTimerGetList.schedule(mTaskGetList, 0, 500);
                    mIsFirst = false;
                }
                __MultConfTerminal = ConferenceControlAgentNative.getTerminalList();
                // Until the engine has the list, it is shown empty; the timer fills it in.
                if (__MultConfTerminal == null) {
                    __MultConfTerminal = new ArrayList<ParticipantStatusBase>();
                }
                __layoutMemberList.setVisibility(View.VISIBLE);
                __layoutFunction.setVisibility(View.GONE);
                // The layout switch is offered only with three or more participants: 2 members
                // hide it, 3 show it.
                if (__MultConfTerminal.size() >= 3) {
                    __multConfChangePicture.setVisibility(View.VISIBLE);
                } else {
                    __multConfChangePicture.setVisibility(View.GONE);
                }

                //多会议界面初始化list
                List<Map<String, Object>> listData = getData();
                listView.setAdapter(new MyAdspter(this, listData));
                listView.deferNotifyDataSetChanged();


                break;
            case R.id.video_call_mult_image_add:
                __layoutAddMember.setVisibility(View.VISIBLE);
                break;
            case R.id.video_call_info_image_back:
                __layoutInfo.setVisibility(View.GONE);
                __layoutFunction.setVisibility(View.VISIBLE);
                __changeCameraFB.setVisibility(View.VISIBLE);
                if (__isMultConf) {
                    __multConfBtn.setVisibility(View.VISIBLE);
                }

                __infoBtn.setVisibility(View.VISIBLE);
                // Sends reportStatistic(0) when the info panel closes, pairing with the
                // reportStatistic(1) sent when it opens.
                CallAgentNative.reportStatistic(0);
                break;
            case R.id.video_call_mult_image_back:
                __layoutMemberList.setVisibility(View.GONE);
                __layoutFunction.setVisibility(View.VISIBLE);
                break;
            case R.id.video_call_mult_lock:
                // The lock icon follows the local __isLocked flag, which is flipped right after
                // the engine call without waiting for any result from it.
                if (!__isLocked) {
                    ConferenceControlAgentNative.lockOrUnlockConf(true);
                    __isLocked = true;
                    __multConfLock.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.meeting_ic_lock));
                } else {
                    ConferenceControlAgentNative.lockOrUnlockConf(false);
                    __isLocked = false;
                    __multConfLock.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.meeting_ic_unloc));
                }
                break;

            case R.id.video_call_change_picture:
                // Only the flag and the icon change here.
                if (!__isSiglePicture) {
                    __isSiglePicture = true;
                    __multConfChangePicture.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.meeting_ic_single_screen_f));
                } else {
                    __isSiglePicture = false;
                    __multConfChangePicture.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.meeting_ic_multi_screen_f));
                }

                break;

            //添加成员
            case R.id.video_activity_btn_addmember:
                String _strTerNumber = __edtAddTerNumber.getText().toString();

                // Closes the add-member panel after the number is read.
                __layoutAddMember.setVisibility(View.GONE);
                break;


            case R.id.video_keybroad:
                break;
            case R.id.video_info_display:
                LogUtil.d(TAG, "tanq info_display");
                // Opening the info panel also hides the function bar, the camera switch, the
                // member button and itself, and shrinks the preview. The preview surface is drawn
                // on top, so at full size it would cover the panel.
                CallAgentNative.reportStatistic(1);
                __layoutInfo.setVisibility(View.VISIBLE);
                __layoutFunction.setVisibility(View.GONE);
                HideLocalInView();
                __changeCameraFB.setVisibility(View.GONE);
                if (__isMultConf) {
                    __multConfBtn.setVisibility(View.GONE);
                }
                __infoBtn.setVisibility(View.GONE);
                break;
            //结束多会议
            case R.id.end_multConf:
                ConferenceControlAgentNative.endConference(__confNumber);
                break;
            case R.id.local_camera_state:
                // Toggles the preview between full size and 1×1 px, using localIsShow.
                if (localIsShow == true) {
                    HideLocalInView();
                } else {
                    DisPlayLocalInView();
                }
                break;

            case R.id.parent_view:
            // Taps on the background or on the remote video toggle the control bar.
            case R.id.video_remoteSurfaceView:
                isShowBar = !isShowBar;
                __layoutFunction.setVisibility(isShowBar ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * 初始化控件以及View
     */
    private void initWidget() {
        // The pager holds a single page, the inflated remote view, which contains both surfaces.
        // Swiping is disabled, so that page stays in place.
        mRemoteLocalViewPager = (CustomViewPager) findViewById(R.id.remote_local_viewpager);

        mLayoutInflater = getLayoutInflater();
        mRemoteView = mLayoutInflater.inflate(R.layout.video_remote_view, null);

        mViewList = new ArrayList<View>();
        mViewList.add(mRemoteView);


        mSurfaceRemoteView = (SurfaceView) mRemoteView.findViewById(R.id.video_remoteSurfaceView);
        mSurfaceLocalInView = (SurfaceView) mRemoteView.findViewById(R.id.video_localSurfaceView);

        mPagerAdapter = new NavigationAdapter();
        mRemoteLocalViewPager.setAdapter(mPagerAdapter);
        //设置不可滑动
        mRemoteLocalViewPager.setDisableScroll(true);

        //注册本地画面和远端画面的点击监听
        mSurfaceLocalInView.setOnClickListener(this);
        mSurfaceRemoteView.setOnClickListener(this);

        //默认打开本地画面
        mSurfaceLocalInView.setVisibility(View.VISIBLE);
    }

    private void initVideoSurfaceView() {
        //创建本地访问监听
        mLocalCallBack = new LocalCallBack();

        //创建远端回调函数监听
        mRemoteCallBack = new RemoteCallBack();
        // The remote holder is kept in the static field so RemoteCallBack can recognise it.
        mRemoteSurfaceHolder = mSurfaceRemoteView.getHolder();
        mRemoteSurfaceHolder.addCallback(mRemoteCallBack);

        //获取OpenGl版本
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo cInfo = am.getDeviceConfigurationInfo();
        mGlEsVersion = cInfo.reqGlEsVersion;

        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取半屏
        mHalfHeight = dm.heightPixels / 2;
        mHalfWidth = dm.widthPixels / 2;

        //计算mBottom位置
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        __layoutFunction.measure(widthSpec, heightSpec);
        int functionLayoutHeight = __layoutFunction.getMeasuredHeight();// 摄像头切换等控制按钮布局的高度。

        //本地摄像头设置宽高
        mLocalInLayout = mSurfaceLocalInView.getLayoutParams();
        // The preview is 30% of the screen width with a 16:9 height. For example, a 1080 px wide
        // screen gives 324 by 182 (9 × 324 / 16 = 182.25, truncated).
        mLocalInLayout.width = (int) (dm.widthPixels * 0.3f);

        // 状态栏高度
        int statusBarHeight = getStatusBarHeight();
        mLocalInLayout.height = (9 * mLocalInLayout.width) / 16;
        // The right snap x puts the preview flush with the right edge, for example 1080 − 0 − 324
        // = 756.
        mPositionRight = mHalfWidth * 2 - mPositionLeft - mLocalInLayout.width;
        // The bottom snap y leaves the margin, the control bar and the status bar below the
        // preview. For example, a 2340 px screen with a 200 px bar and a 63 px status bar gives
        // 2340 − 15 − 182 − 200 − 63 = 1880.
        mPositionBottom = mHalfHeight * 2 - mPositionBottomMar - mLocalInLayout.height - functionLayoutHeight - statusBarHeight;

        mSurfaceLocalInView.setLayoutParams(mLocalInLayout);
        //获取本地摄像头SurfaceHolder
        mLocalInSurfaceHolder = mSurfaceLocalInView.getHolder();
        //设置SurfaceHolder类型
        mLocalInSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mLocalInSurfaceHolder.addCallback(mLocalCallBack);
        //注册触摸事件,新建一个触摸位置判断监听类
        mSurfaceLocalInView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true for every event, so this view keeps receiving the whole gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下的时候记下初始位置
                        VideoCallActivity.this.mTouchLastX = (int) event.getRawX();
                        VideoCallActivity.this.mTouchLastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动时重新定位控件在父控件中的位置
                        int dx = (int) event.getRawX() - VideoCallActivity.this.mTouchLastX;
                        int dy = (int) event.getRawY() - VideoCallActivity.this.mTouchLastY;

                        //防止越出左右边界
                        int left = v.getLeft() + dx;
                        // Left is clamped to 0 through screen width minus preview width, for
                        // example 0..756 with 1080 and 324. Top is clamped the same way with the
                        // heights.
                        if (left < 0) {
                            left = 0;
                        } else if (left > mHalfWidth * 2 - mLocalInLayout.width) {
                            left = mHalfWidth * 2 - mLocalInLayout.width;
                        }

                        //防止越出上下边界
                        int top = v.getTop() + dy;
                        if (top < 0) {
                            top = 0;
                        } else if (top > mHalfHeight * 2 - mLocalInLayout.height) {
                            top = mHalfHeight * 2 - mLocalInLayout.height;
                        }

                        reLayoutView(left, top);

                        //记录位置
                        VideoCallActivity.this.mTouchLastX = (int) event.getRawX();
                        VideoCallActivity.this.mTouchLastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //判断位于左边还是右边
                        if (mTouchLastX < mHalfWidth) {
                            if (mTouchLastY < mHalfHeight) {
                                reLayoutView(mPositionLeft, mPositionTop);
                            } else {
                                reLayoutView(mPositionLeft, mPositionBottom);
                            }

                        } else {
                            if (mTouchLastY < mHalfHeight) {
                                reLayoutView(mPositionRight, mPositionTop);
                            } else {
                                reLayoutView(mPositionRight, mPositionBottom);
                            }
                        }
                        break;
                }
                return true;
            }
        });
        // Draws the preview surface above the window, and so above the remote video surface.
        mSurfaceLocalInView.setZOrderOnTop(true);
        mSurfaceLocalInView.bringToFront();
    }

    @Override
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Moves the preview to (left, top) at its current size by setting its bounds directly. The
     * layout params are not changed, so a later layout pass of the parent positions it from them
     * again.
     */
    private void reLayoutView(int left, int top) {
        int _right = mSurfaceLocalInView.getWidth();
        int _bottom = mSurfaceLocalInView.getHeight();
        mSurfaceLocalInView.layout(left, top, left + mSurfaceLocalInView.getWidth(), top + mSurfaceLocalInView.getHeight());
    }

    @Override
    public void onMainVideoInfo(int mainVideoIndex,
                                String enVideoCodeProperty,
                                String enVideoRateControlProperty,
                                int averageBitRate,
                                int maxBitRate,
                                int gopSize,
                                int keyPrevGop,
                                int frameRate,
                                int bitRateControlType,
                                int quality,
                                int frameCount,
                                String videoResolusion,
                                String encodeLatency,
                                int errorBlockPercent,
                                int lossPercent,
                                int lostPacketPercent,
                                int maxProcessDelay,
                                int packetCountCurrSend,
                                int remoteFrameLossRate,
                                int videoPacketReceiveCount,
                                int videoPacketTotalCount,
                                int patchRequrestCountInFive,
                                int videoPacketLossCount) {

        // The values are only stored here; the handler reads them later, so it shows whatever is
        // latest when the message is handled. The engine reports the encoder of the video sent
        // (codec, call rate, bit rate, frame rate, resolution) with its packet loss, and the loss on
        // the video received from the far end; each value goes to the row that shows it.
        this.__intCallRate = maxBitRate;
        this.__strVRevProtocol = enVideoCodeProperty;
        this.__strVSendProtocol = enVideoCodeProperty;
        this.__intRevBandWidth = maxBitRate;
        this.__intSendBandWidth = maxBitRate;
        this.__intVSendRate = averageBitRate;
        this.__intVSendFrameRate = frameRate;
        this.__strVSendFomat = videoResolusion;
        this.__intVRevNetLostPktRate = remoteFrameLossRate;
        this.__intVSendNetLostPktRate = lostPacketPercent;
        this.__intVRevActLostPktRate = errorBlockPercent;
        this.__intVSendActLostPktRate = lossPercent;
        this.__intVRevLostPktNum = videoPacketLossCount;
        // Posted once every field of this report has been stored.
        _uiHandlerMain.sendEmptyMessage(UPDATE_CALLINFO_STATUS);

    }

    @Override
    public void onAudioInfo(int confId,
                            int CallId,
                            int SessionId,
                            int BandWidth,
                            String AudioLocRemoteIP,
                            String AudioLocRemotePort,
                            int BitWidth,
                            int DetDrop,
                            int DetTrot,
                            int ResagedFrameLost,
                            int ResagedFramePlayLost,
                            int ResagedFrameRecvLost,
                            int ResagedFrageRecvRatio,
                            int ResagedJitterRecv,
                            int ResagedLostPacket,
                            int TotalLostPacket) {
        // The engine reports the call's audio bandwidth and what was lost of the audio received;
        // the two Strings are the far end's address and port, not formats.
        this.__intAudioRevLostPktNum = ResagedLostPacket;
        this.__intAudioRevBandWidth = BandWidth;
        this.__intAudioSendBandWidth = BandWidth;
        // Send and receive audio bandwidth both take the single BandWidth value. The other audio
        // rows keep their earlier values.
        _uiHandlerMain.sendEmptyMessage(UPDATE_AUDIO_CALLINFO_STATUS);

    }

    @Override
    public void onSecondVideoInfo(String direction, String enVideoCodeProperty,
                                  int threadIndex_call,
                                  int averageBitRate,
                                  int maxBitRate,
                                  int gopSize,
                                  int keyPrevGop,
                                  int frameRate,
                                  int bitRateControlType,
                                  int quality,
                                  String enVideoRateControlProperty,
                                  String videoResolusion,
                                  int errorBlockPercent,
                                  int lossPercent,
                                  int lostPacketPercent,
                                  int maxProcessDelay,
                                  int packetCountCurrSend,
                                  int remoteFrameLossRate,
                                  int packetReceiveCurr,
                                  int packetLossCurr,
                                  int packetTotalCount,
                                  int patchRequestCurrInFive) {
        // Each report covers one direction of the second stream, named by direction.
        if ("send".equals(direction)) {
            this.__strSecSendProtocol = enVideoCodeProperty;
            this.__intSecSendBandWidth = maxBitRate;
            this.__intSecSendRate = averageBitRate;
            this.__intSecSendFrameRate = frameRate;
            this.__strSecSendFomat = videoResolusion;
            this.__intSecSendNetLostPktRate = lostPacketPercent;
            this.__intSecSendActLostPktRate = lossPercent;
            this.__intSecSendLostPktNum = packetLossCurr;
        } else {
            // Every direction other than "send", null included, lands here, because equals is
            // called on the literal.
            this.__strSecRevProtocol = enVideoCodeProperty;
            this.__intSecRevBandWidth = maxBitRate;
            this.__intSecRevRate = averageBitRate;
            this.__intSecRevFrameRate = frameRate;
            this.__strSecRevFomat = videoResolusion;
            this.__intSecRevNetLostPktRate = lostPacketPercent;
            this.__intSecRevActLostPktRate = lossPercent;
            this.__intSecRevLostPktNum = packetLossCurr;
        }
        _uiHandlerMain.sendEmptyMessage(UPDATE_SECOND_CALLINFO_STATUS);
    }

    /**
     * Binds rows from the maps built by getData, using the list passed to its constructor. A new
     * adapter replaces this one on each refresh.
     */
    public class MyAdspter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<Map<String, Object>> data;
        private Context context;


        public MyAdspter(Context context, List<Map<String, Object>> data) {
            this.context = context;
            this.data = data;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The position doubles as the row id.
            return id;
        }

        /**
         * Holds one row's views in the row's tag, so recycled rows skip findViewById.
         */
        public final class Zujian {

            public ImageView image;
            public TextView name;
            public TextView number;
            public ImageButton changeMute;
            public ImageButton changeChair;
            public ImageButton hangup;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Zujian zujian = null;
            // Inflates and fills a holder only for new rows; recycled rows take the holder from
            // their tag.
            if (convertView == null) {
                zujian = new Zujian();
                //获得组件，实例化组件
                convertView = layoutInflater.inflate(R.layout.list, null);
                zujian.image = (ImageView) convertView.findViewById(R.id.list_item_image);
                zujian.name = (TextView) convertView.findViewById(R.id.list_item_name);
                zujian.number = (TextView) convertView.findViewById(R.id.list_item_number);
                zujian.changeChair = (ImageButton) convertView.findViewById(R.id.list_item_change_chair);
                zujian.changeMute = (ImageButton) convertView.findViewById(R.id.list_item_change_mute);
                zujian.hangup = (ImageButton) convertView.findViewById(R.id.list_item_hangup);
                convertView.setTag(zujian);
            } else {
                zujian = (Zujian) convertView.getTag();
            }
            // These casts unbox the map values. A missing key gives null and fails here, so every
            // key that getData writes is needed.
            final boolean isMute = (Boolean) data.get(position).get("mute");
            boolean isChair = (Boolean) data.get(position).get("ischiar");
            String id = (String) data.get(position).get("id");
            int status = (Integer) data.get(position).get("status");
            int rate = (Integer) data.get(position).get("rate");
            final String number = (String) data.get(position).get("number");
            String name = (String) data.get(position).get("name");
            String itemNumerDisplay = "";
            if (number.contains("sip")) {
                // Takes the text between "sip:" and the first "@" or the end, e.g. "sip:8001@host"
                // and "sip:8001" give "8001". Numbers without "sip" leave the name blank.
                itemNumerDisplay = number.substring(number.indexOf("sip:") + 4, number.contains("@") ? number.indexOf("@") : number.length());
                LoggerNative.info(TAG + "tanq  number=" + number + "  itemNumerDisplay=" + itemNumerDisplay);
            }


            zujian.name.setText(itemNumerDisplay);
            // The second text view shows the participant's status code.
            zujian.number.setText(status + "");

            //获取chair和mute状态
            if (status != 2) {
                zujian.changeChair.setVisibility(View.INVISIBLE);
                zujian.changeMute.setVisibility(View.INVISIBLE);
                zujian.hangup.setVisibility(View.INVISIBLE);
            } else {

                //主席静音状态：
                zujian.changeMute.setVisibility(View.VISIBLE);

                if (isChair == true) {
                    zujian.changeChair.setVisibility(View.INVISIBLE);
                    zujian.hangup.setVisibility(View.INVISIBLE);
                } else {
                    zujian.changeChair.setVisibility(View.VISIBLE);
                    zujian.hangup.setVisibility(View.VISIBLE);
                }
            }
            //更改主席按钮事件监听
            zujian.changeChair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, " 更改主席", Toast.LENGTH_SHORT).show();
                }
            });
            //更改静音按钮的事件监听
            zujian.changeMute.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, " 更改静音", Toast.LENGTH_SHORT).show();

                    // isMute is the value at bind time. The 500 ms refresh rebinds rows, so the
                    // flag follows the engine's newer state.
                    if (!isMute) {
                        ConferenceControlAgentNative.muteParticipant(number);
                    } else {
                        ConferenceControlAgentNative.cancelMuteParticipant(number);
                    }
                }
            });
            //更改挂断
            zujian.hangup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, " 挂断", Toast.LENGTH_SHORT).show();
                    ConferenceControlAgentNative.deleteParticipant(number);
                }
            });
            return convertView;
        }
    }

    /**
     * Shrinks the preview to 1×1 px instead of changing its visibility, so the view keeps its
     * place in the layout. It also marks the preview hidden and shows the closed-window icon.
     */
    public void HideLocalInView() {
        localIsShow = false;
        __localCamer.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.window_close));
        mLocalInLayout = mSurfaceLocalInView.getLayoutParams();
        mLocalInLayout.width = 1;
        mLocalInLayout.height = 1;
        LoggerNative.info(TAG + "  mSurfaceLocalInView.getWidth() =" + mLocalInLayout.width + "  mSurfaceLocalInView.getHeight() = " + mLocalInLayout.height);
        mSurfaceLocalInView.setLayoutParams(mLocalInLayout);
    }

    public void DisPlayLocalInView() {
        localIsShow = true;
        __localCamer.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.window_open));
        mLocalInLayout = mSurfaceLocalInView.getLayoutParams();
        // Restores 30% of the screen width at 16:9, computed from the halved width. For example, a
        // 1081 px screen gives half 540, so width 324 and height 182.
        mLocalInLayout.width = (int) (mHalfWidth * 2 * 0.3f);
        mLocalInLayout.height = (9 * mLocalInLayout.width) / 16;
        LoggerNative.info(TAG + "  mSurfaceLocalInView.getWidth() =" + mLocalInLayout.width + "  mSurfaceLocalInView.getHeight() = " + mLocalInLayout.height);
        mSurfaceLocalInView.setLayoutParams(mLocalInLayout);
    }

    /**
     * True while the preview is full size. It is set by the hide and display methods and read by
     * the window button.
     */
    public boolean localIsShow = true;

    /**
     * 远端视频回调监听
     */
    class RemoteCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // 仅在宽大于高时设置播放Surface
            if (mRemoteSurfaceHolder == holder) {
                // For example, 1920×1080 attaches the surface, while 1080×1920 leaves the player
                // with whatever surface it had before.
                if (width > height) {
                    VideoPlayer.setSurface(mRemoteSurfaceHolder.getSurface());
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mRemoteSurfaceHolder == holder) {
                // Hands the player null once the remote surface is destroyed.
                VideoPlayer.setSurface(null);
            }
        }
    }

    /**
     * 本地视频监听回调函数
     */
    class LocalCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LoggerNative.info(TAG + "LocalCallBack surfaceChanged");
            LogUtil.d(TAG, "LocalCallBack surfaceChanged");
            // Opens and starts capture only while __isCameraOpen is set. Before DIAPLAY_DELAY
            // fires, or after the camera button closes the camera, a surface change leaves the
            // camera off.
            if (VideoCallActivity.this.__isCameraOpen) {
                LoggerNative.info(TAG + "   LocalCallBack surfaceChanged openstart camera");
                LogUtil.d(TAG, "  LocalCallBack surfaceChanged openstart camera");
                CameraGrabber.openCamera(1280, 720, 15);
                CameraGrabber.startCamera();
                VideoCallActivity.this.__isCameraOpen = true;
                LoggerNative.info(TAG + "setUpCamera on LocalCallBack surfaceChanged mSensorOrientation = 0");
                LogUtil.d(TAG, " setUpCamera on LocalCallBack surfaceChanged mSensorOrientation =0");
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LoggerNative.info(TAG + "LocalCallBack surfaceCreated");
            LogUtil.d(TAG, "LocalCallBack surfaceCreated");
            // The grabber receives the holder it draws the preview into; surfaceCreated runs
            // before any surfaceChanged.
            CameraGrabber.shareInstance(VideoCallActivity.this).setSurfaceHolder(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LoggerNative.info(TAG + "   LocalCallBack surfaceDestroyed");
            LogUtil.d(TAG, "  LocalCallBack surfaceDestroyed");
        }
    }

    /**
     * viewpager适配器
     */
    class NavigationAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

}
