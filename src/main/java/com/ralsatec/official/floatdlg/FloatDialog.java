/*
 * Builds the float menu: one tab button per title, and one page fragment at a time in the
 * container. showPage is the single way a page is swapped in. It clamps the index, builds the page
 * through createPage, drops the previous page's back stack and marks the tab. The "position" extra
 * chooses the first page. "childPosition" is kept for the pages to read through getChildPosition,
 * and any tab tap resets it. refreshState lets others reload the gifts page when it is the one
 * shown.
 */
package com.ralsatec.official.floatdlg;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.floatdlg.fragment.BaseFloatFragment;
import com.ralsatec.official.floatdlg.fragment.ChangePhoneOldFragment;
import com.ralsatec.official.floatdlg.fragment.ClubFragment;
import com.ralsatec.official.floatdlg.fragment.FloatSettingFragment;
import com.ralsatec.official.floatdlg.fragment.GiftRecordFragment;
import com.ralsatec.official.floatdlg.fragment.RealNameInfoFragment;
import com.ralsatec.official.floatdlg.fragment.VoucherFragment;
import com.ralsatec.official.floatdlg.fragment.WikiFragment;
import com.ralsatec.official.floatdlg.fragment.YouMayLikeDetailFragment;
import com.ralsatec.official.floatdlg.fragment.YouMayLikeFragment;
import com.ralsatec.official.util.ResourceIdResolver;

/**
 * The float menu: a row of pages over the game (extra "position" picks the first one, "childPosition" a sub-tab
 * of that page), each shown in R.id.tabview_fragment_container; pages open their own sub-pages on the back stack.
 * The you-may-like page lists the recommended games, or shows one game's detail when extra "gid" names it.
 */
public class FloatDialog extends FragmentActivity {
    /**
     * Index i is both tab i and case i of createPage, so the two must stay in the same order; the
     * array length sets the tab count.
     */
    private static final String[] TITLES = {"礼包", "代金券", "猜你喜欢", "攻略", "俱乐部", "设置", "实名信息", "换绑手机"};

    private int position;
    private int childPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdResolver.resolveId(this, R.layout.zzsdk_float_dialog));
        // Both extras default to 0, so a plain intent opens the gifts page with its first sub-tab.
        position = getIntent().getIntExtra("position", 0);
        childPosition = getIntent().getIntExtra("childPosition", 0);
        LinearLayout tabs = findViewById(ResourceIdResolver.resolveId(this, R.id.float_dialog_tabs));
        for (int i = 0; i < TITLES.length; i++) {
            final int page = i;
            Button tab = new Button(this);
            tab.setText(TITLES[i]);
            tab.setOnClickListener(v -> {
                // Reset before switching, so a sub-tab asked for by the intent applies only to the
                // first page shown, not to pages reached by tapping.
                childPosition = 0;
                showPage(page);
                TrackEvent.TC(v, this);
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Only on a fresh start; after a recreation the fragment manager restores the page that
        // was shown.
        if (savedInstanceState == null) {
            showPage(position);
        }
    }

    /** Replaces the shown page (the back stack of the previous page is dropped). */
    public void showPage(int page) {
        // An index outside the titles, for example 9 or -1, falls back to 0 (the gifts page).
        position = page < 0 || page >= TITLES.length ? 0 : page;
        BaseFloatFragment fragment = createPage(position);
        // Pops every back-stack entry, inclusive, so sub-pages opened on the previous page do not
        // come back when the user presses back on the new page.
        getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tabview_fragment_container, fragment, fragment.getPageTag()).commit();
        // Only the tab at the current position is selected, so exactly one tab shows as active.
        for (int i = 0; i < TITLES.length; i++) {
            ((LinearLayout) findViewById(ResourceIdResolver.resolveId(this, R.id.float_dialog_tabs))).getChildAt(i).setSelected(i == position);
        }
    }

    private BaseFloatFragment createPage(int page) {
        switch (page) {
            case 1: return new VoucherFragment();
            // With a "gid" extra this tab opens that game's detail directly instead of the list.
            case 2: return getIntent().getStringExtra("gid") == null ? new YouMayLikeFragment()
                    : YouMayLikeDetailFragment.newInstance(getIntent().getStringExtra("gid"));
            case 3: return new WikiFragment();
            case 4: return new ClubFragment();
            case 5: return FloatSettingFragment.newInstance(getIntent().getStringExtra("account"));
            case 6: return new RealNameInfoFragment();
            case 7: return new ChangePhoneOldFragment();
            // Covers 0 and any other index that reaches here.
            default: return new GiftRecordFragment();
        }
    }

    public int getPosition() {
        return position;
    }

    public int getChildPosition() {
        return childPosition;
    }

    /** Something the pages show changed (a gift was claimed): the current page loads again. */
    public void refreshState() {
        // Posted to the UI thread, so the fragment lookup and reload happen there whichever thread
        // calls this.
        runOnUiThread(() -> {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.tabview_fragment_container);
            // Only the gifts page reacts; any other page is left as it is.
            if (current instanceof GiftRecordFragment) {
                ((GiftRecordFragment) current).refresh();
            }
        });
    }
}
