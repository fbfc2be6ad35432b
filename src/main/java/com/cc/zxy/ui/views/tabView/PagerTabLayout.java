/*
 * Shows a horizontal row of PagerTabCell tabs built from a string array. setData rebuilds every
 * cell and marks the starting tab without notifying anyone. A tap or setSelectedPosition sets
 * every cell to normal, marks one cell selected, then reports its index to the
 * PagerCellClickListener if one is set. setSelectedPosition reads texts from the last setData, so
 * setData must first be called with a non-empty array.
 */
package com.cc.zxy.ui.views.tabView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.cc.zxy.ui.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PagerTabLayout extends LinearLayout {
    private Context context;
    private String[] texts;
    private List<PagerTabCell> pagerTabCellList;
    private int selectedPosition;
    public PagerCellClickListener cellClickListener;

    public PagerTabLayout(Context context) {
        this(context, null);
    }

    public PagerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        pagerTabCellList = new ArrayList<>();
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        //设置为水平
        setOrientation(HORIZONTAL);
        setLayoutParams(layoutParams);
    }

    public void setData(String[] texts, int selectedPosition) {
        this.texts = texts;
        // texts is stored before this check, so an empty or null array replaces texts but leaves
        // the old cells on screen.
        if (ListUtils.isArrayEmpty(texts)) return;
        // A negative index becomes 0, and an index past the end wraps around: 7 with three texts
        // gives 7 % 3 = 1.
        if (selectedPosition < 0) selectedPosition = 0;
        else if (selectedPosition >= texts.length) selectedPosition = selectedPosition % texts.length;
        this.selectedPosition = selectedPosition;
        removeAllViews();
        pagerTabCellList.clear();
        for (int i = 0; i < texts.length; i++) {
            PagerTabCell pagerTabCell = new PagerTabCell(context);
            pagerTabCell.setTabText(texts[i]);
            pagerTabCellList.add(pagerTabCell);
            addView(pagerTabCell);
            // This copy of the loop index lets each anonymous listener capture its own cell
            // position.
            final int finalI = i;
            pagerTabCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCellStatus(finalI);
                }
            });
        }
        // This sets the starting look directly, so the listener is not called for the starting
        // tab.
        setDefaultCellState(selectedPosition);
    }

    private void setDefaultCellState(int selectedPosition) {
        for (int i = 0; i < pagerTabCellList.size(); i++) {
            PagerTabCell pagerTabCell = pagerTabCellList.get(i);
            if (i == selectedPosition) pagerTabCell.setViewsSelected();
            else pagerTabCell.setViewsNormal();
        }
    }

    private void setCellStatus(int position) {
        setAllCellUnselected();
        pagerTabCellList.get(position).setViewsSelected();
        if (cellClickListener != null) cellClickListener.clickCell(position);
    }

    private void setAllCellUnselected() {
        for (int i = 0; i < pagerTabCellList.size(); i++) {
            pagerTabCellList.get(i).setViewsNormal();
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The index wraps onto the tabs, so 4 with three tabs selects cell 1, while the raw 4 is
        // stored. The listener fires just as it does for a tap.
        setCellStatus(position % texts.length);
    }

    public void setCellClickListener(PagerCellClickListener cellClickListener) {
        this.cellClickListener = cellClickListener;
    }

    public interface PagerCellClickListener {
        void clickCell(int position);
    }
}
