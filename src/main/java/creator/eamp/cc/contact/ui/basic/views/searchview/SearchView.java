/*
 * Builds, in code, a white horizontal bar with a back arrow, a single-line EditText and a "✕"
 * clear button, and starts it hidden. show() makes it visible and calls onStartView. hide()
 * empties the text, hides the soft keyboard, drops focus, hides the bar and calls onCloseView.
 * Each text change toggles the clear button and is passed to onTyped, and focus changes of the
 * input go to onEdtFocusChange; every callback is skipped while no listener is set.
 */
package creator.eamp.cc.contact.ui.basic.views.searchview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import creator.eamp.cc.contact.R;

/**
 * 盖在工具栏位置上的搜索栏：返回箭头、输入框和清除按钮。默认隐藏，show() 打开、hide() 关闭，
 * 输入的每次变化都交给 SearchViewLisenters.onTyped。
 */
public class SearchView extends LinearLayout {

    private final EditText editText;
    private final TextView clearView;
    /**
     * Can be set or replaced at any time; null silences every callback.
     */
    private SearchViewLisenters searchViewLisenters;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(8);

        ImageView backView = new ImageView(context);
        backView.setImageResource(R.drawable.ic_arrow_back);
        backView.setPadding(pad, pad, pad, pad);
        // The back arrow closes the bar through hide(), so it clears the text and calls
        // onCloseView just as a close from code does.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        addView(backView, new LayoutParams(dp(48), dp(48)));

        editText = new EditText(context);
        editText.setHint("搜索");
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 lets the input take all space left between the 48 dp arrow and the
        // 40 dp clear button.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearView = new TextView(context);
        clearView.setText("✕");
        clearView.setTextColor(Color.GRAY);
        clearView.setGravity(Gravity.CENTER);
        clearView.setVisibility(GONE);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" goes through the TextWatcher below, which hides this button and
                // reports the empty text to onTyped.
                editText.setText("");
            }
        });
        addView(clearView, new LayoutParams(dp(40), dp(48)));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text: typing "a" shows it and
                // deleting that "a" hides it again.
                clearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (searchViewLisenters != null) {
                    searchViewLisenters.onTyped(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (searchViewLisenters != null) {
                    searchViewLisenters.onEdtFocusChange(v, hasFocus);
                }
            }
        });
        // Hidden until show() is called.
        setVisibility(GONE);
    }

    public void setSearchViewLisenters(SearchViewLisenters searchViewLisenters) {
        this.searchViewLisenters = searchViewLisenters;
    }

    public void show() {
        // Makes the bar visible only; focusing the input and opening the keyboard is left to
        // requestFocus.
        setVisibility(VISIBLE);
        if (searchViewLisenters != null) {
            searchViewLisenters.onStartView();
        }
    }

    /**
     * 清空输入、收起键盘并隐藏
     */
    public void hide() {
        // Emptying the text first means onTyped reports the cleared text before onCloseView runs,
        // so listeners see an empty query by the time the bar closes.
        editText.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the input's window token; the call is skipped when no InputMethodManager is
            // returned.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Dropping focus can fire onEdtFocusChange with false while the bar is still visible.
        editText.clearFocus();
        setVisibility(GONE);
        if (searchViewLisenters != null) {
            searchViewLisenters.onCloseView();
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 焦点交给输入框并弹出键盘
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus requests for the bar are redirected to the input, the keyboard is asked to show
        // only if the input actually took focus, and the input's result is returned.
        boolean focused = editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused && imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        return focused;
    }

    private int dp(int value) {
        // Converts dp to pixels for the current density, truncating the result; at density 2.0,
        // dp(48) gives 96 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface SearchViewLisenters {
        void onTyped(CharSequence text, int start, int before, int count);

        void onStartView();

        void onCloseView();

        void onEdtFocusChange(View v, boolean hasFocus);
    }
}
