/*
 * Builds a tip dialog on top of PhoneRegDialog with an optional title, content text, check box,
 * close button and up to two buttons. It is configured through chained setters that each return
 * the dialog. The constructor inflates the layout, and bindViews resets it to an empty state, so
 * the title or a button only appears once its setter gets non-empty text. Every view lookup goes
 * through the overridden findViewById, which maps R ids through ResourceIdResolver. show applies a
 * fixed size from two static fields that are computed once and shared by every instance.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.dialog.PhoneRegDialog;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.ResourceIdResolver;

public class CustomTipDialog extends PhoneRegDialog {

    private TextView titleText;
    private TextView contentText;
    private FancyButton sureButton;
    private FancyButton cancelButton;

    private ViewGroup closeView;

    private View dividerView;

    private CheckBox tipCheckBox;

    /**
     * Zero until the first getDialogWidth call; because it is static, the pixel width computed
     * then is reused by all later dialogs.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    public CustomTipDialog(Context context) {
        super(context, ResourceIdResolver.resolveId(context,R.style.ZZThemeCustomDialog));
        configureWindow();
    }

    /**
     * Must run before any setter, since bindViews fills the view fields those setters use.
     */
    private void configureWindow(){
        setContentView(ResourceIdResolver.resolveId(context, R.layout.zzsdk_dialog_pay_custom_tip));
        bindViews();
    }

    /**
     * Shows the close view. With a listener, a tap is passed on with which 0; without one, the
     * dialog dismisses itself.
     */
    public CustomTipDialog setCloseListener(final DialogInterface.OnClickListener listener){
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    if (listener != null) {
                        listener.onClick(CustomTipDialog.this, 0);
                    } else {
                        CustomTipDialog.this.dismiss();
                    }
                }
            });
        }
        return this;
    }

    /**
     * Translates the R id with ResourceIdResolver before the lookup, then tags the found view with
     * the untranslated id, using the resolved id as the key.
     */
    @Override
    public View findViewById(final int id){
        final int resId = ResourceIdResolver.resolveId(context, id);
        final View view = super.findViewById(resId);
        view.setTag(resId, Integer.valueOf(id));
        return view;
    }

    @Override
    public int getDialogWidth() {
        // Cached after the first call, so later calls skip converting 364 dp to pixels.
        if (cachedWidth > 0) {
            return cachedWidth;
        }

        cachedWidth = this.dpToPx(364.0F);
        return cachedWidth;
    }

    @Override
    public int getDialogHeight() {
        // Same caching as the width, for 184 dp.
        if (cachedHeight > 0) {
            return cachedHeight;
        }

        cachedHeight = this.dpToPx(184.0F);
        return cachedHeight;
    }

    @Override
    public void show(){
        super.show();
        // The window size is set after super.show() from the cached 364 by 184 dp values.
        this.getWindow().setLayout(this.getDialogWidth(), this.getDialogHeight());
    }

    public CustomTipDialog setTipTitle(final CharSequence title) {
        // Null or empty text hides the title. Titles over 134 characters drop to size 12 in unit
        // 1, the dip unit in TypedValue.
        if (title != null && title.length() != 0) {
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(title);
            if (title.length() > 134) {
                this.titleText.setTextSize(1, 12.0F);
            }
        } else {
            this.titleText.setVisibility(View.GONE);
        }

        return this;
    }

    public CustomTipDialog setSureButton(final CharSequence text, final DialogInterface.OnClickListener listener, final boolean dismissAfter) {
        this.bindButton(this.sureButton, text, listener, dismissAfter);
        return this;
    }

    public CustomTipDialog setCancelButton(final CharSequence text, final DialogInterface.OnClickListener listener, final boolean dismissAfter) {
        this.bindButton(this.cancelButton, text, listener, dismissAfter);
        return this;
    }

    public CustomTipDialog setContent(String content){
        // Empty or null content keeps whatever text the view already has.
        if (!TextUtils.isEmpty(content)){
            contentText.setText(content);
        }
        return this;
    }

    public CustomTipDialog setTipCheckBox(String content, final boolean defaultCheck, final CompoundButton.OnCheckedChangeListener listener){
        if (this.tipCheckBox != null) {
            this.tipCheckBox.setText(content);
            // defaultCheck decides whether the box is shown at all; when the box exists, its text
            // and listener are set either way.
            this.tipCheckBox.setVisibility(defaultCheck ? View.VISIBLE : View.GONE);
            this.tipCheckBox.setOnCheckedChangeListener(listener);
            return this;
        }
        return this;
    }

    public CustomTipDialog centerContent(){
        if (contentText != null){
            contentText.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public CustomTipDialog showDivider(){
        if (dividerView != null){
            dividerView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private void bindButton(FancyButton button, final CharSequence text, final DialogInterface.OnClickListener clickListener, final boolean dismissWhenClick) {
        // Empty text hides the button. Otherwise a click first dismisses the dialog when
        // dismissWhenClick is true, then calls the listener with which 0. Any Throwable from
        // either step is logged instead of escaping the click.
        if (text != null && text.length() != 0) {
            button.a(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    try {
                        if (dismissWhenClick) {
                            CustomTipDialog.this.dismiss();
                        }

                        if (clickListener != null) {
                            clickListener.onClick(CustomTipDialog.this, 0);
                        }
                    } catch (Throwable throwable) {
                        ExceptionLogger.logException(throwable);
                    }
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    public void bindViews() {
        contentText = (TextView)this.findViewById(R.id.protocol_tip_content);
        this.titleText = (TextView) this.findViewById(R.id.protocol_tip_title);
        this.sureButton = (FancyButton) this.findViewById(R.id.btnSure);
        this.cancelButton = (FancyButton) this.findViewById(R.id.btnCancle);
        ViewGroup backView = (ViewGroup) this.findViewById(R.id.imgTBack);
        this.closeView = (ViewGroup) this.findViewById(R.id.imgTClose);
        dividerView = findViewById(R.id.empty_divider);
        LinearLayout bottomContainer = (LinearLayout)findViewById(R.id.bottom_btn_layout);
        tipCheckBox = (CheckBox)findViewById(R.id.zzsdk_cb_tips);
        // Brings the dialog to its empty state: title hidden, both buttons hidden, content text
        // untouched, and cancelling by back key or outside touch turned off.
        this.setTipTitle(null);
        this.setContent(null);
        this.setSureButton(null, null, true);
        this.setCancelButton(null, null, true);
        this.setCancelable(false);
    }
}
