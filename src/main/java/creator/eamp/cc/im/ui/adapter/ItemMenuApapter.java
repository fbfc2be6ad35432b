/*
 * Feeds one page of an emoji picker grid, drawing either Unicode characters or GIF assets. The
 * constructor copies every key and value of one of the two Constant maps into parallel lists, so
 * index i in keyList and vauleList belongs to the same entry, in the map's iteration order. Each
 * page starts at size * pagerIndex in those lists, and getView adds the grid position to that
 * offset. In Unicode mode the cell at count - 1 is drawn as a delete key instead of an emoji, and
 * cells past the end of the data are hidden.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.LogUtil;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.constant.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemMenuApapter extends BaseAdapter {

    private Context context;

    /**
     * Number of cells the grid shows on this page, set by the caller and independent of how many
     * emoji are left in the lists.
     */
    private int count = 0;

    /**
     * Offset into the value list where this page begins; for example pagerIndex 2 with size 20
     * gives 40.
     */
    private int startIndex = 0;//开始下标

    /**
     * Values of the chosen map: Integer code points in Unicode mode, or the value used as a GIF
     * file name otherwise, held as Object so one list serves both.
     */
    private ArrayList<Object> vauleList;

    private List<String> keyList = new ArrayList<>();

    /**
     * Selects both the map loaded in the constructor and the rendering branch in getView, and it
     * is set only in the constructor.
     */
    private boolean isUniEmoji = false;

    public ItemMenuApapter(Context mContext, int pagerIndex, int size, int count, boolean isUniEmoji){
        this.isUniEmoji = isUniEmoji;
        this.count = count;
        LogUtil.e("", "FLAG-------pagerIndex="  + pagerIndex + "   count=" + this.count+"     " + (isUniEmoji ? "isUniEmoji":"------not isUniEmoji"));
        context = mContext;
        // Only startIndex depends on pagerIndex; the lists always receive the whole map, so each
        // page's adapter holds its own full set of entries.
        startIndex = size * pagerIndex;
        keyList = new ArrayList<>();
        vauleList = new ArrayList<>();
        if(isUniEmoji){
            Set<Map.Entry<String, Integer>> set = Constant.getUniEmojMap().entrySet();
            for (Map.Entry<String, Integer> entry : set) {
                keyList.add(entry.getKey());
                vauleList.add(entry.getValue());
            }
        } else {
            Set<Map.Entry<String, String>> set= Constant.getEmoji().entrySet();
            for (Map.Entry<String, String> entry : set) {
                keyList.add(entry.getKey());
                vauleList.add(entry.getValue());
            }
        }
    }

    /**
     * 获取开始点下标
     */
    public int getStartIndex(){
        return startIndex;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        // Reads keyList by the raw position without adding startIndex; a position at or past the
        // list size yields an empty string rather than throwing.
        if (position < keyList.size()) {
            return keyList.get(position);
        }
        return "";
    }

    @Override
    public View getView(int position, View mview, ViewGroup arg2) {
        Object val = null;
        // The bounds check leaves val null for cells beyond the last emoji, e.g. startIndex 40 and
        // position 5 with 43 values gives index 45, so that cell is drawn empty.
        if (startIndex + position < vauleList.size()) {
            val = vauleList.get(startIndex + position);
        }

        // A fresh item view is inflated on every call; the recycled mview is not used.
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_work_grid_item, null);

        TextView keynum = (TextView) convertView.findViewById(R.id.icon_manager_gridview_img);
        if(isUniEmoji){
            // Unicode mode shows only text, so the image view is removed from the layout.
            convertView.findViewById(R.id.icon_imageview).setVisibility(View.GONE);
            // the last cell of a page is the delete key
            if (position == count - 1) {
                keynum.setVisibility(View.VISIBLE);
                keynum.setText("");
                // Text is cleared so only the delete drawable shows.
                keynum.setBackgroundResource(R.drawable.emo_delete);
            } else {
                // Ordinary cells get a transparent background in place of the delete drawable.
                keynum.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                if(null != val) {
                    Integer ns = (Integer)val;
                    // Character.toChars turns the code point into one char, or a surrogate pair of
                    // two chars for code points above 0xFFFF, so emoji outside the Basic
                    // Multilingual Plane still render.
                    keynum.setText(new String(Character.toChars(ns)));
                    keynum.setVisibility(View.VISIBLE);
                } else {
                    keynum.setText("");
                    // GONE collapses the empty cells on the last page.
                    keynum.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        keynum.setVisibility(View.GONE);
        ImageView iconImg = (ImageView) convertView.findViewById(R.id.icon_imageview);
        if(null != val){
            // The stored value becomes a file name under the app's assets, so a value v loads
            // assets/gif/v.gif through GlideUtil.
            String url = "file:///android_asset/gif/" + val + ".gif";
            GlideUtil.getInstance().loadImage(context, url, iconImg, false);
            iconImg.setVisibility(View.VISIBLE);
        } else {
            iconImg.setImageResource(R.color.transparent);
            // INVISIBLE, unlike the GONE used in Unicode mode, keeps the empty cell's space in the
            // grid.
            iconImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
