/*
 * Full-screen dialog listing the player's roles in a grid for selection, working in auth mode or
 * bind mode according to the key_type argument. In auth mode, confirm passes the selected role to
 * the listener. Otherwise it uploads the role with the stored event name and data through HttpApi,
 * and RoleUploadListener with its success and fail tasks reports back on the UI thread.
 * isBindFlow, which those tasks reach through checkBindFlow, decides whether the bind analytics
 * events are sent.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.compat.BClipperHelper;
import com.ralsatec.dialog.role.RoleListAdapter;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IAuthConfirmListener;
import com.ralsatec.utils.ResourceUtils;

import java.util.List;
import java.util.Map;

public class RoleChooseDialog extends FullScreenDialog {
    private TextView titleView;
    private GridView roleGrid;
    private List<RoleInfo> roleList;
    private IAuthConfirmListener listener;
    public static final String KEY_TYPE = "key_type";
    public static final String AUTH = "auth";
    public static final String BIND = "bind";
    /**
     * Auth mode stays the default unless applyArguments reads another key type.
     */
    private String keyType = AUTH;

    /**
     * Event name and data are only read outside auth mode, and they default to empty strings
     * there.
     */
    private String eventName;
    private String eventData;

    public RoleChooseDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "HuThemeAppDialog"));
    }

    @Override
    public void applyDimBackground() {
        // Replaces the dim with a fixed semi-transparent black color on the root view.
        rootView.setBackgroundColor(Color.parseColor("#99000000"));
    }


    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "hu_dialog_auth_choose_role");
    }

    @Override
    public void initViews() {
        titleView = findViewById(ResourceUtils.getIdResId(activity, "hu_auth_title"));
        // The title is the login title in auth mode and the bind title otherwise.
        titleView.setText(isAuthMode() ? activity.getString(ResourceUtils.getStringId(activity, "hu_auth_login_title")) : activity.getString(ResourceUtils.getStringId(activity, "hu_bind_role_title_txt")));
        findViewById(ResourceUtils.getIdResId(activity, "layoutBtnClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        findViewById(ResourceUtils.getIdResId(activity, "hu_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // roleGrid is only assigned further below, which works because this runs on click,
                // after initViews has finished. Nothing happens when no role is selected.
                RoleInfo selectedRole = ((RoleListAdapter) roleGrid.getAdapter()).getSelectedRole();
                if (selectedRole != null) {
                    //身份认证模式直接确认角色,否则上报绑定事件
                    if (isAuthMode()) {
                        confirmRole(selectedRole);
                    } else {
                        uploadRole(selectedRole);
                    }
                }
            }
        });
        roleGrid = findViewById(ResourceUtils.getIdResId(activity, "gv_auth_role_list"));
        // A single 270dp column is used on screens that are not large, or when there is at most
        // one role. Two 537dp columns are used only on a large screen with two or more roles. For
        // example, a large screen with 3 roles gets 2 columns, and with 1 role it gets 1.
        if (!isLargeScreen() || roleList == null || roleList.size() <= 1) {
            roleGrid.setNumColumns(1);
            ViewGroup.LayoutParams layoutParams = roleGrid.getLayoutParams();
            layoutParams.width = dp2px(270);
            roleGrid.setLayoutParams(layoutParams);
        } else {
            roleGrid.setNumColumns(2);
            ViewGroup.LayoutParams layoutParams = roleGrid.getLayoutParams();
            layoutParams.width = dp2px(537);
            roleGrid.setLayoutParams(layoutParams);
        }
        RoleListAdapter adapter = new RoleListAdapter(activity);
        roleGrid.setAdapter(adapter);
        // With no roles to show, the dialog closes itself during setup. Setup still continues, so
        // the bind-flow event below can still fire.
        if (roleList != null && !roleList.isEmpty()) {
            adapter.setRoles(roleList);
        } else {
            closeDialog();
        }
        //绑定流程时上报弹窗展示
        if (isBindFlow()) {
            DataAnalyzeUtils.showRoleBindDialog(activity);
        }
    }

    private boolean isAuthMode() {
        return TextUtils.equals(keyType, AUTH);
    }

    /**
     * Bind flow means any non-auth mode whose event name differs from the SW_KF_ROLE_BIND value.
     * For example, bind mode with exactly that event name gives false, so the show, click and
     * success analytics events are all skipped.
     */
    private boolean isBindFlow() {
        if (isAuthMode()) {
            return false;
        }
        return !TextUtils.equals(eventName, BClipperHelper.Event.SW_KF_ROLE_BIND.getValue());
    }

    //供上报回调判断是否为绑定流程
    static boolean checkBindFlow(RoleChooseDialog dialog) {
        return dialog.isBindFlow();
    }

    private void confirmRole(RoleInfo selectedRole) {
        // A role lacking a role id or a server id is rejected with a toast and the dialog stays
        // open. Otherwise closeDialog is called before the listener, which may be null, receives
        // the role.
        if (TextUtils.isEmpty(selectedRole.getRoleId())
        || TextUtils.isEmpty(selectedRole.getServerId())) {
            showToast("this item roleId or serverId is empty, please enter the game");
            return;
        }
        closeDialog();

        if (listener != null) {
            listener.confirm(selectedRole);
        }
    }

    //角色绑定流程
    private void uploadRole(RoleInfo selectedRole) {
        // The click event is logged before the request is sent. The dialog stays open during the
        // upload; the success task closes it, while a failure only shows a toast.
        if (isBindFlow()) {
            DataAnalyzeUtils.roleBindButtonClick(activity, selectedRole);
        }
        // A new listener for each upload carries this dialog and the selected role to the result
        // tasks.
        HttpApi.getInstance().uploadKfEvent(activity, eventName, eventData, selectedRole, new RoleUploadListener(this, selectedRole));
    }


    @Override
    public void applyArguments(Map<String, Object> animations) {
        super.applyArguments(animations);
        // roleList and listener stay null when not passed. initViews then closes the dialog for a
        // null list, and confirmRole skips the callback.
        roleList = getArgument("cacheList", null);
        listener = getArgument("listener", null);
        keyType = getArgument(KEY_TYPE, AUTH);
        if (!isAuthMode()) {
            eventName = getArgument("event_name", "");
            eventData = getArgument("event_data", "");
        }
    }
}
