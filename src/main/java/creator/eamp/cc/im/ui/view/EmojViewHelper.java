/*
 * Builds a paged emoji keyboard inside a given view. The constructor counts pages for picture
 * emoji and for unicode emoji and creates one GridView per page, picture pages first and unicode
 * pages after them. It hands the pages to an EmojiPageAdapter, which drives the ViewPager and the
 * bottom indicator. Taps become calls on the registered OnFaceClikckListener. Long presses on some
 * picture emoji show an animated preview in a popup that is built at the end of the constructor.
 */
package creator.eamp.cc.im.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.constant.Constant;
import creator.eamp.cc.im.ui.adapter.EmojiPageAdapter;
import creator.eamp.cc.im.ui.adapter.ItemMenuApapter;

import java.util.ArrayList;

public class EmojViewHelper {
    private ViewPager emjiIconShowViewPager;
    private Context mContext;
    private LinearLayout bottomIndex;
    /**
     * Unicode pages hold 21 cells in 7 columns, so 3 rows.
     */
    private int uniPageSize = 21;
    /**
     * Picture pages hold 12 cells in 4 columns, so 3 rows.
     */
    private int picPageSize = 12;
    private EmojiPageAdapter emojiPageAdapter;
    private ImageView preIv;
    /**
     * Created together with preIv by initPreviewWindow at the end of the constructor. The grid
     * listeners only read both when the user touches a cell, which is after construction has
     * finished.
     */
    private RelativePopupWindow previewWindow;

    public EmojViewHelper(View view, Context context) {
        this.mContext = context;
        emjiIconShowViewPager = (ViewPager) view.findViewById(R.id.icon_show_viewpager);
        bottomIndex = (LinearLayout) view.findViewById(R.id.bottomIndex);
        emojiPageAdapter = new EmojiPageAdapter(mContext);
        emojiPageAdapter.setTypeFlag(2);
        ArrayList<View> icon_views = new ArrayList<View>();
        int uniItems = Constant.getUniEmojMap().size();
        // Ceiling division: 30 unicode emoji give 30 / 21 = 1, and since 21 * 1 < 30 the count
        // rises to 2 pages. An empty map stays at 0 pages.
        int iconTotalPager = uniItems / uniPageSize;
        if (Constant.getUniEmojMap().size() != 0 && uniPageSize * iconTotalPager < Constant.getUniEmojMap().size()) {
            iconTotalPager++;
        }
        int picEmjItems = Constant.getEmoji().size();
        // Same rounding for picture emoji: 25 items give 25 / 12 = 2, plus one partial page, so 3
        // pages in all.
        int iconTotalPagerTemp = picEmjItems / picPageSize;
        if (Constant.getEmoji().size() != 0 && picPageSize * iconTotalPagerTemp < Constant.getEmoji().size()) {
            iconTotalPagerTemp++;
        }
        // Pages 0 to iconTotalPagerTemp - 1 are picture pages and the rest are unicode pages. Both
        // listeners rely on this order when they subtract iconTotalPagerTemp from the current
        // pager index.
        iconTotalPager += iconTotalPagerTemp;
        for (int i = 0; i < iconTotalPager; i++) {
            LinearLayout linearLayoutForAll = new LinearLayout(mContext);
            final GridView gv = new GridView(mContext);
            gv.setTag("RetainHeight" + i);
            ItemMenuApapter apapter;
            if (i < iconTotalPagerTemp) {
                // The page whose index equals size / 12 gets only the remainder as its item count,
                // e.g. page 2 of 25 items holds 25 % 12 = 1 cell. Every other picture page gets
                // 12.
                apapter = new ItemMenuApapter(mContext, i, picPageSize, (Constant.getEmoji().size() / picPageSize == i ? Constant.getEmoji().size() % picPageSize : picPageSize), false);
                gv.setAdapter(apapter);
            } else {
                // Unicode pages are numbered from 0 again and are passed 21 as both page size and
                // item count.
                apapter = new ItemMenuApapter(mContext, i - iconTotalPagerTemp, uniPageSize, uniPageSize, true);
                gv.setAdapter(apapter);
            }
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setGravity(Gravity.CENTER);
            gv.setColumnWidth(500);
            gv.setPadding(10, 10, 10, 10);
            gv.setNumColumns(i < iconTotalPagerTemp ? 4 : 7);
            gv.setVerticalSpacing(10);
            gv.setHorizontalSpacing(10);
            // Final copy so the anonymous listeners can capture the number of picture pages.
            final int iconTotalPagerTemp2 = iconTotalPagerTemp;
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onFaceClickListner != null) {
                        if (emjiIconShowViewPager.getCurrentItem() >= iconTotalPagerTemp2) {
                            // Turns the tapped cell into an index across all unicode pages, e.g.
                            // the second unicode page, cell 5, gives 1 * 21 + 5 = 26.
                            int positionitem = (emjiIconShowViewPager.getCurrentItem() - iconTotalPagerTemp2) * uniPageSize + position;
                            String emj = ((ItemMenuApapter) parent.getAdapter()).getItem(positionitem);
                            // The last cell of a unicode page reports a delete with an empty
                            // string instead of an emoji; blank entries elsewhere are ignored.
                            if (position == ((ItemMenuApapter) parent.getAdapter()).getCount() - 1) {
                                onFaceClickListner.onFaceClick("", true);
                            } else if (!StrUtils.isBlank(emj)) {
                                onFaceClickListner.onFaceClick(emj, false);
                            }
                        } else {
                            // Picture pages start at pager index 0, so the absolute index is page
                            // * 12 + cell, e.g. page 1, cell 3 gives 15.
                            int positionitem = emjiIconShowViewPager.getCurrentItem() * picPageSize + position;
                            String emj = ((ItemMenuApapter) parent.getAdapter()).getItem(positionitem);
                            if (!StrUtils.isBlank(emj)) {
                                onFaceClickListner.onFaceClick(emj, false);
                            }
                        }
                    }
                }
            });
            gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    String emj = "";
                    if (emjiIconShowViewPager.getCurrentItem() >= iconTotalPagerTemp2) {
                        int positionitem = (emjiIconShowViewPager.getCurrentItem() - iconTotalPagerTemp2) * uniPageSize + position;
                        emj = ((ItemMenuApapter) parent.getAdapter()).getItem(positionitem);
                    } else {
                        int positionitem = emjiIconShowViewPager.getCurrentItem() * picPageSize + position;
                        emj = ((ItemMenuApapter) parent.getAdapter()).getItem(positionitem);
                    }
                    // The asset name comes from looking up the selected key in the picture emoji
                    // map, whichever kind of page was pressed.
                    String url = "file:///android_asset/gif/" + Constant.getEmoji().get(emj) + ".gif";
                    GlideUtil.getInstance().loadGif(mContext,url,preIv);
                    // Only keys starting with "$" open the preview and consume the long press; any
                    // other key returns false, leaving the press unconsumed.
                    if (emj.startsWith("$")) {
                        previewWindow.showOnAnchor(view, 1, 0);
                        return true;
                    } else
                        return false;
                }
            });
            gv.setHorizontalScrollBarEnabled(false);
            linearLayoutForAll.setHorizontalScrollBarEnabled(false);
            linearLayoutForAll.setGravity(Gravity.CENTER);
            linearLayoutForAll.addView(gv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            icon_views.add(linearLayoutForAll);
        }
        // The adapter receives the page views, the page count, the pager and the indicator layout,
        // and it is also registered below as the page-change listener.
        emojiPageAdapter.setPagerAdapterDate(icon_views, iconTotalPager, emjiIconShowViewPager, bottomIndex);
        emjiIconShowViewPager.setAdapter(emojiPageAdapter);
        emjiIconShowViewPager.setOnPageChangeListener(emojiPageAdapter);
        emjiIconShowViewPager.setCurrentItem(0, false);
        emojiPageAdapter.notifyDataSetChanged();
        initPreviewWindow();
    }

    public void setOnFaceClickListner(OnFaceClikckListener onFaceClickListner) {
        this.onFaceClickListner = onFaceClickListner;
    }

    private OnFaceClikckListener onFaceClickListner;

    private void initPreviewWindow() {
        previewWindow = new RelativePopupWindow();
        final View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_emoji_preview_window, null, false);
         preIv = (ImageView) layout.findViewById(R.id.iv);
        previewWindow.setContentView(layout);
        previewWindow.setOutsideTouchable(true);
        previewWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        previewWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnFaceClikckListener {
        public void onFaceClick(String emjContent, boolean isDeleteClick);
    }
}
