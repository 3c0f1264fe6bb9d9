/*
 * EditText that shows a clear icon at its right edge while it has focus, holds text and the icon
 * is not hidden, and empties the text when that icon is tapped. A text watcher refreshes the icon
 * after each edit. On the first non-empty change of each instance it sends one tracking event with
 * the view id. Focus changes also show or drop the icon.
 */
package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.util.DensityUtil;
import com.ralsatec.official.util.ErrorCodes;

public class EditTextWithDel extends EditText {

    private Drawable clearDrawable;
    // 是否隐藏“清空”按钮
    private Boolean hideClearIcon = false;
    // 是否尚未输入过文字（首次输入时上报一次）
    private Boolean firstTextChange = true;

    /**
     * Only stores the flag; the icon on screen changes at the next edit or focus change.
     */
    public void setHideClearIcon(Boolean hide) {
        hideClearIcon = hide;
    }

    public EditTextWithDel(Context context) {
        super(context);
        initView(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    // 去掉“清空”小图标
    public void removeClearIcon() {
        // Clears the drawables now, but the next edit or focus gain can add the icon back.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void initView(Context context) {
        clearDrawable = ErrorCodes.DrawableResource.DL_DEL_DEFAULT.getDrawable(context);
        setCompoundDrawablePadding(DensityUtil.dpToPx(context, 2.0F));

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only the first change that leaves non-empty text is reported; the flag then
                // stays false for this instance.
                if (getFirstTextChange(EditTextWithDel.this) && s != null && s.length() > 0) {
                    setFirstTextChange(EditTextWithDel.this, false);
                    TrackEvent.T("c_on_text_changed", "v_id", getId());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the icon appears with the first character and goes
                // when the text is emptied.
                updateClearIconOf(EditTextWithDel.this);
            }
        });

        updateClearIcon();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (hideClearIcon) {
            return;
        }
        if (!focused) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            // Gaining focus shows the icon only if there is text; losing focus always removes it.
            if (length() > 0) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
            }
        }
    }

    public static void updateClearIconOf(EditTextWithDel editTextWithDel) {
        editTextWithDel.updateClearIcon();
    }

    private void updateClearIcon() {
        if (hideClearIcon) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            // Any exception while setting the drawables is swallowed, leaving the previous icon in
            // place.
            try {
                if (length() >= 1 && this.hasFocus()) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static Boolean getFirstTextChange(EditTextWithDel editTextWithDel) {
        return editTextWithDel.firstTextChange;
    }

    public static Boolean setFirstTextChange(EditTextWithDel editTextWithDel, Boolean bo) {
        return editTextWithDel.firstTextChange = bo;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test runs only on ACTION_UP, when the icon is not hidden and a right drawable is
        // actually showing.
        if (!hideClearIcon && clearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Drawable[] drawables = getCompoundDrawables();
                if (drawables[2] != null) {
                    int eventX = (int) event.getX();
                    int eventY = (int) event.getY();
                    Rect rect = drawables[2].getBounds();
                    int drawableHeight = rect.height();
                    // This is the icon's top when it is vertically centered, e.g. a 48 px view and
                    // a 24 px icon give 12, so y must be from 13 to 35.
                    int height = (getHeight() - drawableHeight) / 2;
                    // The icon spans from the width minus the total right padding to the width
                    // minus the plain padding, e.g. width 300, padding 10, icon 24 and gap 2 give
                    // 264 to 290, ends excluded.
                    boolean isInnerWidth = eventX > (getWidth() - getTotalPaddingRight()) && eventX < (getWidth() - getPaddingRight());
                    boolean isInnerHeight = eventY > height && eventY < (height + drawableHeight);

                    if (isInnerWidth && isInnerHeight) {
                        setText("");
                    }
                }
            }
        }
        // The event still goes to EditText for its normal handling.
        return super.onTouchEvent(event);
    }
}
