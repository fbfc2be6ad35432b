/*
 * Bottom share dialog showing four fixed targets in a single four-column grid row. The constructor
 * builds the grid and measures the inflated layout once, and onCreate later pins the window to the
 * bottom at full display width with that measured height. A tap on a cell dismisses the dialog and
 * passes the cell position (0 to 3) to the listener, which must be set before a tap. Touches the
 * grid does not handle dismiss the dialog.
 */
package com.cc.zxy.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cc.zxy.ui.adapter.recyclerAdapter.RecyclerAdapter;
import com.cc.zxy.ui.adapter.viewHolder.ViewHolder;

import core.eamp.cc.db.R;

import java.util.Map;

public class ShareBottomDialog extends Dialog {

    OnItemClickListener listener;

    /**
     * Titles and images are matched by index, and each array needs at least four entries because
     * the adapter reports a fixed count of 4.
     */
    private String[] titles = {"微信", "朋友圈", "短信", "QQ"};
    private int[] images = {R.drawable.new_wechat_friend, R.drawable.new_wechat_friend_circle, R.drawable.new_wechat_friend_circle, R.drawable.new_wechat_friend_circle};

    private int height = 0;

    public ShareBottomDialog(Context context, int theme) {
        super(context, theme);
        View view = View.inflate(context, R.layout.layout_share_dialog, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.share_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        // With a null data list, the overrides below bind each cell from the two arrays by
        // position, so convert stays empty.
        RecyclerAdapter<Map<String, String>> adapter = new RecyclerAdapter<Map<String, String>>(context, null, R.layout.recyclerview_item_share_grid) {
            @Override
            public void convert(ViewHolder holder, Map<String, String> item) {

            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                holder.setText(R.id.shareAppTitle, titles[position]);
                holder.setImageResource(R.id.shareAppImg, images[position]);
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        };

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                dismiss();
                listener.onItemClick(position);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // A spec of 0 is MeasureSpec.UNSPECIFIED, which gives the layout's natural height; it is
        // stored before the window exists so that onCreate can size the dialog to it.
        view.measure(0, 0);
        height = view.getMeasuredHeight();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        setContentView(view);
    }


    public ShareBottomDialog(Context context) {
        this(context, R.style.quick_option_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window sizing waits for onCreate, which runs on the first show; the width is the display
        // width in pixels.
        this.getWindow().setGravity(Gravity.BOTTOM);
        Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = this.getWindow().getAttributes();  // 获取对话框当前的参数值
        p.width = d.getWidth();
        p.height = height;
        this.getWindow().setAttributes(p);     //设置生效
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
