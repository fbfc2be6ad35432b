/*
 * An emoji panel for the chat bottom area that uses the same bottom-fix interface but requests a
 * fixed height; show and hide only delegate to the interface.
 */
package creator.eamp.cc.im.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import core.eamp.cc.base.utils.DisplayUtil

import creator.eamp.cc.im.ui.view.helper.ChatBottomFixInterface

class ChatEmojiLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ChatBottomFixInterface {
    /**
     * The 190 is converted by DisplayUtil.dip2px once, when the view is constructed.
     */
    override val targetChatHeight: Int = DisplayUtil.dip2px(context, 190f)

    override val view: ChatEmojiLayout
        get() = this

    override fun show() {
        super.show()
    }

    override fun hide() {
        super.hide()
    }
}
