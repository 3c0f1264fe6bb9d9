/*
 * Builds a paged login-announcement dialog: one radio button per entry of the global login
 * result's loginNotice list, beside a pager that shows the same list through
 * AnnouncementPagerAdapter. Button ids start at 10200, so id minus 10200 is the page index, which
 * lets the pager and the radio group drive each other through their listeners. initViews looks up
 * the group and pager before populateNotices uses them. The confirm button and closeDialog hide
 * the dialog through DialogLauncher, and back presses are ignored.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.ralsatec.official.R;
import com.ralsatec.official.data.OrderInfo2;
import com.ralsatec.official.dialog.adapter.AnnouncementPagerAdapter;
import com.ralsatec.official.util.DensityUtil;
import com.ralsatec.official.lib.widget.UpDownSlideViewPager;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

/**
 * 登录公告，切页
 */
public class LGameAnnouncementDialog extends BaseViewDialog {

    public LGameAnnouncementDialog(Activity activity) {
        super(activity);
    }

    private FancyButton confirmButton;
    private RadioGroup radioGroup;
    private UpDownSlideViewPager viewPager;
    private AnnouncementPagerAdapter announcementAdapter;

    private void populateNotices() {
        // Nothing is built when there is no login result or the loginNotice list is missing or
        // empty.
        if (null == Constants.loginResult || null == Constants.loginResult.notices.get("loginNotice") || Constants.loginResult.notices.get("loginNotice").size() == 0) {
            return;
        }

        int radioButtonInitId = 10200;

        // Ids run 10200, 10201 and on, so the third notice gets 10202 and maps to page 2; a null
        // entry ends the method at that point.
        for (int i = 0; i < Constants.loginResult.notices.get("loginNotice").size(); i++) {
            OrderInfo2 orderInfo2 = Constants.loginResult.notices.get("loginNotice").get(i);
            if (orderInfo2 == null){
                return;
            }
            RadioButton radioBtn = new RadioButton(activity);
            radioBtn.setId(radioButtonInitId);
            //确保初始时选中第一项
            if (radioButtonInitId == 10200) {
                radioBtn.setChecked(true);
            }
            radioBtn.setText(orderInfo2.orderId);
            radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            radioBtn.setGravity(Gravity.CENTER);
            radioBtn.setTextColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_button_text_color_v2)));
            radioBtn.setButtonDrawable(null);
            radioBtn.setBackgroundResource(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_announcement_selector));
            radioGroup.addView(radioBtn);
            // Margins are set after addView because the group supplies the child's
            // RadioGroup.LayoutParams only once it is added.
            RadioGroup.LayoutParams tempParams = (RadioGroup.LayoutParams) radioBtn.getLayoutParams();
            tempParams.setMargins(0, DensityUtil.dpToPx(activity, 5), 0, DensityUtil.dpToPx(activity, 5));
            radioBtn.setLayoutParams(tempParams);

            radioButtonInitId++;
        }

        announcementAdapter = new AnnouncementPagerAdapter(activity, Constants.loginResult.notices.get("loginNotice"));
        viewPager.setAdapter(announcementAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting a page clicks the matching radio button, whose check then calls
                // setCurrentItem with the index already shown; the bounds check skips pages
                // without a button.
                if (radioGroup != null && radioGroup.getChildCount() > i) {
                    radioGroup.getChildAt(i).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Converts the checked id back to a page index, e.g. 10201 becomes 1.
                viewPager.setCurrentItem(checkedId - 10200);
            }
        });
    }

    private static float maxDialogWidthDp = 972; //max width in dp

    /**
     * Unlike the height, the width is recomputed on every call, so it follows the current
     * orientation.
     */
    @Override
    public int getDialogWidth() {
        if (Utils.isLandscapeOrientation(activity)) {
            maxDialogWidthDp = 1280;
        }

        // ratio is 1 up to 720 dpi and scales down above it. Landscape takes 65% of the long edge:
        // a 2400 × 1080 screen at 480 dpi gives 2400 × 0.65 = 1560 px, then the maxDialogWidthDp
        // cap and the long-edge bound apply; portrait takes 90% of the short edge.
        float ratio = 720f / dm.densityDpi > 1 ? 1 : (720f / dm.densityDpi);
        int shortEdge = Math.min(dm.widthPixels, dm.heightPixels); // the short edge
        int longEdge = Math.max(dm.widthPixels, dm.heightPixels); // the long edge

        if (Utils.isLandscapeOrientation(activity)) {
            cachedWidth = Math.min((int) (longEdge * ratio * 0.65), dp2px(maxDialogWidthDp));
            if (cachedWidth > longEdge) {
                cachedWidth = longEdge;
            }
        } else {
            cachedWidth = Math.min((int) (shortEdge * ratio * 0.9), dp2px(maxDialogWidthDp));
            if (cachedWidth > shortEdge) {
                cachedWidth = shortEdge;
            }
        }

        return cachedWidth;
    }

    @Override
    public int getDialogHeight() {
        // Height is computed once into a static field shared by all instances: 80% of the scaled
        // short edge, capped at 864 dp and at the short edge.
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        float ratio = 720f / dm.densityDpi > 1 ? 1 : (720f / dm.densityDpi);
        int shortEdge = Math.min(dm.widthPixels, dm.heightPixels); // the short edge
        cachedHeight = Math.min((int) (shortEdge * ratio * 0.8), dp2px(864f));
        if (cachedHeight > shortEdge) {
            cachedHeight = shortEdge;
        }
        return cachedHeight;
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_lgame_announcement;
    }

    @Override
    public String toString() {
        return "LGAD";
    }

    private static int cachedWidth = 0;
    private static int cachedHeight = 0;

    @Override
    public void initViews() {
        setTitle("登录公告");
        setTitleTextSize(16f);
        confirmButton = (FancyButton) findViewById(R.id.lgame_confirm_btn);
        confirmButton.setOnClickListener(this);
        radioGroup = findViewById(R.id.lgame_radio_group);
        viewPager = (UpDownSlideViewPager) findViewById(R.id.lgame_view_pager);
        // Runs after radioGroup and viewPager are assigned, since populateNotices adds buttons to
        // the group and sets the pager's adapter.
        populateNotices();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = getViewId(v);
        switch (vid) {
            case R.id.lgame_confirm_btn:
                DialogLauncher.hideDialog(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //use confirm
    }

    @Override
    public void closeDialog() {
        DialogLauncher.hideDialog(activity);
    }
}
