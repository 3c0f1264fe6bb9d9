/*
 * Shows two lists, the gifts on offer and the gifts already claimed, plus a button that flips the
 * show-all flag. refresh sends two separate requests, and each callback fills only its own list on
 * the UI thread, so the replies may arrive in either order. The offer adapter calls refresh after
 * a claim, which reloads both lists. The record adapter is handed this fragment.
 */
package com.ralsatec.official.floatdlg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.official.data.GiftItem;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.ItemArrayResult;
import com.ralsatec.official.floatdlg.adapter.GetGiftAdapter;
import com.ralsatec.official.floatdlg.adapter.GiftRecordAdapter;
import com.ralsatec.official.httplibrary.HttpApi;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The gifts page of the float menu: the gifts on offer (claimable) and the gifts already claimed, the latter
 * collapsed to a few rows until "show all".
 */
public class GiftRecordFragment extends BaseFloatFragment {
    private ListView offerList;
    private ListView recordList;
    private Button showAllButton;
    /**
     * Flipped by the button; it survives refreshes because a new record adapter still gets this
     * fragment.
     */
    private boolean showAll;

    @Override
    public String getPageTag() {
        return "FG";
    }

    public boolean isShowAll() {
        return showAll;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(title("礼包"));
        offerList = new ListView(getActivity());
        // Height 0 with weight 1 gives the two lists equal shares of the space the titles and
        // button leave.
        root.addView(offerList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(title("已领取"));
        recordList = new ListView(getActivity());
        root.addView(recordList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        showAllButton = new Button(getActivity());
        showAllButton.setText("查看全部");
        showAllButton.setOnClickListener(v -> {
            showAll = !showAll;
            showAllButton.setText(showAll ? "收起" : "查看全部");
            // Redraws the record list so a change of the flag takes effect; before the first reply
            // there is no adapter and nothing happens.
            if (recordList.getAdapter() instanceof GiftRecordAdapter) {
                ((GiftRecordAdapter) recordList.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(showAllButton);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Loads as soon as the views exist, so both lists fill without user action.
        refresh();
    }

    /** Loads both lists again. */
    public void refresh() {
        HttpApi.getInstance().getGiftList(getActivity(), result -> post(result, true));
        HttpApi.getInstance().getGiftRecords(getActivity(), result -> post(result, false));
    }

    private void post(BaseResult result, boolean offers) {
        // A detached fragment has no activity to post to, so the reply is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // Checked again inside the runnable because the fragment can detach before it runs. A
            // failed reply or one of another type leaves the list as it was.
            if (getActivity() == null || !(result instanceof ItemArrayResult) || !result.isSuccess()) {
                return;
            }
            GiftItem[] items = ((ItemArrayResult) result).items;
            if (offers) {
                GetGiftAdapter adapter = new GetGiftAdapter(getActivity(), items);
                // After a claim, both lists reload, so the claimed gift moves from offers to
                // records.
                adapter.setListener(this::refresh);
                offerList.setAdapter(adapter);
            } else {
                // Copies the array into a growable list before handing it to the adapter.
                recordList.setAdapter(new GiftRecordAdapter(this, new ArrayList<>(Arrays.asList(items))));
            }
        });
    }

    private TextView title(String text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(0xFF333333);
        return view;
    }
}
