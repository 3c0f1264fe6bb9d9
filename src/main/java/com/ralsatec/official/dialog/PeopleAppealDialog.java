/*
 * Shows customer support contacts loaded from the server in one of two forms. When
 * CompatHelper.is_business is set, the contacts fill a list whose entries can be copied or opened
 * as links; otherwise one contact string goes into a text view that copies itself when tapped.
 * initViews starts the request. A successful result goes through applyHelpInfo and showIfSuccess,
 * which posts bindHelpInfo to mHandler. The dialog size comes from the screen metrics, capped in
 * dp, and is cached in static fields.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.data.AppealContact;
import com.ralsatec.official.dialog.adapter.PeopleAppealAdapter;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.HelpInfoResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.FlagHolder;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;

import java.util.Map;

public class PeopleAppealDialog extends BaseViewDialog {

    private TextView wechatText;

    public PeopleAppealDialog(Activity activity) {
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    public PeopleAppealDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    //打开关联的链接
    private void openUri(Activity activity, String uri) {
        // Any failure to start the view intent, such as no app to handle the link, shows the
        // JUMP_ERROR message instead of crashing.
        try {
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse(uri));
            activity.startActivity(mIntent);
        } catch (Exception e) {
            showToast(ErrorCode2.JUMP_ERROR.getMessage());
            e.printStackTrace();
        }
    }

    //打开关联的链接
    private void openContactLink(HelpInfoResult helpInfoResult, int position) {
        // The position indexes the same contacts list the adapter was built from, and each element
        // must be an AppealContact.
        String title = ((AppealContact) helpInfoResult.getContacts().get(position)).title;
        String link = ((AppealContact) helpInfoResult.getContacts().get(position)).link;
        // The click is tracked before the link is opened, so failed jumps are tracked as well.
        TrackEvent.T("c_click_contact_jump", "title", title, "link", link);
        openUri(mActivity, link);
    }

    /**
     * Shared by all instances; after the first computation, later changes to the screen metrics
     * are not reflected.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    @Override
    public int getDialogWidth() {
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        int screenWidth = mDisplayMetrics.widthPixels;
        int screenHeight = mDisplayMetrics.heightPixels;
        int screenSmallerSide = Math.min(screenWidth, screenHeight);
        // Scales the size down only on screens denser than 480 dpi; for example 640 dpi gives
        // 0.75, while 320 dpi gives 1.5, which is clamped to 1.
        float screenDensity = 480f / mDisplayMetrics.densityDpi;
        if (screenDensity > 1f) {
            screenDensity = 1f;
        }

        // Example: a 1080x2340 screen at 640 dpi gives 1080 × 0.75 × 0.8 = 648 px before the dp
        // cap is applied.
        int width = (int) (screenSmallerSide * screenDensity * 0.8);
        cachedWidth = Math.min(width, dpToPx(190));

        // Keeps the dialog from being wider than the screen's smaller side.
        if (cachedWidth > screenSmallerSide) {
            cachedWidth = screenSmallerSide;
        }
        return cachedWidth;
    }

    @Override
    public int getDialogHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        int screenWidth = mDisplayMetrics.widthPixels;
        int screenHeight = mDisplayMetrics.heightPixels;
        int screenSmallerSide = Math.min(screenWidth, screenHeight);
        float screenDensity = 480f / mDisplayMetrics.densityDpi;
        if (screenDensity > 1f) {
            screenDensity = 1f;
        }
        // Same scheme as the width but at 90 percent; 1080 px at 480 dpi gives 972 px before the
        // cap.
        int height = (int) (screenSmallerSide * screenDensity * 0.9);
        cachedHeight = Math.min(height, dpToPx(326));

        if (cachedHeight > screenSmallerSide) {
            cachedHeight = screenSmallerSide;
        }
        return cachedHeight;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);
        if (id == R.id.people_appeal_wechat_public) {
            // Only non-empty text is copied, so tapping before the contacts load does nothing.
            if (wechatText != null && !TextUtils.isEmpty(wechatText.getText().toString())) {
                ToastUtils.copyToClipboard(mActivity, wechatText.getText().toString());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_people_appeal;
    }

    @Override
    public String toString() {
        return "PAD";
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_people_appeal);

        //分别展示原版/定制版人工客服
        CompatHelper.peoplePageDifferent(
                (LinearLayout)findViewById(R.id.people_appeal_origin_layout),
                (LinearLayout)findViewById(R.id.people_appeal_business_layout));

        wechatText = (TextView) findViewById(R.id.people_appeal_wechat_public);
        wechatText.setOnClickListener(this);
        // Must be assigned before loadHelpInfo, because the business branch of bindHelpInfo sets
        // the adapter on it.
        listView = (ListView) findViewById(R.id.people_appeal_listView);
        loadHelpInfo();
    }

    @Override
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);
    }

    private ListView listView;

    private void loadHelpInfo() {
        // Fires as soon as the views are built; an unsuccessful result leaves the contact views
        // unfilled.
        HttpApi.getInstance().getHelpInfo(PeopleAppealDialog.this.mActivity, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult result) {
                if (result.isSuccess()) {
                    HelpInfoResult helpInfoResult = (HelpInfoResult) result;
                    applyHelpInfo(PeopleAppealDialog.this, helpInfoResult, false);
                }
            }
        });
    }

    //获取成功时显示人工客服信息
    public static void applyHelpInfo(PeopleAppealDialog peopleAppealDialog, HelpInfoResult helpInfoResult, boolean targetBackRecord) {
        // Public static entry point that lets other code fill a dialog with a result it already
        // holds; it only delegates to showIfSuccess.
        peopleAppealDialog.showIfSuccess(helpInfoResult, targetBackRecord);
    }

    //绑定回复的人工客服信息
    private void bindHelpInfo(final HelpInfoResult helpInfoResult) {
        AppealContact profile = new AppealContact();
        // Chooses the primary or secondary contact depending on FlagHolder.getEnabled(); the value
        // is only used by the non-business branch.
        profile.title = FlagHolder.getEnabled() ? helpInfoResult.getPrimaryContact() : helpInfoResult.getSecondaryContact();

        if (CompatHelper.is_business) {
            // Both listeners capture this result, so adapter positions resolve against the same
            // contacts list.
            PeopleAppealAdapter adapter = new PeopleAppealAdapter(mActivity, helpInfoResult.getContacts());
            listView.setAdapter(adapter);
            //复制到粘贴板
            adapter.setCopyListener((PeopleAppealAdapter.CopyListener) position ->
                    copyContact(helpInfoResult, position));
            //打开指定链接
            adapter.setJumpListener((PeopleAppealAdapter.JumpListener) position ->
                    openContactLink(helpInfoResult, position));
        } else {
            wechatText.setText(profile.title);
        }
    }

    //复制到粘贴板
    private void copyContact(HelpInfoResult helpInfoResult, int position) {

        // Copies the entry's title, not its link; empty titles are skipped.
        String content = ((AppealContact) helpInfoResult.getContacts().get(position)).title;
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.copyToClipboard(mActivity, content);
        }
    }

    //获取成功后再绑定人工客服信息
    private void showIfSuccess(final HelpInfoResult helpInfoResult, final boolean targetBackRecord) {

        // A null or unsuccessful result is ignored, and nothing is bound.
        if (helpInfoResult != null && helpInfoResult.isSuccess()) {
            // Binding is posted to mHandler instead of running inside the caller's callback, so
            // the views are touched from that handler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    bindHelpInfo(helpInfoResult);
                }
            });
        }
    }
}
