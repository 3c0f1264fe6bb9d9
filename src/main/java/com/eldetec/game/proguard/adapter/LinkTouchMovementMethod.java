/*
 * Touch handling for a TextView that tracks which ColorClickableSpan is under the finger. On touch
 * down it marks that span pressed and selects its text; when the finger moves off, it drops the
 * span. LinkMovementMethod delivers the click only if the gesture ends with a span still pressed.
 * The pressedSpan field carries this state from one event to the next.
 */
package com.eldetec.game.proguard.adapter;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    public ColorClickableSpan pressedSpan;

    /**
     * Turns the touch point into a character offset. Padding is removed and scroll is added: for
     * example, touch x 50 with left padding 10 and scrollX 0 gives x 40. The layout then maps y to
     * a line and x to an offset within it. Returns the first span covering that offset, or null.
     */
    public final ColorClickableSpan findSpan(TextView widget, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ColorClickableSpan[] spans = spannable.getSpans(off, off, ColorClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer,
                        buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ColorClickableSpan touchSpan = findSpan(widget, buffer, event);
            // Moving within the same span keeps it pressed. Moving anywhere else cancels the press
            // for the rest of the gesture, even if the finger comes back.
            if (pressedSpan != null && touchSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Covers up, cancel and any other action. The superclass runs only while a span is
            // still pressed, so lifting the finger after sliding off triggers no click.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every event is consumed, including ones that hit no span.
        return true;
    }
}
