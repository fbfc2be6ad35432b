/*
 * Base fragment that gives subclasses a progress-dialog holder, a status-bar-aware toolbar
 * background, a soft-keyboard helper and a lazy-load hook. The lazy-load hook rests on shared
 * state: onActivityCreated sets isCreated, and setUserVisibleHint calls onUserVisibleHint only
 * once that flag is set and the fragment is visible, so subclasses put their data loading there.
 * closeProgress acts only on a dialog that showProgress has stored and that is currently showing.
 */
package core.eamp.cc.base.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.utils.DisplayUtil;
import core.eamp.cc.base.utils.GifProgressDialog;

import java.util.Objects;

public class BasicFragment extends Fragment {

    /**
     * Set in onActivityCreated and never cleared; it keeps onUserVisibleHint from firing before
     * the activity and view hierarchy exist.
     */
    private boolean isCreated; // 最外层容器是否已经创建

    private GifProgressDialog mProgressDialog; // 加载对话框
    
    /**
     * 显示加载对话框
     */
    public void showProgress() {
        showProgress("正在加载数据...");
    }

    /**
     * 显示加载对话框
     */
    public void showProgress(String message) {
        if (getActivity() != null)
            mProgressDialog = new GifProgressDialog(getActivity());
    }

    protected void setImageToolbar(int layoutId, int drawableId, View view) {
        // Does nothing unless the global image-background switch is on, and also returns quietly
        // if the layout id is not found in the given view.
        if (!Constant.IS_NEED_IMAGEBAC) {
            return;
        }
        View viewById = view.findViewById(layoutId);
        if (viewById == null) {
            return;
        }
        // From KitKat up, the layout's top is padded by the status bar height so its content
        // starts below the bar while the drawable fills the whole area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewById.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        viewById.setBackgroundResource(drawableId);
    }

    public int getStatusBarHeight() {
        int result;
        // Looks up the platform's status_bar_height dimension; a zero id means it is absent, so
        // 24dp converted to pixels through DisplayUtil is used instead.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            result = DisplayUtil.dip2px(getActivity(), 24);
        }
        return result;
    }

    /**
     * 隐藏加载对话框
     */
    public void closeProgress() {
        // Dismissal errors are caught and printed, so closing never throws into the caller.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏加载对话框
     *
     * @param listener 加载结束后调用方法
     */
    public void closeProgress(GifProgressDialog.OnFinishDialogListener listener) {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss(listener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints delivered before onActivityCreated are ignored and are not replayed when the
        // activity is later created.
        if (getUserVisibleHint() && isCreated) {
            onUserVisibleHint(); // 在这里实现真正的加载业务代码
        }
    }

    /**
     * 子类需要进行异步加载业务代码，实现此方法
     */
    protected void onUserVisibleHint() {
    }

    /**
     * 切换到顶端
     */

     public void setToUp() {

     }

    /**
     * 显示输入框的键盘
     */
    protected void showKeyboard(EditText editView) {
        // Throws NullPointerException when the fragment is detached, because requireNonNull guards
        // getActivity.
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editView, 0);
        }
    }
}
