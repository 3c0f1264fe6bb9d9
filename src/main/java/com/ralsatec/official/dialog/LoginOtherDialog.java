/*
 * Builds a full-screen list of other login channels from ChannelUiHelper, with the layout chosen
 * by how many channels there are. Up to six items inflate one stub layout and more inflate
 * another; up to three items are stacked in one column in a 355dp-wide root, while four or more go
 * two per row in a 511dp root. Each option view carries its ChannelBinding as its tag and sends
 * clicks here, where they are throttled, stored in currentView and handed to BaseOtherLoginDialog.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.ChannelBinding;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ThrottleUtils;

import java.util.List;

/**
 * 登陆弹框
 */
public class LoginOtherDialog extends BaseOtherLoginDialog {

    public LoginOtherDialog(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public String toString() {
        return "LD";
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_other_login_new;
    }

    @Override
    public void initViews() {
        // Set before super.initViews() runs, so the base setup sees the new value.
        methodsHidden = true;
        RelativeLayout rlRoot = findViewById(R.id.login_options_root);
        RelativeLayout.LayoutParams lpRoot = (RelativeLayout.LayoutParams) rlRoot.getLayoutParams();
        List<ChannelBinding> items = ChannelUiHelper.getInstance().getVisibleChannelItems(activity, false);
        ViewStub viewStub = findViewById(R.id.content_stub);
        int itemCount = items.size();
        // The stub is inflated before super.initViews() and before login_options_container is
        // looked up, so both can find views from the chosen layout.
        viewStub.setLayoutResource(itemCount <= 6 ? R.layout.zzsdk_dialog_other_login_one : R.layout.zzsdk_dialog_other_login_two);
        viewStub.inflate();
        super.initViews();
        LinearLayout llOptions = findViewById(R.id.login_options_container);
        // Cleared so only the generated option views remain in the container.
        llOptions.removeAllViews();
        if (itemCount <= 3) {
            // Single column; for 3 items, items 0 and 1 get a 15dp bottom margin and the last gets
            // 0.
            lpRoot.width = dp2px(355f);
            for (int i = 0; i < itemCount; i++) {
                ChannelBinding item = items.get(i);
                View itemView = createOptionView(llOptions , item);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.setMargins(0, 0, 0, i < itemCount - 1 ? dp2px(15f) : 0);
                itemView.setLayoutParams(lp);
                llOptions.addView(itemView);
            }
        } else {
            lpRoot.width = dp2px(511f);
            // 每行放两个选项，不足时用Space补位
            for (int i = 0; i < itemCount; ) {
                LinearLayout llLine = new LinearLayout(activity);
                llLine.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // i moves ahead by two before use, so items.get(i - 2) is the left cell and i - 1
                // the right; the row's bottom margin is 15dp only while more items remain. For 5
                // items: i=2 gives items 0,1 with 15dp, i=4 gives items 2,3 with 15dp, i=6 gives
                // item 4 plus a Space with 0.
                i = i + 2;
                lpLine.setMargins(0, 0, 0, i < itemCount ? dp2px(15f) : 0);
                llLine.setLayoutParams(lpLine);
                View lineView = createOptionView(llOptions , items.get(i - 2));
                lineView.setLayoutParams( new LinearLayout.LayoutParams(0, dp2px(44f) , 1) );
                llLine.addView(lineView);
                View nextView;
                LinearLayout.LayoutParams nvlp;
                if (i - 1 < itemCount) {
                    nextView = createOptionView(llOptions, items.get(i - 1));
                    nvlp = new LinearLayout.LayoutParams(0, dp2px(44f) , 1);
                } else {
                    // An odd last item is paired with a zero-size Space of weight 1, so the item
                    // keeps half the row width instead of filling it.
                    nextView = new Space(activity);
                    nvlp = new LinearLayout.LayoutParams(0, 0, 1);
                }
                // The 19dp left margin on the right cell is the gap between the two cells of a
                // row.
                nvlp.setMargins(dp2px(19f), 0, 0, 0);
                nextView.setLayoutParams(nvlp);
                llLine.addView(nextView);
                llOptions.addView(llLine);
            }
        }
        // The width set above takes effect only when the params are applied back to the root here.
        rlRoot.setLayoutParams(lpRoot);
    }

    private View createOptionView(LinearLayout llOptions , ChannelBinding channelBinding) {
        // Inflating with the container as parent but not attaching gives the view LinearLayout
        // params that the caller can cast and adjust before adding it.
        View view = LayoutInflater.from(activity).inflate(ResourceIdResolver.resolveId(activity ,R.layout.zzsdk_item_other_login), llOptions, false);
        ImageView iconView = view.findViewById(ResourceIdResolver.resolveId(activity ,R.id.zzsdk_other_icon));
        TextView textView = view.findViewById(ResourceIdResolver.resolveId(activity ,R.id.zzsdk_tv_name));
        // getChannelId is used as a drawable resource id for the icon, and getAccount is the
        // label.
        iconView.setImageResource(channelBinding.getChannelId());
        textView.setText(channelBinding.getAccount());
        view.setOnClickListener(this);
        // The tag lets click handling recover the channel from the clicked view.
        view.setTag(channelBinding);
        return view;
    }

    @Override
    public void onLoginButtonClicked() {

    }

    @Override
    public void onClick(View v) {
        // A throttled click returns before currentView changes, so it keeps the last accepted
        // view.
        if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.loginNext)) {
            return;
        }
        currentView = v;
        super.onClick(v);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
