/*
 * Extends the base chat-detail screen with this app's handling of images, links, long-press menus,
 * group rooms and message deletion. onCreate sets up an image-viewer callback and, for "chat_room"
 * sessions only, a collapsible notice card whose content and input availability come from a
 * group-chat REST lookup. Long-pressing an image downloads it on a worker thread and tries to
 * decode a QR code; the menu offered depends on that result and ends in showLongClickDialog, which
 * routes each item to forwarding, recall, deletion, multi-select or QR scanning. Every network
 * callback that touches views first hops to the UI thread with runOnUiThread.
 */
package com.cc.zxy.ui.activity.im;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.activity.work.ViewImageActivity;
import com.cc.zxy.ui.utils.ApplicationTimeUtil;
import com.cc.zxy.ui.utils.ListUtils;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;
import creator.eamp.cc.contact.ui.saas.activity.SaasChoseMyGroupActivity;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.controller.MessageDetailsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MyMessageDetailsActivity extends MessageDetailsActivity {
    /**
     * Whether the notice text is expanded. It is flipped after each click, so the first click
     * expands the text and the second collapses it back to three lines.
     */
    private boolean isShowAll = false;
    private String groupChatId;
    /**
     * Static, so its value is shared by every instance and survives past this screen; onCreate
     * resets it to true each time the screen is created.
     */
    public static boolean canScreenShot = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base image display with ViewImageActivity, copying the starting index (0 if
        // absent) and the URL list from the base intent and adding "fromIm" = true.
        setShowImgCallback(new ShowImgCallback() {

            @Override
            public void showImage(Intent intent) {
                Intent mIntent = new Intent(MyMessageDetailsActivity.this,
                        ViewImageActivity.class);
                mIntent.putExtra("index", intent.getIntExtra("index", 0));
                mIntent.putStringArrayListExtra(
                        "imageUrlList",
                        intent.getStringArrayListExtra("imageUrlList"));
                mIntent.putExtra("fromIm", true);
                startActivity(mIntent);
            }
        });
        canScreenShot = true;
        ApplicationTimeUtil.sendStatus("im_exchange");
        // Everything below applies only to "chat_room" sessions; other sessions, or a null
        // session, keep the base screen unchanged and make no group-chat request.
        if (messageSession == null || !"chat_room".equals(messageSession.getSessionType())) {
            return;
        }
        // Read once here and reused by the header click and the REST path; if the extra is absent,
        // both are built with the text "null".
        groupChatId = this.getIntent().getStringExtra("groupChatId");
        mClickToOther.setVisibility(View.VISIBLE);
        mClickToOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PubJumpUtils.jumpToPublicAccount(MyMessageDetailsActivity.this, "bigdata", "/learnBank/eliteHome?chatRoomId=" + groupChatId);
            }
        });
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ellipsis and max-line changes are posted with runOnUiThread, but the icon
                // swap runs directly. Example: isShowAll false, so the first click shows the up
                // icon, lifts the line limit and sets isShowAll to true.
                if (isShowAll) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOtherTextView.setEllipsize(TextUtils.TruncateAt.END);
                            mOtherTextView.setMaxLines(3);
                        }
                    });
                    mMoreView.setImageResource(creator.eamp.cc.im.R.drawable.ic_notice_more);
                } else {
                    mMoreView.setImageResource(creator.eamp.cc.im.R.drawable.ic_notice_up);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOtherTextView.setEllipsize(null);
                            mOtherTextView.setMaxLines(Integer.MAX_VALUE);
                        }
                    });
                }
                isShowAll = !isShowAll;
            }
        });

        // Closing only hides the card for this screen instance. A later successful group-chat
        // response can show it again.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOtherCardView.setVisibility(View.GONE);
            }
        });

        // The response sets masterId, the notice card and the input bar. Until the response
        // arrives, these views keep whatever state the layout gives them.
        ServerEngine.serverCallRest("GET", "/xueku/v1/groupchats/" + groupChatId, null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String sUrl, final Map<String, Object> mapResult, final boolean isSuccess, int resultCode, String msg, Map<String, Object> headers) {
                // All view updates are posted to the UI thread because Android views may only be
                // changed from it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a success whose "data" is a Map is used. Any other response hides
                        // both the notice card and the input bar.
                        if (isSuccess && mapResult != null && mapResult.get("data") != null && mapResult.get("data") instanceof Map) {
                            Map data = (Map) mapResult.get("data");
                            masterId = StrUtils.o2s(data.get("masterId"));
                            // The adapter receives the room master id and redraws so that rows
                            // depending on it update for messages already shown.
                            adapter.setMasterId(masterId);
                            adapter.notifyDataSetChanged();
                            mOtherCardView.setVisibility(View.VISIBLE);
                            // The card is made visible first and then hidden again when the notice
                            // is blank. The "暂无公告" text is still set, but it is not seen.
                            if (StrUtils.isBlank(data.get("notice"))) {
                                mOtherTextView.setText("暂无公告");
                                mOtherCardView.setVisibility(View.GONE);
                            } else {
                                // The notice is treated as HTML. The null image getter and tag
                                // handler mean that images and unknown tags are not rendered.
                                mOtherTextView.setText(Html.fromHtml(StrUtils.o2s(data.get("notice")), null, null));
                            }

                            long currentTime = System.currentTimeMillis();
                            // Input is allowed only strictly inside the open interval from
                            // startTimeString to endTimeString, read as millisecond longs.
                            // Example: start 1000, end 2000: now 1500 shows the bar, while now
                            // 2000 or 1000 hides it.
                            if (currentTime > StrUtils.o2l(data.get("startTimeString")) && currentTime < StrUtils.o2l(data.get("endTimeString"))) {
                                keyInputLayout.setVisibility(View.VISIBLE);
                            } else {
                                keyInputLayout.setVisibility(View.GONE);

                            }
                        } else {
                            mOtherCardView.setVisibility(View.GONE);
                            keyInputLayout.setVisibility(View.GONE);
                        }
                    }
                });

                return false;
            }
        });
    }

    @Override
    protected void dealOnLongClickPicMessage(final String imageUrl, final Message message) {

        // Runs on a worker thread because future.get() blocks until Glide has the file on disk.
        new Thread(new Runnable() {

            @Override
            public void run() {

                FutureTarget<File> future = Glide.with(MyMessageDetailsActivity.this)
                        .load(imageUrl)
                        .downloadOnly(500, 500);
                try {
                    File cacheFile = future.get();
                    CodeUtils.analyzeBitmap(cacheFile.getAbsolutePath(), new CodeUtils.AnalyzeCallback() {

                        @Override
                        public void onAnalyzeSuccess(final Bitmap mBitmap,
                                                     String result) {

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    String[] items;

                                    // When groupButton is visible and isFromWYZD is set, only the
                                    // sender gets a menu, and it holds only "撤回". Messages from
                                    // others open no dialog at all.
                                    if (groupButton.isVisible() && isFromWYZD) {
                                        if (message.isSendBySelf()) {
                                            items = new String[]{"撤回"};
                                            showLongClickDialog(items, message);
                                        }
                                    } else {
                                        if (message.isSendBySelf()) {
                                            // A decodable QR code adds the "识别图片中二维码" item between
                                            // saving and recall.
                                            items = new String[]{"转发",
                                                    "转发到群聊",
                                                    "保存图片到手机相册",
                                                    "识别图片中二维码", "撤回"
                                            };
                                        } else {
                                            items = new String[]{"转发",
                                                    "转发到群聊",
                                                    "保存图片到手机相册",
                                                    "识别图片中二维码"
                                            };
                                        }

                                        showLongClickDialog(items, message);
                                    }

                                }
                            });
                        }

                        // Same branching as the success path, minus the scan item, since no code
                        // was found.
                        @Override
                        public void onAnalyzeFailed() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String[] items;
                                    if (groupButton.isVisible() && isFromWYZD) {
                                        if (message.isSendBySelf()) {
                                            items = new String[]{"撤回"};
                                            showLongClickDialog(items, message);
                                        }
                                    } else {
                                        if (message.isSendBySelf()) {
                                            items = new String[]{"转发",
                                                    "转发到群聊",
                                                    "保存图片到手机相册", "撤回"
                                            };
                                        } else {
                                            items = new String[]{"转发",
                                                    "转发到群聊",
                                                    "保存图片到手机相册"
                                            };
                                        }

                                        showLongClickDialog(items, message);
                                    }

                                }
                            });
                        }
                    });
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e2) {
                    e2.printStackTrace();
                }

            }
        }).start();


    }

    /**
     * The progress indicator opened here is closed inside the two decode callbacks, or when the
     * download throws.
     */
    @Override
    protected void dealAfterScanImageResult(final String imageUrl) {
        // Shown on the UI thread before the worker starts. Each exit path below must call
        // closeProgress on the UI thread.
        showProgress("二维码解析中...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                FutureTarget<File> future = Glide.with(MyMessageDetailsActivity.this)
                        .load(imageUrl)
                        .downloadOnly(500, 500);
                try {
                    File cacheFile = future.get();
                    CodeUtils.analyzeBitmap(cacheFile.getAbsolutePath(), new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(final Bitmap mBitmap, final String result) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgress();
                                    StrUtils.UrlPage(result);
                                    StrUtils.URLRequest(result);
                                    // Only results beginning with "http" (this includes "https")
                                    // open EampWebActivity. Any other decoded text just closes the
                                    // progress indicator without further feedback.
                                    if (result.startsWith("http")) {
                                        Intent intent = new Intent();
                                        intent.setClass(MyMessageDetailsActivity.this,
                                                EampWebActivity.class);
                                        intent.putExtra("url", StrUtils.o2s(result));
                                        MyMessageDetailsActivity.this.startActivity(intent);
                                    }
                                }
                            });


                        }

                        @Override
                        public void onAnalyzeFailed() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgress();
                                    ToastManager.getInstance(MyMessageDetailsActivity.this).showToast("解析二维码失败");
                                }
                            });

                        }
                    });
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // Called from the worker thread's catch block, so it posts its view work to
                    // the UI thread itself.
                    showScanFailedOnUi();
                } catch (ExecutionException e2) {
                    e2.printStackTrace();
                    showScanFailedOnUi();
                }
            }
        }).start();

    }

    /**
     * Shared failure path for download errors. It closes the progress indicator and shows the same
     * toast as a failed decode.
     */
    private void showScanFailedOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgress();
                ToastManager.getInstance(MyMessageDetailsActivity.this).showToast("解析二维码失败");
            }
        });
    }

    @Override
    protected void onChatItemClick(Message msg) {
        if ("card".equals(msg.getMessageType()) || "freindRequest".equals(msg.getMessageType())) {
            List<Map<String, Object>> attachments = (List<Map<String, Object>>) msg.getValue("attachments");
            String uri = "";
            String issue_url = "";
            // Only the first attachment is read. "title_link_mobile" is preferred, and
            // "title_link" is used when the mobile link is empty.
            if (!ListUtils.isEmpty(attachments) && attachments.get(0) != null) {
                issue_url = StrUtils.o2s(attachments.get(0).get("title_link_mobile"));
                uri = StrUtils.o2s(attachments.get(0).get("title_link"));
            }
            if (TextUtils.isEmpty(issue_url)) {
                issue_url = uri;
            }
            if (issue_url != null && issue_url.startsWith("http")) {
                Intent intent = new Intent();
                intent.setClass(MyMessageDetailsActivity.this, EampWebActivity.class);
                intent.putExtra("url", issue_url);
                intent.putExtra("title", "政协云");
                MyMessageDetailsActivity.this.startActivity(intent);
            } else if (issue_url != null && (issue_url.startsWith("eamp://") || issue_url.startsWith("qijia://"))) {
                boolean isJumpSuccess = PubJumpUtils.jumpWithSchema(this, issue_url);
                if (!isJumpSuccess) {
                    ToastManager.getInstance(this).showToast("暂不支持的类型！");
                }
            } else {
                if (StrUtils.isBlank(issue_url)) {
                    ToastManager.getInstance(this).showToast("没有更多消息详情！");
                } else {
                    ToastManager.getInstance(this).showToast("暂不支持的类型！");
                }

            }
        } else if ("text".equals(msg.getMessageType())) {
            String uri = StrUtils.o2s(msg.getValue("text"));
            if (uri != null && uri.contains("eamp://openmirco")) {
                boolean isJumpSuccess = PubJumpUtils.jumpWithSchema(this, uri.substring(uri.indexOf("eamp://openmirco"), uri.length()));
                if (!isJumpSuccess) {
                    ToastManager.getInstance(this).showToast("暂不支持的类型！");
                }
            }
        } else {
            super.onChatItemClick(msg);
        }
    }

    @Override
    protected void showLongClickDialog(String[] items, final Message message) {

        // Opening a new menu first leaves multi-select mode, discarding any ticked messages and
        // hiding the delete button.
        if (adapter.checkisVisible) {
            adapter.checklist.clear();
            adapter.setCheckVisible(false);
            adapter.notifyDataSetChanged();
            floatingActionButton.setVisibility(View.GONE);
        }

        // The multi-select item is passed to insertTail on every menu, so it appears whatever the
        // caller supplied.
        items = insertTail(items, "多选");

        //拼接举报项
        Log.e(">>>>", DE.getUserId());
        // The report item is added only when the signed-in user id equals this exact fixed value.
        // Choosing it just shows a toast.
        if (DE.getUserId().equals("icfVcZiaDjSrmyt5U5WJYDjg")) {
            items = insertTail(items, "举报");
        }
        // Age is measured from the message's update time. After 180 000 ms (3 minutes), the items
        // are passed through doChinFilters with "撤回". Example: a message updated 200 s ago gives
        // 200 000 > 180 000, so it is filtered.
        long timeLag = (new Date()).getTime() - message.getUpdate_time().getTime();
        if (timeLag > 180 * 1000) {
            items = doChinFilters(items, "撤回");
        }
        // Copied into a final variable because the click listener reads it by index after this
        // method returns.
        final String[] dialogItems = items;
        AlertDialog.Builder alert = new AlertDialog.Builder(MyMessageDetailsActivity.this);
        alert.setItems(dialogItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("保存图片到手机相册".equals(dialogItems[which])) {
                    String fileUrl = StrUtils.o2s(message.getValue("fileUrl"));
                    checkWriteSDcardPermission(fileUrl);
                } else if ("识别图片中二维码".equals(dialogItems[which])) {
                    String fileUrl = StrUtils.o2s(message.getValue("fileUrl"));
                    dealAfterScanImageResult(fileUrl);
                } else if ("复制".equals(dialogItems[which])) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("Label", StrUtils.o2s(message.getContent().get("text"))));
                    ToastManager.getInstance(MyMessageDetailsActivity.this).showToast("复制文字成功");
                } else if ("转发".equals(dialogItems[which])) {
                    // The message to forward is remembered in forwardMessage before the contact
                    // picker opens, and request code 20001 identifies the picker's result. The
                    // previous selection, lastSelect, is handed to the picker.
                    forwardMessage = message;
                    Intent intent = new Intent(MyMessageDetailsActivity.this, MultiSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", lastSelect);
                    intent.putExtras(bundle);
                    MyMessageDetailsActivity.this.startActivityForResult(intent, 20001);
                } else if ("转发到群聊".equals(dialogItems[which])) {
                    // Group forwarding uses its own request code, 20011, and the group picker is
                    // put into choose-group mode.
                    forwardMessage = message;
                    Intent intent = new Intent(MyMessageDetailsActivity.this, SaasChoseMyGroupActivity.class);
                    intent.putExtra("IS_CHOOSE_GROUP", true);


                    MyMessageDetailsActivity.this.startActivityForResult(intent, 20011);
                } else if ("撤回".equals(dialogItems[which])) {
                    // forwardMessage is also set for recall, before fallBackMessage is called.
                    forwardMessage = message;
                    fallBackMessage(message);
                } else if ("删除".equals(dialogItems[which])) {
                    showDelDialog(message);
                } else if ("多选".equals(dialogItems[which])) {
                    // Multi-select turns on row checkboxes and shows a floating button that, after
                    // confirmation, deletes every ticked message.
                    adapter.setCheckVisible(true);
                    adapter.notifyDataSetChanged();
                    floatingActionButton.setVisibility(View.VISIBLE);
                    floatingActionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(MyMessageDetailsActivity.this, com.velvavo.eamp.ccppp.R.style.CommDialog);
                            dialog.setTitle("提示");
                            dialog.setMessage("确认删除?");
                            // The "是" (confirm) action sits on the negative button slot and "否" on
                            // the positive one, so the button placement follows that assignment.
                            dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    // Each ticked id is sent as a separate DELETE request. Each
                                    // success shows its own toast and reloads the messages.
                                    for (Object key : adapter.checklist.keySet()) {
                                        if (adapter.checklist.get(key)) {
                                            delMessageByID(key.toString());
                                        }
                                    }
                                    // Selection is cleared right after the requests are sent,
                                    // without waiting for their results.
                                    adapter.checklist.clear();
                                    adapter.setCheckVisible(false);
                                    adapter.notifyDataSetChanged();
                                    floatingActionButton.setVisibility(View.GONE);
                                }
                            });
                            dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface d, int whichButton) {
                                    d.dismiss();
                                }
                            });
                            dialog.create().show();

                        }
                    });

                } else if ("举报".equals(dialogItems[which])) {
                    ToastManager.getInstance(MyMessageDetailsActivity.this).showToast("举报成功！");
                }
                // alertDialog is the field assigned below. It is dismissed after every item,
                // including items that open further dialogs or screens.
                alertDialog.dismiss();
            }
        });

        alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    protected void queryGroupMembers() {
        // Without a session nothing is fetched, so the member list is not refreshed.
        if (messageSession == null) {
            return;
        }

        // Collects the userId of each session member and passes the list on to queryMembersDetail.
        // An empty or failed response stops the chain here.
        ServerEngine.serverCallRest("GET", String.format("/im/v1/sessions/%s/users", sessionId), null, null, new ServerCallback() {

            @Override
            public boolean serverCallback(String sUrl, Map<String, Object> mapResult, boolean isSuccess, int resultCode, String msg, Map<String, Object> headers) {

                if (isSuccess && mapResult != null && mapResult.get("data") != null) {
                    List<Map<String, String>> list = (List<Map<String, String>>) mapResult.get("data");
                    if (list != null && list.size() > 0) {
                        List<String> ids = new ArrayList<>();
                        for (Map<String, String> p : list) {
                            ids.add(StrUtils.o2s(p.get("userId")));
                        }
                        if (ids.size() > 0) {
                            queryMembersDetail(ids);
                        }
                    }
                }
                return false;
            }

        }, true);
    }

    @Override
    protected void queryMembersDetail(List<String> ids) {
        // The current user's id is always appended, so the detail lookup includes the local user
        // even when no member ids were passed. A list passed in by the caller is modified in
        // place.
        if (ids == null) {
            ids = new ArrayList<>();
        }
        ids.add(DE.getUserId());
        HashMap mapParaser = new HashMap<String, List<String>>();
        mapParaser.put("userId", ids);
        Map<String, Object> params = new HashMap<>();
        params.put("id", sessionId);
        ServerEngine.serverCallRest("GET", "/aip/user/queryGet", params, null, new ServerCallback() {

            @Override
            public boolean serverCallback(String sUrl, Map<String, Object> mapResult, boolean isSuccess, int resultCode, String msg, Map<String, Object>
                    headers) {

                // On success the previous members are replaced and message 1012 is posted to
                // mHandler, even if the data list is empty. On failure the old list is kept and
                // 1013 is posted.
                if (isSuccess && mapResult != null) {
                    memberList.clear();
                    List<Map> list = (List<Map>) mapResult.get("data");
                    if (list != null && list.size() > 0) {
                        for (Map p : list) {
                            Contact con = new Contact(p);
                            String orgNameList = "";
                            // The org names joined here come only from entries that have an "org"
                            // map. Example: orgs A and B build "A,B,", and trimming then wrapping
                            // gives "(A,B)". With no matching entry the value stays "". A missing
                            // orgName shows up as the text "null".
                            if (p.get("$orgAttrs") != null && p.get("$orgAttrs") instanceof List) {

                                ArrayList<Map<String, Map<String, Object>>> orgAttrList = (ArrayList<Map<String, Map<String, Object>>>) p.get("$orgAttrs");

                                for (int i = 0; i < orgAttrList.size(); i++) {
                                    if (orgAttrList.get(i) != null && !orgAttrList.get(i).isEmpty() &&
                                            orgAttrList.get(i).containsKey("org")) {
                                        Map<String, Object> map = orgAttrList.get(i).get("org");
                                        String orgName = String.valueOf(map.get("orgName"));
                                        orgNameList += orgName + ",";
                                    }
                                }
                                if (orgNameList.length() > 0) {
                                    orgNameList = orgNameList.substring(0, orgNameList.length() - 1);
                                    orgNameList = "(" + orgNameList + ")";
                                }
                                con.putValue("orgNameList", orgNameList);
                            }
                            // Contacts are keyed by emp id, so a duplicate id keeps only the last
                            // contact seen.
                            memberList.put(con.getEmp_id(), con);
                        }
                    }
                    mHandler.sendEmptyMessage(1012);
                } else {
                    mHandler.sendEmptyMessage(1013);
                }
                return false;
            }

        }, true);
    }

    /**
     * Asks before deleting one message. As in the multi-select dialog, "是" sits on the negative
     * button and starts the delete.
     */
    private void showDelDialog(final Message message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, com.velvavo.eamp.ccppp.R.style.CommDialog);
        dialog.setTitle("提示");
        dialog.setMessage("是否删除此条消息?");
        dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                delMessage(message);
            }
        });
        dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int whichButton) {
                d.dismiss();
            }
        });
        dialog.create().show();
    }


    private void delMessage(final Message message) {
        // Deletion is done by the server. The list is then refreshed from the server with
        // queryNewMessages instead of removing the row locally.
        ServerEngine.serverCallRest("DELETE", String.format("/im/v1/sessions/%s/messages/%s/delete", sessionId, message.getId()), null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String sUrl, final Map<String, Object> mapResult, final boolean isSuccess, int resultCode, String msg, Map<String, Object> headers) {

                MyMessageDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success requires both the success flag and a non-null result map.
                        // Otherwise the failure toast is shown and the list is left as it was.
                        if (isSuccess && mapResult != null) {
                            ToastManager.getInstance(MyMessageDetailsActivity.this).showToast("删除成功");
                            queryNewMessages();
                        } else {
                            ToastManager.getInstance(MyMessageDetailsActivity.this).showToast("删除失败");
                        }
                    }
                });
                return false;
            }
        });
    }

    /**
     * Same request and handling as delMessage, but keyed by a bare id, for the ids collected in
     * multi-select mode.
     */
    private void delMessageByID(String mID) {
        ServerEngine.serverCallRest("DELETE", String.format("/im/v1/sessions/%s/messages/%s/delete", sessionId, mID), null, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String sUrl, final Map<String, Object> mapResult, final boolean isSuccess, int resultCode, String msg, Map<String, Object> headers) {

                MyMessageDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess && mapResult != null) {
                            ToastManager.getInstance(MyMessageDetailsActivity.this).showToast("删除成功");
                            queryNewMessages();
                        } else {
                            ToastManager.getInstance(MyMessageDetailsActivity.this).showToast("删除失败");
                        }
                    }
                });
                return false;
            }
        });
    }
}
