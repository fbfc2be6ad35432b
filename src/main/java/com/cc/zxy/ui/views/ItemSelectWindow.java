/*
 * Full-screen popup that lists organization names as tappable rows and reports the chosen entry
 * through a listener. The constructor builds the popup and wires the cancel button, and setData
 * rebuilds the rows and may be called again. show only displays the popup once non-empty data is
 * present, so setData must come first. Tapping a row calls the listener but does not dismiss the
 * popup.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cc.zxy.bean.UserOrgAttrBean;
import com.cc.zxy.ui.utils.ListUtils;
import com.cc.zxy.ui.utils.ScreenUtils;
import com.velvavo.eamp.ccppp.R;
import com.velvavo.eamp.ccppp.databinding.LayoutItemSelectWindowBinding;

import java.util.List;

public class ItemSelectWindow {

    private Context context = null;
    private PopupWindow popupWindow = null;
    private LayoutItemSelectWindowBinding binding = null;
    private List<UserOrgAttrBean.DataBean> dataList = null;
    private ItemSelectListener itemSelectListener = null;

    public ItemSelectWindow(Context context) {
        this.context = context;
        init();
    }

    /**
     * A ColorDrawable of 0 is fully transparent, so only the inflated layout shows over the
     * full-screen popup.
     */
    private void init() {
        this.popupWindow = new PopupWindow(this.context);
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(this.context), R.layout.layout_item_select_window, null, false);
        this.popupWindow.setContentView(this.binding.getRoot());
        this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.popupWindow.setBackgroundDrawable(dw);

        this.binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 可以多次调用
     * @param dataList
     */
    public void setData(final List<UserOrgAttrBean.DataBean> dataList) {
        // The list is stored before the empty check, so a null or empty list makes show() do
        // nothing while the previous rows stay in the layout.
        this.dataList = dataList;

        if (ListUtils.isEmpty(dataList)) {
            return;
        }

        // Each row is full width and 48 dp tall, with a 1 px bottom margin between rows; all rows
        // share this one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 48));
        params.bottomMargin = 1;

        // Clearing first keeps repeated calls from stacking duplicate rows.
        this.binding.layoutItems.removeAllViews();

        for (int i = 0; i < dataList.size(); i++) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(params);
            textView.setText(dataList.get(i).getOrg().getOrgName());
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.parseColor("#666666"));

            // The captured index and the final list parameter let each row report its own entry
            // from the list passed to this call.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setData; while it is null, taps are ignored.
                    if (itemSelectListener != null) {
                        itemSelectListener.selectItem(dataList.get(finalI));
                    }
                }
            });

            this.binding.layoutItems.addView(textView);
        }
    }

    public void show(View parent) {
        // Skips showing when the popup is already visible or the stored list is null or empty.
        if (this.popupWindow != null && !this.popupWindow.isShowing() && !ListUtils.isEmpty(this.dataList)) {
            this.popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public interface ItemSelectListener {
        void selectItem(UserOrgAttrBean.DataBean dataBean);
    }
}
