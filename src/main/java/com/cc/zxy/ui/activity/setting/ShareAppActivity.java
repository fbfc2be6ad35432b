/*
 * Shows an app-sharing screen whose toolbar share button opens a bottom sheet of three targets,
 * two WeChat options and QQ, and hands the chosen one to a WebViewFun helper primed in initView
 * with the download page's cookies. The sheet's titles and icons come from two parallel arrays.
 * When an item is tapped, its icon resource id is read back to pick the channel: the WeChat items
 * go through shareWithBitmap with the item's position, and QQ goes straight to shareToQQ.
 * shareGetBitmap can load a 100x100 center-cropped thumbnail with Glide before calling
 * shareWithBitmap, and copy puts text on the clipboard and reports the result in a toast.
 */
package com.cc.zxy.ui.activity.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cc.zxy.ui.activity.webview.WebViewFun;
import com.velvavo.eamp.ccppp.R;
import com.google.gson.internal.LinkedTreeMap;

import core.eamp.cc.base.ui.basic.NewBaseActivity;
import core.eamp.cc.base.ui.views.ShareBottomDialog;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAppActivity extends NewBaseActivity {
    private WebViewFun webViewFun;
    private ShareBottomDialog shareBottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_share);
        initView();
    }

    private void initView() {
        // The helper is built before the menu listener is attached, so every later share call
        // finds it set.
        webViewFun = new WebViewFun(this,null);
        webViewFun.initCookie("https://app.example/download.html");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("APP分享");
        toolbar.setTitleTextColor(ContextCompat.getColor(ShareAppActivity.this, core.eamp.cc.db.R.color.black));

        toolbar.inflateMenu(R.menu.menu_one_icon);
        toolbar.getMenu().getItem(0).setIcon(R.drawable.icon_share);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                shareToWeiXin();
                // Returning false tells the toolbar the click was not consumed; the share sheet
                // has already been opened by then.
                return false;
            }
        });

    }

    /**
     * titles and images are parallel: index i of each describes the same sheet item, and that
     * index is the position the sheet later reports on a tap.
     */
    private String[] titles = {"微信好友", "微信朋友圈", "腾讯QQ"};
    private Object[] images = new Integer[]{R.drawable.icon_share_wx_friend,
            R.drawable.icon_share_wx_circle, R.drawable.icon_share_tx_friend};

    private void shareToWeiXin() {
        // Tapping share while the sheet is already open does nothing, so a second dialog is never
        // stacked on the first.
        if (shareBottomDialog != null && shareBottomDialog.isShowing())
            return;
        List<Object> dataList = new ArrayList<>();
        final List<String> dataTitleList = new ArrayList<>();
        dataTitleList.addAll(Arrays.asList(titles));
        final List<Object> imageList = new ArrayList<>();
        imageList.addAll(Arrays.asList(images));
        // Each entry of dataList is read as a map whose fundesc and iconurl values are appended
        // after the fixed titles and icons, which keeps the two lists aligned.
        for (int i = 0; i < dataList.size(); i++) {
            LinkedTreeMap detailMap = (LinkedTreeMap) dataList.get(i);
            dataTitleList.add(StrUtils.o2s(detailMap.get("fundesc")));
            imageList.add(StrUtils.o2s(detailMap.get("iconurl")));
        }

        shareBottomDialog = new ShareBottomDialog(ShareAppActivity.this, dataTitleList.toArray(new String[0]), imageList.toArray());
        shareBottomDialog.setOnItemClickListener(new ShareBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position <= 4) {
                    int type = 0;
                    try {
                        // Example: for position 1, imageList holds the Integer
                        // icon_share_wx_circle; o2s turns it into its decimal string, and valueOf
                        // parses it back to the same id. A value that does not parse leaves type
                        // at 0.
                        type = Integer.valueOf(StrUtils.o2s(imageList.get(position)));
                    } catch (Exception e) {
                    }
                    // A type of 0 or any other unmatched id falls through both branches, so the
                    // tap does nothing.
                    if (R.drawable.icon_share_wx_circle == type || R.drawable.icon_share_wx_friend == type) {
                        shareWithBitmap(null, "https://app.example/download.html", position, "政协云APP", "政协云APP");
                    } else if (R.drawable.icon_share_tx_friend == type) {
                        webViewFun.shareToQQ("https://app.example/download.html", "政协云APP", "政协云APP", "");
                    }
                }
            }
        });

        shareBottomDialog.show();
    }

    private void shareGetBitmap(final int position, String imgUrl, final String shareUrl, final String desc, final String title) {
        // The progress indicator stays up until one of the two callbacks closes it. A failed load
        // still shares, only with a null bitmap.
        showProgress("分享准备中...");
        Glide.with(this)
                .load(imgUrl)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        closeProgress();
                        shareWithBitmap(resource, shareUrl, position, desc, title);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        closeProgress();
                        shareWithBitmap(null, shareUrl, position, desc, title);
                    }
                });
    }

    private void shareWithBitmap(Bitmap resource, String shareUrl, int position, String desc, String title) {
        // Positions 0 and 1 are passed on unchanged to shareToWeixin. Position 2 does nothing here
        // because QQ is sent from the click listener, and position 3 goes to WeiBo.
        switch (position) {
            case 0:
            case 1:
                webViewFun.shareToWeixin(shareUrl, position, desc, title, resource);
                break;
            case 2:
                break;
            case 3:
                webViewFun.shareToWeiBo(shareUrl, desc, title, resource);
                break;
            default:
                break;
        }
    }

    private void copy(String copyStr) {
        boolean isCopy = false;
        // Any exception while reaching the clipboard leaves isCopy false, which selects the
        // failure toast below.
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            cm.setPrimaryClip(mClipData);

            isCopy = true;
        } catch (Exception e) {
        }

        if (isCopy) {
            ToastManager.getInstance(ShareAppActivity.this).showToast("已复制链接到剪切板");
        } else {
            ToastManager.getInstance(ShareAppActivity.this).showToast("复制链接到剪切板失败");
        }
    }
}
