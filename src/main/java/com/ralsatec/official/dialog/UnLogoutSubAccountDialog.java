/*
 * Lists the sub-accounts whose cancellation can still be revoked and lets the user pick one before
 * continuing. readParams stores the temporary access token. Every onResume resets the next button,
 * clears the list and requests the sub-account list again with that token. The response is moved
 * to the main thread, then shown either as one card per account or as an empty-state tip, and
 * failures appear as a toast. Tapping a card marks its check icon and stores its id in
 * selectedUid, and the next button then opens CustomNoticeDialog with both the token and that id.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.PayRecord;
import com.ralsatec.official.entity.result.AccountListResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnLogoutSubAccountDialog extends BaseViewDialog {

    // Cached dialog sizes, computed once
    private static int dialogWidth;
    private static int dialogHeight;

    private LinearLayout subAccountListLayout;
    private FancyButton nextButton;
    private List<ImageView> checkIcons;

    private String selectedUid;

    private String accessToken;

    public UnLogoutSubAccountDialog(Activity activity) {
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    public UnLogoutSubAccountDialog(Activity context, int theme) {
        super(context, theme);
    }

    @Override
    public int getDialogHeight() {
        // The factor 480/densityDpi is capped at 1, so only screens denser than 480 dpi shrink the
        // 80% share of the shorter side. Example: densityDpi 640 on a 1080x2340 screen gives 0.75,
        // so height = min(1080 * 0.75 * 0.8 = 648, dpToPx(270)), then capped at 1080.
        if (dialogHeight > 0) return dialogHeight;
        float dpi = 480f / metrics.densityDpi;
        if (dpi > 1) {
            dpi = 1f;
        }
        int max = Math.min(metrics.widthPixels, metrics.heightPixels);
        dialogHeight = Math.min((int)(max * dpi * 0.8), dpToPx(270));
        if (dialogHeight > max) {
            dialogHeight = max;
        }
        return dialogHeight;
    }

    @Override
    public int getDialogWidth() {
        // Same scheme as the height, with a 90% share and a 360 dp ceiling. At 240 dpi the factor
        // 2 is capped to 1, so a 720-pixel shorter side gives min(648, dpToPx(360)).
        if (dialogWidth > 0) return dialogWidth;
        float dpi = 480f / metrics.densityDpi;
        if (dpi > 1) {
            dpi = 1f;
        }
        int max = Math.min(metrics.widthPixels, metrics.heightPixels);
        dialogWidth = Math.min((int)(max * dpi * 0.9), dpToPx(360));
        if (dialogWidth > max) {
            dialogWidth = max;
        }
        return dialogWidth;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = getViewId(v);
        if (viewId == R.id.next_btn) {
            // selectedUid is reset to empty on every render, so after each reload the user must
            // tap a card again before continuing.
            if (TextUtils.isEmpty(selectedUid)) {
                Utils.showToast("请选择一个小号进行操作");
                return;
            }
            // The notice dialog gets the same temporary token this dialog was opened with, plus
            // the chosen sub-account id under sub_uid.
            DialogLauncher.show(activity, CustomNoticeDialog.class, createParams()
                    .put("KEY_NOTICE_TYPE", 2)
                    .put("KEY_BUTTON_SHOW_COUNT_DOWN", true)
                    .put("KEY_SHOW_ONLY_BUTTON", true)
                    .put("KEY_TEMP_ACCESS_TOKEN", accessToken)
                    .put("sub_uid", selectedUid));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts with a disabled button and an empty list; renderSubAccounts enables
        // the button again only when at least one account comes back.
        nextButton.setEnabled(false);
        nextButton.c(Color.parseColor("#B7B7B7"));
        subAccountListLayout.removeAllViews();
        loadSubAccounts();
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_un_logout_sub_account;
    }

    @Override
    public String toString() {
        return "ULSAD";
    }

    @Override
    public void initViews() {
        setTitle("撤销注销小号");
        nextButton = (FancyButton) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        subAccountListLayout = (LinearLayout) findViewById(R.id.sub_account_list_layout);
        checkIcons = new ArrayList<>();
    }

    private void loadSubAccounts() {
        // The callback goes through postResult, so the views are updated via Utils.runOnMainThread
        // and not directly inside the network callback.
        HttpApi.getInstance().getSubList(activity, accessToken, "1", result -> postResult(result));
    }

    private void postResult(BaseResult result) {
        Utils.runOnMainThread(() -> handleSubListResult(result));
    }

    private void handleSubListResult(BaseResult result) {
        // Only a successful AccountListResult is rendered. A null result shows the fixed
        // network-error toast, and any other result shows its own mErrorDesc.
        if (result != null && result.isSuccess() && result instanceof AccountListResult) {
            List<PayRecord> accounts = ((AccountListResult) result).getAccounts();
            renderSubAccounts(accounts);
        } else {
            Utils.showToast(result != null ? result.mErrorDesc : "网络异常，请稍后重试");
        }
    }

    private void renderSubAccounts(List<PayRecord> accounts) {
        selectedUid = "";
        // With no accounts, a centered tip is added and the method returns early, leaving the next
        // button disabled as onResume set it.
        if (accounts.size() <= 0) {
            TextView emptyTipsTxt = new TextView(activity);
            emptyTipsTxt.setGravity(Gravity.CENTER);
            emptyTipsTxt.setPadding(0, dpToPx(50), 0, 0);
            emptyTipsTxt.setText("当前无小号可撤销");
            emptyTipsTxt.setTextColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_first_text_color)));
            emptyTipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            subAccountListLayout.addView(emptyTipsTxt);
            return;
        }
        nextButton.setEnabled(true);
        nextButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_visual_color)));
        // Each account becomes a rounded card with a title row (avatar, one-line title, check
        // icon), a 1 dp divider and two time lines, followed by a 4 dp spacer in the list.
        for (PayRecord record : accounts) {
            LinearLayout accountLayout = new LinearLayout(activity);
            accountLayout.setOrientation(LinearLayout.VERTICAL);
            accountLayout.setPadding(0, dpToPx(9), 0, dpToPx(9));
            accountLayout.setBackground(Utils.createRoundDrawable(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_round_drawable_bg_color)), 10));

            LinearLayout titleLayout = new LinearLayout(activity);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setGravity(Gravity.CENTER_VERTICAL);
            titleLayout.setPadding(dpToPx(10), 0, dpToPx(10), 0);

            ImageView headPortraitImg = new ImageView(activity);
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(dpToPx(21), dpToPx(21));
            imgLayoutParams.setMarginEnd(dpToPx(10));
            headPortraitImg.setLayoutParams(imgLayoutParams);
            headPortraitImg.setBackgroundResource(ResourceIdResolver.getInstance(activity).mapId(R.drawable.zzsdk_default_role_head_portrait));
            titleLayout.addView(headPortraitImg);

            TextView accountTitleTxt = new TextView(activity);
            accountTitleTxt.setText(record.getTitle());
            accountTitleTxt.setTextColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_first_text_color)));
            accountTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            accountTitleTxt.setMaxLines(1);
            LinearLayout.LayoutParams accountTitleLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            accountTitleLayoutParams.setMarginEnd(dpToPx(10));
            accountTitleTxt.setLayoutParams(accountTitleLayoutParams);
            titleLayout.addView(accountTitleTxt);

            ImageView checkImg = new ImageView(activity);
            checkImg.setBackgroundResource(ResourceIdResolver.getInstance(activity).mapId(R.drawable.zzsdk_icon_un_choose));
            checkImg.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(16), dpToPx(16)));
            titleLayout.addView(checkImg);
            // Every check icon is kept so that selectSubAccount can reset all of them to the
            // unchosen image before marking one.
            checkIcons.add(checkImg);

            accountLayout.setOnClickListener(v -> selectSubAccount(checkImg, record, v));
            accountLayout.addView(titleLayout);

            View vHorizontalLine = new View(activity);
            vHorizontalLine.setBackgroundColor(Color.parseColor("#E4E4E4"));
            LinearLayout.LayoutParams vHorizontalLineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
            vHorizontalLineLayoutParams.setMargins(0, dpToPx(6), 0, dpToPx(6));
            vHorizontalLine.setLayoutParams(vHorizontalLineLayoutParams);
            accountLayout.addView(vHorizontalLine);

            TextView applyTimeTxt = new TextView(activity);
            applyTimeTxt.setTextColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_first_text_color)));
            applyTimeTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            applyTimeTxt.setPadding(dpToPx(10), 0, dpToPx(10), 0);
            accountLayout.addView(applyTimeTxt);
            // The apply time comes from getCreatedTime and the take-effect time below comes from
            // getUpdatedTime; both are formatted as yyyy.MM.dd HH:mm:ss into string resources.
            String applyTimeStr = String.format(getString(R.string.zzsdk_apply_time), Utils.formatTime("yyyy.MM.dd HH:mm:ss", record.getCreatedTime()));
            SpannableStringBuilder applyTimeStringBuilder = new SpannableStringBuilder();
            applyTimeStringBuilder.append(applyTimeStr);
            // Highlight the time part that follows the label
            ForegroundColorSpan foregroundColorSpanOrange = new ForegroundColorSpan(Color.parseColor("#EC9238"));
            // The colour span runs from character offset 5 to the end of the formatted string; the
            // same span object is applied to the take-effect line below.
            applyTimeStringBuilder.setSpan(foregroundColorSpanOrange, 5, applyTimeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyTimeTxt.setText(applyTimeStringBuilder);

            TextView takeEffectTimeTxt = new TextView(activity);
            takeEffectTimeTxt.setTextColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_first_text_color)));
            takeEffectTimeTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            takeEffectTimeTxt.setPadding(dpToPx(10), 0, dpToPx(10), 0);
            accountLayout.addView(takeEffectTimeTxt);
            String takeEffectTimeStr = String.format(getString(R.string.zzsdk_execute_time), Utils.formatTime("yyyy.MM.dd HH:mm:ss", record.getUpdatedTime()));
            SpannableStringBuilder takeEffectTimeStringBuilder = new SpannableStringBuilder();
            takeEffectTimeStringBuilder.append(takeEffectTimeStr);

            takeEffectTimeStringBuilder.setSpan(foregroundColorSpanOrange, 5, takeEffectTimeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            takeEffectTimeTxt.setText(takeEffectTimeStringBuilder);

            subAccountListLayout.addView(accountLayout);

            View vSpace = new View(activity);
            vSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(4)));
            subAccountListLayout.addView(vSpace);
        }
    }

    private void selectSubAccount(ImageView checkImg, PayRecord record, View v) {
        // Single choice: all icons go back to unchosen first, so only the tapped card shows the
        // chosen image.
        for (ImageView imageView : checkIcons) {
            imageView.setBackgroundResource(ResourceIdResolver.getInstance(activity).mapId(R.drawable.zzsdk_icon_un_choose));
        }
        checkImg.setBackgroundResource(ResourceIdResolver.getInstance(activity).mapId(R.drawable.zzsdk_icon_choose));
        // The id sent when next is pressed is the record's summary value.
        selectedUid = record.getSummary();
    }

    @Override
    public void readParams(Map<String, Object> mParams) {
        super.readParams(mParams);
        // The token defaults to null when the parameter is missing. It is used for the list
        // request and is also passed on to the notice dialog.
        accessToken = getStringParam("KEY_TEMP_ACCESS_TOKEN", null);
    }

}
