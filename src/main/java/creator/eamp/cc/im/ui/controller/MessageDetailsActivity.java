/*
 * Runs one chat session screen: it loads the session, shows stored messages merged with local
 * pending ones, sends text, link, emoji, voice, picture, video, file, position and notice
 * messages, and handles forward, recall, multi-select and friend-request actions. Each send first
 * writes a pending AdditionMessage through generateAdditionMessage so it appears at once, uploads
 * media where needed, posts to the message endpoint and then updates the pending record's state.
 * Network callbacks report back through mHandler, which runs on the main looper and mostly ends in
 * refreshList2postion. That method rebuilds messageDataList from the local stores and hands it to
 * the adapter. Broadcast receivers are registered at the end of onCreate and unregistered in
 * onDestroy. Sending requires messageSession to be set, because generateAdditionMessage reads its
 * opposite id.
 */
package creator.eamp.cc.im.ui.controller;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.FileUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.base.uuid.UUID;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.RestFileEngine;
import core.eamp.cc.push.NotificationUtils;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.AdditionMessageDaoHelper;
import creator.eamp.cc.im.dbhelper.MessageDaoHelper;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.AdditionMessage;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.MessageChatAdapter;
import creator.eamp.cc.im.ui.adapter.asyncItemLoader.UrltxtParseLoader;
import creator.eamp.cc.im.ui.view.AppLayoutHelper;
import creator.eamp.cc.im.ui.view.ChatBottomFunLayout;
import creator.eamp.cc.im.ui.view.ChatEmojiLayout;
import creator.eamp.cc.im.ui.view.ChatListView;
import creator.eamp.cc.im.ui.view.EmojViewHelper;
import creator.eamp.cc.im.ui.view.MediaPicHelper;
import creator.eamp.cc.im.ui.view.PubBottomMenuHelper;
import creator.eamp.cc.im.utils.FileUtils;
import creator.eamp.cc.im.utils.MsgChatDealUtil;
import creator.eamp.cc.im.utils.TextUtil;
import creator.eamp.cc.im.utils.emoji.EmojiParser;
import creator.eamp.cc.im.utils.voice.ImMediaRecorder;
import creator.eamp.cc.im.utils.voice.VoicePlay;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 聊天窗口
 */
public class MessageDetailsActivity extends BaseActivity {

    /**
     * The constants below are compared only by equality, either as what codes in mHandler's switch
     * or as request codes in onActivityResult, so two constants with the same number cannot be
     * told apart where both are tested.
     */
    protected static final int COMPRESS_IMAGE_ERROR = 1105;      //图片压缩失败
    protected final int QUERY_MEMBERS_DETAIL_OK = 1012;         //拉取群组成员明细
    protected final int QUERY_MEMBERS_DETAIL_ERR = 1013;         //拉取群组成员明细
    protected final int CREATE_GROUP_OK = 20002;               //创建群组
    protected final int CREATE_GROUP_ERR = 20003;              //创建群组
    protected final int FORWARD_SESSION_CONTACTS = 20001;        //转发
    protected final int FORWARD_SESSION_GROUP = 20011;           //转发
    protected static final int FORWARD_SEND_MESSAGE_SUCCESS = 20004;   //转发成功
    protected static final int FORWARD_SEND_MESSAGE_FAIL = 20005;     //转发失败
    protected final int FRIEND_HINT_REQUESTCODE = 20006;
    protected static final int FALL_BACK_MESSAGE_SUCCESS = 20007;
    protected static final int FALL_BACK_MESSAGE_FAIL = 20008;

    protected static final int CREATE_SESSION_SUCCESS = 1049;        //创建会话成功（p2p）
    protected static final int CREATE_SESSION_FAIL = 1050;      //创建会话失败
    protected static final int SEND_MESSAGE_SUCCESS = 1051;     //发送消息成功
    protected static final int SEND_MESSAGE_FAIL = 1052;       //发送消息失败
    protected static final int QUERY_MESSAGE_SUCCESS = 1053;     //查询消息成功
    protected static final int QUERY_MESSAGE_FAIL = 1054;       //查询消息失败
    protected static final int GET_MORE_MESSAGE_ERR = 1003;        //拉取历史消息失败
    protected static final int GET_MORE_MESSAGE_OK = 1004;        //拉取历史消息 成功
    /**
     * Local reads fetch messagePager * MESSAGE_PAGE_COUNT rows, so after two successful history
     * pulls (messagePager 3) up to 60 stored messages are loaded.
     */
    protected static final int MESSAGE_PAGE_COUNT = 20;         //每页消息数
    /**
     * Shares 1217 with WHAT_UPLOAD_FILE_ERR, but the two are tested in different switches
     * (positioning mode versus handler code), so they never meet.
     */
    protected static final int MOVE_INDEX_TOP = 1217;         //移到列表最顶端
    protected static final int WHAT_UPLOAD_FILE = 1216;      //文件上传完成
    protected static final int WHAT_UPLOAD_FILE_ERR = 1217;      //文件上传失败
    /**
     * Equal to REQ_SESSION_GROUP_SET (1218). In refreshList2postion's switch, MOVE_INDEX_BOTTOM
     * therefore takes the REQ_SESSION_GROUP_SET case and jumps to the newest message: the last
     * index normally, index 0 in notification sessions.
     */
    protected static final int MOVE_INDEX_BOTTOM = 1218;          //移动到列表最后
    /**
     * Used as the request code for the group settings screen and, because it equals
     * MOVE_INDEX_BOTTOM, also as the "jump to newest" mode in refreshList2postion.
     */
    protected static final int REQ_SESSION_GROUP_SET = 1218;     //群组设置
    protected static final int MOVE_INDEX_ASSIGN = 1219;        //移动到指定位置
    protected static final int DEAL_FRIEND_OK = 1220;
    protected static final int DEAL_FRIEND_ERR = 1221;
    /**
     * Request code for the member picker opened when '@' is typed in a group. Its result appends
     * the chosen names to the input.
     */
    protected static final int AI_TE_GROUP_MEMBER = 1005;    //@群成员


    /**
     * Created in onCreate and wired to mHandler; it reports a finished recording as what 1059 and
     * a failed one as what 1060.
     */
    private ImMediaRecorder mRecorder = null;
    // 当前会话信息
    protected MessageSession messageSession;
    /**
     * Assigned the most recently created chat screen in onCreate, so other code can reach it
     * without holding a reference.
     */
    public static MessageDetailsActivity instance;
    // 用户的聊天信息
    private ChatListView chatView;
    /**
     * Receives a fresh list through setList on every reload. Item positions it reports index into
     * messageDataList at that moment.
     */
    protected MessageChatAdapter adapter;

    private RecyclerView pubRecyclerView;
    private SwipeRefreshLayout pullRefreshLayout;

    // Toolbar
    public MenuItem groupButton;
    public FloatingActionButton floatingActionButton;
    private MenuItem addButton;
    private MenuItem babyGroupButtion;
    protected AlertDialog alertDialog;

    /**
     * Shows "收到N条新消息" when messages arrive while the list is not at its bottom. Tapping it calls
     * refresh(true), which loads them and scrolls to the end.
     */
    protected TextView msgcount;    //收到几条新消息
    //toolbar
    private Toolbar toolbar;
    //视图
    protected LinearLayout keyInputLayout;
    private ImageButton msgSwitchPub;
    private LinearLayout pubMenuLayout;

    private ImageButton msgSwitchBtn;// 语音、键盘切换
    private EditText sendEditText;// 发送消息内容
    private TextView sendButton;// 发送文本消息
    private TextView pressSpeakBtn;// 语音按钮
    private View messageContentLayout;// 普通发送内容区域
    private InputMethodManager inputMethodManager;// 系统键盘管理器
    /**
     * True from any touch on the chat list until ACTION_UP. onScrolled uses it so the keyboard is
     * hidden only for scrolls the finger drives, not programmatic ones.
     */
    private boolean chatView_isClick;

    private ChatBottomFunLayout bottomLayout; // 发送图片布局
    private ImageButton moreBtn; // 更多
    private ImageButton msgSwitchKeyboard; // 切换键盘布局
    private LinearLayout sendPicLayout; // 选择图片
    private ViewPager appShowViewPager; // viewPager显示字符表情集合
    private LinearLayout appBottomLayout;//底部三个小点的索引

    protected View mClickToOther;
    protected View mOtherCardView;
    protected TextView mOtherTextView;
    protected ImageView mMoreView;
    protected ImageView mCloseView;
    private ChatEmojiLayout emjiIconShowLayoutView;

    /**
     * Counted up by the new-message receiver only while the user is scrolled away from the bottom.
     * refresh uses it to size the reload and the scroll target, then resets it to 0.
     */
    private int newMsgCount = 0;// 接收到的新消息的数量
    /**
     * Set alongside newMsgCount. It makes reaching the bottom of the list trigger refresh(false)
     * instead of a history load.
     */
    private boolean hasNewMessage;// 是否有新的消息

    /**
     * Replaced, not mutated, by refresh and refreshList2postion on each reload. It holds stored
     * messages plus pending and failed local sends, sorted by update time.
     */
    protected List<Message> messageDataList = new ArrayList<>();// 现有的聊天信息............
    /**
     * Set when refreshList2postion scrolls to a target below the visible window. onScrolled then
     * finishes aligning that item to the top and clears the flag.
     */
    private boolean moveAction = false;// 正在移动到某个位置
    private int move2Index = 0;
    /**
     * Number of pages kept in the local view. It grows by one per successful history pull and by
     * ceil(newMsgCount / 20) in refresh.
     */
    private int messagePager = 1;// 消息页
    private AppLayoutHelper appLayoutHelper;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Time of the last accepted send tap. A second tap within 2000 ms is rejected before any
     * message is built.
     */
    private long lastOnSendTime = 0;
    /**
     * Keyed by emp_id. queryMembersDetail replaces its whole content, and the
     * QUERY_MEMBERS_DETAIL_OK handler case passes it to the adapter for sender display.
     */
    protected Map<String, Contact> memberList = new HashMap<>(); //群成员
    protected String imagePath = StorageEngine.getExternalPath() + "DaBieShan";//图片保存目录
    protected String sessionId;
    /**
     * Contacts chosen for the last forward. They are passed back to the picker as preselection and
     * cleared once the forward session has been created.
     */
    protected ArrayList<Contact> lastSelect = new ArrayList<>();//选中已选择人员
    /**
     * Message kept between opening a forward picker and getting its result, because the result
     * intents carry only the target.
     */
    protected Message forwardMessage = null;        //长按转发的消息
    public String masterId;
    public boolean isFromWYZD;
    private ArrayList<String> mSelectNames;//@的人的名字

    /**
     * Handles new-message pushes. A system push that removes the current user from the group shows
     * a dialog and closes the screen. Any other push with content may refresh the list, update the
     * unread banner and mark the message read.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Constant.BROADCAST_NEW_MSG_COME.equals(intent.getAction())) {// 若是新消息广播
                // The push payload arrives as an encoded string in the "data" extra. A payload
                // that cannot be decoded is ignored.
                Map<String, Object> messageMap = ServerEngine.decodeCmd(intent.getStringExtra("data"), false);
                if (messageMap == null) {
                    return;
                }
                if ("sys".equals(messageMap.get("pushType"))) {//系统消息：被移出群组
                    Map<String, Object> pushContent = (Map<String, Object>) messageMap.get("pushContent");
                    if (pushContent == null) return;
                    String operation = StrUtils.o2s(pushContent.get("operation"));
                    if ("keckMember".equals(operation)) {
                        // The current user is compared against each removed id, and the first
                        // match shows the dialog and stops processing, so the dialog appears at
                        // most once per push.
                        List<String> userIds = (List<String>) pushContent.get("userIds");
                        for (String userId : userIds) {
                            if (DE.getUserId().equals(userId)) {
                                new AlertDialog.Builder(MessageDetailsActivity.this, R.style.CommDialog).setTitle("提示").
                                        setMessage("您已经被踢出该群组！").
                                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        }).show();
                                return;
                            }
                        }
                    }
                } else {
                    if (messageMap.get("pushContent") != null) {
                        Map<String, Object> pushContent = (Map<String, Object>) messageMap.get("pushContent");
                        Message message = new Message(pushContent);
                        // Messages carrying this device's UUID are echoes of sends from this
                        // screen, because sendMessage2Service stamps msg_device with that UUID.
                        // Their placeholders are already shown, so the list is not touched for
                        // them.
                        if (!BaseApplication.getInstance().getUUID().equals(message.mgsDeviceId())) {
                            // 判断当前会话是否置底
                            if (isSlideToBottom(chatView)) {
                                // 刷新当前的消息列表
                                refreshList2postion(REQ_SESSION_GROUP_SET, -1);
                            } else if (messageSession != null && !"notification".equals(messageSession.getSessionType())) {
                                // 如果当前会话不能置底.显示提示信息
                                if (message.getSessionId().equals(sessionId)) {
                                    hasNewMessage = true;
                                    newMsgCount++;
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            msgcount.setText("收到" + newMsgCount + "条新消息");
                                            msgcount.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            } else {
                                refreshList2postion(REQ_SESSION_GROUP_SET, -1);
                            }
                        }

                        // Only messages received from others in this session are acknowledged to
                        // the server as read.
                        if (!message.isSendBySelf() && sessionId != null && sessionId.equals(message.getSessionId())) {
                            signRead(message.getId());
                        }
                    }
                }
            } else {
                if (Constant.BROADCAST_DISMISS_MESSAGE_CHAT.equals(intent.getAction())) {
                    finish();
                }
            }
        }
    };
    /**
     * Closes the chat whenever the dismiss-chat broadcast is received, whatever session it is for.
     */
    private BroadcastReceiver dismissBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.BROADCAST_DISMISS_MESSAGE_CHAT.equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Removes a recalled message, identified by the "msgId" extra, from the local pending store
     * and from the in-memory list, then pushes the list to the adapter. Any exception during this
     * is ignored and leaves the list as it was.
     */
    private BroadcastReceiver fallbackBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.BROADCAST_MSG_FALLBACK.equals(intent.getAction())) {
                try {
                    String msgId = intent.getStringExtra("msgId");
                    //删除本地离线消息
                    AdditionMessageDaoHelper.deleteMessageById(msgId);
                    for (int i = 0; i < messageDataList.size(); i++) {
                        if (messageDataList.get(i).getId().equals(msgId)) {
                            messageDataList.remove(messageDataList.get(i));
                        }
                    }
                    adapter.setList(messageDataList);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

        }
    };

    /**
     * Touching the input box hides the emoji panel and, if open, the more-functions panel,
     * rotating the more button back from 45 to 0 degrees. Returning false lets the EditText still
     * take focus and open the keyboard.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            emjiIconShowLayoutView.hide();
            if (bottomLayout.isShowtime()) {
                bottomLayout.hide();
                ObjectAnimator.ofFloat(moreBtn, "rotation", new float[]{45, 0, 0}).setDuration(500).start();
            }
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // 若一开始静止没有任何输入,textSize=0,在有输入时sendButton变为可见状态
            if (arg0.length() > 0) {
                sendButton.setVisibility(View.VISIBLE);
                moreBtn.setVisibility(View.GONE);
                //去掉@名字
                if (mSelectNames != null && !mSelectNames.isEmpty()) {
                    // A mention is inserted as "@name ". If the text no longer ends in a space and
                    // what follows the last '@' equals the last recorded name, the user has just
                    // deleted that space. Example: "hi @Li " backspaced to "hi @Li" becomes "hi "
                    // and "Li" is popped. setText re-enters this watcher with text ending in a
                    // space, so it stops there.
                    if (!arg0.toString().endsWith(" ")) {
                        //说明删除的不是空格
                        if (arg0.toString().contains("@")) {
                            if (mSelectNames.get(mSelectNames.size() - 1).equals(arg0.toString().substring(arg0.toString().lastIndexOf("@") + 1))) {
                                sendEditText.setText(arg0.toString().substring(0, arg0.toString().lastIndexOf("@")));
                                sendEditText.setSelection(sendEditText.getText().length());
                                mSelectNames.remove(mSelectNames.size() - 1);
                            }
                        }
                    }
                }

                // Fires only when the last character is '@' in a session that is neither p2p nor
                // notification. The picker result comes back under AI_TE_GROUP_MEMBER.
                if (messageSession != null && arg0.toString().lastIndexOf("@") == arg0.length() - 1 && !"p2p".equals(messageSession.getSessionType()) && !"notification".equals(messageSession.getSessionType())) {
                    //@符号
                    Intent intent = new Intent(MessageDetailsActivity.this, DeleteGroupMembersActivity.class);
                    intent.putExtra("sessionId", sessionId);
                    intent.putExtra("type", "AiTe");
                    startActivityForResult(intent, AI_TE_GROUP_MEMBER);
                }

            } else {
                moreBtn.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {


        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    };

    /**
     * Handles the send, emoji, more, voice toggle, public menu and keyboard switch buttons. Every
     * panel toggle also closes the other panel so only one is shown.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.message_send) {
                // 发送文本
                long current = System.currentTimeMillis();
                // The time is recorded even when the text turns out to be blank. Example: taps at
                // 0 ms and 1500 ms, the second is rejected; a tap at 2500 ms is accepted.
                if (lastOnSendTime != 0 && Math.abs(current - lastOnSendTime) <= 2000) {
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_msg_hint_quick);
                    return;
                }
                lastOnSendTime = current;
                if (!StrUtils.isBlank(sendEditText.getText().toString())) {
                    Map<String, Object> content = new HashMap<String, Object>();
                    content.put("text", sendEditText.getText().toString());
                    // Text that is only a URL goes through sendUrl, which builds its own content
                    // map and may send a link preview. The content map built above is then not
                    // used.
                    if (StrUtils.isPureUrl(sendEditText.getText().toString())) {
                        String addMsgId = sendEditText.getText().toString();
                        sendUrl(addMsgId);
                    } else {
                        String addMsgId = generateAdditionMessage("text", content);
                        // A message is sent as type "@" only if mentions were recorded and the
                        // text still contains '@'. Otherwise it is sent as plain text.
                        if (mSelectNames != null && !mSelectNames.isEmpty() && sendEditText.getText().toString().contains("@")) {
                            sendMessage2Service("@", content, addMsgId);
                        } else {
                            sendMessage2Service("text", content, addMsgId);
                        }
                    }
                    // Clearing is safe at this point because the text has already been copied into
                    // the content map, and the server call completes later.
                    sendEditText.getText().clear();
                } else {
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_msg_hint_null);
                }
            } else if (id == R.id.emoji_pict_send) {
                // 发送表情.显示/隐藏 表情布局
                if (emjiIconShowLayoutView.isShowtime()) {
                    emjiIconShowLayoutView.hide();
                } else {
                    // 隐藏系统键盘，显示表情布局
                    inputMethodManager.hideSoftInputFromWindow(
                            sendEditText.getWindowToken(), 0);
                    emjiIconShowLayoutView.show();
                }
                if (bottomLayout.isShowtime()) {
                    bottomLayout.hide();
                    ObjectAnimator.ofFloat(moreBtn, "rotation", new float[]{45, 0, 0}).setDuration(500).start();
                }
            } else if (id == R.id.message_pict_send) {
                // 隐藏表情布局，显示图片选择布局
                if (bottomLayout.isShowtime()) {
                    bottomLayout.hide();
                    ObjectAnimator.ofFloat(moreBtn, "rotation", new float[]{45, 0, 0}).setDuration(500).start();
                } else {
                    inputMethodManager.hideSoftInputFromWindow(sendEditText.getWindowToken(), 0);
                    // Opening the more panel rotates the more button to 45 degrees. Every place
                    // that closes the panel rotates it back, keeping the icon in step.
                    bottomLayout.show();
                    ObjectAnimator.ofFloat(moreBtn, "rotation", new float[]{0, 45, 45}).setDuration(500).start();

                }
                emjiIconShowLayoutView.hide();
            } else if (id == R.id.switch_message) {
                openRecord();
            } else if (id == R.id.switch_pub) {
                emjiIconShowLayoutView.hide();
                if (bottomLayout.isShowtime()) {
                    bottomLayout.hide();
                    ObjectAnimator.ofFloat(moreBtn, "rotation", new float[]{45, 0, 0}).setDuration(500).start();
                }
                keyInputLayout.startAnimation(pubBottomMenuHelper.getHideAnimation());
                pubMenuLayout.startAnimation(pubBottomMenuHelper.getShowAnimation());
                pubMenuLayout.setVisibility(View.VISIBLE);
                keyInputLayout.setVisibility(View.GONE);
            } else if (id == R.id.switch_keyboard) {
                pubMenuLayout.startAnimation(pubBottomMenuHelper.getHideAnimation());
                keyInputLayout.startAnimation(pubBottomMenuHelper.getShowAnimation());
                keyInputLayout.setVisibility(View.VISIBLE);
                pubMenuLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        isFromWYZD = getIntent().getBooleanExtra("isFromWYZD", false);
        setImageToolbar(R.id.msg_chat_title, R.color.im_detail_gray, true);
        instance = this;
        sessionId = getIntent().getStringExtra("sessionId");
        Bundle sessionBundle = getIntent().getBundleExtra("session");
        if (sessionBundle != null) {
            // A session passed in the bundle is written to the database first, so the lookup by id
            // below returns that data.
            SessionDaoHelper.updateMessageSession((HashMap) sessionBundle.getSerializable("messageSession"));
            if (!StrUtils.isBlank(sessionId)) {
                messageSession = SessionDaoHelper.querySessionById(sessionId);
            }
        }
        floatingActionButton = (FloatingActionButton) findViewById(R.id.delete_fab);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.eampim_title);
        toolbar.inflateMenu(R.menu.chat_detail_toolbar_menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dealAfterUiBack();
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.group_chat) {
                    // 群组设置
                    Intent intent = new Intent();
                    intent.putExtra("sessionId", sessionId);
                    // Chat-room sessions also pass the groupChatId extra from the launching intent
                    // to the settings screen.
                    if (messageSession != null && "chat_room".equals(messageSession.getSessionType())) {
                        intent.putExtra("groupChatId", getIntent().getStringExtra("groupChatId"));
                    }
                    intent.setClassName(MessageDetailsActivity.this, IMConfig.SessionGroupActivity);
                    if (!TextUtils.isEmpty(masterId)) {
                        intent.putExtra("masterId", masterId);
                    }
                    startActivityForResult(intent, REQ_SESSION_GROUP_SET);
                } else if (item.getItemId() == R.id.add_friend) {
                    Intent intent = new Intent();
                    intent.putExtra("sessionId", sessionId);
                    intent.setClass(MessageDetailsActivity.this, SessionPrivateDetailActivity.class);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.baby_group_chat) {
                    Intent intent = new Intent();
                    intent.putExtra("sessionId", sessionId);
                    intent.setClassName(MessageDetailsActivity.this, IMConfig.SessionPubActivity);
                    startActivity(intent);
                }
                // Returns false for every item, so the click is not reported as consumed.
                return false;
            }
        });
        mClickToOther = findViewById(R.id.mClickToOther);
        mOtherCardView = findViewById(R.id.mOtherCardView);
        mOtherTextView = (TextView) findViewById(R.id.mOtherTextView);
        msgcount = (TextView) findViewById(R.id.msgcount);
        msgcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });
        mMoreView = (ImageView) findViewById(R.id.mMoreView);
        mCloseView = (ImageView) findViewById(R.id.ic_notice_close);
        sendEditText = (EditText) findViewById(R.id.message_content_edit);
        sendButton = (TextView) findViewById(R.id.message_send);
        pressSpeakBtn = (TextView) findViewById(R.id.message_say);
        ImageButton emojiButton = (ImageButton) findViewById(R.id.emoji_pict_send);
        msgSwitchBtn = (ImageButton) findViewById(R.id.switch_message);
        moreBtn = (ImageButton) findViewById(R.id.message_pict_send);
        msgSwitchPub = (ImageButton) findViewById(R.id.switch_pub);
        msgSwitchKeyboard = (ImageButton) findViewById(R.id.switch_keyboard);
        bottomLayout = (ChatBottomFunLayout) findViewById(R.id.app_show_layout);
        sendPicLayout = (LinearLayout) findViewById(R.id.app_pic_send);
        messageContentLayout = findViewById(R.id.message_content_layout);
        pullRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.message_swipe_refresh);
        pullRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryEdit));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        groupButton = toolbar.getMenu().findItem(R.id.group_chat);
        addButton = toolbar.getMenu().findItem(R.id.add_friend);
        babyGroupButtion = toolbar.getMenu().findItem(R.id.baby_group_chat);
        chatView = (ChatListView) findViewById(R.id.message_details_recyclerview);
        pubRecyclerView = (RecyclerView) findViewById(R.id.pub_bottom_menu);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new MessageChatAdapter(this);
        pubRecyclerView.smoothScrollToPosition(0);
        chatView.setupChatContent(mLinearLayoutManager, adapter, new MessageChatScorllListener());
        // Only records whether a finger is down. Returning false leaves scrolling and item clicks
        // to the list itself.
        chatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatView_isClick = true;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    chatView_isClick = false;
                }
                return false;
            }
        });
        // The adapter starts with the empty list. Contents arrive later through
        // refreshList2postion.
        adapter.setList(messageDataList);
        adapter.notifyDataSetChanged();
        mRecorder = new ImMediaRecorder();
        mRecorder.initRecodView(mHandler, (FrameLayout) findViewById(R.id.message_center_linearlayout), pressSpeakBtn, this);
        sendButton.setOnClickListener(onClickListener);
        emojiButton.setOnClickListener(onClickListener);
        moreBtn.setOnClickListener(onClickListener);
        sendEditText.addTextChangedListener(textWatcher);
        sendEditText.setOnTouchListener(onTouchListener);
        msgSwitchBtn.setOnClickListener(onClickListener);
        msgSwitchKeyboard.setOnClickListener(onClickListener);
        msgSwitchPub.setOnClickListener(onClickListener);
        pullRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches the newest messages in notification sessions, whose list
                // is newest-first, and an older page elsewhere. messageSession must be set by
                // then.
                if ("notification".equals(messageSession.getSessionType())) {
                    queryNewMessages();
                } else {
                    queryHisMessage();
                }
            }
        });
        sendButton.setVisibility(View.GONE);
        groupButton.setVisible(false);
        addButton.setVisible(false);
        babyGroupButtion.setVisible(false);
        // initbottomAppLayout must run before initBottomPic, whose listener uses appShowViewPager
        // and appBottomLayout. initEmjiIcon assigns emjiIconShowLayoutView, which the click and
        // touch listeners use. When a session is being created, sessionId is still null at this
        // point.
        initbottomAppLayout();
        initEmjiIcon();
        initBottomPic();
        if (!StrUtils.isBlank(sessionId)) {
            // 设置当前活动的会话
            BaseApplication.getInstance().setCurrentSession(sessionId);
            if (messageSession == null) {
                messageSession = SessionDaoHelper.querySessionById(sessionId);
            }
            if (messageSession != null) {
                toolbar.setTitle(messageSession.getTitle());
                addButton.setVisible("p2p".equals(messageSession.getSessionType()));
                groupButton.setVisible(!"p2p".equals(messageSession.getSessionType()));
                // Asks the server whether messages in this session were changed. A non-empty
                // "result" list under code "success" wipes local messages before reloading. The
                // reload and member fetch run in every case, even on failure.
                String uri = String.format("/im/v1/sessions/%s/valiteupdatemsg", sessionId);
                ServerEngine.serverCallRest("GET", uri, null, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String s, Map<String, Object> data, boolean success, int i, String s2, Map<String, Object> msg) {
                        if (data != null && data.get("data") != null) {
                            Map<String, Object> result = (Map<String, Object>) data.get("data");
                            if ("success".equals(result.get("code"))) {
                                List<Object> updated = (List<Object>) result.get("result");
                                if (updated != null && updated.size() > 0) {
                                    // 消息有更新,清除本地消息
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MessageDaoHelper.deleteMessageBySessionId(sessionId);
                                        }
                                    });
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                queryNewMessages();
                                queryGroupMembers();
                            }
                        });
                        return false;
                    }
                });
                if ("notification".equals(messageSession.getSessionType())) {
                    addButton.setVisible(false);
                    groupButton.setVisible(false);
                    // Notification sessions show the public-account button unless the opposite id
                    // is "APP".
                    if ("APP".equals(messageSession.getOppositeId())) {
                        babyGroupButtion.setVisible(false);
                    } else {
                        babyGroupButtion.setVisible(true);
                    }
                }
                // Notification lists are sorted newest-first, so automatic scrolling to the bottom
                // is turned off for them.
                chatView.setIsScrollBottom(!"notification".equals(messageSession.getSessionType()));
                // 恢复草稿
                AdditionMessage draftMessage = AdditionMessageDaoHelper.queryMessageBySessionIdState(sessionId);
                if (draftMessage != null) {
                    String text = StrUtils.o2s(draftMessage.getValue("text"));
                    sendEditText.setText(TextUtil.generIcon(this, EmojiParser.demojizedText(text), 0.4));
                }
            } else {
                ToastManager.getInstance(this).showToast("打开会话失败！");
                finish();
            }
        } else {
            // With no sessionId, the rest of the session UI waits for CREATE_SESSION_SUCCESS in
            // mHandler.
            createSession(getIntent().getStringExtra("userId"));
        }
        // Must run before the keyInputLayout visibility check at the end of onCreate and before
        // any switch button tap, because it is what assigns keyInputLayout and pubMenuLayout. It
        // reads messageSession as it is now, which is null while a session is being created.
        initBottomPubMenu();
        // The three receivers registered here are unregistered in onDestroy. Registering them
        // twice would make onDestroy's single unregister leave one behind.
        IntentFilter newMsgFilter = new IntentFilter(Constant.BROADCAST_NEW_MSG_COME);
        registerReceiver(myBroadcastReceiver, newMsgFilter);
        IntentFilter fallbackFilter = new IntentFilter(Constant.BROADCAST_MSG_FALLBACK);
        registerReceiver(fallbackBroadcastReceiver, fallbackFilter);
        IntentFilter dismissFilter = new IntentFilter(Constant.BROADCAST_DISMISS_MESSAGE_CHAT);
        registerReceiver(dismissBroadcastReceiver, dismissFilter);
        adapter.setOnItemClickListener(new MessageChatAdapter.OnItemClickListener() {
            @Override
            public boolean onHeadImgageLongClick(Contact contact) {
                if (contact != null && !StrUtils.isBlank(contact.getEmp_name())) {
                    if (mSelectNames == null) {
                        mSelectNames = new ArrayList<>();
                    }
                    mSelectNames.add(contact.getName());
                    sendEditText.setText(sendEditText.getText().toString() + "@" + contact.getEmp_name() + " ");
                    sendEditText.setSelection(sendEditText.getText().length());
                }
                return false;
            }

            @Override
            public void onItemClick(int position) {
                // Marks the item read in the "NewsRead" preferences under userId + messageId and
                // redraws it, then opens it by type. Card messages also post a read record with
                // the first attachment title, the sender id as dataType and remark2 as "pch" when
                // present. That response is ignored.
                if (position >= 0 && messageDataList != null && position <= messageDataList.size()) {
                    Message message = messageDataList.get(position);
                    // 标记已读
                    String readKey = DE.getUserId() + message.getId();
                    getSharedPreferences("NewsRead", Context.MODE_PRIVATE).edit().putBoolean(readKey, true).apply();
                    adapter.notifyItemChanged(position);
                    onChatItemClick(message);
                    if ("card".equals(message.getMessageType())) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("userId", DE.getUserId());
                        param.put("userName", DE.getGlobalVar("userName"));
                        param.put("guanlianId", message.getId());
                        List<Object> attachments = (List<Object>) message.getValue("attachments");
                        if (attachments != null && attachments.size() > 0) {
                            param.put("guanlianName", StrUtils.o2s(((Map<String, Object>) attachments.get(0)).get("title")));
                        }
                        param.put("dataType", message.getSenderId());
                        param.put("sourceType", "IM");
                        if (message.getRemark2() != null) {
                            param.put("pch", message.getRemark2());
                        }
                        ServerEngine.serverCallRest("POST", "/read/v1/add", null, param, new ServerCallback() {
                            @Override
                            public boolean serverCallback(String s, Map<String, Object> data, boolean success, int i, String s2, Map<String, Object> msg) {
                                return false;
                            }
                        }, false);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                if (position >= 0 && messageDataList != null && position <= messageDataList.size()) {
                    String msgId = messageDataList.get(position).getId();
                    AdditionMessage additionMessage = AdditionMessageDaoHelper.queryMessageById(msgId);
                    if (additionMessage != null && (additionMessage.isSendFail() || additionMessage.isSendIng())) {
                        showOperate4notOKMessage(msgId, additionMessage);
                    } else {
                        Message message = messageDataList.get(position);
                        String type = message.getMessageType();
                        if ("picture".equals(type)) {
                            dealOnLongClickPicMessage(StrUtils.o2s(message.getValue("fileUrl")), message);
                        } else if ("audio".equals(type) || "text".equals(type) || "@".equals(type) || "url".equals(type)) {
                            // In group sessions opened with isFromWYZD, only one's own messages
                            // get a menu (recall and delete). Long-pressing others' messages still
                            // counts as handled.
                            if (groupButton.isVisible() && isFromWYZD) {
                                if (message.isSendBySelf()) {
                                    String[] items = {"撤回", "删除"};
                                    showLongClickDialog(items, message);
                                }
                            } else {
                                String[] items = message.isSendBySelf() ? new String[]{"复制", "转发", "转发到群聊", "撤回", "删除"} : new String[]{"复制", "转发", "转发到群聊", "删除"};
                                showLongClickDialog(items, message);
                            }
                        } else if (!"card".equals(type) && !"freindRequest".equals(type) && !"mpnews".equals(type)) {
                            if (groupButton.isVisible() && isFromWYZD) {
                                if (message.isSendBySelf()) {
                                    String[] items = {"撤回", "删除"};
                                    showLongClickDialog(items, message);
                                }
                            } else {
                                String[] items = message.isSendBySelf() ? new String[]{"转发", "转发到群聊", "撤回", "删除"} : new String[]{"转发", "转发到群聊", "删除"};
                                showLongClickDialog(items, message);
                            }
                        } else if ("card".equals(type)) {
                            // 卡片消息长按预览标题
                            List<Object> attachments = (List<Object>) message.getValue("attachments");
                            if (attachments != null && attachments.size() > 0) {
                                Map<String, Object> attachment = (Map<String, Object>) attachments.get(0);
                                if (!StrUtils.isBlank(attachment.get("title"))) {
                                    String title = StrUtils.o2s(attachment.get("title"));
                                    try {
                                        title = URLDecoder.decode(title, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                    RelativePopupWindow popupWindow = new RelativePopupWindow();
                                    View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_text_preview_window, null, false);
                                    popupWindow.setContentView(contentView);
                                    ((TextView) contentView.findViewById(R.id.iv)).setText(Html.fromHtml(title));
                                    popupWindow.setOutsideTouchable(true);
                                    popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                    popupWindow.showOnAnchor(view.findViewById(R.id.all_ly), 1, 0);
                                }
                            }
                        }
                    }
                    // Every in-range position consumes the long press, including types that show
                    // nothing.
                    return true;
                }
                return false;
            }
        });
        adapter.setOnChildClickListener(new MessageChatAdapter.OnChildClickListener() {
            @Override
            public void OnChildClick(Map<String, Object> obj, Message message) {
                dealOnChildClick(obj, message);
            }
        });
        // Notification sessions cannot be replied to, so the input row is hidden.
        if (messageSession != null && "notification".equals(messageSession.getSessionType())) {
            keyInputLayout.setVisibility(View.GONE);
        } else {
            keyInputLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从数组中去掉包含指定字符串的项
     *
     * @param checks
     * @param split
     * @return
     */
    public String[] doChinFilters(String[] checks, String split) {
        String[] chins = null;
        if (checks.length > 0) {
            List<String> list = new ArrayList<String>(Arrays.asList(checks));
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().indexOf(split) != -1) {
                    it.remove();
                }
            }
            chins = new String[list.size()];
            chins = list.toArray(chins);
        }
        return chins;
    }

    /**
     * 向字符数组后面添加一个字符串
     *
     * @param arr   字符串数组
     * @param value 字符串
     * @return
     */
    public String[] insertTail(String[] arr, String value) {

        arr = Arrays.copyOf(arr, arr.length + 1);

        arr[arr.length - 1] = value;//给最后一个元素位置赋值
        return arr;
    }

    /**
     * 长按消息
     */
    protected void showLongClickDialog(final String[] items, final Message message) {
        if (adapter.checkisVisible) {
            adapter.checklist.clear();
            adapter.setCheckVisible(false);
            adapter.notifyDataSetChanged();
            floatingActionButton.setVisibility(View.GONE);
        }
        String[] items1 = insertTail(items, "多选");
        Log.e(">>>>", DE.getUserId());
        if (DE.getUserId().equals("icfVcZiaDjSrmyt5U5WJYDjg")) {
            items1 = insertTail(items1, "举报");
        }
        // Age is measured from update_time. Example: a message updated 200000 ms ago exceeds 3 *
        // 60 * 1000 = 180000 ms, so "撤回" is filtered out.
        long index = (new Date().getTime() - message.getUpdate_time().getTime());
        if (index > 1000 * 60 * 3) {
            items1 = doChinFilters(items1, "撤回");
        }
        final String[] dialogItems = items1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Choices are matched by label text, not index, so the labels in the calling arrays must
        // match these strings exactly.
        builder.setItems(dialogItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if ("保存图片到手机相册".equals(dialogItems[which])) {
                    //保存图片到手机相册
                    checkWriteSDcardPermission(StrUtils.o2s(message.getValue("fileUrl")));
                } else if ("识别图片中二维码".equals(dialogItems[which])) {
                    dealAfterScanImageResult(StrUtils.o2s(message.getValue("fileUrl")));
                } else if ("复制".equals(dialogItems[which])) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", StrUtils.o2s(message.getContent().get("text")));
                    cmb.setPrimaryClip(clip);
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("复制文字成功");
                } else if ("转发".equals(dialogItems[which])) {
                    // Forwarding to contacts continues in onActivityResult
                    // (FORWARD_SESSION_CONTACTS), then createGroup, then CREATE_GROUP_OK, which
                    // calls forwardSendMessage.
                    forwardMessage = message;
                    Intent intent = new Intent(MessageDetailsActivity.this, MultiSelectActivity.class
                    );
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", lastSelect);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, FORWARD_SESSION_CONTACTS);

                } else if ("转发到群聊".equals(dialogItems[which])) {
                    // The group picker returns the target sessionId, which is forwarded to
                    // directly under FORWARD_SESSION_GROUP.
                    forwardMessage = message;
                    Intent intent = new Intent();
                    intent.setClassName(MessageDetailsActivity.this, IMConfig.IMChooseGroupActivity);
                    intent.putExtra("IS_CHOOSE_GROUP", true);
                    startActivityForResult(intent, FORWARD_SESSION_GROUP);
                } else if ("撤回".equals(dialogItems[which])) {
                    fallBackMessage(message);
                } else if ("删除".equals(dialogItems[which])) {

                } else if ("多选".equals(dialogItems[which])) {
                    adapter.setCheckVisible(true);
                    adapter.notifyDataSetChanged();
                    floatingActionButton.setVisibility(View.VISIBLE);
                } else if ("举报".equals(dialogItems[which])) {
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("举报成功！");
                }
                // alertDialog holds the dialog built below. A click can only happen after show, so
                // the field is set by then.
                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * 消息撤回
     *
     * @param message
     */
    protected void fallBackMessage(final Message message) {
        Map<String, Object> content = message.getContent();
        Map<String, Object> payload = new HashMap<>();
        String uri = String.format("/im/v1/sessions/%s/messages/%s/fallback", sessionId, message.getId());
        showProgress();
        ServerEngine.serverCallRest("PUT", uri, null, payload, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> data, boolean success, int i, String s2, Map<String, Object> msg) {
                closeProgress();
                if (success) {
                    //删除本地离线消息
                    AdditionMessageDaoHelper.deleteMessageById(message.getId());
                    mHandler.sendEmptyMessage(FALL_BACK_MESSAGE_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(FALL_BACK_MESSAGE_FAIL);
                }
                return false;
            }
        });
    }

    /**
     * 处理好友请求
     */
    private void dealFriendRequest(final Message message, final String state) {
        // The request id comes from the message content's "id" field. state is "1" from the
        // friend-hint screen result, or the "request" value from an in-item button.
        String uri = String.format("/app/v1/friend/requests/%s", StrUtils.o2s(message.getValue("id")));
        Map<String, Object> param = new HashMap<>();
        param.put("state", state);
        param.put("bookCode", IMConfig.FRIEND_ADRESS_CODE);
        param.put("sessionId", message.getSessionId());
        param.put("msgId", message.getId());
        ServerEngine.serverCallRest("PUT", uri, param, message.getContent(), new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                if (success) {
                    // On success the stored message is rewritten with requestState "1" whatever
                    // state was sent, so the item renders as handled.
                    message.putContentValue("requestState", "1");
                    MessageDaoHelper.insertOrReplaceMessage(message);
                    //更新contacts
                    updateContacts(StrUtils.o2s(message.getValue("requestUserId")));
                    mHandler.sendEmptyMessage(DEAL_FRIEND_OK);
                } else {
                    mHandler.sendEmptyMessage(DEAL_FRIEND_ERR);
                }
                return false;
            }
        });

    }

    /**
     * Returns at once unless the requester already exists in the local contact table. Otherwise it
     * refetches the contact list and rebuilds local contacts from it, ignoring any exception while
     * parsing.
     */
    private void updateContacts(String userId) {
        Contact contact = ContactDaoHelper.queryContactById(userId);
        if (contact == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("cascade", true);
        ServerEngine.serverCallRest("GET", "/cp/v2/contacts", null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                if (success && map != null && map.get("data") != null) {
                    try {
                        List<Map<String, Object>> contacts = (List<Map<String, Object>>) map.get("data");
                        ContactDaoHelper.initLocalDBContacts(contacts, false, null);
                    } catch (Exception e) {

                    }
                }
                return false;
            }
        });
    }

    /**
     * Reposts the message's type and content to another session. On success it marks the new copy
     * read in that session with a PUT whose result is ignored.
     */
    private void forwardSendMessage(Message message, final String forwardSessionId) {
        String type = message.getMessageType();
        Map<String, Object> content = message.getContent();
        Map<String, Object> payload = new HashMap<>();
        payload.put("type", type);
        payload.put("content", content);
        payload.put("source", "app_android");
        String uri = String.format("/im/v1/sessions/%s/messages", forwardSessionId);
        ServerEngine.serverCallRest("POST", uri, null, payload, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> data, boolean success, int i, String s2, Map<String, Object> msg) {
                if (success) {
                    Message message = new Message((Map<String, Object>) data.get("data"));
                    Map<String, Object> params = new HashMap<>();
                    params.put("client", "android");
                    String url = String.format("/im/v1/sessions/%s/messages/%s/read", forwardSessionId, message.getId());
                    ServerEngine.serverCallRest("PUT", url, params, null, null);
                    mHandler.sendEmptyMessage(FORWARD_SEND_MESSAGE_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(FORWARD_SEND_MESSAGE_FAIL);
                }
                return false;
            }
        });
    }

    /**
     * 发送失败或发送中的消息：重发或删除
     */
    private void showOperate4notOKMessage(final String msgId, final AdditionMessage reMessage) {
        new AlertDialog.Builder(this)
                .setMessage(reMessage.isSendFail() ? "消息发送失败！" : "消息发送中...")
                .setNegativeButton("重发", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting before resending keeps the old failed placeholder from staying
                        // in the list beside the new one.
                        AdditionMessageDaoHelper.deleteMessageById(msgId);
                        if (reMessage.isNeedReUploadFile()) {
                            uploadMediaFile(reMessage.getMessageType(), reMessage.getContent());
                        } else {
                            String sendId = generateAdditionMessage(reMessage.getMessageType(), reMessage.getContent());
                            sendMessage2Service(reMessage.getMessageType(), reMessage.getContent(), sendId);
                        }
                    }
                }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastManager.getInstance(MessageDetailsActivity.this).showToast("已删除！");
                        AdditionMessageDaoHelper.deleteMessageById(msgId);
                        refreshList2postion(MOVE_INDEX_BOTTOM, -1);
                    }
                }).setCancelable(true).show();
    }

    /**
     * Built during activity construction on the main thread, so callbacks from network threads run
     * here on the UI thread. Every message first closes any progress dialog.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) { // 消息处理
            closeProgress();
            switch (msg.what) {
                case QUERY_MEMBERS_DETAIL_OK://拉取明细信息
                    adapter.setMembers(memberList);
                    adapter.notifyDataSetChanged();
                    break;
                case CREATE_GROUP_OK://创建群组成功
                    // obj is the session map from the create-session response. Its id becomes the
                    // forward target. lastSelect is cleared so the next forward starts with no
                    // preselection.
                    Map<String, Object> createdSession = (Map<String, Object>) msg.obj;
                    String id = StrUtils.o2s(createdSession.get("id"));
                    if (forwardMessage != null && !StrUtils.isBlank(id)) {
                        forwardSendMessage(forwardMessage, id);
                    }
                    lastSelect.clear();
                    break;
                case CREATE_GROUP_ERR://创建群组失败
                    String emsg = StrUtils.o2s(msg.obj);
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast(emsg);
                    break;
                // createSession has already set messageSession before sending this code, so the
                // toolbar can read it.
                case CREATE_SESSION_SUCCESS:
                    closeProgress();
                    addButton.setVisible("p2p".equals(messageSession.getSessionType()));
                    groupButton.setVisible(!"p2p".equals(messageSession.getSessionType()));
                    toolbar.setTitle(messageSession.getTitle());
                    // 创建成功后拉取消息
                    queryNewMessages();
                    queryGroupMembers();
                    break;
                case CREATE_SESSION_FAIL:
                    closeProgress();
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_creat_session_err);
                    finish();
                    break;
                case SEND_MESSAGE_FAIL:
                    // 刷新消息
                    refreshList2postion(MOVE_INDEX_BOTTOM, -1);
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_resend_toast);
                    break;
                // A sent message and a finished newest-messages query both stop the pull indicator
                // and reload, jumping to the newest message.
                case SEND_MESSAGE_SUCCESS:
                case QUERY_MESSAGE_SUCCESS:
                    pullRefreshLayout.setRefreshing(false);
                    // 刷新消息
                    refreshList2postion(MOVE_INDEX_BOTTOM, -1);
                    break;
                case QUERY_MESSAGE_FAIL:
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_msg_session_error);
                    break;
                case GET_MORE_MESSAGE_ERR:
                    pullRefreshLayout.setRefreshing(false);
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_history_err);
                    break;
                // obj is the number of older messages fetched, used as the target index so the
                // message that was at the top stays in view. Example: 20 fetched, so index 20 is
                // the previous top. Notification sessions skip this scroll in refreshList2postion.
                case GET_MORE_MESSAGE_OK://拉取历史消息成功
                    pullRefreshLayout.setRefreshing(false);
                    refreshList2postion(MOVE_INDEX_ASSIGN, Integer.valueOf(StrUtils.o2s(msg.obj)));
                    break;
                case COMPRESS_IMAGE_ERROR:
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("图片压缩失败！");
                    break;
                // obj is the pending record's sendId. The record is marked failed so a later long
                // press offers resend, and the panels close without animation (duration 0).
                case WHAT_UPLOAD_FILE_ERR:
                    emjiIconShowLayoutView.hide();
                    // 隐藏系统键盘
                    inputMethodManager.hideSoftInputFromWindow(sendEditText.getWindowToken(), 0);
                    bottomLayout.hide();
                    ObjectAnimator.ofFloat(moreBtn, "rotation", new float[]{45, 0, 0}).setDuration(0).start();
                    AdditionMessageDaoHelper.updateMessageSendState(StrUtils.o2s(msg.obj), "msg_send_state_fail");
                    // 刷新消息
                    refreshList2postion(MOVE_INDEX_BOTTOM, -1);
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_upload_fail_err);
                    break;
                // Upload succeeded. The merged content now holds the server file fields and is
                // posted as a message reusing the same pending id.
                case WHAT_UPLOAD_FILE:
                    Map<String, Object> obj = (Map<String, Object>) msg.obj;
                    String type = StrUtils.o2s(obj.get("msgType"));
                    String sendId = StrUtils.o2s(obj.get("sendId"));
                    Map<String, Object> content = (Map<String, Object>) obj.get("content");
                    sendMessage2Service(type, content, sendId);
                    break;
                // arg1 is the recording length in seconds and obj its file path. Only 1 to 60
                // seconds is sent. Example: arg1 5 uploads an audio message with app_length "5"; 0
                // or 61 only shows a toast.
                case 1059:// 录音结束,上传语音
                    if (messageSession == null) return false;
                    if (msg.arg1 < 1 || msg.arg1 == 0) {
                        ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_record_one_sec);
                    } else if (msg.arg1 > 60) {
                        ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_record_20s);
                    } else {
                        Map<String, Object> content2 = new HashMap<>();
                        String audioPic = StrUtils.o2s(msg.obj);
                        File file = new File(audioPic);
                        String localeSmallPath = file.getAbsolutePath();
                        String appName = file.getName();
                        content2.put("file", localeSmallPath);
                        content2.put("filename", appName);
                        content2.put("app_length", String.valueOf(msg.arg1));//s
                        uploadMediaFile("audio", content2);
                    }
                    break;
                case 1060:// 录音失败
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_record_audio_err);
                    break;
                // Shows the public-account menu row in place of the keyboard row.
                case 1401:// 显示底部菜单
                    pubMenuLayout.setVisibility(View.VISIBLE);
                    keyInputLayout.setVisibility(View.GONE);
                    break;
                case DEAL_FRIEND_OK:
                    closeProgress();
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("好友添加成功");
                    refreshList2postion(MOVE_INDEX_BOTTOM, -1);
                    break;
                case DEAL_FRIEND_ERR:
                    closeProgress();
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("好友添加失败");
                    break;
                case FORWARD_SEND_MESSAGE_SUCCESS:
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("转发成功");
                    break;
                case FORWARD_SEND_MESSAGE_FAIL:
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("转发失败");
                    break;
                case FALL_BACK_MESSAGE_SUCCESS:
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("消息撤回成功");
                    pullRefreshLayout.setRefreshing(false);
                    // 刷新消息
                    refreshList2postion(MOVE_INDEX_BOTTOM, -1);
                    break;
                case FALL_BACK_MESSAGE_FAIL:
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("消息撤回失败！");
                    break;
            }
            return false;
        }
    });

    /**
     * Pictures get the same menu rules as other messages, plus a save-to-album item outside the
     * restricted group mode.
     */
    protected void dealOnLongClickPicMessage(final String fileUrl, final Message message) {
        if (groupButton.isVisible() && isFromWYZD) {
            if (message.isSendBySelf()) {
                String[] items = {"撤回", "删除"};
                showLongClickDialog(items, message);
            }
        } else {
            String[] items = message.isSendBySelf() ? new String[]{"转发", "转发到群聊", "保存图片到手机相册", "撤回", "删除"} : new String[]{"转发", "转发到群聊", "保存图片到手机相册", "删除"};
            showLongClickDialog(items, message);
        }
    }

    /**
     * Does nothing in this class. It is protected, so a subclass can override it to act on a
     * scanned QR result.
     */
    protected void dealAfterScanImageResult(String scanResult) {

    }

    /**
     * Creates a p2p session with one member. On success it stores the session, makes it current
     * and sets sessionId and messageSession before notifying mHandler. A response without an id
     * counts as failure, which closes the screen.
     */
    private void createSession(String userId) {
        List<String> members = new ArrayList<>();
        members.add(userId);
        Map<String, Object> param = new HashMap<>();
        param.put("type", "p2p");
        param.put("members", members);
        showProgress("创建聊天中...");
        ServerEngine.serverCallRest("POST", "/im/v1/sessions", null, param, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> data, boolean success, int i, String s1, Map<String, Object> map) {
                if (success && data != null && data.get("data") != null) {
                    Map<String, Object> sessionMap = (Map<String, Object>) data.get("data");
                    sessionId = StrUtils.o2s(sessionMap.get("id"));
                    BaseApplication.getInstance().setCurrentSession(sessionId);
                    MessageSession session = new MessageSession(sessionMap);
                    messageSession = session;
                    SessionDaoHelper.insertOrReplaceMessageSession(session);
                    mHandler.sendEmptyMessage(!StrUtils.isBlank(sessionId) ? CREATE_SESSION_SUCCESS : CREATE_SESSION_FAIL);
                } else {
                    mHandler.sendEmptyMessage(CREATE_SESSION_FAIL);
                }
                return false;
            }
        });
    }

    /**
     * When MediaPicHelper reports a send, each picture URI is compressed and uploaded on its own,
     * and a compression failure posts COMPRESS_IMAGE_ERROR. A send with a null list shows the
     * picture picker layout, and a non-send restores the app grid.
     */
    private void initBottomPic() {
        new MediaPicHelper(this, bottomLayout).setOnPicClickListner(new MediaPicHelper.OnPicClikckListener() {
            @Override
            public void onPicClick(boolean send, List<String> pics) {
                if (send) {
                    if (pics != null) {
                        sendPicLayout.setVisibility(View.GONE);
                        appShowViewPager.setVisibility(View.VISIBLE);
                        for (int i = 0; i < pics.size(); i++) {
                            Uri uri = Uri.parse(pics.get(i));
                            if (uri != null) {
                                MsgChatDealUtil.dealPicBeforeUploadWithThread(MessageDetailsActivity.this, uri.toString(), false, new MsgChatDealUtil.OnMyCompressListener() {
                                    @Override
                                    public void onCompressCallback(boolean target, Map<String, Object> data) {
                                        if (target) {
                                            uploadMediaFile("picture", data);
                                        } else {
                                            mHandler.sendEmptyMessage(COMPRESS_IMAGE_ERROR);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        appShowViewPager.setVisibility(View.GONE);
                        sendPicLayout.setVisibility(View.VISIBLE);
                        appBottomLayout.setVisibility(View.GONE);
                    }
                } else {
                    sendPicLayout.setVisibility(View.GONE);
                    appShowViewPager.setVisibility(View.VISIBLE);
                    appBottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Connects the emoji panel to the input box. A face starting with "${" is an animated emoji
     * sent at once as an "emoji" message. Other faces are inserted at the cursor as icon spans.
     */
    private void initEmjiIcon() {
        emjiIconShowLayoutView = (ChatEmojiLayout) findViewById(R.id.layout_emji_show_viewpager);
        new EmojViewHelper(emjiIconShowLayoutView, this).setOnFaceClickListner(new EmojViewHelper.OnFaceClikckListener() {
            @Override
            public void onFaceClick(String face, boolean delete) {
                int selectionStart = sendEditText.getSelectionStart();
                String inputText = sendEditText.getText().toString();
                Editable editable = sendEditText.getText();
                if (delete) {
                    // 删除键
                    if (selectionStart > 2) {
                        if (EmojiParser.noEmoji(inputText.substring(selectionStart - 3, selectionStart))) {
                            editable.delete(selectionStart - 3, selectionStart);
                        } else {
                            editable.delete(selectionStart - 1, selectionStart);
                        }
                    } else if (selectionStart > 0) {
                        editable.delete(selectionStart - 1, selectionStart);
                    }
                } else if (face.startsWith("${")) {
                    // 动态表情直接发送
                    Map<String, Object> content = new HashMap<>();
                    content.put("text", creator.eamp.cc.im.constant.Constant.getEmoji().get(face));
                    String sendId = generateAdditionMessage("emoji", content);
                    sendMessage2Service("emoji", content, sendId);
                } else {
                    editable.insert(selectionStart, TextUtil.generIcon(MessageDetailsActivity.this, EmojiParser.demojizedText(face), 0.4));
                }
            }
        });
    }

    /**
     * Copies a stored message into the pending store as already sent, adding the local file and
     * upload task id. The message must exist locally, since its fields are read without a null
     * check.
     */
    private void generateAdditionVideo(int taskId, String messageId, String file) {
        if (!StrUtils.isBlank(messageId)) {
            Message message = MessageDaoHelper.queryMessageById(messageId);
            AdditionMessage messageAdditonal = new AdditionMessage(message);
            messageAdditonal.setSendState("msg_send_state_ok");
            messageAdditonal.setSenderId(message.getSenderId());
            messageAdditonal.setSession(message.getSession());
            messageAdditonal.putContentValue("file", file);
            messageAdditonal.putContentValue("taskId", String.valueOf(taskId));
            messageAdditonal.setUpdate_time(new Date());
            AdditionMessageDaoHelper.insertOrReplaceMessage(messageAdditonal);
        }
    }

    /**
     * Only friend-request messages react to in-item buttons. The button's "request" value becomes
     * the state sent to the server.
     */
    protected void dealOnChildClick(Map<String, Object> obj, Message message) {
        //处理好友请求
        if ("freindRequest".equals(message.getMessageType())) {
            showProgress();
            dealFriendRequest(message, StrUtils.o2s(obj.get("request")));
        }
    }

    /**
     * At the bottom when visible extent plus scroll offset reaches the full range. Example: range
     * 3000, extent 800, offset 2200 gives true. A null view gives false.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * 刷新消息列表
     */
    private void refresh(boolean bottom) {
        hasNewMessage = false;
        msgcount.setVisibility(View.GONE);
        int thisRefreshMsgcount = (int) Math.ceil(newMsgCount / 20.0);
        messagePager =//加载缓存消息
                (thisRefreshMsgcount + messagePager);
        messageDataList = MessageDaoHelper.queryMessageBySessionId(sessionId, messagePager * MESSAGE_PAGE_COUNT);
        if (messageDataList.size() > 0) {
            for (int i = 0; i < messageDataList.size(); i++) {
                Message message = messageDataList.get(i);
                // Stored rows whose send state is "2" are left out. The i-- keeps the index on the
                // element that shifted into the removed slot.
                if ("2".equalsIgnoreCase(message.getSendState())) {
                    messageDataList.remove(message);
                    i--;
                }
            }
        }
        // Unfinished local sends (sending or failed) are merged in so their placeholders show
        // among the stored messages.
        List<Message> sendingMsgList = AdditionMessageDaoHelper.queryMessageBySessionIdNotOk(sessionId);
        messageDataList.addAll(sendingMsgList);
        // Collections.sort is stable, so messages with equal update times keep the order they had
        // after the merge.
        Collections.sort(messageDataList, new Comparator<Message>() {    //通知类降序,其余升序
            @Override
            public int compare(Message o1, Message o2) {
                if ("notification".equals(messageSession.getSessionType())) {
                    if (o1.getUpdate_time().after(o2.getUpdate_time())) {
                        return -1;
                    } else if (o1.getUpdate_time().before(o2.getUpdate_time())) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    if (o1.getUpdate_time().after(o2.getUpdate_time())) {
                        return 1;
                    } else if (o1.getUpdate_time().before(o2.getUpdate_time())) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });
        //adapter刷新
        adapter.setList(messageDataList);
        // Stopping any running scroll before the data change keeps a fling from acting on stale
        // item positions.
        chatView.stopScroll();
        adapter.notifyDataSetChanged();
        if (newMsgCount > 0) {
            if (bottom) {
                chatView.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                chatView.scrollToPosition(adapter.getItemCount() - newMsgCount);
            }
        }
        newMsgCount = 0;
    }

    /**
     * Does nothing when either id is blank. Otherwise it PUTs the read mark with client "android"
     * and ignores the response.
     */
    private void signRead(final String messageId) {
        if (StrUtils.isBlank(messageId) || StrUtils.isBlank(sessionId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("client", "android");
        String url = String.format("/im/v1/sessions/%s/messages/%s/read", sessionId, messageId);
        ServerEngine.serverCallRest("PUT", url, params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> data, boolean success, int i, String s2, Map<String, Object> msg) {

                return false;
            }
        });
    }

    /**
     * 刷新消息列表,并定位到position
     *
     * @param what     定位方式
     * @param position 指定的位置
     */
    private void refreshList2postion(int what, int position) {
        messageDataList = MessageDaoHelper.queryMessageBySessionId(sessionId, messagePager * MESSAGE_PAGE_COUNT);
        if (messageDataList.size() > 0) {
            for (int i = 0; i < messageDataList.size(); i++) {
                Message message = messageDataList.get(i);
                if ("2".equalsIgnoreCase(message.getSendState())) {
                    messageDataList.remove(message);
                    i--;
                }
            }
        }
        List<Message> sendingMsgList = AdditionMessageDaoHelper.queryMessageBySessionIdNotOk(sessionId);
        messageDataList.addAll(sendingMsgList);
        Collections.sort(messageDataList, new Comparator<Message>() {
            //通知类降序,其余升序
            @Override
            public int compare(Message o1, Message o2) {
                if ("notification".equals(messageSession.getSessionType())) {
                    if (o1.getUpdate_time().getTime() > o2.getUpdate_time().getTime()) {
                        return -1;
                    } else if (o1.getUpdate_time().getTime() < o2.getUpdate_time().getTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    if (o1.getUpdate_time().getTime() > o2.getUpdate_time().getTime()) {
                        return 1;
                    } else if (o1.getUpdate_time().getTime() < o2.getUpdate_time().getTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });
        LogUtil.d("", "FLAG---refreshList2postion");
        adapter.setList(messageDataList);
        adapter.notifyDataSetChanged();
        switch (what) {
            case MOVE_INDEX_TOP:
                position = 0;
                break;
            case REQ_SESSION_GROUP_SET://移动到最新消息
                if ("notification".equals(messageSession.getSessionType())) {
                    position = 0;
                } else {
                    position = messageDataList.size() - 1;
                }
                break;
            case MOVE_INDEX_ASSIGN:
                if ("notification".equals(messageSession.getSessionType())) {
                    return;
                }
                break;
        }
        // A target at or above the first visible item is brought to the top by scrollToPosition. A
        // visible target is aligned by scrolling by its top offset. Example: visible 10 to 18,
        // target 14 uses child 4. A target below only reaches the bottom edge, so moveAction lets
        // onScrolled finish the alignment.
        if (position >= 0 && position < adapter.getItemCount()) {
            this.move2Index = position;
            chatView.stopScroll();
            int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
            if (position <= firstItem) {
                chatView.scrollToPosition(position);
            } else if (position <= lastItem) {
                int top = chatView.getChildAt(position - firstItem).getTop();
                chatView.scrollBy(0, top);
            } else {
                chatView.scrollToPosition(position);
                moveAction = true;
            }
        }
    }

    /**
     * The app grid helper receives sessionId as it is when onCreate runs, which is null for a
     * session still being created.
     */
    private void initbottomAppLayout() {
        appShowViewPager = (ViewPager) findViewById(R.id.app_show_viewpager);
        appBottomLayout = (LinearLayout) findViewById(R.id.appBottomIndex);
        appLayoutHelper = new AppLayoutHelper(this, appShowViewPager, appBottomLayout, sessionId);
    }

    private PubBottomMenuHelper pubBottomMenuHelper;

    /**
     * Assigns the two bottom rows. The helper takes mHandler, through which it can post what 1401
     * to show the menu row.
     */
    private void initBottomPubMenu() {
        pubMenuLayout = (LinearLayout) findViewById(R.id.message_bottom_pub_layout);
        keyInputLayout = (LinearLayout) findViewById(R.id.message_bottom_operate_layout);
        pubBottomMenuHelper = new PubBottomMenuHelper(this, pubRecyclerView, msgSwitchPub, messageSession, mHandler);

    }

    /**
     * Writes the pending record first so the item appears at once. It maps audio to "voice", video
     * to "smallvideo" and anything else to "file" for the upload, and returns the pending id.
     * Success merges the server fields into params and posts WHAT_UPLOAD_FILE; failure posts
     * WHAT_UPLOAD_FILE_ERR with the id.
     */
    private String uploadMediaFile(final String messageType, final Map<String, Object> params) {
        final String sendId = generateAdditionMessage(messageType, params);
        String type = "audio".equals(messageType) ? "voice" : ("video".equals(messageType) ? "smallvideo" : "file");
        RestFileEngine.upLoadFile(type, sessionId, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> data, boolean success, int i, String s2, Map<String, Object> msg) {
                android.os.Message message = android.os.Message.obtain();
                if (!success || data == null) {
                    message = android.os.Message.obtain();
                    message.what = WHAT_UPLOAD_FILE_ERR;
                    message.obj = sendId;
                    mHandler.sendMessage(message);
                } else {
                    params.putAll(data);
                    Map<String, Object> map = new HashMap<>();
                    map.put("sendId", sendId);
                    map.put("content", params);
                    map.put("msgType", messageType);
                    message.obj = map;
                    message.what = WHAT_UPLOAD_FILE;
                    mHandler.sendMessage(message);
                }
                return false;
            }
        });
        return sendId;
    }

    /**
     * Queue of selected gallery items held as parallel lists: sendIds, types and mapList share an
     * index, and sendIndex points at the item being uploaded. imgIsSend is true while the queue is
     * draining.
     */
    List<String> sendIds = new ArrayList<>();
    List<String> types = new ArrayList<>();
    List<Map<String, Object>> mapList = new ArrayList<>();
    private int sendIndex;
    boolean imgIsSend;

    /**
     * Used for the gallery queue: the caller has already written the pending record. It uploads,
     * then posts the message itself instead of going through mHandler, and calls sendSelectImg
     * after every outcome, so one failure does not stall the queue.
     */
    private String uploadMediaFile2(final String messageType, final Map<String, Object> params, final String sendId) {
        String type = "audio".equals(messageType) ? "voice" : ("video".equals(messageType) ? "smallvideo" : "file");
        RestFileEngine.upLoadFile(type, sessionId, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> data, boolean success, int i, String s2, Map<String, Object> msg) {
                android.os.Message message = android.os.Message.obtain();
                if (!success || data == null) {
                    message = android.os.Message.obtain();
                    message.what = WHAT_UPLOAD_FILE_ERR;
                    message.obj = sendId;
                    mHandler.sendMessage(message);
                    sendSelectImg();
                } else {
                    params.putAll(data);
                    Map<String, Object> map = new HashMap<>();
                    map.put("sendId", sendId);
                    map.put("content", params);
                    map.put("msgType", messageType);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            params.put("msg_device", BaseApplication.getInstance().getUUID());
                            Map<String, Object> payload = new HashMap<>();
                            payload.put("type", messageType);
                            payload.put("content", params);
                            payload.put("source", "app_android");
                            // Declares a new local named params for the query parameters. The
                            // earlier put of msg_device refers to the outer content map, which is
                            // already inside payload.
                            Map<String, Object> params = new HashMap<String, Object>();
                            if (messageSession != null && "notification".equals(messageSession.getSessionType())) {
                                params.put("appId", messageSession.getOppositeId());
                            }
                            ServerEngine.serverCallRest("POST", String.format("/im/v1/sessions/%s/messages", sessionId), params, payload, new ServerCallback() {
                                @Override
                                public boolean serverCallback(String url, Map<String, Object> obj, boolean success, int errcode, String errmsg, Map<String, Object> msg) {
                                    //发送成功后,更改AdditionMessage的状态
                                    if (success) {
                                        AdditionMessage additionMessage = AdditionMessageDaoHelper.queryMessageById(sendId);
                                        final Message message = new Message((Map<String, Object>) obj.get("data"));
                                        if (additionMessage != null) {
                                            // The server message keeps the placeholder's local
                                            // update time, so the item does not jump in the
                                            // time-sorted list when it is swapped in.
                                            message.setUpdate_time(additionMessage.getUpdate_time());
                                        }
                                        MessageDaoHelper.insertOrReplaceMessage(message);
                                        signRead(message.getId());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The placeholder is found by its local send id and
                                                // replaced in place, then redrawn without a full
                                                // reload.
                                                for (int j = 0; j < messageDataList.size(); j++) {
                                                    if (messageDataList.get(j).getId().equals(sendId)) {
                                                        messageDataList.set(j, message);
                                                        messageDataList.get(j).setSendState("msg_send_state_ok");
                                                    }
                                                }
                                                adapter.notifyDataSetChanged();

                                            }
                                        });
                                        // Links the pending record to the server id and marks it
                                        // sent, so later reloads do not treat it as unfinished.
                                        AdditionMessageDaoHelper.updateMessageIdSendState(sendId, message.getId(), "msg_send_state_ok");
                                    } else {
                                        AdditionMessageDaoHelper.updateMessageSendState(sendId, "msg_send_state_fail");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastManager.getInstance(MessageDetailsActivity.this).showToast(R.string.eampim_resend_toast);
                                            }
                                        });
                                    }
                                    sendSelectImg();
                                    return false;
                                }
                            });
                        }
                    });
                }
                return false;
            }
        });
        return sendId;
    }

    /**
     * Advances the queue. If items remain, the next upload starts 300 ms later on the main looper;
     * otherwise the queue is reset and imgIsSend cleared. Example: three picks, item 0 started by
     * onActivityResult, completions move sendIndex to 1, 2, then 3, which resets.
     */
    private void sendSelectImg() {
        sendIndex++;
        if (sendIndex < sendIds.size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadMediaFile2(types.get(sendIndex), mapList.get(sendIndex), sendIds.get(sendIndex));
                        }
                    }, 300);

                }
            });
        } else {
            imgIsSend = false;
            types.clear();
            mapList.clear();
            sendIds.clear();
            sendIndex = 0;
        }
    }

    /**
     * Builds a local placeholder in the "msg_send_state_ing" state, stores params as JSON in
     * otherInfo, saves it and reloads the list to the bottom so it shows at once. messageSession
     * must be set. The id is "send_" plus the millisecond time plus a random double as text, for
     * example "send_" + 1000 + 1234.5 gives "send_10001234.5".
     */
    private String generateAdditionMessage(String type, Map<String, Object> params) {
        AdditionMessage messageAdditional = new AdditionMessage();
        messageAdditional.setId("send_" + System.currentTimeMillis() + Math.random() * 10000);
        messageAdditional.setSessionId(sessionId);
        messageAdditional.setMessageType(type);
        messageAdditional.setSendState("msg_send_state_ing");
        messageAdditional.setSenderId(DE.getUserId());
        messageAdditional.setSession(messageSession);
        messageAdditional.setReceiverId(messageSession.getOppositeId());
        messageAdditional.setTimestamp(System.currentTimeMillis());
        messageAdditional.setOtherInfo(new Gson().toJson(params));
        messageAdditional.setUpdate_time(new Date());
        AdditionMessageDaoHelper.insertOrReplaceMessage(messageAdditional);
        refreshList2postion(MOVE_INDEX_BOTTOM, -1);
        return messageAdditional.getId();
    }

    /**
     * Without the audio permission it either shows a dialog leading to the app settings page (when
     * a rationale should be shown) or asks for it with request code 1. With the permission it
     * toggles between the voice button and the text input, and switching to voice clears the typed
     * text.
     */
    private void openRecord() {
        int recoredPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                new AlertDialog.Builder(this, R.style.CommDialog).setMessage("您需要授予录音权限才能录音").setNegativeButton("取消", null).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MessageDetailsActivity.this.startActivity(intent);
                    }
                }).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
        } else {
            if (pressSpeakBtn.getVisibility() != View.VISIBLE) {
                messageContentLayout.setVisibility(View.GONE);
                sendEditText.setText("");
                sendButton.setVisibility(View.GONE);
                emjiIconShowLayoutView.hide();
                pressSpeakBtn.setVisibility(View.VISIBLE);
                msgSwitchBtn.setImageResource(R.drawable.chat_bar_keyboard);
            } else {
                messageContentLayout.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
                pressSpeakBtn.setVisibility(View.GONE);
                msgSwitchBtn.setImageResource(R.drawable.chat_voice_record);
            }
        }
    }

    /**
     * 网址类型
     *
     * @param url
     */
    protected void sendUrl(final String url) {
        final Map<String, Object> content = new HashMap<String, Object>();
        content.put("text", url);
        showProgress();
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {

            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> e) throws Exception {
                UrltxtParseLoader urltxtParseLoader = new UrltxtParseLoader();
                // step1：查询缓存
                Map<String, Object> result = urltxtParseLoader.getCache(url);
                if (result != null && !result.isEmpty()) {
                    e.onNext(result);
                } else {
                    // step2: 远程拉取
                    result = urltxtParseLoader.getData(url);
                    e.onNext(result);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, Object>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Map<String, Object> result) {
                closeProgress();
                if (result == null || result.isEmpty()) {
                    String addMsgId = generateAdditionMessage("text", content);
                    sendMessage2Service("text", content, addMsgId);
                } else {
                    content.putAll(result);
                    String addMsgId = generateAdditionMessage("url", content);
                    sendMessage2Service("url", content, addMsgId);
                }
            }

            @Override
            public void onError(Throwable e) {
                closeProgress();
                String addMsgId = generateAdditionMessage("text", content);
                sendMessage2Service("text", content, addMsgId);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 查询最新消息
     */
    public void queryNewMessages() {
        String uri = String.format("/im/v1/sessions/%s/messages", sessionId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("timeInteval", "");
        params.put("topicSuffi", "_app");
        ServerEngine.serverCallRest("GET", uri, params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> data, boolean success, int errcode, String errmsg, Map<String, Object> msg) {
                if (success) {
                    List<Map<String, Object>> contentList = (List<Map<String, Object>>) data.get("data");
                    for (Map<String, Object> map : contentList) {
                        if ("card".equals(map.get("type")) && "friend-request".equals(map.get("source"))) {
                            map.put("type", "freindRequest");
                        }
                    }
                    String msgid = MessageDaoHelper.insertOrReplaceMessage(contentList);
                    mHandler.sendEmptyMessage(QUERY_MESSAGE_SUCCESS);
                    signRead(msgid);
                } else {
                    mHandler.sendEmptyMessage(QUERY_MESSAGE_FAIL);
                }
                return false;
            }
        });
        // Runs before the server answers, so the screen shows cached messages while the request is
        // in flight.
        refreshList2postion(MOVE_INDEX_BOTTOM, -1);
    }

    /**
     * Fetches messages older than the oldest shown one: the last item in newest-first notification
     * lists, the first item elsewhere. It sends 0 when the list is empty. Cards from
     * "friend-request" or "APP" become "freindRequest".
     */
    private void queryHisMessage() {
        Map<String, Object> params = new HashMap<String, Object>();
        long lastFirstTimestamp = 0;
        if ("notification".equals(messageSession.getSessionType())) {
            if (messageDataList != null && messageDataList.size() > 0)
                lastFirstTimestamp = messageDataList.get(messageDataList.size() - 1).getTimestamp();

        } else {
            if (messageDataList != null && messageDataList.size() > 0)
                lastFirstTimestamp = messageDataList.get(0).getTimestamp();
        }
        params.put("timeInteval", lastFirstTimestamp);
        params.put("topicSuffi", "_app");
        String uri = String.format("/im/v1/sessions/%s/messages", sessionId);
        ServerEngine.serverCallRest("GET", uri, params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> data, boolean success, int errcode, String errmsg, Map<String, Object> paramMap) {
                if (success && data != null) {
                    List<Map<String, Object>> contentList = (List<Map<String, Object>>) data.get("data");
                    for (Map<String, Object> map : contentList) {
                        if ("card".equals(map.get("type"))) {
                            if ("friend-request".equals(map.get("source")) || "APP".equals(map.get("source"))) {
                                map.put("type", "freindRequest");
                            }
                        }
                    }
                    MessageDaoHelper.insertOrReplaceMessage(contentList);
                    // Raising the page count makes the next local read include the page just
                    // stored. The fetched count becomes the scroll target in GET_MORE_MESSAGE_OK.
                    ++messagePager;
                    android.os.Message message = new android.os.Message();
                    message.what = GET_MORE_MESSAGE_OK;
                    message.obj = contentList.size();
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(GET_MORE_MESSAGE_ERR);
                }
                return false;
            }
        });
    }

    /**
     * Adds msg_device to the caller's content map, so the receiver can recognise this device's
     * echoes. Notification sessions also pass the app id. On success the server copy is stored,
     * marked read and linked to the pending record; on failure the record is marked failed. Either
     * way mHandler reloads.
     */
    private void sendMessage2Service(String type, Map<String, Object> content, final String sendId) {
        content.put("msg_device", BaseApplication.getInstance().getUUID());
        Map<String, Object> payload = new HashMap<>();
        payload.put("type", type);
        payload.put("content", content);
        payload.put("source", "app_android");
        Map<String, Object> params = new HashMap<String, Object>();
        if (messageSession != null && "notification".equals(messageSession.getSessionType())) {
            params.put("appId", messageSession.getOppositeId());
        }
        ServerEngine.serverCallRest("POST", String.format("/im/v1/sessions/%s/messages", sessionId), params, payload, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> obj, boolean success, int errcode, String errmsg, Map<String, Object> msg) {
                //发送成功后,更改AdditionMessage的状态
                if (success) {
                    Message message = new Message((Map<String, Object>) obj.get("data"));
                    MessageDaoHelper.insertOrReplaceMessage(message);
                    signRead(message.getId());
                    AdditionMessageDaoHelper.updateMessageIdSendState(sendId, message.getId(), "msg_send_state_ok");
                    mHandler.sendEmptyMessage(SEND_MESSAGE_SUCCESS);
                } else {
                    AdditionMessageDaoHelper.updateMessageSendState(sendId, "msg_send_state_fail");
                    mHandler.sendEmptyMessage(SEND_MESSAGE_FAIL);
                }
                return false;
            }
        });

    }

    /**
     * On success memberList is cleared and refilled, so a response with an empty list leaves no
     * members. The adapter gets the map through QUERY_MEMBERS_DETAIL_OK.
     */
    protected void queryMembersDetail(List<String> idList) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", idList);
        ServerEngine.serverCallRest("GET", "/cp/v2/contacts", params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                if (success && map != null && map.get("data") != null) {
                    MessageDetailsActivity.this.memberList.clear();
                    List<Map<String, Object>> members = (List<Map<String, Object>>) map.get("data");
                    if (members != null && members.size() > 0) {
                        for (Map<String, Object> member : members) {
                            Contact contact = new Contact(member);
                            MessageDetailsActivity.this.memberList.put(contact.getEmp_id(), contact);
                        }
                    }
                    mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_OK);
                } else {
                    mHandler.sendEmptyMessage(QUERY_MEMBERS_DETAIL_ERR);
                }
                return false;
            }
        }, true);

    }

    /**
     * 拉取群组中的人员
     */
    protected void queryGroupMembers() {
        if (messageSession == null) return;
        String url = String.format("/im/v1/sessions/%s/users", sessionId);
        ServerEngine.serverCallRest("GET", url, null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i, String s1, Map<String, Object> map1) {
                if (success && map != null && map.get("data") != null) {
                    List<Map<String, Object>> members = (List<Map<String, Object>>) map.get("data");
                    if (members != null && members.size() > 0) {
                        List<String> idlist = new ArrayList<String>();
                        for (Map<String, Object> member : members) {
                            idlist.add(StrUtils.o2s(member.get("userId")));
                        }
                        if (idlist.size() > 0) {
                            queryMembersDetail(idlist);
                        }
                    }
                }
                return false;
            }
        }, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String session = intent.getStringExtra("forwardSessionId");
            if (!StrUtils.isBlank(session) && forwardMessage != null) {
                forwardSendMessage(forwardMessage, intent.getStringExtra("forwardSessionId"));
            }
        }
    }

    /**
     * Turns the EXIF orientation tag into degrees: 90, 180 or 270 for the matching rotations. An
     * unreadable file, a missing tag or any other value (such as a mirror flag) gives 0.
     */
    public static int getExifOrientation(String filepath) {
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            Log.d(">>>>", "cannot read exif" + ex);
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {
                // We only recognize a subset of orientation tag
                // values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1213 && resultCode == RESULT_OK && data != null) {
            // 选择图片或视频
            List<MediaEntity> selects = Phoenix.result(data);
            // A new selection resets the queue only when no batch is uploading. During an upload
            // the new items are appended and picked up by sendSelectImg.
            if (!imgIsSend) {
                sendIds.clear();
                types.clear();
                mapList.clear();
            }
            for (int i = 0; i < selects.size(); i++) {
                String str = selects.get(i).getLocalPath();
                String fileT = "";
                if (str != null && str.contains(".")) {
                    fileT = str.substring(str.lastIndexOf(".") + 1);
                }
                // Video is detected only by an "mp4" extension. app_length holds the formatted
                // file size text, and width and height come from the video metadata.
                if ("mp4".equals(fileT)) {
                    Map<String, Object> content = new HashMap<>();
                    content.put("file", str);
                    String length = FileUtil.getFormatSize(new File(str).length());
                    content.put("app_length", length);
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象
                    mmr.setDataSource(str);//根据视频路径获取信息
                    String widthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    content.put("app_height", mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));//视频高度
                    content.put("app_width", widthStr);//视频宽度
                    String sendId = generateAdditionMessage("video", content);
                    sendIds.add(sendId);
                    types.add("video");
                    mapList.add(content);
                } else {
                    Map<String, Object> content = new HashMap<>();
                    if (TextUtils.isEmpty(selects.get(i).getCompressPath())) {
                        content.put("file", selects.get(i).getLocalPath());
                    } else {
                        content.put("file", selects.get(i).getCompressPath());
                    }
                    // inJustDecodeBounds reads only the image size. For 90 or 270 degree EXIF
                    // rotation the sides are swapped. Example: a 4000x3000 file tagged rotate-90
                    // is reported as width 3000, height 4000. The size is read from the original
                    // even when the compressed file is sent.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(selects.get(i).getLocalPath(), options);
                    if (90 == getExifOrientation(selects.get(i).getLocalPath()) || 270 == getExifOrientation(selects.get(i).getLocalPath())) {
                        content.put("app_width", options.outHeight);
                        content.put("app_height", options.outWidth);
                    } else {
                        content.put("app_width", options.outWidth);
                        content.put("app_height", options.outHeight);
                    }
                    content.put("filename", selects.get(i).getMediaName());
                    String sendId = generateAdditionMessage("picture", content);
                    sendIds.add(sendId);
                    types.add("picture");
                    mapList.add(content);
                }
            }
            // Only an idle queue starts uploading, from item 0. A running queue continues by
            // itself.
            if (!imgIsSend) {
                imgIsSend = true;
                if (selects != null && selects.size() > 0) {
                    uploadMediaFile2(types.get(0), mapList.get(0), sendIds.get(0));
                }
            }
        } else if (requestCode == 1211 && resultCode == RESULT_OK) {
            // 拍照
            MsgChatDealUtil.dealPicBeforeUploadWithThread(this, appLayoutHelper.getPicFile(), true, new MsgChatDealUtil.OnMyCompressListener() {
                @Override
                public void onCompressCallback(boolean target, final Map<String, Object> data) {
                    if (target) {
                        uploadMediaFile("picture", data);
                    } else {
                        MessageDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastManager.getInstance(MessageDetailsActivity.this).showToast("图片处理失败！无法发送");
                            }
                        });
                    }
                }
            });

        } else if (requestCode == 1215 && resultCode == RESULT_OK && data != null) {
            //选中位置后处理
            Map<String, Object> content = new HashMap<>();
            String address = data.getStringExtra("address");
            String longitude = data.getStringExtra("longitude");
            String latitude = data.getStringExtra("latitude");
            String locationUrl = data.getStringExtra("maptype");
            content.put("address", address);
            content.put("longitude", longitude);
            content.put("latitude", latitude);
            content.put("maptype", locationUrl);
            String sendId = generateAdditionMessage("position", content);
            sendMessage2Service("position", content, sendId);
        } else if (requestCode == REQ_SESSION_GROUP_SET && resultCode == RESULT_OK && data != null) {
            //群组设置
            String groupName = data.getStringExtra("name");
            if (!StrUtils.isBlank(groupName)) {
                toolbar.setTitle(groupName);
            }
            Bundle bundle = data.getBundleExtra("idData");
            if (bundle != null) {
                ArrayList<String> idList = bundle.getStringArrayList("ids");
                if (idList != null && idList.size() > 0) {
                    queryMembersDetail(idList);
                }
            }
        } else if (requestCode == 1214 && resultCode == RESULT_OK) {
            //视频相机回来后处理
            Map<String, Object> content = new HashMap<>();
            content.put("file", data.getStringExtra("video"));
            content.put("app_length", data.getStringExtra("size"));
            content.put("app_height", "640");
            content.put("app_width", "480");
            uploadMediaFile("video", content);
        } else if (requestCode == 1212 && resultCode == RESULT_OK) {
            //公告
            Map<String, Object> content = new HashMap<>();
            String text = data.getStringExtra("text");
            content.put("text", text);
            content.put("noticeId", "notice_" + UUID.uuid());
            String sendId = generateAdditionMessage("notice", content);
            sendMessage2Service("notice", content, sendId);
        } else if (requestCode == 1216 && resultCode == RESULT_OK) {
            //文件
            String filePath = FileUtils.getPath(this, data.getData());
            long size = FileUtil.getFilseSize(filePath);
            if (size > 1024 * 1024 * 50) {
                ToastManager.getInstance(this).showToast("文件大小不能超过50M！");
                return;
            }
            if (size == 0) {
                ToastManager.getInstance(this).showToast("无效的文件！");
                return;
            }
            Map<String, Object> content = new HashMap<>();
            content.put("file", filePath);
            content.put("fileSize", String.valueOf(size));
            content.put("app_length", String.valueOf(size));
            content.put("fileName", FileUtil.getFileNameByAbsolutePath(filePath));
            uploadMediaFile("file", content);
        } else if (FORWARD_SESSION_CONTACTS == requestCode && resultCode == RESULT_OK) {
            // Forwarding goes ahead only if at least one contact was chosen. The choice is kept as
            // preselection for the next forward.
            lastSelect = (ArrayList<Contact>) data.getExtras().getSerializable("data");
            if (lastSelect != null && lastSelect.size() > 0) {
                createGroup();
            }
        } else if (FORWARD_SESSION_GROUP == requestCode && resultCode == RESULT_OK) {
            String forwardSessionId = data.getExtras().getString("sessionId");
            forwardSendMessage(forwardMessage, forwardSessionId);
        } else if (FRIEND_HINT_REQUESTCODE == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                String msgId = data.getStringExtra("msgId");
                Message message = MessageDaoHelper.queryMessageById(msgId);
                if (message != null) {
                    dealFriendRequest(message, "1");
                }
            }
        } else if (requestCode == AI_TE_GROUP_MEMBER && resultCode == RESULT_OK && data != null) {
            // Appends the chosen names separated by " @". The user already typed the first '@', so
            // "hi @" with picks A and B becomes "hi @A @B ". Each name is also recorded for
            // mention removal.
            ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra("checkMembers");
            if (mSelectNames == null) {
                mSelectNames = new ArrayList<>();
            }
            if (sendEditText != null && contacts != null) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < contacts.size(); i++) {
                    builder.append(contacts.get(i).getName());
                    builder.append(" ");
                    mSelectNames.add(contacts.get(i).getName());
                    if (i != contacts.size() - 1) {
                        builder.append("@");
                    }
                }
                sendEditText.setText(sendEditText.getText().toString() + builder.toString());
                sendEditText.setSelection(sendEditText.getText().length());
            }
        }
    }

    /**
     * One selected contact gives a p2p session, refused when it is the current user. Several give
     * a p2g group named from the names joined by "、", cut to 10 characters plus "...". Example:
     * three two-character names make 9 characters and are kept whole; four make 12 and are cut.
     */
    private void createGroup() {
        final List<String> members = new ArrayList<>();
        final Map<String, Object> param = new HashMap<>();
        String name = "";
        if (lastSelect.size() == 1) {
            Contact contact = lastSelect.get(0);
            if (DE.getUserId().equals(contact.getEmp_id())) {
                ToastManager.getInstance(MessageDetailsActivity.this).showToast("不能转发给自己");
                return;
            } else {
                param.put("type", "p2p");
            }
            members.add(lastSelect.get(0).getEmp_id());
        } else {
            param.put("type", "p2g");
            for (Contact contact : lastSelect) {
                members.add(contact.getEmp_id());
                name += contact.getName() + "、";
            }
            if (name.length() > 10) {
                name = name.substring(0, 10) + "...";
            }
            param.put("name", name);
        }
        param.put("members", members);
        ServerEngine.serverCallRest("POST", "/im/v1/sessions", null, param, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> data, boolean success, int i, String s1, Map<String, Object> map) {
                android.os.Message hmsg = android.os.Message.obtain();
                // The reply is handed to mHandler as CREATE_GROUP_OK carrying the session map, or
                // CREATE_GROUP_ERR carrying the error text.
                closeProgress();
                if (success && data.get("data") != null) {
                    hmsg.obj = data.get("data");
                    hmsg.what = CREATE_GROUP_OK;
                } else {
                    hmsg.obj = s1;
                    hmsg.what = CREATE_GROUP_ERR;
                }
                mHandler.sendMessage(hmsg);
                return false;
            }
        });
    }

    /**
     * 点击查看消息事件
     *
     * @param message
     */
    protected void onChatItemClick(Message message) {
        // Opens a viewer by message type: video player, file download, image gallery,
        // friend-request detail, first mpnews article, map position, link, or animated emoji.
        // Other types do nothing.
        if ("video".equals(message.getMessageType())) {
            Intent intent = new Intent(this, VidePlayerActivity.class);
            intent.putExtra("fileUrl", String.valueOf(message.getValue("fileUrl")));
            intent.putExtra("file", MessageDaoHelper.getLocalPathIfExist(message));
            intent.putExtra("fileType", String.valueOf(message.getValue("fileType")));
            startActivity(intent);
        } else if ("file".equals(message.getMessageType())) {
            Intent intent = new Intent(MessageDetailsActivity.this, FileDownloadActivity.class);
            intent.putExtra("fileInfo", message.getOtherInfo());
            intent.putExtra("messageId", message.getId());
            intent.putExtra("sessionId", messageSession.getSessionId());
            startActivity(intent);
        } else if ("picture".equals(message.getMessageType())) {
            //图片查看
            showAllImg(message);
        } else if ("freindRequest".equals(message.getMessageType())) {
            Intent intent = new Intent();
            intent.setClassName(this, IMConfig.ContactDetialActivity);
            intent.putExtra("type", "friendHint");
            intent.putExtra("hint", StrUtils.o2s(message.getValue("requestName")) + ": " + StrUtils.o2s(message.getValue("explain")));
            intent.putExtra("state", StrUtils.o2s(message.getValue("requestState")));
            intent.putExtra("userId", StrUtils.o2s(message.getValue("requestUserId")));
            intent.putExtra("msgId", message.getId());
            startActivityForResult(intent, FRIEND_HINT_REQUESTCODE);
        } else if ("mpnews".equals(message.getMessageType())) {//mpNews图文消息类型
            // Articles are expected as a list of Gson LinkedTreeMaps. A failed cast or an empty
            // list means nothing is opened.
            ArrayList<LinkedTreeMap<String, String>> articles = null;
            try {
                articles = (ArrayList<LinkedTreeMap<String, String>>) message.getValue("articles");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (articles == null || articles.isEmpty() || articles.get(0) == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(this, IMConfig.EampWebViewActivity);
            intent.putExtra("title", StrUtils.o2s(articles.get(0).get("title")));
            intent.putExtra("url", StrUtils.o2s(articles.get(0).get("url")));
            startActivity(intent);
        } else if ("position".equals(message.getMessageType())) {
            Intent intent = new Intent(this, ShowPositionActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("longitude", StrUtils.o2s(message.getValue("longitude")));
            intent.putExtra("latitude", StrUtils.o2s(message.getValue("latitude")));
            intent.putExtra("maptype", StrUtils.o2s(message.getValue("maptype")));
            intent.putExtra("address", StrUtils.o2s(message.getValue("address")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ("url".equals(message.getMessageType())) {
            // Asks the server how to open the link. "webview" opens the in-app web screen with a
            // fixed title. Any other mode, or a failed request, opens the system viewer, and a
            // missing browser only toasts.
            final String url = StrUtils.o2s(message.getContent().get("text"));
            String uri = "/appbusiness/v1/judgeopenmode";
            Map<String, Object> param = new HashMap<>();
            param.put("targetaddress", url);
            showProgress();
            ServerEngine.serverCallRest("GET", uri, param, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String s, final Map<String, Object> data, final boolean success, int i, String s2, Map<String, Object> map) {
                    MessageDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgress();
                            if (success && data != null) {
                                String openMode = StrUtils.o2s(((Map<String, Object>) data.get("data")).get("openMode"));
                                if ("webview".equals(openMode)) {
                                    Intent intent = new Intent();
                                    intent.setClassName(MessageDetailsActivity.this, IMConfig.EampWebViewActivity);
                                    intent.putExtra("url", url);
                                    intent.putExtra("title", "政协云");
                                    startActivity(intent);
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        MessageDetailsActivity.this.startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(MessageDetailsActivity.this, "打开失败，未发现浏览器", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    MessageDetailsActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(MessageDetailsActivity.this, "打开失败，未发现浏览器", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    return false;
                }
            });

        } else if ("emoji".equals(message.getMessageType())) {
            // Animated emoji are packaged assets: the message text names the GIF under the assets
            // gif folder.
            String name = String.valueOf(message.getContent().get("text"));
            String gifUrl = "file:///android_asset/gif/" + name + ".gif";
            Intent intent = new Intent(this, ImageShowActivity.class);
            intent.putExtra("local", gifUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Collects every picture in list order, using the remote URL or else the local path, and finds
     * the tapped one's index. If a callback is set it receives the intent; otherwise the intent
     * goes out as the ordered broadcast "showAllImg".
     */
    public void showAllImg(Message mes) {
        showProgress();
        int index = 0;
        ArrayList<String> chatData = new ArrayList<>();
        List<Message> messages = new ArrayList<>();

        for (int i = 0; i < messageDataList.size(); i++) {
            if ("picture".equals(messageDataList.get(i).getMessageType())) {
                messages.add(messageDataList.get(i));
            }
        }

        for (int i = 0; i < messages.size(); i++) {
            String localpath = String.valueOf(messages.get(i).getValue("fileUrl"));
            if (!StrUtils.isBlank(localpath)) {
                chatData.add(localpath);
            } else {
                chatData.add(MessageDaoHelper.getLocalPathIfExist(messages.get(i)));
            }
            if (messages.get(i).getId().equals(mes.getId())) {
                index = i;
            }
        }

        closeProgress();

        Intent intent = new Intent("showAllImg");
        intent.putExtra("index", index);
        intent.putStringArrayListExtra("imageUrlList", chatData);
        if (showImgCallback != null) {
            showImgCallback.showImage(intent);
        } else {
            sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * 监听滚动条
     */
    private class MessageChatScorllListener extends RecyclerView.OnScrollListener {
        /**
         * Hides the input panels on scrolls toward earlier messages, completes two-step scrolls,
         * and at the bottom either loads unseen messages or, in notification sessions, older ones.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dy < 0) {
                // dy<0表示手指向下滑动
                emjiIconShowLayoutView.hide();
                // The keyboard is hidden only when a finger is on the list, so programmatic
                // scrolls leave it open.
                if (chatView_isClick) {
                    inputMethodManager.hideSoftInputFromWindow(sendEditText.getWindowToken(), 0);
                }
                bottomLayout.hide();
                ObjectAnimator.ofFloat(moreBtn, "rotation", new float[]{45, 0, 0}).setDuration(0).start();
            }

            // 若正在移动还在列表中操作,则移动到目标位置,并清除移动标志
            if (moveAction) {
                moveAction = false;
                int n = move2Index - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.scrollBy(0, top);
                }
            }

            // 已经滚动到底部
            if (!recyclerView.canScrollVertically(1)) {
                // 若收到消息则刷新当前消息的所有内容
                if (hasNewMessage) {
                    MessageDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh(false);
                        }
                    });
                } else {
                    if ("notification".equals(messageSession.getSessionType())) {
                        queryHisMessage();
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
        unregisterReceiver(dismissBroadcastReceiver);
        unregisterReceiver(fallbackBroadcastReceiver);
        // 清除当前活动的会话
        BaseApplication.getInstance().setCurrentSession("");
        VoicePlay.getInstance();
        VoicePlay.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming to the front clears all posted notifications.
        NotificationUtils.cancelAllNotification(this);
    }

    /**
     * Lets a host replace the default image broadcast with its own handling of the gallery intent
     * built in showAllImg.
     */
    public interface ShowImgCallback {
        void showImage(Intent intent);
    }

    public ShowImgCallback showImgCallback;

    public void setShowImgCallback(ShowImgCallback showImgCallback) {
        this.showImgCallback = showImgCallback;
    }

    @Override
    public void onBackPressed() {
        if (adapter.checkisVisible) {
            adapter.checklist.clear();
            adapter.setCheckVisible(false);
            adapter.notifyDataSetChanged();
            floatingActionButton.setVisibility(View.GONE);
        } else {
            dealAfterUiBack();
            finish();
        }
    }

    /**
     * Resets the badge, saves non-blank input as a draft (reusing any existing draft record, state
     * "msg_send_state_rdy") or else deletes the draft, and sets the session preview from the
     * newest message. That message is index 0 in notification lists, the last index elsewhere, and
     * null when the list is empty.
     */
    private void dealAfterUiBack() {
        if (messageSession == null) return;
        messageSession.setBadgeNumber(0);
        AdditionMessage additionMessage = AdditionMessageDaoHelper.queryMessageBySessionIdState(sessionId);
        if (!StrUtils.isBlank(sendEditText.getText().toString())) {
            // 保存草稿
            if (additionMessage == null) {
                additionMessage = new AdditionMessage();
                additionMessage.setId("send_" + System.currentTimeMillis() + Math.random() * 10000);
                additionMessage.setSessionId(sessionId);
                additionMessage.setMessageType("text");
                additionMessage.setSendState("msg_send_state_rdy");
                additionMessage.setSenderId(DE.getUserId());
                additionMessage.setSession(messageSession);
                additionMessage.setReceiverId(messageSession.getOppositeId());
            }
            additionMessage.putContentValue("text", sendEditText.getText().toString());
            additionMessage.setUpdate_time(new Date());
            additionMessage.setTimestamp(System.currentTimeMillis());
            AdditionMessageDaoHelper.insertOrReplaceMessage(additionMessage);
        } else {
            AdditionMessageDaoHelper.deleteMessageBySessId(sessionId);
        }
        Message message = null;
        if ("notification".equals(messageSession.getSessionType())) {
            if (messageDataList != null && messageDataList.size() > 0)
                message = messageDataList.get(0);
        } else {
            if (messageDataList != null && messageDataList.size() > 0)
                message = messageDataList.get(messageDataList.size() - 1);
        }
        SessionDaoHelper.setSessionContentByMessage(message, messageSession);
        SessionDaoHelper.updateMessageSession(messageSession);
    }

    /**
     * 检查读写权限
     */
    protected void checkWriteSDcardPermission(final String imageUrl) {
        AndPermission.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                saveImageToLocal(imageUrl);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                ToastManager.getInstance(MessageDetailsActivity.this).showToast("未获取文件存储权限,请到设置里面授予");
            }
        }).start();
    }

    /**
     * Glide loads the URL as a bitmap. The folder is made with mkdir, which creates one level
     * only, and the bitmap is written as JPEG at quality 100 to a file named by the current
     * millisecond time. A media-scan broadcast then adds it to the gallery.
     */
    public void saveImageToLocal(String path) {
        Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                File root = new File(imagePath);
                if (!root.exists()) {
                    root.mkdir();
                }
                try {
                    File file = new File(imagePath, System.currentTimeMillis() + ".png");
                    FileOutputStream stream = new FileOutputStream(file);
                    try {
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    } finally {
                        stream.close();
                    }
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("图片保存成功！");
                    Uri uri = Uri.fromFile(file);
                    MessageDetailsActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (Exception e) {
                    ToastManager.getInstance(MessageDetailsActivity.this).showToast("图片保存失败，请重试！");
                    e.printStackTrace();
                }
            }
        });
    }

}
