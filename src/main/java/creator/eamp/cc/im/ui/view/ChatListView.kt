/*
 * A chat message list that scrolls to the newest item when its bottom edge moves up, and tracks
 * whether its items fill the visible area. setupChatContent should be called once with a layout
 * manager, adapter and scroll listener. It adds a layout-change listener, a global layout listener
 * and an idle-scroll listener. The global layout listener records the lowest on-screen bottom and
 * the item count, which isItemFullRv compares against. changeBoardCoverMode runs on the first
 * global layout and whenever scrolling stops, and logs the fill state.
 */
package creator.eamp.cc.im.ui.view

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

import core.eamp.cc.base.utils.LogUtil

class ChatListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * This value only grows, so it keeps the full-height bottom after the view shrinks; for
     * example, it stays 1800 after a drop to 1100.
     */
    private var chatViewRectBottom = 0
    /**
     * This is the item count at the last global layout, used to tell a settled list from one that
     * just gained items.
     */
    private var lastAdapterSize = 0
    private var isBottom = true
    /**
     * This flag limits the global layout call of changeBoardCoverMode to the first pass.
     */
    private var isfirst = true

    fun setIsScrollBottom(bottom: Boolean) {
        isBottom = bottom
    }

    /**
     * 正式聊天逻辑
     */
    fun setupChatContent(lm: RecyclerView.LayoutManager, adp: RecyclerView.Adapter<out RecyclerView.ViewHolder>, sl: RecyclerView.OnScrollListener) {
        adapter = adp
        if (lm is LinearLayoutManager) {
            // The listener is added only for LinearLayoutManager, because it needs stackFromEnd.
            addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                // 列表底部上移（如键盘弹出）时滚动到最后一条
                if (!lm.stackFromEnd && oldBottom > bottom) {
                    // The scroll is deferred until the current layout finishes, and its conditions
                    // are checked again because they may have changed by then.
                    post {
                        if (adapter!!.itemCount > 0 && !lm.stackFromEnd) {
                            // For example, with 30 items and the bottom moving from 1800 to 1100,
                            // the list scrolls to position 29.
                            lm.scrollToPosition(adapter!!.itemCount - 1)
                        }
                        LogUtil.d("ChatListView", "键盘事件")
                    }
                }
            }
        }

        layoutManager = lm
        addOnScrollListener(sl)
        viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            this@ChatListView.getGlobalVisibleRect(rect)
            val bottom = rect.bottom
            if (bottom > chatViewRectBottom) {
                chatViewRectBottom = bottom
            }
            lastAdapterSize = adapter!!.itemCount
            if (isfirst) {
                changeBoardCoverMode()
                isfirst = false
            }

        }
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    changeBoardCoverMode()
                }
            }
        })
    }

    private fun changeBoardCoverMode() {
        //先判断是否铺满
        val layoutManager = layoutManager
        if (layoutManager != null && layoutManager is LinearLayoutManager) {
            val isItemFullRv = isItemFullRv()
            LogUtil.d("ChatListView", "stackFromEnd:${layoutManager.stackFromEnd}\n" +
                    "isFillRv:$isItemFullRv\n" +
                    "chatViewRectBottom:$chatViewRectBottom")
        }
    }

    /**
     * 元素是否占满RV
     * 原理就是元素位置是否大于 RV 本身占用的区域
     * return true 代表铺满
     */
    private fun isItemFullRv(): Boolean {
        val layoutManager = layoutManager
        // The method returns false until a bottom has been recorded and at least two children are
        // laid out.
        return if (layoutManager == null || adapter == null || chatViewRectBottom == 0 || childCount < 2) false else {
            if (layoutManager is LinearLayoutManager) {
                val findLastV = layoutManager.findLastVisibleItemPosition()
                // If the last item is not visible and the count is unchanged, items run past the
                // viewport; for example, 50 items with 20 as the last visible item counts as full.
                if (findLastV < adapter!!.itemCount - 1 && lastAdapterSize == adapter!!.itemCount) {
                    return true
                }
                val range = layoutManager.findViewByPosition(findLastV)
                val itemRect = Rect()
                range!!.getGlobalVisibleRect(itemRect)
                LogUtil.d("ChatListView", "\nitemRect.bottom:${itemRect.bottom}\nchatViewRectBottom$chatViewRectBottom")
                // Otherwise the list is full only when the last visible item reaches the recorded
                // bottom; an item bottom of 1750 against 1800 gives false.
                return itemRect.bottom >= chatViewRectBottom
            }
            false
        }
    }

}
