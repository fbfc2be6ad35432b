/*
 * A builder for a centred dialog: a dark rounded panel holding a spinner or a custom view, with an
 * optional text label below. Setters only store values and return this. show() reads them and
 * builds a new layout and Dialog each time it is called, and dismiss() hides that dialog and drops
 * it. Changes made while a dialog is showing take effect only at the next show() after a
 * dismiss().
 */
package com.meltano.c2.mobile.modules.toast.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.eamp.cc.base.utils.DisplayUtil;

/**
 * 居中的提示框：深色圆角底，上方为菊花或自定义视图，下方为文字
 */
public class C2ProgressHUD {

    /**
     * Has one value. When no custom view is set, it makes show() add a ProgressBar.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Activity activity;
    /**
     * Set by each show(). It stays non-null but not showing after the user closes the dialog with
     * the back key, until dismiss() clears it.
     */
    private Dialog dialog;
    private Style style = Style.SPIN_INDETERMINATE;
    private View customView;
    private String label;
    // 为 true 时遮罩拦截触摸，界面其它部分不可点
    private boolean maskTouchAble = true;
    /**
     * Defaults to false, so the back key cannot close the dialog unless this is set.
     */
    private boolean cancellable;

    /**
     * The constructor is private; instances come only from create().
     */
    private C2ProgressHUD(Activity activity) {
        this.activity = activity;
    }

    public static C2ProgressHUD create(Activity activity) {
        return new C2ProgressHUD(activity);
    }

    /**
     * Like the other setters, this is read only when show() builds the dialog.
     */
    public C2ProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    /**
     * 替换默认的菊花
     */
    public C2ProgressHUD setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public C2ProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public C2ProgressHUD setMaskTouchAble(boolean maskTouchAble) {
        this.maskTouchAble = maskTouchAble;
        return this;
    }

    /**
     * 返回键可否关闭
     */
    public C2ProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public void show() {
        // Does nothing while a dialog is visible, so calling show() twice does not stack two
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        int padding = DisplayUtil.dip2px(activity, 16);
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(padding, padding, padding, padding);
        container.setMinimumWidth(DisplayUtil.dip2px(activity, 100));
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC (204 of 255).
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DisplayUtil.dip2px(activity, 10));
        container.setBackground(background);

        // A custom view takes precedence over the style; with neither one, no indicator is added.
        View indicator = customView;
        if (indicator == null && style == Style.SPIN_INDETERMINATE) {
            indicator = new ProgressBar(activity);
        }
        if (indicator != null) {
            // A view can have only one parent. The custom view may still sit in the container of
            // an earlier show(), so it is detached first; otherwise addView would throw
            // IllegalStateException.
            if (indicator.getParent() instanceof ViewGroup) {
                ((ViewGroup) indicator.getParent()).removeView(indicator);
            }
            container.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A null or empty label adds no TextView, so the panel holds only the indicator.
        if (!TextUtils.isEmpty(label)) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            labelView.setTextColor(Color.WHITE);
            // setTextSize(float) takes sp units, so this is 14 sp.
            labelView.setTextSize(14);
            labelView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtil.dip2px(activity, 8);
            container.addView(labelView, params);
        }

        // Replaces any earlier dialog reference; the old one is not showing at this point because
        // of the check above.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        // The back key follows the cancellable setting; touches outside the dialog never close it.
        dialog.setCancelable(cancellable);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, so that only the rounded panel is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The screen behind is not dimmed; only the panel itself is dark.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (!maskTouchAble) {
                // 不拦截框外的触摸
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        // Calling this when no dialog exists, or calling it twice, only clears the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
