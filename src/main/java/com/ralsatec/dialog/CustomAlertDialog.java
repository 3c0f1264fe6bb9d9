/*
 * Builds an alert dialog entirely in code: a bold one-line title, a message of up to six lines,
 * and a button area. The button area is a FrameLayout stacking a two-button row and a centered
 * single button, and only one of them is visible at a time. The constructor requests the window
 * feature and builds the views. The public setters return this for chaining. The left and right
 * setters show the row and hide the single button, setSingleButton does the reverse, so the last
 * of these calls decides which layout appears. Every button goes through bindButton, which closes
 * the dialog when no listener is given.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ResourceUtils;

public class CustomAlertDialog extends SizedDialog {
    private LinearLayout buttonRow;
    private TextView contentView;
    private Context context;
    private TextView leftButton;
    private TextView rightButton;
    private TextView singleButton;
    private TextView titleView;

    public CustomAlertDialog(Context context) {
        // The dialog theme is looked up by its resource name at runtime through ResourceUtils
        // rather than referenced as a compiled R constant.
        super(context, ResourceUtils.getStyleId(context, "HuThemeCustomDialog"));

        this.context = context;
        this.init();
    }

    private void init() {
        try {
            // The window feature has to be requested before setContentView, which initView calls,
            // because Android throws if features are requested after content is added; that is why
            // this call comes first.
            this.getWindow().requestFeature(1);
            this.initView(this.context);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void initView(Context context) {
        LinearLayout root = new LinearLayout(context);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants, so the root fills the dialog
        // width and takes its height from its children.
        root.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        root.setPadding(this.dp2px(20f), this.dp2px(14f), this.dp2px(20f), this.dp2px(14f));
        root.setOrientation(LinearLayout.VERTICAL);
        this.titleView = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        this.titleView.setLayoutParams(titleParams);
        // Colors are resolved by resource name and then read with Context.getColor(int), an
        // overload that exists from API 23.
        this.titleView.setTextColor(this.context.getColor(ResourceUtils.getColorId(this.context, "hu_auth_tip_title_txt_color")));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.titleView.setMaxLines(1);
        this.titleView.setGravity(Gravity.CENTER);
        this.contentView = new TextView(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -2);
        contentParams.setMargins(0, this.dp2px(26f), 0, this.dp2px(26f));
        this.contentView.setLayoutParams(contentParams);
        this.contentView.setTextColor(this.context.getColor(ResourceUtils.getColorId(this.context, "hu_auth_tip_title_txt_color")));
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        this.contentView.setMaxLines(6);
        this.contentView.setGravity(Gravity.CENTER);
        // Both button layouts sit in the same FrameLayout slot, so toggling their visibility swaps
        // one for the other without moving the title or message.
        FrameLayout buttonContainer = new FrameLayout(context);
        buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.buttonRow = new LinearLayout(context);
        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(-1, -2);
        rowParams.gravity = Gravity.CENTER;
        this.buttonRow.setLayoutParams(rowParams);
        this.buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        this.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // The row starts GONE, but the setRightButton and setLeftButton calls at the end of
        // initView make it visible again.
        this.buttonRow.setVisibility(View.GONE);
        this.leftButton = new TextView(context);
        // Width 0 with weight 1 on both row buttons splits the leftover width evenly after the
        // left button's 10dp right margin. For a 300dp row, each button gets (300 - 10) / 2 =
        // 145dp.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, -2);
        leftParams.rightMargin = this.dp2px(10f);
        leftParams.weight = 1f;
        this.leftButton.setLayoutParams(leftParams);
        this.leftButton.setGravity(Gravity.CENTER);
        this.leftButton.setTextColor(this.context.getColor(ResourceUtils.getColorId(this.context, "hu_permission_bg_color")));
        this.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.leftButton.setMaxLines(1);
        this.leftButton.setPadding(0, this.dp2px(6f), 0, this.dp2px(6f));
        this.rightButton = new TextView(context);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, -2);
        rightParams.weight = 1f;
        this.rightButton.setLayoutParams(rightParams);
        this.rightButton.setGravity(Gravity.CENTER);
        this.rightButton.setTextColor(this.context.getColor(ResourceUtils.getColorId(this.context, "hu_protocol_border_color")));
        this.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.rightButton.setMaxLines(1);
        this.rightButton.setPadding(0, this.dp2px(6f), 0, this.dp2px(6f));
        this.singleButton = new TextView(context);
        // The single button wraps its text plus 30dp of side padding and is centered in the frame,
        // instead of stretching like the row buttons.
        FrameLayout.LayoutParams singleParams = new FrameLayout.LayoutParams(-2, -2);
        singleParams.gravity = Gravity.CENTER;
        this.singleButton.setLayoutParams(singleParams);
        this.singleButton.setGravity(Gravity.CENTER);
        this.singleButton.setVisibility(View.GONE);
        this.singleButton.setPadding(this.dp2px(30f), this.dp2px(6f), this.dp2px(30f), this.dp2px(6f));
        this.singleButton.setTextColor(this.context.getColor(ResourceUtils.getColorId(this.context, "hu_protocol_bg_color")));
        this.singleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.singleButton.setMaxLines(1);
        this.singleButton.setPadding(this.dp2px(30f), this.dp2px(6f), this.dp2px(30f), this.dp2px(6f));
        this.buttonRow.addView(this.leftButton);
        this.buttonRow.addView(this.rightButton);
        buttonContainer.addView(this.buttonRow);
        buttonContainer.addView(this.singleButton);
        root.addView(this.titleView);
        root.addView(this.contentView);
        root.addView(buttonContainer);
        // The content view is set only after requestFeature has run in init, which keeps the
        // required order.
        this.setContentView(root);
        GradientDrawable background = new GradientDrawable();
        background.setColor(this.context.getColor(ResourceUtils.getColorId(this.context, "hu_protocol_bg_color")));
        background.setCornerRadius(this.dp2px(7f));
        root.setBackground(background);
        // The left and single buttons get a filled rounded rectangle, while the right button gets
        // only a 1dp outline of the same color.
        GradientDrawable filledBackground = new GradientDrawable();
        filledBackground.setColor(this.context.getColor(ResourceUtils.getColorId(this.context, "hu_protocol_border_color")));
        filledBackground.setCornerRadius(this.dp2px(4f));
        GradientDrawable strokedBackground = new GradientDrawable();
        strokedBackground.setCornerRadius(this.dp2px(4f));
        strokedBackground.setStroke(this.dp2px(1f), this.context.getColor(ResourceUtils.getColorId(this.context, "hu_protocol_border_color")));
        // A fill color of 0 is fully transparent, so only the stroke of this drawable is drawn.
        strokedBackground.setColor(0);
        this.leftButton.setBackground(filledBackground);
        this.rightButton.setBackground(strokedBackground);
        this.singleButton.setBackground(filledBackground);
        // Defaults: the title is hidden, the message is invisible, and back presses or outside
        // taps cannot cancel the dialog. Calling right and then left leaves the row visible and
        // the single button gone, with both row buttons blank and closing the dialog when tapped.
        this.setTitleText(null);
        this.setMessage(null);
        this.setCancelable(false);
        this.setRightButton(null, null);
        this.setLeftButton(null, null);
    }

    /**
     * For styled text, the message is made selectable, links in it become clickable through
     * LinkMovementMethod, and it is left-aligned. These settings persist, so a later setMessage
     * call keeps the START gravity and link handling.
     */
    public CustomAlertDialog setMessageSpanned(Spanned spanned) {
        if (spanned == null) {
            this.contentView.setVisibility(View.INVISIBLE);
            this.contentView.setText(null);
        } else {
            this.contentView.setTextIsSelectable(true);
            this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            this.contentView.setVisibility(View.VISIBLE);
            this.contentView.setText(spanned);
            this.contentView.setGravity(Gravity.START);
        }

        return this;
    }

    public CustomAlertDialog setRightButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (this.singleButton != null) {
            this.singleButton.setVisibility(View.GONE);
        }

        // Showing the row always hides the single button, whichever button setter ran before.
        this.buttonRow.setVisibility(View.VISIBLE);
        this.bindButton(this.rightButton, text, listener);
        return this;
    }

    public CustomAlertDialog setTitleText(CharSequence text) {
        // A null or empty title is set to GONE so it takes no space. The message setters use
        // INVISIBLE instead, which keeps the message's slot and its 26dp margins.
        if ((text == null) || (text.length() == 0)) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(text);
        }

        return this;
    }

    public CustomAlertDialog setMessage(CharSequence text) {
        if ((text == null) || (text.length() == 0)) {
            this.contentView.setVisibility(View.INVISIBLE);
        } else {
            this.contentView.setVisibility(View.VISIBLE);
        }

        // The text is applied even when it is null or empty, so passing null also clears any
        // earlier message.
        this.contentView.setText(text);
        return this;
    }

    @Override
    public int getLayoutHeight() {
        // -2 is WRAP_CONTENT, the value this override gives SizedDialog as the dialog's height.
        return -2;
    }

    public CustomAlertDialog setSingleButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        // This mirrors setLeftButton and setRightButton: the single button becomes the only
        // visible button, and its text and listener replace any earlier ones.
        this.singleButton.setVisibility(View.VISIBLE);
        this.buttonRow.setVisibility(View.GONE);
        this.bindButton(this.singleButton, text, listener);
        return this;
    }

    /** The name the alert chains call setMessage by. */
    public CustomAlertDialog setMessageText(CharSequence text) {
        return setMessage(text);
    }

    /** The names the alert chains call setSingleButton by. */
    public CustomAlertDialog setConfirmButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return setSingleButton(text, listener);
    }

    public CustomAlertDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return setSingleButton(text, listener);
    }

    public CustomAlertDialog setLeftButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        this.singleButton.setVisibility(View.GONE);
        this.buttonRow.setVisibility(View.VISIBLE);
        this.bindButton(this.leftButton, text, listener);
        return this;
    }

    public CustomAlertDialog setMessageHtml(String html) {
        // An empty or null HTML string hides and clears the message, just as a null Spanned does
        // in setMessageSpanned.
        if ((html == null) || (html.length() == 0)) {
            this.contentView.setVisibility(View.INVISIBLE);
            this.contentView.setText(null);
        } else {
            Spanned spanned;
            // The two-argument fromHtml exists from API 24. FROM_HTML_MODE_LEGACY parses the same
            // way as the older one-argument form used on earlier versions.
            if (Build.VERSION.SDK_INT >= 24) {
                spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(html);
            }

            Spanned content = spanned;
            this.contentView.setTextIsSelectable(true);
            this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            this.contentView.setVisibility(View.VISIBLE);
            this.contentView.setText(content);
            this.contentView.setGravity(Gravity.START);
            // Focus is requested so the selectable, link-bearing text can take key navigation.
            this.contentView.requestFocus();
        }

        return this;
    }

    // Without a listener the button simply dismisses the dialog.
    private void bindButton(TextView button, CharSequence text, final DialogInterface.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A listener is called with this dialog and which = 0, and the dialog is not
                // dismissed for it, so a listener that wants to close the dialog must call dismiss
                // itself.
                if (listener != null) {
                    listener.onClick(CustomAlertDialog.this, 0);
                } else {
                    CustomAlertDialog.this.dismiss();
                }
            }
        });
    }
}
