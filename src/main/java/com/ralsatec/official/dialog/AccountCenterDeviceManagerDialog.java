/*
 * A full-screen dialog that lists the account's login devices, passed in as "device_data", and
 * deletes those the user selects. The manage button toggles editMode, which keeps the header views
 * and the adapter's selection mode in step. In edit mode with a selection, it asks for
 * confirmation and then sends the selected ids as one comma-separated request. On success the
 * adapter keeps only unselected devices and edit mode ends. If the current device was deleted, the
 * stored account is removed, the login status is set by openFromFloat, and every dialog is closed.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.AccountStore;
import com.ralsatec.official.dialog.adapter.DeviceListAdapter;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.LoginDeviceResult;
import com.ralsatec.official.entity.result.LoginDeviceResult.LoginDevice;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 描述： 用于设备管理
 */
public class AccountCenterDeviceManagerDialog extends BaseFullscreenDialog {

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 管理/删除 与取消
     */
    private TextView manageButton;
    /**
     * Visible only in edit mode; it leaves edit mode without deleting anything.
     */
    private TextView cancelButton;

    private ListView deviceListView;

    /**
     * Set by applyParams; when it is null, the adapter starts with an empty list.
     */
    private LoginDeviceResult deviceData;
    private DeviceListAdapter deviceAdapter;

    /**
     * Picks the login status and follow-up action used after the current device is deleted; it
     * defaults to false.
     */
    private boolean openFromFloat;
    /**
     * Flipped only by toggleEditMode, which also updates the header and the adapter selection
     * mode.
     */
    private boolean editMode = false;

    public AccountCenterDeviceManagerDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_account_center_devices;
    }
    @Override
    public String toString() {
        return "";
    }

    @Override
    public void onInitView() {
        setLoading(false);

        manageButton = (TextView) findViewById(ResourceLookup.getViewId(activity, "tv_dv_mg"));
        deviceListView = (ListView) findViewById(ResourceLookup.getViewId(activity, "lv_dvmg_list"));
        cancelButton = (TextView) findViewById(ResourceLookup.getViewId(activity, "txtCancel"));
        backButton = (ImageView) findViewById(ResourceLookup.getViewId(activity,"iv_back_ac"));
        deviceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        deviceAdapter = new DeviceListAdapter(activity);
        deviceListView.setAdapter(deviceAdapter);
        // A missing payload becomes an empty list, so the adapter is always given a list object.
        deviceAdapter.setDevices(deviceData == null ? new ArrayList() : deviceData.loginDevices);
        updateEditModeViews(editMode);
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onManageButtonClick(AccountCenterDeviceManagerDialog.this);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelButtonClick(AccountCenterDeviceManagerDialog.this);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogLauncher.finishToHome(activity);
            }
        });
        TrackEvent.T("cn_device_enter_manage");
    }

    /**
     * Static bridges used by the anonymous click listeners above.
     */
    public static void onCancelButtonClick(final AccountCenterDeviceManagerDialog dialog) {
        dialog.toggleEditMode();
    }

    public static void onManageButtonClick(final AccountCenterDeviceManagerDialog dialog) {
        dialog.handleManageClick();
    }

    /**
     * In edit mode with at least one device selected, it shows the confirmation and stays in edit
     * mode. Otherwise it toggles: from normal mode it enters edit mode, and in edit mode with
     * nothing selected it acts like cancel.
     */
    private void handleManageClick() {
        if (editMode) {
            final List<LoginDevice> selectedDevices = deviceAdapter.getSelectedDevices();
            if (!selectedDevices.isEmpty()) {
                confirmDeleteDevices(selectedDevices);
                return;
            }
        }
        toggleEditMode();
    }

    /**
     * XOR with true flips the flag. The view update and the adapter update follow, so the header
     * and the list always agree.
     */
    private void toggleEditMode() {
        editMode ^= true;
        updateEditModeViews(editMode);
        deviceAdapter.setSelectionMode(editMode);
    }

    /**
     * Confirmation dialog. Cancel only dismisses it and leaves edit mode and the selection as they
     * are; only the sure button starts the delete request.
     */
    private void confirmDeleteDevices(final List<LoginDevice> selectedDevices) {
        new ProtocolTipDialog(activity)
                .setTitleText("温馨提示")
                .showDivider()
                .centerContent()
                .setContent("删除设备后，您的账号会从此设备退出，再次通过此设备登录，需要重新进行身份验证。")
                .setCancelButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setSureButton("确认删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        deleteSelectedDevices(AccountCenterDeviceManagerDialog.this, selectedDevices);
                    }
                })
                .show();
    }

    /**
     * Edit mode swaps the back button for cancel and relabels the manage button "删除"; normal mode
     * restores back and the "管理" label.
     */
    private void updateEditModeViews(boolean isEdit) {
        if (isEdit) {
            backButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            manageButton.setText("删除");
        } else {
            backButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            manageButton.setText("管理");
        }
    }

    /**
     * Static bridge called from the confirmation dialog's sure button.
     */
    public static void deleteSelectedDevices(AccountCenterDeviceManagerDialog dialog, List list) {
        dialog.requestDeleteDevices(list);
    }

    /**
     * Prefers the session token and falls back to getToken when it is empty. The ids are joined
     * and the trailing comma is dropped, so ids 12 and 34 become "12,34". The list must be
     * non-empty for deleteCharAt to be valid, which handleManageClick ensures.
     */
    private void requestDeleteDevices(List<LoginDevice> selectedDevices) {
        String token = SessionManager.getInstance(activity).getSessionToken();
        if (TextUtils.isEmpty(token)) {
            token = SessionManager.getInstance(activity).getToken();
        }

        StringBuilder builder = new StringBuilder();
        for (LoginDevice device : selectedDevices) {
            builder.append(device.id).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        showLoading();
        HttpApi.getInstance().deleteSelectDevices(activity, token, builder.toString(),
                result -> onDeleteResult(selectedDevices,result));
    }

    /**
     * Posts the result to the main thread, since it updates the adapter and the dialogs.
     */
    private void onDeleteResult(List list, BaseResult result){

        Utils.runOnMainThread(()-> {handleDeleteResult(result,list);});
    }

    /**
     * True if any of the selected devices is flagged as the current device.
     */
    private boolean containsCurrentDevice(List<LoginDevice> selectedDevices) {
        for (LoginDevice selectedDevice : selectedDevices) {
            if (selectedDevice.isCurrentDevice) {
                return true;
            }
        }
        return false;
    }

    /**
     * The whole handler runs inside a try, and any exception is only logged. toggleEditMode here
     * leaves edit mode, because deletion is only started from edit mode. A failure to remove the
     * stored account is logged and does not stop the status change or the closing of all dialogs.
     */
    private void handleDeleteResult(BaseResult result, List list) {
        try {
            Logger.d("delete select devices success.");
            hideLoading();
            if(result != null && result.isSuccess()){
                TrackEvent.T("cn_device_delete_success");
                deviceAdapter.showUnselectedOnly();
                toggleEditMode();
                if(containsCurrentDevice(list)){
                    Logger.d("del device contain current device..");
                    SessionManager sm = SessionManager.getInstance(activity);
                    AccountInfo accountInfo = sm.accountInfo;
                    try {
                        boolean state = AccountStore.getInstance(activity).removeAccount(accountInfo.account);
                        Logger.d("del local user ret："+state);
                    } catch (Throwable e) {
                        Logger.d("del local user except ."+e);
                    }
                    // Opened from the float, it sets status 2 and marks init as done. Otherwise it
                    // sets status 3 and notifies the result listener, if one is registered, with
                    // an empty string.
                    if(openFromFloat) {
                        LoginFlowManager.getInstance().setLoginStatus(2);
                        Constants.isInitSuccess = true;
                    }else{
                        LoginFlowManager.getInstance().setLoginStatus(3);
                        if(Constants.resultListener !=null)
                            Constants.resultListener.onRet("");
                    }
                    DialogLauncher.closeAll(activity);
                }
            }else{
                ToastUtils.showError(activity,result,null);
            }
        } catch (Exception e) {
            Logger.d("delete select device error:"+e);
        }
    }

    /**
     * "device_data" is cast without a check, and "open_from_float" defaults to false when it is
     * absent.
     */
    @Override
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);
        deviceData = (LoginDeviceResult) params.get("device_data");
        openFromFloat = getParam("open_from_float", Boolean.FALSE).booleanValue();
    }

}
