/*
 * Shows the sub-accounts tied to a temporary access token and lets the user pick one for a
 * follow-up notice dialog. setParams stores the token; each onResume resets the buttons and list
 * to an empty state, then chains two HttpApi requests: pass card info first and, only when it
 * carries a phone number, the sub-account list. Each callback moves onto the main thread before
 * updating views. Tapping a row records its summary as selectedSubUid, which the confirm button
 * sends with the token to CustomNoticeDialog; the logout button and the action text open dialogs
 * with the token alone.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.PayRecord;
import com.ralsatec.official.entity.result.AccountListResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.PhoneInfoResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class SelectSubAccountDialog extends BaseViewDialog {

    /**
     * Static cache shared by all instances; zero means not computed yet.
     */
    private static int dialogMaxWidth;
    private static int dialogMaxHeight;

    private LinearLayout accountListLayout;
    private FancyButton confirmButton;
    private FancyButton logoutButton;

    /**
     * Set from KEY_TEMP_ACCESS_TOKEN in setParams, null when absent; sent with every request and
     * forwarded to each dialog opened from here.
     */
    private String accessToken;
    /**
     * Empty until a row is tapped; reset to an empty string each time a list is populated.
     */
    private String selectedSubUid;

    /**
     * One check icon per row, in row order; onItemSelected hides them all and shows one, so at
     * most one row looks selected.
     */
    private List<ImageView> checkIcons;

    public SelectSubAccountDialog(Activity context) {
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
    }

    public SelectSubAccountDialog(Activity context, int theme) {
        super(context, theme);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_select_sub_account;
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_select_sub_account);
        // The action text is hidden again in onResume and shown only after pass card info returns
        // a phone number.
        setActionText("申请撤销注销");
        setActionTextClickListener(this::onUnlogoutClick);

        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        logoutButton = findViewById(R.id.logout_pass_card_btn);
        logoutButton.setOnClickListener(this);

        accountListLayout = findViewById(R.id.sub_account_list_layout);
        checkIcons = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from a disabled, empty state and reloads, so the list reflects the
        // latest server answer.
        setActionTextVisible(false);
        confirmButton.setEnabled(false);
        confirmButton.c(Color.parseColor("#B7B7B7"));
        logoutButton.setEnabled(false);
        logoutButton.c(Color.parseColor("#B7B7B7"));
        accountListLayout.removeAllViews();
        accountListLayout.addView(createEmptyView());
        loadPassCardInfo();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = getViewId(view);
        if (id == R.id.logout_pass_card_btn) {
            // Logout opens the notice with type 1 and only the token; confirm uses type 0 and adds
            // the chosen sub_uid.
            DialogLauncher.DialogParams<String, Object> params = newParams()
                    .put("KEY_NOTICE_TYPE", 1)
                    .put("KEY_BUTTON_SHOW_COUNT_DOWN", true)
                    .put("KEY_TEMP_ACCESS_TOKEN", accessToken);
            DialogLauncher.open(context, CustomNoticeDialog.class, params);
        } else if (id == R.id.confirm_btn) {
            // Confirm also stays disabled until a non-empty list arrives, so this guard covers a
            // tap before any row is chosen.
            if (TextUtils.isEmpty(selectedSubUid)) {
                Utils.showToast("请选择一个小号进行操作");
                return;
            }
            DialogLauncher.DialogParams<String, Object> params = newParams()
                    .put("KEY_NOTICE_TYPE", 0)
                    .put("KEY_BUTTON_SHOW_COUNT_DOWN", true)
                    .put("KEY_TEMP_ACCESS_TOKEN", accessToken)
                    .put("sub_uid", selectedSubUid);
            DialogLauncher.open(context, CustomNoticeDialog.class, params);
        }
    }

    /**
     * Opens UnLogoutSubAccountDialog with the same token.
     */
    private void onUnlogoutClick(View view) {
        DialogLauncher.DialogParams<String, Object> params = newParams()
                .put("KEY_TEMP_ACCESS_TOKEN", accessToken);
        DialogLauncher.open(context, UnLogoutSubAccountDialog.class, params);
    }

    @Override
    public int getDialogWidth() {
        if (dialogMaxWidth > 0) {
            return dialogMaxWidth;
        }
        // Same sizing rule as SecurityVerifyDialog: screen's shorter side × min(1, 480/densityDpi)
        // × 0.9, capped by dp2px(360) and by the shorter side.
        float density = 480f / metrics.densityDpi;
        density = (density > 1) ? 1 : density;
        int minDimen = Math.min(metrics.widthPixels, metrics.heightPixels);
        dialogMaxWidth = Math.min((int) (minDimen * density * 0.9), dp2px(360));
        if (dialogMaxWidth > minDimen) {
            dialogMaxWidth = minDimen;
        }
        return dialogMaxWidth;
    }

    @Override
    public int getDialogHeight() {
        if (dialogMaxHeight > 0) {
            return dialogMaxHeight;
        }
        float density = 480f / metrics.densityDpi;
        density = (density > 1) ? 1 : density;
        int minDimen = Math.min(metrics.widthPixels, metrics.heightPixels);
        dialogMaxHeight = Math.min((int) (minDimen * density * 0.8), dp2px(270));
        if (dialogMaxHeight > minDimen) {
            dialogMaxHeight = minDimen;
        }
        return dialogMaxHeight;
    }

    @Override
    public String toString() {
        return "SSAD";
    }

    @Override
    public void setParams(Map<String, Object> extras) {
        super.setParams(extras);
        // Reads the token after the base class stores the extras; getParam falls back to null.
        accessToken = getParam("KEY_TEMP_ACCESS_TOKEN", null);
    }

    /**
     * A new view is built on each call, used as the placeholder during loading and again when the
     * list comes back empty.
     */
    private TextView createEmptyView() {
        TextView emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, dp2px(50), 0, 0);
        emptyView.setText("当前无小号可注销");
        emptyView.setTextColor(context.getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_first_text_color)));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return emptyView;
    }

    private void loadPassCardInfo() {
        // Also called from onResume, so a return to this dialog repeats the whole chain.
        HttpApi.getInstance().getPassCardInfo(context, accessToken, this::onPassCardCallback);
    }

    private void onPassCardCallback(BaseResult result) {
        Utils.runOnMainThread(() -> onPassCardResult(result));
    }

    private void onPassCardResult(BaseResult result) {
        // Any failure returns quietly, leaving the placeholder and disabled buttons set in
        // onResume.
        if (result == null || !result.isSuccess() || !(result instanceof PhoneInfoResult)) {
            return;
        }

        PhoneInfoResult phoneInfoResult = (PhoneInfoResult) result;
        String phoneNumber = phoneInfoResult.getPhoneInfo().getPhone();
        // Without a phone number the logout button is hidden, the placeholder stays and the
        // sub-account list is not requested.
        if (TextUtils.isEmpty(phoneNumber)) {
            logoutButton.setVisibility(View.GONE);
            return;
        }

        // The placeholder is removed before the list request, so the list area is blank until
        // onSubListResult runs.
        accountListLayout.removeAllViews();
        setActionTextVisible(true);
        logoutButton.setEnabled(true);
        logoutButton.setBackgroundColor(Color.parseColor("#B7B7B7"));
        logoutButton.setVisibility(View.VISIBLE);
        loadSubList();
    }

    private void loadSubList() {
        HttpApi.getInstance().getSubList(context, accessToken, "0", this::onSubListCallback);
    }

    private void onSubListCallback(BaseResult result) {
        Utils.runOnMainThread(() -> onSubListResult(result));
    }

    private void onSubListResult(BaseResult result) {
        // Non-null failures toast the server's mErrorDesc; a null result shows nothing.
        if (result == null || !result.isSuccess() || !(result instanceof AccountListResult)) {
            if (result != null) {
                Utils.showToast(result.mErrorDesc);
            }
            return;
        }

        AccountListResult accountListResult = (AccountListResult) result;
        List<PayRecord> list = accountListResult.getAccounts();
        populateSubAccounts(list);
    }

    private void populateSubAccounts(List<PayRecord> list) {
        selectedSubUid = "";
        // An empty list brings the placeholder back and keeps confirm disabled; selectedSubUid is
        // already cleared.
        if (list.size() <= 0) {
            TextView emptyView = createEmptyView();
            accountListLayout.addView(emptyView);
            return;
        }

        // Confirm is enabled only once at least one row exists.
        confirmButton.setEnabled(true);
        confirmButton.setBackgroundColor(context.getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_main_visual_color)));

        // Each row is 46 dp high: a 21 dp head icon, a title on one line taking the remaining
        // width through weight 1, and a hidden 16 dp check icon; a 4 dp spacer follows each row.
        for (PayRecord subAccount : list) {
            LinearLayout accountItem = new LinearLayout(context);
            accountItem.setOrientation(LinearLayout.HORIZONTAL);
            accountItem.setPadding(dp2px(10), dp2px(6), dp2px(10), dp2px(6));
            accountItem.setGravity(Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp2px(46));
            accountItem.setLayoutParams(layoutParams);
            accountItem.setBackground(Utils.createRoundDrawable(
                    context.getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_round_drawable_bg_color)),
                    10));

            ImageView imageView = new ImageView(context);
            layoutParams = new LinearLayout.LayoutParams(dp2px(21), dp2px(21));
            ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(dp2px(10));
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(ResourceIdResolver.getInstance(context).mapId(R.drawable.zzsdk_default_role_head_portrait));
            accountItem.addView(imageView);

            TextView textView = new TextView(context);
            textView.setText(subAccount.getTitle());
            textView.setTextColor(context.getResources().getColor(ResourceIdResolver.resolveId(context, R.color.zzsdk_first_text_color)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setMaxLines(1);
            layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(dp2px(10));
            textView.setLayoutParams(layoutParams);
            accountItem.addView(textView);

            ImageView icon = new ImageView(context);
            icon.setBackgroundResource(ResourceIdResolver.getInstance(context).mapId(R.drawable.zzsdk_icon_choose));
            icon.setLayoutParams(new LinearLayout.LayoutParams(dp2px(16), dp2px(16)));
            icon.setVisibility(View.GONE);
            accountItem.addView(icon);
            checkIcons.add(icon);
            // The lambda captures this row's own icon and record, so a tap selects exactly this
            // row.
            accountItem.setOnClickListener(v -> onItemSelected(icon, subAccount, v));

            accountListLayout.addView(accountItem);

            View hDivider = new View(context);
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp2px(4));
            hDivider.setLayoutParams(layoutParams);
            accountListLayout.addView(hDivider);
        }
    }

    private void onItemSelected(ImageView icon, PayRecord subAccount, View v) {
        for (ImageView iv : checkIcons) {
            iv.setVisibility(View.GONE);
        }
        icon.setVisibility(View.VISIBLE);
        // The record's summary, not its title, is stored as the uid sent by the confirm button.
        selectedSubUid = subAccount.getSummary();
    }
}
