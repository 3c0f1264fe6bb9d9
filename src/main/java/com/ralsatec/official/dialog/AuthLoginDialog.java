/*
 * Shows third-party login choices for QQ and WeChat in a grid inside a dialog. Each choice is
 * blocked until the protocol checkbox is ticked. The chosen channel then logs in through
 * ThirdController, with this dialog as the listener for the result. On success, the result is sent
 * to the server, and the returned user data is passed to functionUrl as a query parameter. Setup
 * waits for a successful server config and runs network init first if none exists. loginPending
 * and hideLoadingTask are shared between onResume and the three login callbacks, so the loading
 * view is hidden either by a callback or one second after returning.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.LoginItem;
import com.ralsatec.official.dialog.adapter.AuthLoginAdapter;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.ThirdNickNameResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthLoginDialog extends BaseViewDialog implements OnLoginListener {
  private GridView loginList;
  private LoginItem selectedItem;
  private CheckBox protocolCheckBox;
  private String functionUrl;
  /**
   * Set when a channel login starts and cleared by onResume or by any login callback; onResume
   * schedules the delayed hide of the loading view only while this is set.
   */
  private boolean loginPending = false;
  private LinearLayout contentLayout;
  /**
   * Each is true only when the channel reports support and the server's third-party config has
   * enabled equal to 1, with 1 used when the key is absent; both are recomputed on every content
   * setup.
   */
  private boolean qqEnabled, weChatEnabled;
  /**
   * Kept as one instance so the login callbacks can cancel the delayed hide that onResume posted.
   */
  private Runnable hideLoadingTask = new Runnable() {
    @Override public void run() {
      hideLoading();
    }
  };



  public AuthLoginDialog(Activity context) {
    super(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
  }

  @Override
  public int getDialogWidth() {
    return dpToPx(246.0F);
  }

  @Override
  public boolean isCancelable() {
    return true;
  }

  @Override public int getDialogHeight() {
    return dpToPx(480.0F);
  }

  @Override
  public void applyArguments(Map<String, Object> args) {
    super.applyArguments(args);
    // Null when the argument is not supplied; onLoginSucceed then opens no URL and leaves the
    // dialog open.
    this.functionUrl = (String) getArgument("functionUrl");
  }

  @Override public void initDialogView() {
    // The whole setup is posted as a later main-thread message, so it runs after the current call
    // returns and on the UI thread.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        setDialogBackground(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_pp_bg_color)));
        findViewById(R.id.authClose).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            DialogLauncher.close(activity);
          }
        });
        // Without a successful cached config the content waits for network init; if the config is
        // still unsuccessful afterwards, the grid stays empty and only the close button works.
        if (!isConfigSuccess()) {
          doNetworkInit();
          return;
        }
        runSetupContentInternal();
      }
    });
  }

  private void doNetworkInit() {
    Utils.doNetWorkInit(activity, new IResultListener() {
      @Override
      public void onRet(final String result) {
        if (!isConfigSuccess()) {
          return;
        }
        runSetupContentInternal();
      }
    });
  }

  /**
   * False both when no config has been fetched yet and when the fetched config reports failure.
   */
  private boolean isConfigSuccess() {
    BaseResult result = Utils.getResultConf();
    return result != null && result.isSuccess();
  }

  private void initProtocolView() {
    try {
      final TextView tvAgreement = findViewById(R.id.zzsdk_tv_lg_protocol);
      protocolCheckBox = findViewById(R.id.zzsdk_ck_lg_protocol);

      // Tapping anywhere on the protocol row toggles the checkbox, so the text and box act as one
      // control.
      findViewById(R.id.zzsdk_ll_lg_protocol).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          protocolCheckBox.performClick();
        }
      });
      ToastUtils.setupProtocolText(activity, tvAgreement, "", "", false, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setViewMargins(ViewGroup viewGroup, int leftMarginDp, int topMarginDp, int rightMarginDp, int bottomMarginDp) {
	// Margins are applied exactly as passed, so callers convert with dpToPx first; with any other
	// layout params type the call does nothing.
	if (viewGroup.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
		layoutParams.setMargins(leftMarginDp, topMarginDp, rightMarginDp, bottomMarginDp);
		viewGroup.requestLayout();
	}	
  }

  private void runSetupContentInternal() {
    Utils.initServerThirdConfig(activity);
    qqEnabled = ThirdChannel.QQ.isSupport() && Utils.getThirdLoginConf(ThirdChannel.QQ.getTag(), "enabled", "1").equals("1");
    weChatEnabled = ThirdChannel.WE_CHAT.isSupport() && Utils.getThirdLoginConf(ThirdChannel.WE_CHAT.getTag(), "enabled", "1").equals("1");

    loginList = (GridView) findViewById(R.id.zzsdk_auth_login_list);
    contentLayout = findViewById(R.id.layout_content);
    initProtocolView();
    final List<LoginItem> entries = buildLoginItems();
    // Example: with QQ and WeChat both enabled the size is 2, so the grid gets one column and 96dp
    // side margins; three or more items would get two columns and 67dp margins.
    if (entries.size() < 3) {
    	loginList.setNumColumns(1);
    	setViewMargins(contentLayout, dpToPx(96.0F), dpToPx(20.0F), dpToPx(96.0F), 0);
    } else {
    	loginList.setNumColumns(2);
    	setViewMargins(contentLayout, dpToPx(67.0F), dpToPx(20.0F), dpToPx(67.0F), 0);
    }
    // With no entries, no adapter or click listener is set and the grid stays empty.
    if (!entries.isEmpty()) {
      final AuthLoginAdapter adapter = new AuthLoginAdapter(activity);
      loginList.setAdapter(adapter);
      adapter.setItems(entries);
      loginList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
          // Stored before the protocol check so the agree button in the tip dialog can resume this
          // same login.
          selectedItem = adapter.getEntry(i);
          if (showProtocolDialogIfUnchecked()) {
            return;
          }
          if (selectedItem != null) {
            loginByItem(selectedItem);
          }
        }
      });
    }
  }

  private List<LoginItem> buildLoginItems() {
    List<LoginItem> items = new ArrayList<>();
    if (qqEnabled) {
      items.add(new LoginItem(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_logo_qq), "QQ", ThirdChannel.QQ.getTag()));
    }
    if (weChatEnabled) {
      items.add(new LoginItem(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_logo_wechat), "微信", ThirdChannel.WE_CHAT.getTag()));
    }
    return items;
  }

  /**
   * Dispatches by comparing the item's channel tag with each ThirdChannel tag in turn; a tag that
   * matches none does nothing.
   */
  private void loginByItem(LoginItem item) {
    if (item.getChannelTag().equals(ThirdChannel.QQ.getTag())) {
      loginQq();
    } else if (item.getChannelTag().equals(ThirdChannel.WE_CHAT.getTag())) {
      loginWeChat();
    } else if (item.getChannelTag().equals(ThirdChannel.TAPTAP.getTag())) {
      loginTapTap();
    } else if (item.getChannelTag().equals(ThirdChannel.HYKB.getTag())) {
      loginHykb();
    } else if (item.getChannelTag().equals(ThirdChannel.QQ_QR.getTag())) {
      loginQqQr();
    } else if (item.getChannelTag().equals(ThirdChannel.WECHAT_QR.getTag())) {
      loginWeChatQr();
    }
  }

  private void loginWeChat() {
    TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.WE_CHAT.getTag(), "0"));
    // The pending flag and loading view are set before handing off, so onResume can hide the
    // spinner after the user returns from the other app even if no callback arrives.
    loginPending = true;
    showLoading(null, true);
    ThirdController.loginThird(activity, ThirdChannel.WE_CHAT, AuthLoginDialog.this);
  }

  private void loginQq() {
    TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.QQ.getTag(), "0"));
    loginPending = true;
    showLoading(null, true);
    ThirdController.loginThird(activity, ThirdChannel.QQ, AuthLoginDialog.this);
  }

  private void loginHykb() {
    // The real-name flag is raised only for this channel; every login callback resets it to false.
    Constants.isRealNameRequired = true;
    TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.HYKB.getTag(), "0"));
    loginPending = true;
    showLoading(null, true);
    ThirdController.loginThird(activity, ThirdChannel.HYKB, AuthLoginDialog.this);
  }

  private void loginTapTap() {
    TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.TAPTAP.getTag(), "0"));
    loginPending = true;
    showLoading(null, true);
    ThirdController.loginThird(activity, ThirdChannel.TAPTAP, AuthLoginDialog.this);
  }

  private void loginQqQr() {
    TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.QQ_QR.getTag(), "0"));
    loginPending = true;
    showLoading(null, true);
    ThirdController.loginThird(activity, ThirdChannel.QQ_QR, AuthLoginDialog.this);
  }

  private void loginWeChatQr() {
    TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.WECHAT_QR.getTag(), "0"));
    // No loading view or pending flag is set here: a separate QR dialog is shown and given this
    // dialog as its listener, so its result arrives through the same callbacks.
    DialogLauncher.show(activity, WechatQrLoginDialog.class, newParams().put("key_show_back", true).put("thirdLoginListener", AuthLoginDialog.this));
  }

  /**
   * Third-party SDKs deliver results through activity events, so this and the lifecycle overrides
   * below forward each event to ThirdController after the base handling.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ThirdController.onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public void onResume() {
    super.onResume();
    ThirdController.onResume(activity);
    // Example: a login starts and the user comes back from the other app; the flag is cleared and
    // the loading view hides one second later, unless a login callback removes that task first.
    if (loginPending) {
      loginPending = false;
      handler.postDelayed(hideLoadingTask, 1000);
    }
  }

  @Override public void onPause() {
    super.onPause();
    ThirdController.onPause(activity);
  }

  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    ThirdController.onNewIntent(activity, intent);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The shared isRunning flag is cleared on every destroy, whatever the login outcome.
    Constants.isRunning.set(false);
    ThirdController.onDestroy(activity);
  }

  @Override public int getLayoutId() {
    return R.layout.zzsdk_dialog_auth_login;
  }

  /**
   * Each callback resets the real-name flag, records the outcome, clears loginPending and removes
   * the delayed hide, so a later onResume cannot act on a finished attempt.
   */
  @Override public void onLoginCancel(ThirdChannel channel) {
    Constants.isRealNameRequired = false;
    TrackEvent.loginThirdResult(activity, channel.getTag(), "0", "cancel");
    loginPending = false;
    handler.removeCallbacks(hideLoadingTask);
    hideLoading();
  }

  @Override public void onLoginSucceed(final ThirdChannel channel, LoginResult loginResult) {
    Constants.isRealNameRequired = false;
    TrackEvent.loginThirdResult(activity, channel.getTag(), "1", "success");
    loginPending = false;
    handler.removeCallbacks(hideLoadingTask);
    // A progress view covers the server call that exchanges the third-party result for an account.
    showProgress();
    HttpApi.getInstance().doAuthLoginThird(SessionManager.getSession(activity), loginResult, new IBaseResultListener() {
      @Override
      public void onResult(final BaseResult baseResult) {
        // View work from the network result runs through Utils.runOnMainThread, and any throwable
        // raised there is printed and swallowed.
        Utils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            try {
              hideLoading();
              // A null result only hides the loading view; a failed result also shows its error
              // description.
              if (baseResult != null && baseResult.isSuccess()) {
                ThirdNickNameResult nickNameResult = (ThirdNickNameResult) baseResult;
                if (functionUrl != null) {
                  // The JSON carries id, username, loginType and thirdNickName; numeric fields
                  // become strings by being joined to an empty string.
                  String data = ToastUtils.buildJson(new Object[]{"id", "" + nickNameResult.userId,
                      "username", nickNameResult.userName,
                      "loginType", "" + nickNameResult.loginType,
                      "thirdNickName", nickNameResult.getThirdNickName()});

                  // The JSON is added as the data query parameter, encoded by Uri.Builder, and any
                  // query already in functionUrl is kept; the dialog closes only after the URL has
                  // been handed off.
                  Uri.Builder builder = Uri.parse(functionUrl).buildUpon();
                  builder.appendQueryParameter("data", data);
                  String url = builder.build().toString();
                  Logger.d("callFunction: " + url);
                  openUrl(activity, url);
                  DialogLauncher.close(activity);
                }
              } else if (baseResult != null) {
                showToast(baseResult.getErrDesc());
              }
            } catch (Throwable e) {
              e.printStackTrace();
            }
          }
        });
      }
    });
  }

  /**
   * Unlike cancel, a failure also shows the channel's message to the user.
   */
  @Override public void onLoginFailed(ThirdChannel channel, String failureMessage) {
    Constants.isRealNameRequired = false;
    TrackEvent.loginThirdResult(activity, channel.getTag(), "0", failureMessage);
    loginPending = false;
    handler.removeCallbacks(hideLoadingTask);
    hideLoading();
    showToast(failureMessage);
  }

  @Override public void onBackPressed() {
    // Back is ignored when canGoBack reports false.
    if (canGoBack()) {
      super.onBackPressed();
    }
  }

  @Override public String toString() {
    return "";
  }

  /**
   * Opens the URL with an ACTION_VIEW intent in a new task; if starting it throws, for example
   * because no app handles it, the exception is printed and nothing else happens.
   */
  private void openUrl(Activity context, String url) {
    try {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      Uri content_url = Uri.parse(url);
      intent.setData(content_url);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true when the box is unchecked and the tip dialog has been shown, telling the caller
   * to stop; returns false once the user has already agreed.
   */
  public boolean showProtocolDialogIfUnchecked() {
    if (!protocolCheckBox.isChecked()) {
      ProtocolTipDialog tipDialog = new ProtocolTipDialog(activity)
          .setTitleText(getString(R.string.zzsdk_login_protocol_tip_title))
          .setContent("")
          .showDivider()
          .adjustMargins()
          .setCancelButton(getString(R.string.zzsdk_login_protocol_tip_not_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
            }
          })
          .setSureButton(getString(R.string.zzsdk_login_protocol_tip_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
              // Agreeing ticks the box on the main thread and retries the stored item, so the user
              // need not tap it again; declining only dismisses.
              Utils.runOnMainThread(new Runnable() {
                @Override public void run() {
                  protocolCheckBox.setChecked(true);
                  if (selectedItem != null) {
                    loginByItem(selectedItem);
                  }
                }
              });
            }
          })
          .loadProtocol(activity, false, "", "");
      if (tipDialog.getWindow() != null) {
        tipDialog.getWindow().setFlags(131072, 131072);
      }
      tipDialog.show();
      return true;
    }

    return false;
  }
}
