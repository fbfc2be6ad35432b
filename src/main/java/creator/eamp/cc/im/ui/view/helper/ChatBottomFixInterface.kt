package creator.eamp.cc.im.ui.view.helper

import android.app.Activity
import android.view.View
import core.eamp.cc.base.utils.LogUtil

/**
 * 聊天底部面板的显示与隐藏，通过修改 [view] 的高度实现。
 */
interface ChatBottomFixInterface {
    /**
     * Implementers supply the panel view; whether it counts as shown depends only on its height.
     */
    val view:View
    val targetChatHeight:Int
    fun hide(){
        val view = view
        val lp = view.layoutParams
        lp.height = 0
        // Reassigning the params requests a relayout with the new height.
        view.layoutParams = lp
    }
    /**
     * 是否显示中
     */
    fun isShowtime():Boolean{
        // Uses the laid-out height, so it lags behind show() and hide() until layout runs.
        return view.height>0
    }

    fun show(){
        view.apply {
            val lp = layoutParams
            lp.height = targetChatHeight
            layoutParams = lp
            // After layout, a measured height of 0 means targetChatHeight was not applied.
            post {
                if (measuredHeight == 0) {
                    LogUtil.e("ChatBottomFunView","灵异事件")
                    // Try refresh
                    val mContext = context
                    if (mContext is Activity) {
                        val window = mContext.window
                        // Reassigning the same attributes makes the window apply them again.
                        window.attributes = window.attributes
                    }
                }
            }
        }
    }
}
