/*
 * Shows one gift as built-in text views: its name, content and claim label. The back button pops
 * the back stack, which returns to the page that added this one. The gift is given through
 * newInstance and kept only in a field.
 */
package com.ralsatec.official.floatdlg.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.data.GiftItem;

/** One gift of the float menu: its name, content and claim state; back returns to the list. */
public class GiftDetailFragment extends BaseFloatFragment {
    private GiftItem gift;

    public static GiftDetailFragment newInstance(GiftItem gift) {
        GiftDetailFragment fragment = new GiftDetailFragment();
        // Stored in a field, not in arguments, so a copy that the system recreates through the
        // default constructor has a null gift and shows only the back button.
        fragment.gift = gift;
        return fragment;
    }

    @Override
    public String getPageTag() {
        // Used as this page's fragment tag.
        return "FGD";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (gift != null) {
            root.addView(text(gift.name, 18));
            root.addView(text(gift.content, 14));
            // Status 0 shows as unclaimed; any other value shows as claimed.
            root.addView(text(gift.status == 0 ? "未领取" : "已领取", 14));
        }
        Button back = new Button(getActivity());
        back.setText("返回");
        // Pops one back-stack entry, returning to whatever page added this detail.
        back.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        root.addView(back);
        return root;
    }

    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(getActivity());
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(0xFF333333);
        return view;
    }
}
