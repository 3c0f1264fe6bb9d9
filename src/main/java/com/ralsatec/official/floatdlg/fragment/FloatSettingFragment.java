/*
 * Builds the floating-window settings page, which has switches for showing the player to friends
 * and for showing the floating buoy, plus rows that open the forget-password and help dialogs.
 * onCreateView inflates the layout, and initViews registers this fragment as the listener for
 * every row and switch. onClick and onCheckedChanged then dispatch by comparing the view id
 * against ids resolved through ResourceIdResolver. The friend switch is seeded from the shared
 * static Constants.displayToFriend and writes back to it after a successful server update.
 */
package com.ralsatec.official.floatdlg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsatec.official.R;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.ForgetPwdDialog;
import com.ralsatec.official.dialog.PeopleAppealDialog;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.floatui.BuoyView;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

public class FloatSettingFragment extends BaseFloatFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView sdkVersionView;
    private TextView titleView;
    private Context context;
    private Switch hideFloatSwitch, displayToFriendSwitch;
    /**
     * Holds the 1 or 0 value sent to the server, read by the worker thread started in
     * onCheckedChanged.
     */
    private int displayToFriend;
    private ConnectionUtil connectionUtil;

    @Override
    public String getPageTag() {
        return "FMS";
    }

    /**
     * Stores the account under "account" in the arguments bundle; initViews reads it but discards
     * the value.
     */
    public static FloatSettingFragment newInstance(String account) {
        FloatSettingFragment fragment = new FloatSettingFragment();
        Bundle args = new Bundle();
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
        // Fetched again on every toggle, so connectionUtil is set before the worker thread reads
        // it.
        connectionUtil = ConnectionUtil.getInstance(getActivity());
        int id = switchButton.getId();
        if (id == ResourceIdResolver.resolveId(context, R.id.floatview_setting_display_to_friend_switch)) {
            // Checked maps to 1 and unchecked to 0, e.g. turning the switch on sends
            // setDisplayToFriend(1).
            displayToFriend = isChecked ? 1 : 0;
            // The server call runs off the UI thread; only a successful result updates
            // Constants.displayToFriend, so on failure the shared flag keeps its previous value.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BaseResult baseResult = connectionUtil.setDisplayToFriend(displayToFriend);
                    if (baseResult.isSuccess()) {
                        Logger.d("修改成功");
                        Constants.displayToFriend = isChecked;
                    } else {
                        Logger.d("修改失败：" + baseResult.getErrDesc());
                        Utils.showToast(baseResult.getErrDesc());
                    }
                }
            }).start();
        } else if (id == ResourceIdResolver.resolveId(context, R.id.floatview_setting_hide_float_switch)) {
            FragmentActivity activity = getActivity();
            // Checked means the buoy should be shown, so unchecking hides it.
            if (isChecked) {
                RalsaTecManager.tryShowFloat(activity, null);
            } else {
                RalsaTecManager.tryHideFloat(activity);
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == ResourceIdResolver.resolveId(context, R.id.blank) || viewId == ResourceIdResolver.resolveId(context, R.id.gift_detail_close)) {
            getActivity().finish();
            // Passing 0 for both animations finishes the activity with no transition.
            getActivity().overridePendingTransition(0, 0);
        } else if (viewId == ResourceIdResolver.resolveId(context, R.id.gift_detail_back)) {
            // While the title reads the help-center text, back only resets the title to the
            // settings text; otherwise it pops the fragment back stack.
            if (titleView.getText().toString().equals("帮助中心")) {
                titleView.setText("设置");
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (viewId == ResourceIdResolver.resolveId(context, R.id.floatview_setting_forget_pwd_rl)) {
            DialogLauncher.showDialog(getActivity(), ForgetPwdDialog.class, DialogLauncher.defaultArgs(), false);
        } else if (viewId == ResourceIdResolver.resolveId(context, R.id.floatview_setting_help_center_rl)) {
            DialogLauncher.showDialog(getActivity(), PeopleAppealDialog.class, DialogLauncher.defaultArgs());
        }
        // Click tracking runs for every click, including views that match none of the ids above.
        TrackEvent.TC(view, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View root = inflater
                .inflate(ResourceIdResolver.resolveId(context, R.layout.zzsdk_floatview_mine_setting), container, false);
        initViews(root);
        return root;
    }

    private void initViews(final View view) {
        // Any exception while wiring views is swallowed, so later views stay unwired and fields
        // such as titleView remain null.
        try {
            getArguments().getString("account");
            sdkVersionView = view.findViewById(ResourceIdResolver.resolveId(context, R.id.floatview_setting_sdk_version));
            sdkVersionView.setText("v5.0.0.06");
            view.findViewById(ResourceIdResolver.resolveId(context, R.id.blank)).setOnClickListener(this);
            view.findViewById(ResourceIdResolver.resolveId(context, R.id.gift_detail_close)).setOnClickListener(this);
            view.findViewById(ResourceIdResolver.resolveId(context, R.id.gift_detail_back)).setOnClickListener(this);
            view.findViewById(ResourceIdResolver.resolveId(context, R.id.floatview_setting_forget_pwd_rl)).setOnClickListener(this);
            CompatHelper.problemPageItemVisible(view.findViewById(ResourceIdResolver.resolveId(context, R.id.floatview_setting_forget_pwd_rl)));
            view.findViewById(ResourceIdResolver.resolveId(context, R.id.floatview_setting_help_center_rl)).setOnClickListener(this);
            displayToFriendSwitch = view.findViewById(ResourceIdResolver.resolveId(context, R.id.floatview_setting_display_to_friend_switch));
            // The checked state is set before the listener is registered, so seeding the switch
            // does not trigger a server call.
            if (Constants.displayToFriend) {
                displayToFriendSwitch.setChecked(true);
            } else {
                displayToFriendSwitch.setChecked(false);
            }
            displayToFriendSwitch.setOnCheckedChangeListener(this);
            hideFloatSwitch = (Switch) view.findViewById(ResourceIdResolver.resolveId(context, R.id.floatview_setting_hide_float_switch));
            // This listener is registered before the state is seeded below, so the setChecked
            // calls trigger onCheckedChanged and in turn tryShowFloat or tryHideFloat.
            hideFloatSwitch.setOnCheckedChangeListener(this);

            // When the float is not enabled, the switch keeps its state from the layout; otherwise
            // checked mirrors whether the buoy is visible.
            if (RalsaTecManager.isShowFloat()) {
                if (BuoyView.getInstance(getActivity()).isHidden()) {
                    hideFloatSwitch.setChecked(false);
                } else {
                    hideFloatSwitch.setChecked(true);
                }
            }
            // Assigned last, so titleView is set only if every earlier step succeeded; the back
            // branch of onClick reads it.
            titleView = (TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.gift_detail_title));
        } catch (Exception e) {
        }
    }
}
