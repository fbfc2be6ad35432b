/*
 * A bottom function panel that joins the chat bottom-fix mechanism through ChatBottomFixInterface.
 * It returns itself as the view and asks for wrap-content height. Show and hide first run the
 * interface's own behaviour. They then post a diagnostic pass that logs the height, measured
 * height and on-screen bottom edge of the panel and of its app_bottom_pic child.
 */
package creator.eamp.cc.im.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import core.eamp.cc.base.utils.LogUtil

import creator.eamp.cc.im.R
import creator.eamp.cc.im.ui.view.helper.ChatBottomFixInterface

class ChatBottomFunLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ChatBottomFixInterface {

    override val view: ChatBottomFunLayout
        get() = this

    /**
     * WRAP_CONTENT lets the panel's height follow its content instead of a fixed pixel value.
     */
    override var targetChatHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT


    override fun show() {
        super.show()
        // Posting runs the check after the layout that show triggers, so the logged sizes reflect
        // the new state.
        post { checkPoint("Action_SHOW!") }
    }

    override fun hide() {
        super.hide()
        post { checkPoint("Action_HIDE!") }
    }

    private fun checkPoint(action: String) {
        val funRect = Rect()
        val ra_rect = Rect()
        this.getGlobalVisibleRect(ra_rect)
        // The app_bottom_pic view must be a descendant of this layout, because findViewById only
        // searches this view's own tree.
        val app_bottom_pic = this.findViewById<View>(R.id.app_bottom_pic)!!
        app_bottom_pic.getGlobalVisibleRect(funRect)
        // Logging height next to measuredHeight shows whether a measured size has not yet been
        // applied by layout.
        val funHeight = this.height
        val funMeasured = this.measuredHeight
        val raBottomY = ra_rect.bottom

        val appBottomPicHeight = app_bottom_pic.height
        val appBottomPicMeasured = app_bottom_pic.measuredHeight
        val rcBottomY = funRect.bottom

        LogUtil.i("ChatBottomFunView", action + "\n" + "ChatBottomFunView_height:" + funHeight + "&" + funMeasured + "&" + "bottomY:" + raBottomY + "\n" + "app_bottom_pic_height:" + appBottomPicHeight + "&" + appBottomPicMeasured + "&" + "bottomY:" + rcBottomY)

    }

}
