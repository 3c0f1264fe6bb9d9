/*
 * A single digit-only EditText fills the layout and is capped at six characters by a length
 * filter. A text watcher reports to the one listener after every edit.
 */
package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input of a 6-digit SMS code. The listener hears each change and, once all digits are in,
 * onInputComplete.
 */
public class SecurityCodeViewNew extends LinearLayout {
    public static final int CODE_LENGTH = 6;

    public interface SecurityCodeListener {
        void onContentChange(boolean hasContent);

        void onInputComplete();
    }

    private final EditText editText;
    private SecurityCodeListener listener;

    public SecurityCodeViewNew(Context context) {
        this(context, null);
    }

    public SecurityCodeViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter cuts longer input, such as a pasted eight-digit string, down to six
        // characters, so the length never exceeds CODE_LENGTH.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        editText.setLetterSpacing(1f);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) { }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, edits go unreported, and setting a listener later does not
                // replay them.
                if (listener == null) return;
                listener.onContentChange(s.length() > 0);
                // Fires on every edit that leaves exactly six digits, so replacing one digit in a
                // full code fires it again.
                if (s.length() == CODE_LENGTH) listener.onInputComplete();
            }
        });
    }

    public void setInputListener(SecurityCodeListener l) {
        listener = l;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void clearEditText() {
        // Clearing runs the watcher too, so the listener hears onContentChange(false).
        editText.setText("");
    }
}
