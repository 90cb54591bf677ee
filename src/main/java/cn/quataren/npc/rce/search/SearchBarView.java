/*
 * Wraps an EditText and a clear button in a horizontal bar and forwards their events to one
 * SearchBarListener. Every text change, including the one made by the clear button, shows or hides
 * the button and reports the current text, so the listener sees typing as a stream of searches
 * rather than one submit. The listener may be unset, and each callback checks for null before use.
 */
package cn.quataren.npc.rce.search;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索栏：输入框加“清除”按钮。每次输入变化都以当前内容回调 onSearchStart（清空时为空串），
 * 软键盘的搜索键回调 onSoftSearchKeyClick，点“清除”清空输入并回调 onClearButtonClick。
 */
public class SearchBarView extends LinearLayout {

    private EditText editText;
    private TextView clearButton;
    /**
     * Null until setSearchBarListener is called; edits made before that only update the clear
     * button.
     */
    private SearchBarListener searchBarListener;

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setHint("搜索");
        // Width 0 with weight 1 gives the input all the width the clear button does not use.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearButton = new TextView(context);
        clearButton.setText("清除");
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        clearButton.setPadding(padding, padding, padding, padding);
        // Hidden at first because the input starts empty; afterTextChanged keeps it in step with
        // the text afterwards.
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button disappears as soon as the last character is
                // deleted.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (searchBarListener != null) {
                    searchBarListener.onSearchStart(s.toString());
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, even when no listener is set; returning true
                // skips the keyboard's default handling, and other actions return false so the
                // system handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchBarListener != null) {
                        searchBarListener.onSoftSearchKeyClick();
                    }
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged first, so the listener gets
                // onSearchStart with an empty string before onClearButtonClick.
                editText.setText("");
                if (searchBarListener != null) {
                    searchBarListener.onClearButtonClick();
                }
            }
        });
    }

    /**
     * Text set through this EditText also passes through the watcher and so also triggers
     * onSearchStart.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setSearchBarListener(SearchBarListener searchBarListener) {
        this.searchBarListener = searchBarListener;
    }
}
