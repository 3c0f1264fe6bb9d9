/*
 * Shows a tip dialog with a title, protocol text and up to two buttons, built from a layout looked
 * up by name. The constructor sets the content view, and bindViews then finds each view through
 * the overridden findViewById. bindViews also hides the title and buttons until the chained
 * setters fill them. show() sizes the window from static caches, one width per orientation and one
 * height, and widens the side margins of the content block in landscape.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

public class ProtocolTipDialog extends ImmersiveDialog {
    private TextView protocolContent;
    private TextView protocolTitle;
    private FancyButton sureButton;
    private FancyButton cancelButton;
    private View dividerView;
    private LinearLayout bottomLayout;
    /**
     * These sizes are static, so they are computed once and shared by every instance. Landscape
     * and portrait each keep their own width cache.
     */
    private static int cachedWidth;
    private static int cachedLandscapeWidth;
    private static int cachedHeight;
    private Context context;
    protected final DisplayMetrics metrics;

    public ProtocolTipDialog(Context context) {
        super(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
        initLayout();
    }

    /**
     * setContentView must come before bindViews, because every lookup there reads the content view
     * and the findViewById override calls setTag on each result, so each requested id must be
     * present in this layout.
     */
    private void initLayout() {
        setContentView(ResourceLookup.getLayoutId(context, "zzsdk_dialog_login_custom_tip"));
        bindViews();
    }

    public int dpToPx(float dp) {
        return (int) (dp * metrics.density);
    }

    public ProtocolTipDialog setSureButton(CharSequence text, final DialogInterface.OnClickListener clickListener) {
        bindButton(sureButton, text, clickListener);
        return this;
    }

    public int getDialogHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        // Fixed at 221dp, e.g. 663px at density 3, and cached after the first call.
        cachedHeight = dpToPx(221);
        return cachedHeight;
    }

    public int getDialogWidth() {
        if (Utils.isLandscapeOrientation(context)) {
            if (cachedLandscapeWidth > 0) {
                return cachedLandscapeWidth;
            }
            // Landscape width is a fixed 437dp, e.g. 1311px at density 3, cached apart from the
            // portrait width.
            cachedLandscapeWidth = dpToPx(437);
            return cachedLandscapeWidth;
        } else {
            if (cachedWidth > 0) {
                return cachedWidth;
            }

            // Portrait example at densityDpi 320, density 2 and a 720px short side: ratio 1.5 is
            // capped to 1.0, and 720 * 0.9 = 648 is below 330dp = 660, so 648 is taken. Being
            // under 860 it becomes 946, then the screen clamp brings it back to 720.
            float basePxRatio = 480.0f / metrics.densityDpi;
            if (basePxRatio > 1.0f) {
                basePxRatio = 1.0f;
            }

            int maxSize = Math.min(metrics.widthPixels, metrics.heightPixels);
            cachedWidth = Math.min((int) (maxSize * basePxRatio * 0.9), dpToPx(330));

            // This floor is a raw pixel count, not dp, so it does not scale with density.
            int minWidth = 860;
            // 小于最小宽度时，放大到最小宽度的1.1倍。
            if (cachedWidth < minWidth) {
                cachedWidth = (int) (minWidth * 1.1f);
            }
            // 不能比屏幕宽。
            if (cachedWidth > maxSize) {
                cachedWidth = maxSize;
            }
            return cachedWidth;
        }
    }

    // Resolves the id at runtime and tags the view with the requested id.
    @Override
    public View findViewById(int id) {
        int resolvedId = ResourceIdResolver.resolveId(context, id);
        View view = super.findViewById(resolvedId);
        view.setTag(resolvedId, id);
        return view;
    }

    public void bindViews() {
        protocolContent = (TextView) findViewById(R.id.protocol_tip_content);
        protocolTitle = (TextView) findViewById(R.id.protocol_tip_title);
        sureButton = (FancyButton) findViewById(R.id.btnSure);
        cancelButton = (FancyButton) findViewById(R.id.btnCancle);
        dividerView = findViewById(R.id.empty_divider);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_btn_layout);

        // Passing null to each setter hides the title and both buttons and leaves the content text
        // as the layout defines it; a button appears only after a caller sets its text.
        setTitleText(null);
        setContent(null);
        setSureButton(null, null);
        setCancelButton(null, null);

        setCancelable(false);
    }

    public ProtocolTipDialog adjustMargins() {
        if (bottomLayout != null) {
            // Both casts assume the views sit inside a LinearLayout; the new margins replace any
            // existing ones, 30dp below the button row and 28dp above the title.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            params.setMargins(0, 0, 0, dpToPx(30));
            bottomLayout.setLayoutParams(params);
        }

        if (protocolTitle != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) protocolTitle.getLayoutParams();
            params.setMargins(0, dpToPx(28), 0, 0);
            protocolTitle.setLayoutParams(params);
        }

        return this;
    }

    public ProtocolTipDialog centerContent() {
        if (protocolContent != null) {
            protocolContent.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public ProtocolTipDialog showDivider() {
        if (dividerView != null) {
            dividerView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The window size is applied after super.show; the content block then gets 10dp side
        // margins in portrait and 55dp in landscape.
        getWindow().setLayout(getDialogWidth(), getDialogHeight());
        LinearLayout content = (LinearLayout) findViewById(ResourceLookup.getViewId(context, "protocol_layout_content"));
        LinearLayout.LayoutParams lp;
        if (!Utils.isLandscapeOrientation(context)) {
            lp = (LinearLayout.LayoutParams) content.getLayoutParams();
            lp.setMargins(dpToPx(10), 0, dpToPx(10), 0);
        } else {
            lp = (LinearLayout.LayoutParams) content.getLayoutParams();
            lp.setMargins(dpToPx(55), 0, dpToPx(55), 0);
        }
        content.setLayoutParams(lp);
    }

    public ProtocolTipDialog loadProtocol(Activity activity, boolean force, String linkHead, String input) {
        // Hands the activity, text view, link head and input to ToastUtils.bindProtocolText,
        // passing force after input and a fixed true as the last argument.
        ToastUtils.bindProtocolText(activity, protocolContent, linkHead, input, force, true);
        return this;
    }

    public ProtocolTipDialog setTitleText(CharSequence title) {
        if (title != null && title.length() != 0) {
            protocolTitle.setVisibility(View.VISIBLE);
            protocolTitle.setText(title);
            // Titles longer than 134 characters drop to 12dip text; a shorter title set later on
            // the same dialog keeps that smaller size.
            if (title.length() > 134) {
                protocolTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        } else {
            protocolTitle.setVisibility(View.GONE);
        }
        return this;
    }

    public ProtocolTipDialog setCancelButton(CharSequence text, final DialogInterface.OnClickListener clickListener) {
        bindButton(cancelButton, text, clickListener);
        return this;
    }

    public ProtocolTipDialog setContent(String text) {
        // Null or empty text leaves whatever the content view already shows.
        if (!TextUtils.isEmpty(text)) {
            protocolContent.setText(text);
        }
        return this;
    }

    private void bindButton(FancyButton button, CharSequence text, final DialogInterface
            .OnClickListener clickListener) {
        // Null or empty text hides the button. When it is shown, a click goes to the listener with
        // which set to 0, or dismisses the dialog when no listener was given.
        if (text != null && text.length() != 0) {
            button.a(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(ProtocolTipDialog.this, 0);
                    } else {
                        ProtocolTipDialog.this.dismiss();
                    }
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

    }

}
