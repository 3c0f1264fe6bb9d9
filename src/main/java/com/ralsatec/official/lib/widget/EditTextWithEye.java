/*
 * An EditText that shows a right-side eye drawable only while it has focus and holds text, and
 * switches between masked and plain text when that drawable is tapped. Text edits go through a
 * TextWatcher to updateEyeIcon, and focus changes show or clear the icon. A tap on the icon flips
 * passwordVisible and calls applyTransformation, which sets both the transformation method and the
 * matching icon. eyeDisabled, when true, removes the icon and lets touches pass through. The first
 * text change that leaves non-empty text also sends one tracking event.
 */
package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.util.DensityUtil;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 带眼睛图标的输入框
 *
 */
public class EditTextWithEye extends EditText {

    private Boolean eyeDisabled = false;
    /**
     * False means the text is masked; the touch handler flips it and applyTransformation reads it.
     */
    private AtomicBoolean passwordVisible = new AtomicBoolean(false);
    /**
     * Shown while the text is masked; visibleStateIcon is shown while the text is plain.
     */
    private Drawable hiddenStateIcon;
    private Drawable visibleStateIcon;

    /**
     * Stays true until the first non-empty text change; the static accessors below can reset it so
     * that the event is sent again.
     */
    private Boolean firstTextChange = true;

    public EditTextWithEye(Context context) {
        super(context);
        initViews(context);
    }

    public EditTextWithEye(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditTextWithEye(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Each drawable id is passed through ResourceIdResolver before loading, with no theme.
        hiddenStateIcon = context.getResources().getDrawable(
                ResourceIdResolver.resolveId(context,R.drawable.zzsdk_ic_edit_password_close), null);
        visibleStateIcon = context.getResources().getDrawable(
                ResourceIdResolver.resolveId(context,R.drawable.zzsdk_ic_edit_password_open), null);
        setCompoundDrawablePadding(DensityUtil.dpToPx(context, 4.0F));
        addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs on every edit, so the icon appears once text exists and disappears when the
                // field is emptied.
                refreshEyeIcon(EditTextWithEye.this);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                // Typing "a" and then "ab" sends the event once, on "a"; a change that leaves the
                // field empty does not count.
                if(firstTextChange && arg0!=null && arg0.length()>0 ) {
                    firstTextChange = false;

                    TrackEvent.T("c_on_text_changed", "v_id", getId());
                }
            }
        });
        // A new view has no text, so this clears the right drawable.
        updateEyeIcon();
    }

    private void updateEyeIcon() {
        if (eyeDisabled) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }

        try {


            // The selection is saved and then restored because applyTransformation moves the
            // cursor to the end; with "abcd" and the cursor at 2, the cursor stays at 2 after an
            // edit.
            if (length() >= 1 && hasFocus()) {
                int selStart = getSelectionStart();
                int selEnd = getSelectionEnd();
                applyTransformation();
                setSelection(selStart, selEnd);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap is handled only on release, and only while a right drawable is shown, which
        // means focus and text are both present.
        if (!eyeDisabled &&
                (hiddenStateIcon != null) &&
                (event.getAction() == MotionEvent.ACTION_UP)
                && (getCompoundDrawables()[2] != null)) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            int bounce = getCompoundDrawables()[2].getBounds().height();
            // The icon is treated as vertically centred; with a view height of 120 and an icon
            // height of 48, top is 36 and a hit needs 36 < y < 84.
            int top = (getHeight() - bounce) / 2;

            // The horizontal hit band runs from the start of the right compound area to the inner
            // edge of the right padding; with width 600, totalPaddingRight 80 and paddingRight 20,
            // a hit needs 520 < x < 580.
            boolean p1 = x > (getWidth() - getTotalPaddingRight()) && x < (getWidth() - getPaddingRight());
            boolean p2 = y > top && y < (top + bounce);
            if (p1 && p2) {
                if (passwordVisible.get()) {
                    passwordVisible.set(false);
                } else {
                    passwordVisible.set(true);
                }
                applyTransformation();

                // The release is consumed, so super.onTouchEvent does not see this tap.
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    private void applyTransformation() {

        // HideReturnsTransformationMethod shows the plain characters, while
        // PasswordTransformationMethod masks them; the icon changes together with the method.
        if (passwordVisible.get()) {

            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            setCompoundDrawablesWithIntrinsicBounds(null, null, visibleStateIcon, null);
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            setCompoundDrawablesWithIntrinsicBounds(null, null, hiddenStateIcon, null);
        }
        setSelection(length());

    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon; gaining focus with text re-applies the current visibility
        // and its icon.
        if (eyeDisabled) return;

        if (!focused) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            if (length() > 0)
                applyTransformation();
        }
    }


    /**
     * Static entry point used by the TextWatcher in initViews.
     */
    public static void refreshEyeIcon(EditTextWithEye editTextWithEye) {
        editTextWithEye.updateEyeIcon();
    }

    public static Boolean getFirstTextChange(EditTextWithEye editTextWithEye) {
        return editTextWithEye.firstTextChange;
    }

    /**
     * Returns the value it has just stored.
     */
    public static Boolean setFirstTextChange(EditTextWithEye editTextWithEye, Boolean firstTextChange) {
        editTextWithEye.firstTextChange = firstTextChange;
        return editTextWithEye.firstTextChange;
    }
}
