/*
 * Bottom-anchored dialog showing a three-column grid of share targets built from parallel titles
 * and images arrays. The constructor inflates the layout, binds the grid, and measures the content
 * once to record its height; onCreate then sizes the window to that height and the full display
 * width. Tapping an item dismisses the dialog before passing the position to the listener set
 * through setOnItemClickListener, and touches that reach the content view itself just dismiss it.
 */
package core.eamp.cc.base.ui.views;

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
import android.widget.ImageView;

import core.eamp.cc.base.R;
import core.eamp.cc.base.ui.adapter.BaseRecyclerAdapter;
import core.eamp.cc.base.ui.adapter.BaseViewHolder;
import core.eamp.cc.base.utils.GlideUtil;

import java.util.Map;

public class ShareBottomDialog extends Dialog {
    private int height = 0;
    /**
     * Parallel arrays: titles sets the item count, so images must have at least as many entries as
     * titles.
     */
    private String []titles;
    private Object []images;
    OnItemClickListener listener;

    public ShareBottomDialog(Context context, String[] titles, Object []images) {
        this(context, R.style.quick_option_dialog, titles, images);

    }

    public ShareBottomDialog(Context context, int theme, String[] titles, Object []images) {
        super(context, theme);
        this.titles = titles;
        this.images = images;
        View customView = View.inflate(context, R.layout.layout_share_dialog,
                null);
        RecyclerView recyclerView = (RecyclerView) customView.findViewById(R.id.share_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        // The adapter is given null data and overrides getItemCount and onBindViewHolder to read
        // the two arrays directly by position.
        BaseRecyclerAdapter<Map<String, String>> adapter = new BaseRecyclerAdapter<Map<String, String>>(context,null,R.layout.recyclerview_item_share_grid) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                holder.setText(R.id.shareAppTitle,titles[position]);
                // An Integer is treated as a drawable resource id; any other object is turned into
                // a string and loaded through GlideUtil, for example an image URL.
                if (images[position] instanceof Integer){
                    holder.setImageResource(R.id.shareAppImg,(int)images[position]);
                }else {
                    GlideUtil.getInstance().loadImage(mContext,images[position].toString(),(ImageView) holder.getView(R.id.shareAppImg));
                }

            }

            @Override
            public int getItemCount() {
                return titles.length;
            }

            @Override
            public void convert(BaseViewHolder holder, Map<String, String> item) {

            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                // The dialog closes before the listener runs, and the listener receives only the
                // grid position.
                ShareBottomDialog.this.dismiss();
                listener.onItemClick(position);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        // Measured with UNSPECIFIED specs before any window exists, so height is the content's
        // natural height; onCreate reads this field, so it must be set here in the constructor.
        customView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        height = customView.getMeasuredHeight();

        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        setContentView(customView);

    }

    public interface OnItemClickListener{
        /**
         * 被点击时执行的方法
         *
         */
        public void onItemClick(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the window to the bottom and sizes it to the display width and the height
        // measured in the constructor.
        getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = d.getWidth();
        params.height = height;
        getWindow().setAttributes(params);
    }


    /**
     * Must be called before any item is tapped, since the click handler calls listener without a
     * null check.
     */
    public void setOnItemClickListener(ShareBottomDialog.OnItemClickListener listener) {
        this.listener = listener;
    }
}
