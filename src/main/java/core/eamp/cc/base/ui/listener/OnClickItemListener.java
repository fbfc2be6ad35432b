/*
 * Callback for a tapped list row, giving its position and its checkbox state.
 */
package core.eamp.cc.base.ui.listener;

import android.view.View;

/**
 * 列表项点击：state 为点击时该行勾选框的状态。
 */
public interface OnClickItemListener {
    void onClickItemListener(View view, int position, boolean state);
}
