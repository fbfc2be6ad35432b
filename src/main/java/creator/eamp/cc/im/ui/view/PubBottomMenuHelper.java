/*
 * Drives the bottom menu bar of a notification-type chat session: it fetches the app's menu tree
 * from the server, shows the top-level items in a one-row grid, and opens a popup list with an
 * item's children. Taps are routed on each menu map's "type": "url" starts the configured web view
 * with "value", "expand" toggles the child popup, and "callback" sends a reply request,
 * rate-limited by isSmoothClick. The constructor must set things up first, because the server
 * callback fills the adapters it builds. When a non-empty menu arrives, the caller's Handler gets
 * APP_MENU_CONFIG_OK.
 */
package creator.eamp.cc.im.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.adapter.BaseRecyclerAdapter;
import core.eamp.cc.base.ui.adapter.BaseViewHolder;
import core.eamp.cc.base.utils.DisplayUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.ListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubBottomMenuHelper {
    /**
     * The "what" value sent to the caller's Handler once the server returns a non-empty top-level
     * menu list.
     */
    public static final int APP_MENU_CONFIG_OK = 1401; //配置公众号回调
    public static final int REPLY_MSG_OK = 1400;//回复消息回调

    private Activity mContext;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    private View pubSwitch;
    private RecyclerView mRecyclerView;
    private Handler mHandler;
    /**
     * The server's data list replaces this reference, so the adapter keeps the initial empty list
     * until setList is called with the new one.
     */
    private List<Map<String, Object>> mParentMenus = new ArrayList<>();//父菜单
    /**
     * Children of the parent that is currently expanded; replaced by that item's "children" list
     * on each expand and handed to the popup adapter.
     */
    private List<Map<String, Object>> mChildMenus = new ArrayList<>();//子菜单
    private BaseRecyclerAdapter<Map<String, Object>> baseRecyclerAdapter;
    private GridLayoutManager mGridLayoutManager;
    private PopupWindow popupWindow;
    private ListViewAdapter simpleAdapter;
    /**
     * Id of the parent whose child popup is open; the literal "avtarge" marks that none is open
     * and is restored whenever the popup is closed from code.
     */
    private String itemId = "avtarge";

    /**
     * Time of the last accepted callback tap; 0 means none yet, so the first tap always passes the
     * 2000 ms lock below.
     */
    private long lastOnClickTime = 0;
    private long lockTime = 2 * 1000;//禁止连续点击控制

    /**
     * Sets everything up only when IMConfig.HAV_PUB_MENU is on and the session type is
     * "notification"; otherwise every field keeps its default. Animations and views must exist
     * before queryAppMenus, whose callback writes into the grid adapter and layout manager.
     */
    public PubBottomMenuHelper(Activity context, RecyclerView mRecyclerView, View pubSwitch, MessageSession messageSession, Handler handler) {
        if (IMConfig.HAV_PUB_MENU && messageSession != null && "notification".equals(messageSession.getSessionType())) {
            this.mContext = context;
            this.pubSwitch = pubSwitch;
            this.mRecyclerView = mRecyclerView;
            this.mHandler = handler;
            this.initAnimations();
            this.initMenusView();
            this.queryAppMenus(messageSession.getOppositeId());
        }
    }


    /**
     * Sends the app id, the current user id and the menu value as query parameters; the callback
     * ignores the outcome, so a failed reply is not reported.
     */
    public void replyMessage(final String appId, final String mediaId) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("appId", appId);
        queryMap.put("userId", DE.getUserId());
        queryMap.put("mediaId", mediaId);

        ServerCallback replyCallback = new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> response, boolean isOK, int errorCode, String errorValue, Map<String, Object> errorData) {
                return false;
            }
        };
        ServerEngine.serverCallRest("GET", "/dp/v1/menu/replyMessage", queryMap, null, replyCallback);//回复消息
    }

    /**
     * Asks the server for the menu of the opposite party of the session. On success the "data"
     * entry must be a list of menu maps with keys such as name, type, value, id, children and
     * applicationId.
     */
    public void queryAppMenus(final String appId) {
        ServerCallback queryCallback = new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> response, boolean isOK, int errorCode, String errorValue, Map<String, Object> errorData) {
                // A successful call with an empty or missing list leaves the switch's visibility
                // unchanged; only a failed call or null response hides it.
                if (isOK && response != null) {
                    mParentMenus.clear();
                    mParentMenus = (List<Map<String, Object>>) response.get("data");
                    if (mParentMenus != null && mParentMenus.size() > 0) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pubSwitch.setVisibility(View.VISIBLE);
                                // One column per top-level item keeps every item on a single row;
                                // for example, 4 menus give 4 equal spans in place of the initial
                                // 3.
                                mGridLayoutManager.setSpanCount(mParentMenus.size());
                                baseRecyclerAdapter.setList(mParentMenus);
                                baseRecyclerAdapter.notifyDataSetChanged();
                            }
                        });
                        // Sent right after the UI update is posted, so the Handler may run before
                        // the grid shows the new items.
                        mHandler.sendEmptyMessage(APP_MENU_CONFIG_OK);
                    }
                } else {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pubSwitch.setVisibility(View.GONE);
                        }
                    });
                }
                return false;
            }
        };
        ServerEngine.serverCallRest("GET", String.format("/app/v1/menu/%s", appId), null, null, queryCallback);//查询公众号菜单
    }

    /**
     * Measures each adapter row with no size limit and adds up the heights, then sets the list's
     * layout height to that sum plus dividers between rows. Example: 3 rows of 48 px with a 1 px
     * divider give a layout height of 144 + 2 = 146, while the method returns 144. With no adapter
     * it returns 0 and leaves the layout untouched.
     */
    public int getTotalHeightOfListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            // A fresh view is built for each position with no recycled view, so each row is
            // measured on its own.
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
        return totalHeight;
    }

    private void initMenusView() {
        // The span count of 3 is only a start value; queryAppMenus resets it to the number of
        // menus.
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);

        baseRecyclerAdapter = new BaseRecyclerAdapter<Map<String, Object>>(mContext, mParentMenus, R.layout.item_pubbottom_menu) {
            @Override
            public void convert(BaseViewHolder holder, Map<String, Object> item) {
                holder.setText(R.id.im_pubmenu_text, (StrUtils.o2s(item.get("name"))));
            }
        };
        mRecyclerView.setAdapter(baseRecyclerAdapter);
        // Draws a vertical bar after each grid item, inset 10 dp from top and bottom, as
        // drawHorizontal below does.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL_LIST, R.drawable.shape_pub_divider));

        //子菜单弹出视图
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pub_popup, null);
        final ListView pupMenuListView = (ListView) contentView.findViewById(R.id.im_pub_popup);
        simpleAdapter = new ListViewAdapter<Map<String, Object>>(mContext, R.layout.item_pubbottom_menu) {
            @Override
            public void convert(int position, View convertView, Map<String, Object> item) {
                if (item != null) {
                    ((TextView) convertView.findViewById(R.id.im_pubmenu_text)).setText(StrUtils.o2s(item.get("name")));
                }
            }
        };
        simpleAdapter.setList(mChildMenus);
        pupMenuListView.setAdapter(simpleAdapter);

        //创建PopupWindow
        popupWindow = new PopupWindow(contentView, -1, -1);
        // The popup fills its content with the list; its size is set on each expand from the
        // measured list height.
        popupWindow.setOutsideTouchable(true);
        pupMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> menuItem = (Map<String, Object>) simpleAdapter.getItem(position);
                // A url child opens the web view; a callback child sends a reply only when
                // isSmoothClick allows it.
                if ("url".equals(StrUtils.o2s(menuItem.get("type")))) {
                    Intent intent = new Intent();
                    intent.setClassName(mContext, IMConfig.EampWebViewActivity);
                    intent.putExtra("url", StrUtils.o2s(menuItem.get("value")));
                    mContext.startActivity(intent);
                    popupWindow.dismiss();
                } else if ("callback".equals(StrUtils.o2s(menuItem.get("type")))) {
                    if (isSmoothClick()) {
                        replyMessage(StrUtils.o2s(menuItem.get("applicationId")), StrUtils.o2s(menuItem.get("value")));
                    }
                }
                // Any tap on a child clears the open marker and closes the popup, so the next tap
                // on the same parent reopens it.
                itemId = "avtarge";
                popupWindow.dismiss();
            }
        });

        baseRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads from the adapter's current data, which is the list set by the last
                // successful menu query.
                Map<String, Object> item = baseRecyclerAdapter.getDatas().get(position);
                if ("url".equals(StrUtils.o2s(item.get("type")))) {//直接打开URL类型
                    Intent intent = new Intent();
                    intent.setClassName(mContext, IMConfig.EampWebViewActivity);
                    intent.putExtra("url", StrUtils.o2s(item.get("value")));
                    mContext.startActivity(intent);
                } else if ("expand".equals(StrUtils.o2s(item.get("type")))) {//展开子菜单
                    // itemId holds the id of the parent whose submenu is open, and "avtarge" means
                    // none is open. Tapping the same expand item again while its popup is showing
                    // closes the popup instead of reopening it.
                    if (!itemId.equals(StrUtils.o2s(item.get("id"))) || !popupWindow.isShowing()) {
                        itemId = StrUtils.o2s(item.get("id"));
                        mChildMenus = (List<Map<String, Object>>) item.get("children");
                        simpleAdapter.setList(mChildMenus);
                        simpleAdapter.notifyDataSetChanged();

                        // Fills the popup list with the new children and measures it before sizing
                        // the popup.
                        int totaHeight = getTotalHeightOfListView(pupMenuListView);
                        // The popup is 16 dp wider than the tapped item and 16 dp taller than the
                        // list.
                        popupWindow.setWidth(view.getWidth() + DisplayUtil.dip2px(mContext, 16.0F));
                        popupWindow.setHeight(totaHeight + DisplayUtil.dip2px(mContext, 16.0F));
                        // A negative y offset lifts the popup above the anchor: its top lands
                        // totaHeight pixels above the item's top edge, and the x offset moves it
                        // 16 dp left so the extra width sits around the item.
                        popupWindow.showAsDropDown(view, -DisplayUtil.dip2px(mContext, 16.0F), -(view.getHeight() + totaHeight));
                    } else {
                        itemId = "avtarge";
                        popupWindow.dismiss();
                    }
                } else if ("callback".equals(StrUtils.o2s(item.get("type")))) {//后台异步处理消息反馈
                    if (isSmoothClick()) {
                        replyMessage(StrUtils.o2s(item.get("applicationId")), StrUtils.o2s(item.get("value")));
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    /**
     * Show slides the view up from one own-height below to its place, and hide slides it back down
     * by one own-height, each over 200 ms; the caller starts them on the menu views.
     */
    private void initAnimations() {
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(200);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        mHiddenAction.setDuration(200);
    }

    public TranslateAnimation getShowAnimation() {
        return mShowAction;
    }

    public TranslateAnimation getHideAnimation() {
        return mHiddenAction;
    }

    /**
     * Allows a tap only if no tap was accepted in the last 2000 ms. The shared timestamp covers
     * callback taps in both the grid and the popup. Example: accepted at t = 0 and 1000 ms after a
     * first tap, a tap at 1500 ms later is refused, and one at 2500 ms is accepted. A refused tap
     * does not move the timestamp, so the lock still runs from the last accepted tap.
     */
    public boolean isSmoothClick() {
        long timestamp = System.currentTimeMillis();
        boolean isOk = true;
        if (0 != lastOnClickTime && Math.abs(timestamp - lastOnClickTime) <= lockTime) {
            isOk = false;
        } else {
            lastOnClickTime = timestamp;
            isOk = true;
        }
        return isOk;
    }

    /**
     * Draws a divider drawable for each visible child of the grid, picking the direction in onDraw
     * from the orientation set in the constructor; any value other than the two constants throws
     * IllegalArgumentException.
     */
    class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;
        private Context context;
        public static final int HORIZONTAL_LIST = 0;

        public static final int VERTICAL_LIST = 1;
        private int mOrientation;


        public DividerItemDecoration(Context context, int orientation, int drawableId) {
            mDivider = ContextCompat.getDrawable(context, drawableId);
            this.context = context;
            setOrientation(orientation);
        }

        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == VERTICAL_LIST) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        /**
         * No space is added around items, so dividers are painted over the gaps the item layout
         * already leaves.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }

        /**
         * Draws a bar under each child, from its bottom margin down by the drawable's intrinsic
         * height, spanning the child's horizontal padding range.
         */
        void drawVertical(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getPaddingLeft();
                final int right = child.getWidth() - child.getPaddingRight();
                //分割线顶部的位置
                final int top = child.getBottom() + params.bottomMargin;
                //分割线底部的位置
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        /**
         * Places a bar just past each child's right edge plus its right margin, as wide as the
         * drawable's intrinsic height.
         */
        void drawHorizontal(Canvas c, RecyclerView parent) {
            parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicHeight();

                // The bar starts 10 dp from the grid's top and ends 10 dp above its bottom
                // padding, giving a short separator between menu items.
                mDivider.setBounds(left, DisplayUtil.dip2px(mContext, 10.0F), right, bottom - DisplayUtil.dip2px(mContext, 10.0F));
                mDivider.draw(c);
            }
        }
    }
}
