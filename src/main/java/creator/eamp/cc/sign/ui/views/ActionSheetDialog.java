/*
 * Builds a dialog anchored to the bottom of the screen that lists map entries, styles the first
 * entry as a title and adds a cancel button. setSheetItem must come before builder, because
 * builder reads the items when it wires the list. setCancelable and setCanceledOnTouchOutside must
 * come after builder, because the Dialog is created there, and show follows. A tap on an entry
 * reports its index and map, and a tap on cancel reports -1 with a null map.
 */
package creator.eamp.cc.sign.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;

import creator.eamp.cc.sign.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_cancel;
    /**
     * Starts empty so builder hides the list when no items are supplied; setSheetItem replaces it
     * with the caller's list, which may be null.
     */
    private  List<Map<String, Object>> sheetItems = new ArrayList<Map<String, Object>>();
    private Display display;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_sign_action_sheet, null);
        // 获取自定义Dialog布局中的控件
        ListView sheet_list = view
                .findViewById(R.id.action_sheet_listview);

        // With items, the list gets an adapter and a click handler; with a null or empty list it
        // is hidden and only cancel remains.
        if(sheetItems!=null &&  sheetItems.size()>0) {
            sheet_list.setVisibility(View.VISIBLE);
            ListViewAdapter adapter = new ListViewAdapter(context, R.layout.item_sign_actionsheet);
            adapter.setList(sheetItems);
            sheet_list.setAdapter(adapter);

            sheet_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,final View view,final int position,long id) {
                    // The dismiss sits inside this listener check, so without a listener a tap on
                    // an entry leaves the dialog open.
                    if (itemClickListener != null) {
                        // Guards the index against the item list; for position 2 the list needs at
                        // least 3 entries.
                        if(sheetItems!=null && sheetItems.size()>= position+1){
                            itemClickListener.onClick(position, sheetItems.get(position));
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                }
            });
        }else{
            sheet_list.setVisibility(View.GONE);
        }

        //设置Dialog最小高度为屏幕宽度
        view.setMinimumHeight(display.getWidth());
        // 获取自定义Dialog布局中的控件
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

        txt_cancel.setText("取消");

        txt_cancel.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Cancel dismisses whether or not a listener is set; a listener receives which
                // equal to -1 and a null item.
                if (itemClickListener != null) {
                    itemClickListener.onClick(-1,null);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Pins the window to the bottom edge, centred horizontally, with zero x and y offsets.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public ActionSheetDialog setSheetItem(List<Map<String, Object>> sheetItems) {
        this.sheetItems = sheetItems;
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        // Requires builder() first, because before it runs dialog is null.
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Generic adapter, used here with map items; getView casts each item to Map and reads its
     * dictdataValue entry.
     */
    class ListViewAdapter<T> extends BaseAdapter {
        private Context mContext;
        private int mItemLayoutId;
        private List<T> mDatas;

        /**
         *
         * @param context
         *            Context、
         * @param itemLayoutId
         *            int、item xml layout
         */
        public ListViewAdapter(Context context, int itemLayoutId) {
            this.mContext = context;
            this.mItemLayoutId = itemLayoutId;

        }

        public void setList(List<T> datas) {
           this.mDatas = datas;
        }

        public List<T> getDatas(){
            return mDatas;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list as well as for an empty one.
            return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public T getItem(int position) {
            return mDatas != null ? mDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given; the height rule below runs on every call because a
            // recycled row may have been the title row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        mItemLayoutId, null);
            }
            //动态布局
            AbsListView.LayoutParams fl = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) (position==0?context.getResources().getDimension(R.dimen.sign_action_title_itemheight): context.getResources().getDimension(R.dimen.sign_action_normal_itemheight)));
            // Row height comes from sign_action_title_itemheight for position 0 and from
            // sign_action_normal_itemheight otherwise; getDimension returns pixels, cut to int.
            try {
                convertView.setLayoutParams(fl);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Map map= (Map) getDatas().get(position);

            TextView reson_text = convertView.findViewById(R.id.sign_reson_text);
            // A null map shows empty text; a missing dictdataValue key shows the text "null"
            // through String.valueOf.
            reson_text.setText(map!=null? String.valueOf(map.get("dictdataValue")):"");
            // Position 0 is drawn as a title, grey at 14sp, while later rows are blue at 18sp.
            reson_text.setTextColor(Color.parseColor(position==0?"#abb1b6":"#0C8AD2"));
            reson_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,position==0?14:18);

            return convertView;
        }
    }

    public ActionSheetDialog setOnSheetItemClickListener(
            OnSheetItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Read at click time, so it can be set before or after builder.
     */
    OnSheetItemClickListener itemClickListener;

    public static interface OnSheetItemClickListener {
        void onClick(int which, Map<String, Object> selectItem);
    }

    public void show() {
        // Does nothing until builder has created the dialog.
        if(dialog!=null) {
            dialog.show();
        }
    }

    public void dismiss(){
        dialog.dismiss();
    }


}
