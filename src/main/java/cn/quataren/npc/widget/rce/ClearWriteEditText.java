/*
 * Input box made of a borderless single-line EditText that takes the remaining width, followed by
 * a clear icon that empties it. The four supported layout attributes are read once in the
 * constructor and applied to the inner EditText. updateClearButton alone decides whether the icon
 * shows. It runs after each text change, on focus change, at construction and when
 * setClearButtonVisibility is called.
 */
package cn.quataren.npc.widget.rce;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除按钮，点击清空。
 * 布局里可用 android:text / android:hint / android:maxLength / android:inputType。
 */
public class ClearWriteEditText extends LinearLayout {

    //obtainStyledAttributes要求按资源id升序
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint,
            android.R.attr.maxLength, android.R.attr.inputType};

    private EditText editText;
    private ImageView clearButton;
    /**
     * Holds the caller's setting, not the icon's actual state; INVISIBLE also keeps the icon
     * hidden, because only VISIBLE passes the check.
     */
    private int clearButtonVisibility = View.VISIBLE;

    public ClearWriteEditText(Context context) {
        this(context, null);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Indices follow the ATTRS order: 0 text, 1 hint, 2 maxLength, 3 inputType; a missing text
        // or hint reads as null.
        editText.setText(a.getText(0));
        editText.setHint(a.getText(1));
        // -1 marks a missing maxLength, so no filter is added; 0 is a valid limit that blocks all
        // input.
        int maxLength = a.getInt(2, -1);
        if (maxLength >= 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // The EditText's default input type is replaced only when the layout sets one.
        if (a.hasValue(3)) {
            editText.setInputType(a.getInt(3, 0));
        }
        a.recycle();
        // Zero width with weight 1 lets the field fill whatever space the icon leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setContentDescription("清除");
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fires afterTextChanged, which hides the icon again.
                editText.setText("");
            }
        });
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
                updateClearButton();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The visibility check itself ignores focus, so this call only recomputes the same
                // state.
                updateClearButton();
            }
        });
        updateClearButton();
    }

    /**
     * 返回输入的文字（不会为null）
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the new text so typing continues at the end.
        editText.setSelection(editText.getText().length());
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * 传入View.GONE时清除按钮一直隐藏；VISIBLE时有内容才显示
     */
    public void setClearButtonVisibility(int visibility) {
        clearButtonVisibility = visibility;
        updateClearButton();
    }

    private void updateClearButton() {
        boolean show = clearButtonVisibility == View.VISIBLE && editText.length() > 0;
        clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
