/*
 * Lists eight third-party platforms with their link state, taken from the BindInfoResult in
 * SessionManager, and lets the user link or unlink each one. Linking runs a third-party login
 * through ThirdController, then sends the returned access token and uid to the server. A success
 * updates both the list item and the cached bind status. Unlinking needs a phone on the account,
 * then confirmation in ThirdPlatformUnBindTipDialog, then either an SMS code request or a direct
 * unbind with a token delivered through onUnbindTokenReceived. The selected item is kept in the
 * platform field, which every async callback reads. bindData has to run before initViews, because
 * building the list reads accountResult.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ListView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.LinkPlatformItemInfo;
import com.ralsatec.official.dialog.adapter.AccountLinkAdapter;
import com.ralsatec.official.entity.result.AccountCenterBindStatus;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.BindInfoResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号关联详情
 */
public class AccountCenterLinkDialog extends BaseFullscreenDialog {
    /**
     * Snapshot from SessionManager; updateBindStatus changes its bindStatus in place after a
     * successful link.
     */
    private BindInfoResult accountResult;
    /**
     * Read in bindData by casting the "open_from_float" parameter to boolean, so that parameter
     * must be present as a Boolean; it is forwarded to the SMS dialog and to onUnbindSuccess.
     */
    private boolean openFromFloat;
    private ListView listView;
    private AccountLinkAdapter platformAdapter;
    //不同平台的解绑验证码
    private String unbindToken;
    /**
     * The last item the user acted on; the network and tip callbacks read it when they run, not
     * when the request started.
     */
    private LinkPlatformItemInfo platform;

    public AccountCenterLinkDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_account_center_link;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void initViews() {
        setTitle("关联账号详情");
        listView = findViewById(ResourceLookup.getViewId(activity, "lv_link_ptf_list"));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        platformAdapter = new AccountLinkAdapter(activity);
        listView.setAdapter(platformAdapter);
        // Both actions store the tapped item in platform first, because every later step takes its
        // id and platform type from that field.
        platformAdapter.setListener(new AccountLinkAdapter.LinkActionListener() {
            @Override
            public void onBind(int adapterPosition, LinkPlatformItemInfo info) {
                setPlatform(info);
                invokeThirdBind(adapterPosition);
            }

            @Override
            public void onUnbind(LinkPlatformItemInfo info) {
                setPlatform(info);
                // With no phone on the account, the bind-phone flow is started instead, since the
                // SMS unbind step is given accountResult.phone.
                if (TextUtils.isEmpty(getAccountResult().phone)) {
                    showBindPhoneTip();
                } else {
                    // Always passes true here, so an unlink started from this list goes through
                    // requestUnbindCode whatever the openFromFloat field holds.
                    invokeUnbindTip(true);
                }
            }
        });

        platformAdapter.setItems(buildPlatformList());

        // Side padding is added only in portrait.
        if (!Utils.isLandscapeOrientation(activity)) {
            listView.setPadding(dp2px(12f), 0, dp2px(12f), 0);
        }
    }

    /**
     * Builds the items in a fixed order of eight, so adapter positions follow this order. Only the
     * Douyin item gets an extra integer, parsed from the third-login config key "bind" with a
     * default of "0"; a non-numeric config value makes Integer.parseInt throw.
     */
    private List<LinkPlatformItemInfo> buildPlatformList() {
        AccountCenterBindStatus bindStatus = accountResult.bindStatus;
        List<LinkPlatformItemInfo> items = new ArrayList<>();
        items.add(new LinkPlatformItemInfo(activity, bindStatus.qqPlatformId, bindStatus.qqNick, bindStatus.qqBind, bindStatus.qqUnBindEnable, bindStatus.qqPlat));
        items.add(new LinkPlatformItemInfo(activity, bindStatus.wechatPlatformId, bindStatus.wechatNick, bindStatus.wechatBind, bindStatus.wechatUnBindEnable, bindStatus.wechatPlat));
        items.add(new LinkPlatformItemInfo(activity, bindStatus.taptapPlatformId, bindStatus.taptapNick, bindStatus.taptapBind, bindStatus.taptapUnBindEnable, bindStatus.taptapPlat));
        items.add(new LinkPlatformItemInfo(activity, bindStatus.kuaibaoPlatformId, bindStatus.kuaibaoNick, bindStatus.kuaibaoBind, bindStatus.kuaibaoUnBindEnable, bindStatus.kuaibaoPlat));
        items.add(new LinkPlatformItemInfo(activity, bindStatus.wegamePlatformId, bindStatus.wegameNick, bindStatus.wegameBind, bindStatus.wegameUnBindEnable, bindStatus.wegamePlat));
        items.add(new LinkPlatformItemInfo(activity, bindStatus.appPlatformId, bindStatus.appleNick, bindStatus.appleBind, bindStatus.appleUnBindEnable, bindStatus.applePlat));
        items.add(new LinkPlatformItemInfo(activity, bindStatus.douyinPlatformId, bindStatus.douyinNick, bindStatus.douyinBind, bindStatus.douyinUnBindEnable, bindStatus.douyinPlat, Integer.parseInt(Utils.getThirdLoginConf(bindStatus.douyinPlat, "bind", "0"))));
        items.add(new LinkPlatformItemInfo(activity, bindStatus.gamecenterPlatformId, bindStatus.gamecenterNick, bindStatus.gamecenterBind, bindStatus.gamecenterUnBindEnable, bindStatus.gamecenterPlat));
        return items;
    }

    /**
     * 请求解绑验证码
     */
    private void requestUnbindCode() {
        // Falls back to the default token when there is no current session token; the same rule is
        // used before every server call here.
        String token = SessionManager.getInstance(activity).getCurrentToken();
        if (TextUtils.isEmpty(token)) {
            token = SessionManager.getInstance(activity).getDefaultToken();
        }

        showLoading();
        // Maps item ids to tracking types (10→6, 11→8, 13→9, 17→7), the same mapping
        // trackAuthCodeResult uses; other ids are not tracked.
        if (platform.getItemId() == 10) {
            TrackEvent.clickAuthCode(accountResult.phone, 6);
        } else if (platform.getItemId() == 11) {
            TrackEvent.clickAuthCode(accountResult.phone, 8);
        } else if (platform.getItemId() == 13) {
            TrackEvent.clickAuthCode(accountResult.phone, 9);
        } else if (platform.getItemId() == 17) {
            TrackEvent.clickAuthCode(accountResult.phone, 7);
        }
        // The response arrives through postUnbindCodeResult, which moves handling to the main
        // thread.
        HttpApi.getInstance().getThirdUnBindCode(activity, platform.getPlatformTypeStr(), token,
                result -> postUnbindCodeResult(result));
    }

    /**
     * 显示当前三方账号未绑定手机号提示，启动绑定手机号流程
     */
    private void showBindPhoneTip() {
        Logger.d("AccountCenterLinkDialog#getUnbindCode 当前三方账号未绑定手机号，启动绑定手机号流程");
        // The tip dialog has no back or close button, so the user has to confirm, which opens
        // AccountCenterBindPhoneDialog with the action "bindPhoneInUnbindFlow".
        DialogLauncher.show(activity, ThirdPlatformBindTipDialog.class, DialogLauncher.newParams().put("key_show_back", false).put("key_show_close", false).put("call_back", new ThirdPlatformBindTipDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                DialogLauncher.show(activity, AccountCenterBindPhoneDialog.class, createParams().put("key_show_close", false).put("key_show_back", true).put("action", "bindPhoneInUnbindFlow"));
            }
        }));
    }

    private void startThirdPlatBind(final int adapterPosition) {
        int itemId = platform.getItemId();
        // The channel is looked up by item id; if none is found, a bind-failed toast is shown and
        // no login starts.
        final ThirdChannel mThirdChannel = ChannelUiHelper.getInstance().getChannelByCode(itemId);
        if (mThirdChannel == null) {
            Logger.d("AccountCenterLinkDialog#startThirdPlatBind mThirdChannel is null.");
            ToastUtils.showToast(activity, getResString(ResourceLookup.getStringId(activity, "zzsdk_bind_failed")));
            return;
        }
        Logger.d("AccountCenterLinkDialog#startThirdPlatBind start third login mThirdChannel." + mThirdChannel.getTag());
        // A login success goes straight to the server bind; a failure shows the message on the UI
        // thread; a cancel only logs.
        ThirdController.loginThird(activity, mThirdChannel, new OnLoginListener() {
            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult result) {
                Logger.d("AccountCenterLinkDialog#startThirdPlatBind onLoginSucceed.");
                bindPlatform(adapterPosition, result);
            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, final String message) {
                Logger.d("AccountCenterLinkDialog#startThirdPlatBind onLoginFailed:" + message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity, message);
                    }
                });
            }

            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
                Logger.d("AccountCenterLinkDialog#startThirdPlatBind onLoginCancel");
            }
        });
    }

    private void postUnbindCodeResult(BaseResult result) {
        Utils.runOnMainThread(() -> handleUnbindCodeResult(result));
    }

    private void handleUnbindCodeResult(BaseResult baseResult) {
        try {
            hideLoading();
            // A null result is also passed to showErrorToast; it is tracked as a failure with an
            // empty message, or with the server error description when there is one.
            if (baseResult == null || !baseResult.isSuccess()) {
                ToastUtils.showErrorToast(activity, baseResult, null);
                trackAuthCodeResult(accountResult.phone, 0, baseResult != null ? baseResult.getErrDesc() : "");
                return;
            }

            Utils.showToast(ResourceLookup.getString(activity, "zzsdk_get_code_succeed"));
            trackAuthCodeResult(accountResult.phone, 1, "");

            // Hands the phone, the selected platform and the action "unbind_third_plat" to the SMS
            // dialog, which carries the unlink on from there.
            DialogLauncher.show(activity, AccountCenterSMSDialog.class,
                    createParams().put("key_show_close", false).put("key_show_back", true)
                            .put("open_from_float", openFromFloat)
                            .put("phone", accountResult.phone)
                            .put("keyUnbindPlat", platform)
                            .put("action", "unbind_third_plat"));
        } catch (Exception e) {
            // Any exception while handling the result is tracked as a failure with a network-error
            // message.
            trackAuthCodeResult(accountResult.phone, 0, "网络异常");
        }
    }

    private void postBindResult(int adapterPosition, BaseResult result) {
        Utils.runOnMainThread(() -> handleBindResult(result, adapterPosition));
    }

    private void handleBindResult(BaseResult baseResult, int adapterPosition) {
        try {
            hideLoading();
            if (baseResult == null || !baseResult.isSuccess()) {
                ToastUtils.showErrorToast(activity, baseResult, null);
                return;
            }

            Logger.d("AccountCenterLinkDialog#startThirdPlatBind bindNoPhoneThirdPlatform baseResult:" + baseResult.getOriginalResponseData());
            ToastUtils.showToast(activity, getResString(ResourceLookup.getStringId(activity, "zzsdk_bind_phone_success")));
            // The raw response is parsed as JSON after the success toast; if parsing throws, the
            // catch below drops it, so the toast stays but the list and cached status are not
            // updated.
            JSONObject data = new JSONObject(baseResult.getOriginalResponseData());
            // Only Douyin (id 16) takes a new nickname from the response, and only then is its
            // unbind option turned on.
            if (platform.getItemId() == 16) {
                //成功后刷新當前平台抖音的昵称
                if (data.has("douyinNick")) {
                    platform.setItemName(data.optString("douyinNick"));
                    platform.setUnbindUseful(true);
                }
            }
            // The item and the cached accountResult are both updated, so a later rebuild of the
            // list matches what is shown now.
            platform.setBindStatus(true);
            updateBindStatus(platform.getItemId(), 1);
            Logger.d("绑定成功 ,更新UI ....adapterPosition:" + adapterPosition + " ;info:" + platform.toString());
            // Replaces the row at the position the adapter reported when the bind started.
            platformAdapter.replaceItem(adapterPosition, platform);
        } catch (Exception e) {
            //Intentionally do nothing
        }
    }

    private void doUnbindThird() {
        String token = SessionManager.getInstance(activity).getCurrentToken();
        if (TextUtils.isEmpty(token)) {
            token = SessionManager.getInstance(activity).getDefaultToken();
        }

        showWaitDialog(R.string.zzsdk_wait);
        // Sends the unbindToken stored by onUnbindTokenReceived; this path runs only after that
        // method has called showUnbindTip(false).
        HttpApi.getInstance().startUnbindThirdWithUnbindToken(activity, platform.getPlatformTypeStr(), token, unbindToken, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult baseResult) {
                Logger.d("AccountCenterSMSDialog unbindWeGameAccount.");
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideLoading();
                            if (baseResult != null && baseResult.isSuccess()) {
                                // A success is handled by AccountCenterSMSDialog.onUnbindSuccess
                                // with the id of the item that is current at response time.
                                AccountCenterSMSDialog.onUnbindSuccess(activity, getPlatform().getItemId(), isOpenFromFloat(), baseResult);
                            } else {
                                ToastUtils.showErrorToast(activity, baseResult, null);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    private void invokeThirdBind(final int adapterPosition) {
        startThirdPlatBind(adapterPosition);
    }

    private void invokeUnbindTip(boolean openFromFloat) {
        showUnbindTip(openFromFloat);
    }

    private void showUnbindTip(final boolean openFromFloat) {
        // The tip gets the platform id, its display name from ChannelUiHelper and the unbind count
        // from bindStatus.unbindNum.
        DialogLauncher.show(activity, ThirdPlatformUnBindTipDialog.class, DialogLauncher.newParams().put("key_show_back", false).put("key_show_close",
                false).put("platform_id", platform.getItemId())
                .put("platform", ChannelUiHelper.getInstance().getLoginTypeName(activity, platform.getItemId()))
                .put("unbind_num", accountResult.bindStatus.unbindNum).put("call_back", new ThirdPlatformUnBindTipDialog.UnBindCallback() {
            @Override
            public void onUnbind(int leftTimes) {
                // This parameter hides the field of the same name: true requests an SMS code,
                // false unbinds at once with the stored token.
                if (openFromFloat) {
                    requestUnbindCode();
                } else {
                    doUnbindThird();
                }
            }
        }));
    }

    @Override
    public void bindData(Map<String, Object> parameters) {
        super.bindData(parameters);
        accountResult = SessionManager.getInstance(activity).getBindInfoResult();
        // Reads the session's bind info at bind time, so later changes in SessionManager are not
        // seen unless bindData runs again.
        openFromFloat = (boolean) getParam("open_from_float");
    }

    /**
     * Stores the token, returns the dialog stack to this dialog, then shows the tip in direct mode
     * so a confirm calls doUnbindThird.
     */
    public void onUnbindTokenReceived(String thirdToken) {
        Logger.d("unbindToken received");
        unbindToken = thirdToken;
        DialogLauncher.backTo(activity, AccountCenterLinkDialog.class);
        showUnbindTip(false);
    }

    private LinkPlatformItemInfo getPlatform() {
        return platform;
    }

    private LinkPlatformItemInfo setPlatform(LinkPlatformItemInfo item) {
        return platform = item;
    }

    private BindInfoResult getAccountResult() {
        return accountResult;
    }

    //更新成功后需要修改当前返回结果
    public void updateBindStatus(int linkPlatform, int status) {
        // Maps item ids to bind fields (5 QQ, 6 WeChat, 10 TapTap, 11 Kuaibao, 13 WeGame, 16
        // Douyin, 9 Apple, 17 Game Center); unknown ids change nothing but still log, and a null
        // bindStatus returns early.
        AccountCenterBindStatus bindStatus = accountResult.bindStatus;
        if (bindStatus == null) return;
        switch (linkPlatform) {
            case 5:
                bindStatus.qqBind = status;
                break;
            case 6:
                bindStatus.wechatBind = status;
                break;
            case 10:
                bindStatus.taptapBind = status;
                break;
            case 11:
                bindStatus.kuaibaoBind = status;
                break;
            case 13:
                bindStatus.wegameBind = status;
                break;
            case 16:
                bindStatus.douyinBind = status;
                break;
            case 9:
                bindStatus.appleBind = status;
                break;
            case 17:
                bindStatus.gamecenterBind = status;
                break;
        }
        Logger.d("bindStatus更新状态成功");
    }

    private void bindPlatform(final int adapterPosition, final LoginResult thirdLoginResult) {
        String token = SessionManager.getInstance(activity).getCurrentToken();
        if (TextUtils.isEmpty(token)) {
            token = SessionManager.getInstance(activity).getDefaultToken();
        }
        showLoading();
        // Links the third-party account by sending the access token and uid from the third-party
        // login with the session token; the response is moved to the main thread by
        // postBindResult.
        HttpApi.getInstance().bindNoPhonePlatform(activity, platform.getPlatformTypeStr(), token, thirdLoginResult.getAccessToken(), thirdLoginResult.getUid(),
                result -> postBindResult(adapterPosition, result));
    }

    private void trackAuthCodeResult(String phone, int success, String msg) {
        int type = 0;
        // Ids outside 10, 11, 13 and 17 return before any event is sent.
        if (platform.getItemId() == 10) {
            type = 6;
        } else if (platform.getItemId() == 11) {
            type = 8;
        } else if (platform.getItemId() == 13) {
            type = 9;
        } else if (platform.getItemId() == 17) {
            type = 7;
        } else {
            return;
        }
        TrackEvent.authCodeResult(phone, type, success, msg);
    }

    /**
     * Lets callbacks and other dialogs read the flag taken from the "open_from_float" parameter.
     */
    public boolean isOpenFromFloat() {
        return openFromFloat;
    }

}
