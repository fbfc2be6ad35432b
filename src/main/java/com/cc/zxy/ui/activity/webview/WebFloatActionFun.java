/*
 * Builds a floating action menu over a WebView from a list of maps, each with a "desc" label and a
 * "fun" JavaScript snippet. initFloatActionFunView must run before any menu interaction. For a
 * null or empty list it hides the whole view; otherwise it inflates one item per map and wires the
 * main button to open and close the menu and the overlay to close it. Tapping an item's text runs
 * its snippet in the WebView, while tapping its button only toasts the label. animatorSetArrayList
 * and itemViewArrayList are filled in step, so index i pairs an animation with its item view.
 */
package com.cc.zxy.ui.activity.webview;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cc.zxy.listener.OnClickAvoidForceListener;
import com.velvavo.eamp.ccppp.R;
import com.tencent.smtt.sdk.WebView;

import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebFloatActionFun {
    /**
     * Tracks whether the menu is open; dismissActionButton resets it so the next tap on the main
     * button opens the menu again.
     */
    private boolean isOpen = false;

    private FloatingActionButton floatingActionButton;
    private ActionButtonLayout floatingActionView;
    private List<Map<String, Object>> floatActionParamsList;
    private ViewGroup floatViewItemContianer;
    private ArrayList<AnimatorSet> animatorSetArrayList;
    private ArrayList<View> itemViewArrayList;
    private WebView webView;
    private Context mContext;

    /**
     * Only stores references; the views are looked up and wired in initFloatActionFunView.
     */
    public WebFloatActionFun(Context mContext, WebView webView, ActionButtonLayout floatingActionView) {
        this.mContext = mContext;
        this.webView = webView;
        this.floatingActionView = floatingActionView;
    }

    public void initFloatActionFunView(List<Map<String, Object>> webCusFunctionParams) {
        floatingActionButton = (FloatingActionButton) floatingActionView.findViewById(R.id.web_fab);
        floatActionParamsList = webCusFunctionParams;

        if (floatActionParamsList != null && floatActionParamsList.size() > 0) {
            floatingActionView.setVisibility(View.VISIBLE);
            animatorSetArrayList = new ArrayList<>();
            itemViewArrayList = new ArrayList<>();
            floatViewItemContianer = (ViewGroup) floatingActionView.findViewById(R.id.web_action_sub_container);

            for (int i = 0; i < floatActionParamsList.size(); i++) {
                View view = generateFloatItemView(i);
                floatViewItemContianer.addView(view);
            }

            // A tap on the overlay outside the items closes the menu.
            floatingActionView.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    dismissActionButton();
                }
            });

            floatingActionButton.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    // The flag is flipped first, so its new value decides whether this tap shows
                    // or dismisses the menu.
                    isOpen = !isOpen;
                    if (isOpen) {
                        showActionButton();
                    } else {
                        dismissActionButton();
                    }
                }
            });
        } else {
            floatingActionView.setVisibility(View.GONE);
        }

    }

    private View generateFloatItemView(final int index) {
        final Map<String, Object> map = floatActionParamsList.get(index);
        // Inflated with no parent; the caller adds it to the item container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_web_action_bar_item, null, false);
        final TextView textView = (TextView) view.findViewById(R.id.web_item_textview);
        textView.setText(StrUtils.o2s(map.get("desc")));

        FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.web_item_floatbutton);
        floatingActionButton.setBackgroundResource(R.drawable.ic_apk_box);
        floatingActionButton.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                dismissActionButton();
                ToastManager.getInstance(mContext).showToast(StrUtils.o2s(map.get("desc")));
            }
        });

        textView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // For example, a "fun" of "doSave()" loads "javascript:doSave()", which runs the
                // snippet in the current page.
                webView.loadUrl("javascript:" + StrUtils.o2s(map.get("fun")));
                dismissActionButton();
            }
        });

        // Each item gets its own AnimatorSet instance, so every item view can be animated on its
        // own.
        AnimatorSet show = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.web_actionbutton_show_in);
        animatorSetArrayList.add(show);
        itemViewArrayList.add(view);
        return view;
    }

    private void dismissActionButton() {
        isOpen = false;
        floatViewItemContianer.setVisibility(View.GONE);
        // Closing makes the overlay transparent and shows only the main button; showActionButton
        // tints it again.
        floatingActionView.setBackgroundColor(mContext.getResources().getColor(com.uuzuche.lib_zxing.R.color.transparent));
        floatingActionView.setShow(false);
    }

    private void showActionButton() {
        floatViewItemContianer.setVisibility(View.VISIBLE);
        for (int i = 0; i < animatorSetArrayList.size(); i++) {
            AnimatorSet animatorSet = animatorSetArrayList.get(i);
            // The target is set again on every open, and starting the set replays the entrance
            // animation each time.
            animatorSet.setTarget(itemViewArrayList.get(i));
            animatorSet.start();
        }
        floatingActionView.setBackgroundColor(mContext.getResources().getColor(R.color.eamp_web_actionbutton_bg));
        floatingActionView.setShow(true);
    }

}
