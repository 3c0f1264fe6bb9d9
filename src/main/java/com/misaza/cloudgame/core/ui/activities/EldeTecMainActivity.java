/*
 * Drives the home screen of a cloud-game client, from tapping start through node choice, dispatch,
 * queueing and launching the game activity. The start button runs checkStartGame, which checks
 * account status and network and then asks the view model for nodes. One node goes straight to
 * startQueueByDuration; several open a picker first. Dispatcher results either start the game or
 * show the queue view and start queueing, and queue results update the seat counters until an
 * sdkMsg arrives. The shared queueing flag is set in showQueueView and cleared on reset, success
 * and error, and confirmLogout reads it to decide which warning to show.
 */
package com.misaza.cloudgame.core.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.databinding.ActEldeTecHomepageBinding;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.datasource.NoticeReadManager;
import com.misaza.cloudgame.core.entity.DispatcherObj;
import com.misaza.cloudgame.core.entity.ErrorCode30003Obj;
import com.misaza.cloudgame.core.entity.GameQueueResultBean;
import com.misaza.cloudgame.core.entity.Node_bean;
import com.misaza.cloudgame.core.entity.NoticeListInfo;
import com.misaza.cloudgame.core.entity.ServerInitConfig;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.base.BaseVBActivity;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.misaza.cloudgame.core.ui.dialog.NodeListNewDialog;
import com.misaza.cloudgame.core.ui.dialog.QueueSelectDialog;
import com.misaza.cloudgame.core.ui.uc.MiniAppUCenterDialog;
import com.misaza.cloudgame.core.viewmodel.HomePageViewModel;
import com.eldetec.game.proguard.callback.Callback2;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.ImageLoader;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.ScreenUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventListener2;
import com.eldetec.game.proguard.event.EventType;
import com.eldetec.game.proguard.network.NetworkMonitor;
import com.eldetec.game.proguard.model.NetworkType2;
import com.eldetec.game.proguard.model.PromptScene;
import com.eldetec.game.proguard.model.UsageType;
import com.eldetec.game.proguard.permission.PermissionCallback;
import com.eldetec.game.proguard.permission.PermissionHelper;
import com.eldetec.game.proguard.tracking.BdcReporter;
import com.eldetec.game.proguard.tracking.EventTracker;
import com.eldetec.game.proguard.ui.DialogLauncher;
import com.eldetec.game.proguard.util.ThreadUtil;
import com.torsato.TorsaTo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class EldeTecMainActivity extends BaseVBActivity<HomePageViewModel, ActEldeTecHomepageBinding>
    implements NetworkMonitor.GameExitListener, EventListener2 {

  /**
   * True between showQueueView and the next reset, queue success or queue error; confirmLogout
   * reads it to warn that switching accounts restarts the queue.
   */
  public final AtomicBoolean queueing = new AtomicBoolean(false);

  public static void launch(Context context) {
    Intent intent = new Intent();
    // The component is built from the application context and the activity is started with
    // FLAG_ACTIVITY_NEW_TASK, so any Context can call this, including one that is not an Activity.
    intent.setClassName(
        context.getApplicationContext(), EldeTecMainActivity.class.getName());
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Returns the screen to its idle state: start button shown, queue panel hidden and flag cleared.
   * It touches views, so callers on other threads go through resetQueueViewLater.
   */
  private void resetQueueView() {
    binding.btnHpStartgame.setVisibility(View.VISIBLE);
    binding.llQueueRoot.setVisibility(View.GONE);
    queueing.set(false);
  }

  public final void showMobileNetworkWarning() {
    // Shown by checkStartGame on mobile data. "Return" does nothing, while "continue" calls
    // enterGame, which has no mobile check and so cannot bring this warning back.
    EventTracker.trackEventName(host, "cloud_show_network_status");
    DialogLauncher.getInstance().showDoubleButtonWithBack(host, "网络提示", "您当前使用的是移动网络，将消耗较多流量，建议切换至WiFi下进入游戏",
        "返回", "继续游戏", false, new OnViewClickListener() {
          @Override
          public void onViewClick(View view) {
          }
        }, new OnViewClickListener() {
          @Override
          public void onViewClick(View view) {
            enterGame();
          }
        });
  }

  public final void showQueueErrorDialog(Pair<Integer, String> errorInfo) {
    // The queue panel is reset before the dialog appears, so whatever the error, the user can
    // press start again.
    resetQueueViewLater();
    // 6620: the account is already queueing on another device
    String errorMsg = errorInfo.first == 6620 ? "账号已在其他设备排队，请切换账号后重试" : errorInfo.second;
    DialogLauncher.getInstance().showSingleButtonWithCallback(
        host, "排队提醒",
        errorMsg ,
        "我知道了",
        new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
      }
    });
  }

  public final void showQueueHelpPopup() {
    // The popup uses fixed sizes from dimension resources and a transparent background, and it
    // closes on an outside touch or on a tap on its content.
    View contentView =
        LayoutInflater.from(this).inflate(R.layout.pop_hero_cloud_queue_tip, null, false);
    PopupWindow popupWindow =
        new PopupWindow(contentView, getResources().getDimensionPixelSize(R.dimen.px_519),
            getResources().getDimensionPixelSize(R.dimen.px_95));
    popupWindow.setAnimationStyle(android.R.anim.fade_in);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));

    // Place the popup above the help icon, aligned to the right edge of the screen
    int[] location = new int[2];
    binding.ivHpQueHelp.getLocationOnScreen(location);
    // x puts the popup's right edge a fixed margin from the right of the screen, and y puts its
    // bottom edge on the icon's top edge. For example, with a 2400 px screen, a 90 px margin and a
    // 519 px popup, x = 2400 - 90 - 519 = 1791; with the icon top at 900 and a 95 px popup, y =
    // 805.
    int targetX1 = DeviceUtils.getScreenWidth(this)
        - getResources().getDimensionPixelSize(R.dimen.px_90) - popupWindow.getWidth();
    int targetX = targetX1;
    int targetY = location[1] - popupWindow.getHeight();

    popupWindow.showAtLocation(binding.ivHpQueHelp, Gravity.NO_GRAVITY, targetX, targetY);

    popupWindow.getContentView().setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        popupWindow.dismiss();
      }
    });
  }

  public final void showQueueView() {
    // Swaps the start button for the queue panel. In quick-queue mode the tip text is shown in
    // place of the speed-up area, because the speed-up path only applies to a normal queue.
    binding.btnHpStartgame.setVisibility(View.GONE);
    binding.llQueueRoot.setVisibility(View.VISIBLE);

    if (EldeTecWLCGManager.getInstance().isUseQuickQueue()) {
      binding.tvQueTip.setVisibility(View.VISIBLE);
      binding.rlSpeedRoot.setVisibility(View.GONE);
    } else {
      binding.tvQueTip.setVisibility(View.GONE);
      binding.rlSpeedRoot.setVisibility(View.VISIBLE);
    }

    queueing.set(true);
  }

  /**
   * Welfare dialogs appear only for users without an active play card (getPlayCardEnable() != 1),
   * and only when the SDK holds a non-empty list.
   */
  public final void showWelfareIfAny() {
    UserAbilities abilities = EldeTecSDKManager.getInstance().getUserAbilities();
    if (abilities.getPlayCardEnable() != 1) {
      List<WelfareInfo> welfareInfos = EldeTecSDKManager.getInstance().getWelfareList();
      if (welfareInfos != null && !welfareInfos.isEmpty()) {
        showWelfareDialog(welfareInfos, 0);
      }
    }
  }

  // Shows the welfare dialogs one after another, the next one when the previous is dismissed
  public final void showWelfareDialog(List<WelfareInfo> welfareList, int index) {
    // Each dialog's dismiss listener calls this method again with index + 1, so only one is open
    // at a time. With three items, dismissals go 0 to 1 to 2, and index 3 returns here. Type 1
    // items that carry a limit card use the paid-time dialog; every other item uses the game-time
    // gift dialog.
    if (index >= welfareList.size()) return;

    WelfareInfo welfare = welfareList.get(index);
    if (welfare.getType() == 1 && welfare.getLimitCard() != null) {
      DialogLauncher.getInstance().showPaidTime(
          EldeTecMainActivity.this,
          welfare, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              showWelfareDialog(welfareList, index + 1);
            }
          });
    } else {
      DialogLauncher.getInstance().showGameTimeGift(
          EldeTecMainActivity.this,
          welfare,
          new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              showWelfareDialog(welfareList, index + 1);
            }
          });
    }
  }

  public final void startGame(String sdkMsg) {
    // Closes all stacked dialogs and resets the queue panel before the game activity starts, so
    // the home screen is idle when the user returns. The entry event is reported last.
    DialogStackManager.finishAllDialogs(this, false);
    resetQueueViewLater();
    DeviceUtils.startActivitySafely(host.getClass());
    EldeTecAppGameActivity.startGameActivity(this, sdkMsg);
    BdcReporter.getInstance().uploadCloudEnter();
  }

  public final void enterGame() {
    // The same checks as checkStartGame, minus the status-3 redirect and the mobile-network
    // warning, because this is the "continue" path out of that warning.
    UserAbilities abilities = EldeTecSDKManager.getInstance().getUserAbilities();
    if (abilities.getWeilinSdkStatus() == 1) {
      showPlayCardExhaustedDialog();
      return;
    }

    NetworkType2 network = DeviceUtils.getNetworkType(this);
    if (network == NetworkType2.NONE) {
      showNetworkDisabledDialog();
      return;
    }

    viewModel.loadSupportNodes();
  }

  public final void checkUnreadNotices() {
    // The result may arrive off the main thread, so the red-dot update is posted to the UI thread.
    // A null result leaves the dot as it was.
    NoticeReadManager.getInstance().fetchAndUpdateNoticeList(
        new Callback2<NoticeListInfo>() {
          @Override
          public void complete(NoticeListInfo result, String... message) {
            if (result == null) return;

            final boolean hasUnread =
                NoticeReadManager.getInstance().hasUnreadNotices(result);
            DeviceUtils.runOnUiThread2(() -> updateRedDot(hasUnread));
          }

          private void updateRedDot(boolean visible) {
            setNoticeRedDotVisible(visible);
          }
        });
  }

  public final void setNoticeRedDotVisible(boolean visible) {
    binding.ivHpNoticeRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onEvent(EventType eventType, Object o) {
    if (eventType == EventType.NoticeRead) {
      setNoticeRedDotVisible((boolean) o);
    }
  }

  @Override
  public void exitGame(boolean isTimeout) {
    resetQueueViewLater();
    if (isTimeout) {
      showTipsDialog(PromptScene.TIPS);
    }
  }

  /**
   * Lets a play-card holder go straight into the start flow when the screen opens, with no need to
   * press start.
   */
  public final void startGameIfPlayCardActive() {
    UserAbilities abilities = EldeTecSDKManager.getInstance().getUserAbilities();
    if (abilities.getPlayCardEnable() == 1) {
      checkStartGame();
    }
  }

  public final void showRedirectDialog(String tip, String url) {
    // Nothing is shown when both tip and url are empty. An HTTP url gets a "go now" button that
    // opens the browser; any other url, or none, gets a single-button notice with just the tip.
    if (TextUtils.isEmpty(tip) && TextUtils.isEmpty(url)) return;

    if (!TextUtils.isEmpty(url) && DeviceUtils.isHttpUrl(url)) {
      DialogLauncher.getInstance()
          .showDoubleButton(this, "提示", tip, "立即前往", "我知道啦",
              new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                  DeviceUtils.openBrowser(url);
                }
              }, new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                }
              });
    } else {
      DialogLauncher.getInstance().showSingleButtonDialog(this, "提示", tip,
          "我知道啦");
    }
  }

  public final void confirmLogout() {
    // While queueing, confirming first leaves the queue and resets the panel, and only then logs
    // out, so the server-side queue entry is released before the account changes.
    if (queueing.get()) {
      DialogLauncher.getInstance().showDoubleButtonWithBack(host, "温馨提示", "您正处于排队中，切换账号将导致重新排队",
          "取消", "确定", true, null, new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
              viewModel.exitQueue();
              resetQueueViewLater();
              EldeTecSDKManager.getInstance().logout(host);
            }
          });
      return;
    }
    DialogLauncher.getInstance().showDoubleButtonWithBack(host, "温馨提示", "是否退出当前账号？",
        "取消", "确定", true, null, new OnViewClickListener() {
          @Override
          public void onViewClick(View view) {
            EldeTecSDKManager.getInstance().logout(host);
          }
        });
  }

  public final void adjustLogoMargins() {
    // Portrait only: resets the logo's top-left margins and the operation bar's top-right margins.
    // Landscape keeps the layout's own margins.
    if (!ScreenUtil.isLandscapeRotation(this)) {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) binding.ivHpLogo.getLayoutParams();
      params.setMargins(getResources().getDimensionPixelSize(R.dimen.px_85),
          getResources().getDimensionPixelSize(R.dimen.px_80), 0, 0);

      RelativeLayout.LayoutParams params1 =
          (RelativeLayout.LayoutParams) binding.llHpOperate.getLayoutParams();
      params1.setMargins(0, getResources().getDimensionPixelSize(R.dimen.px_86),
          getResources().getDimensionPixelSize(R.dimen.px_80), 0);
    }
  }

  @Override
  public void init() {
    // adjustLogoMargins runs before adjustSafeArea because adjustSafeArea reads the logo's left
    // margin to decide whether to shift anything.
    adjustLogoMargins();
    adjustSafeArea();
    bindClickListeners();
    loadBackgroundAndBanner();
    // Observers are attached before the calls below, so they are already in place when
    // startGameIfPlayCardActive or the goods loads issue requests.
    observeViewModels();
    NetworkMonitor.getInstance().addListener(this);
    EventBus.getInstance().register(this, EventType.NoticeRead);
    showWelfareIfAny();
    startGameIfPlayCardActive();
    viewModel.loadTimeGoods();
    viewModel.loadActiveGoods();
    ((TextView)findViewById(R.id.tv_top_center)).setVisibility(SpUtil.isUseWlTestEnv() ? View.VISIBLE : View.GONE);
  }

  // Picks the time type to consume and requests a dispatcher (1 = free time, 2 = paid time)
  public final void startQueueByDuration() {
    // Example traces: a play card gives CWK and dispatcher 2. Free 30 and paid 0 gives FREE_TIME
    // and 1. Free 0 and paid 60 gives PAID_TIME and 2. Both zero shows the exhausted dialog. Both
    // non-zero either asks the user, when the tip flag is set, or defaults to free time.
    UserAbilities abilities = EldeTecSDKManager.getInstance().getUserAbilities();

    boolean isMonthCard = abilities.getPlayCardEnable() == 1;
    if (isMonthCard) {
      EldeTecSDKManager.getInstance().setConsumeTimeType(UsageType.CWK);
      viewModel.requestDispatcher(2);
    } else {
      int freeTime = abilities.getFreeDuration();
      int paidTime = abilities.getPaidDuration();

      if (freeTime == 0 && paidTime == 0) {
        showPlayCardExhaustedDialog();
        return;
      }

      // Any value other than zero counts as available time here, so a negative duration is treated
      // as having time.
      boolean hasMixedTime = freeTime != 0 && paidTime != 0;
      if (hasMixedTime) {
        if (SpUtil.isPaidTimeNeedTip()) {
          EventTracker.trackEventName(host, "cloud_show_queue_select");
          DialogLauncher.getInstance().showQueueSelectDialog(
              host,
              new QueueSelectDialog.SelectListener() {
                @Override
                public void onQueueSelected(int queueType) {
                  // The dialog reports 2 for paid time; any other value is treated as free time
                  // and passed on unchanged as the dispatcher type.
                  if (queueType == 2) {
                    EldeTecSDKManager.getInstance().setConsumeTimeType(UsageType.PAID_TIME);
                  } else {
                    EldeTecSDKManager.getInstance().setConsumeTimeType(UsageType.FREE_TIME);
                  }
                  viewModel.requestDispatcher(queueType);
                }
              });
        } else {
          EldeTecSDKManager.getInstance().setConsumeTimeType(UsageType.FREE_TIME);
          viewModel.requestDispatcher(1);
        }
        return;
      }

      if (paidTime == 0) {
        EldeTecSDKManager.getInstance().setConsumeTimeType(UsageType.FREE_TIME);
        viewModel.requestDispatcher(1);
      } else {
        EldeTecSDKManager.getInstance().setConsumeTimeType(UsageType.PAID_TIME);
        viewModel.requestDispatcher(2);
      }
    }
  }

  // Moves the left-aligned views out of the display cutout area if needed
  public final void adjustSafeArea() {
    // Left-aligned views move only when the logo's left margin is at or below the cutout inset.
    // For example, an inset of 80 px and a margin of 60 px give all six views a margin of 80 +
    // dp2px(3), which is 89 px at density 3.
    int inset = DeviceUtils.getCutoutInset(getWindow());
    RelativeLayout.LayoutParams logoParams =
        (RelativeLayout.LayoutParams) binding.ivHpLogo.getLayoutParams();

    LogUtil.debug("logo left margin :" + logoParams.leftMargin);
    // A margin larger than the inset already clears the cutout, so the other views are left
    // untouched as well.
    if (logoParams.leftMargin > inset) {
      LogUtil.debug("ui in safe area ..");
      return;
    }
    int left = inset + DeviceUtils.dp2px(this, 3.0F);

    logoParams.leftMargin = left;

    ((RelativeLayout.LayoutParams) binding.ivHpBanner.getLayoutParams()).leftMargin = left;
    ((RelativeLayout.LayoutParams) binding.flUInfo.getLayoutParams()).leftMargin = left;

    ((RelativeLayout.LayoutParams) binding.rlHpCwk.getLayoutParams()).leftMargin = left;
    ((RelativeLayout.LayoutParams) binding.vTimeBgg.getLayoutParams()).leftMargin = left;
    ((RelativeLayout.LayoutParams) binding.rlHpTime.getLayoutParams()).leftMargin = left;

    LogUtil.debug("update safe area ..targetLeftMargin:" + left);
  }

  public final void applyHomeEntryVisibility() {
    // Each home entry icon is shown only when its config flag is exactly 1; any other value hides
    // it.
    ServerInitConfig config = EldeTecSDKManager.getInstance().getAppConfig();

    boolean showNotice = config.getNoticeEnable() == 1;
    boolean showDownload = config.getDwEnable() == 1;
    boolean showQr = config.getQrEnable() == 1;
    boolean showUser = config.getProfileEnable() == 1;
    boolean showSwitch = config.getAccSwitchEnable() == 1;

    binding.ivHpNotice.setVisibility(showNotice ? View.VISIBLE : View.GONE);
    binding.ivHpDownload.setVisibility(showDownload ? View.VISIBLE : View.GONE);
    binding.ivHpQr.setVisibility(showQr ? View.VISIBLE : View.GONE);
    binding.ivHpUser.setVisibility(showUser ? View.VISIBLE : View.GONE);
    binding.ivHpSwitch.setVisibility(showSwitch ? View.VISIBLE : View.GONE);

    NoticeListInfo noticeInfo =
        NoticeReadManager.getInstance().getNoticeListInfo();
    // The red dot comes from the cached notice list: it shows only when a list exists and its read
    // field is 0.
    if (noticeInfo != null && noticeInfo.getRead() == 0) {
      binding.ivHpNoticeRedDot.setVisibility(View.VISIBLE);
    } else {
      binding.ivHpNoticeRedDot.setVisibility(View.GONE);
    }
  }

  public final void checkStartGame() {
    final UserAbilities abilities =
        EldeTecSDKManager.getInstance().getUserAbilities();

    // Order matters: account status is checked before the network, so status 1 shows the exhausted
    // dialog and status 3 shows the server's redirect tip even when offline. Mobile data stops at
    // a warning, and enterGame resumes from there.
    if (abilities.getWeilinSdkStatus() == 1) {
      showPlayCardExhaustedDialog();
      return;
    }

    if (abilities.getWeilinSdkStatus() == 3) {
      showRedirectDialog(abilities.getDialogTips(), abilities.getDialogLink());
      return;
    }

    NetworkType2 networkType = DeviceUtils.getNetworkType(this);
    if (networkType == NetworkType2.NONE) {
      showNetworkDisabledDialog();
      return;
    }

    if (networkType == NetworkType2.TYPE_MOBILE) {
      showMobileNetworkWarning();
      return;
    }

    viewModel.loadSupportNodes();
  }

  public final void handleQueueResult(GameQueueResultBean result) {
    // A non-empty sdkMsg means a seat is ready: the flag is cleared and the game starts. When the
    // queue-ok tip setting is on, the thread sleeps one second first. An empty sdkMsg is a
    // progress update.
    String sdkMsg = result.getSdkMsg();
    LogUtil.debug("handleUserQueueLogic sdkMsg:" + sdkMsg);
    if (!TextUtils.isEmpty(sdkMsg)) {
      if (SpUtil.isQueueOkNeedTip()) {
        ThreadUtil.sleep(1000L);
      }
      queueing.set(false);
      startGame(sdkMsg);
    } else {
      long seatNo = result.getSeatNo();
      LogUtil.debug("排队中  setNo:" + seatNo + ";queueSize:" + result.getQueueSize());
      // For seats above 1, the wait text is "少于 " followed by DeviceUtils.calcRetryDelay(seatNo).
      // For seat 1 or below, it shows the about-to-allocate text, hides the minutes label and
      // aligns the text to the parent end.
      if (seatNo > 1) {
        binding.tvHpMinLeft.setText("少于 " + DeviceUtils.calcRetryDelay(seatNo));
      } else {
        binding.tvHpMinLeft.setText("即将分配资源...");
        binding.tvHpMinLabel.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) binding.tvHpMinLeft.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        binding.tvHpMinLeft.setLayoutParams(params);
      }
      // Seat numbers of 1 or less all show as "1".
      binding.tvHpNumLeft.setText(seatNo > 1 ? String.valueOf(seatNo) : "1");
    }
  }

  public final void resetQueueViewLater() {
    // Posted to the UI thread because callers include view-model observers and dialog callbacks
    // that may not run on it.
    DeviceUtils.runOnUiThread2(() -> resetQueueView());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the two registrations made in init, so the bus and the network monitor stop calling
    // into a destroyed activity.
    EventBus.getInstance().unregister(this, EventType.NoticeRead);
    NetworkMonitor.getInstance().removeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes the user's abilities each time the screen returns to the front, for example after
    // the game activity or a purchase page, so the time counters are current.
    viewModel.refreshUserInfo();
  }

  public final void bindClickListeners() {
    binding.btnHpStartgame.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        EventTracker.trackEventName(host, "cloud_click_game_start");
        checkStartGame();
      }
    });

    binding.ivHpBanner.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        ServerInitConfig config =
            EldeTecSDKManager.getInstance().getAppConfig();
        String pubUrl = config.getMainGoodsPubUrl();
        // With no publicity URL, the banner opens the in-app banner prompt instead of the browser.
        if (TextUtils.isEmpty(pubUrl)) {
          showTipsDialog(PromptScene.HOMEPAGE_BANNER);
        } else {
          DeviceUtils.openBrowser(pubUrl);
        }
      }
    });

    binding.ivHpNotice.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        ServerInitConfig config =
            EldeTecSDKManager.getInstance().getAppConfig();
        String noticeUrl = config.getNoticeUrl();
        EventTracker.trackEventName(host, "cloud_click_notice_button", noticeUrl);
        if (!TextUtils.isEmpty(noticeUrl)) {
          // User info is refreshed when the notice dialog closes, since reading notices may change
          // what the server reports.
          DialogLauncher.getInstance().showNoticeDialog(
              host,
              noticeUrl, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                  viewModel.refreshUserInfo();
                }
              });
        }
      }
    });

    binding.ivHpDownload.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        ServerInitConfig config =
            EldeTecSDKManager.getInstance().getAppConfig();
        String downloadUrl = config.getDwAndroidUrl();
        EventTracker.trackEventName(host, "cloud_click_download_button", downloadUrl);
        if (!TextUtils.isEmpty(downloadUrl)) {
          DeviceUtils.openBrowser(downloadUrl);
        }
      }
    });

    binding.ivHpQr.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        EventTracker.trackEventName(host, "cloud_click_qrcode_button");
        // The scanner opens only after camera permission is granted; a denial is just logged.
        PermissionHelper.requestCamera(
            host, new PermissionCallback() {
              @Override
              public void denied() {
                LogUtil.debug("main denied .");
              }

              @Override
              public void granted() {
                TorsaTo.getInstance().launchBarcodeScanner(host, "");
                EventTracker.trackEventName(host, "cloud_enter_qrcode_page");
              }
            });
      }
    });

    binding.ivHpUser.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        EventTracker.trackEventName(host, "cloud_click_account_center");
        DialogStackManager.startDialogWithFlag(host, MiniAppUCenterDialog.class, false);
      }
    });

    binding.ivHpSwitch.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        EventTracker.trackEventName(host, "cloud_click_switch_account");
        confirmLogout();
      }
    });

    binding.ivFreeTip.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        showTimeDescription();
      }
    });

    binding.btnQueExit.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        DialogLauncher.getInstance().showDoubleButton(host, "提示",
            "您确认要退出排队队列吗，再次启动将重新排队", "继续排队",
            "退出排队", null, new OnViewClickListener() {
              @Override
              public void onViewClick(View view) {
                viewModel.exitQueue();
                resetQueueViewLater();
              }
            });
      }
    });

    binding.btnTimeBuy.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        showTipsDialog(PromptScene.HOMEPAGE_OPEN);
      }
    });

    binding.btnHpCwk.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        showTipsDialog(PromptScene.HOMEPAGE_OPEN);
      }
    });

    binding.btnQueueAddSpeed.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {

        UserAbilities abilities =
            EldeTecSDKManager.getInstance().getUserAbilities();
        // Speeding up means leaving the current queue and asking for a paid-time dispatcher (type
        // 2). Users without paid time get the queue purchase prompt.
        if (abilities.getPaidDuration() > 0) {
          // Leave the current queue and queue again with paid time
          viewModel.exitQueue();
          resetQueueViewLater();
          EldeTecSDKManager.getInstance().setConsumeTimeType(UsageType.PAID_TIME);
          viewModel.requestDispatcher(2);
        } else {
          showTipsDialog(PromptScene.HOMEPAGE_QUEUE);
        }
      }
    });

    binding.ivHpQueHelp.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View view) {
        showQueueHelpPopup();
      }
    });
  }

  public final void observeViewModels() {
    viewModel.supportNodes.getLiveData().observe(this, new Observer<List<Node_bean>>() {
      @Override
      public void onChanged(List<Node_bean> nodes) {
        // A null or empty node list ends the flow with an error. A single node is picked
        // automatically, and with more than one the user must choose before queueing starts.
        if (nodes == null || nodes.isEmpty()) {
          showNodeError();
          return;
        }

        if (nodes.size() == 1) {
          EldeTecWLCGManager.getInstance().getGameConfig().setNode(nodes.get(0));
          LogUtil.debug("只有一个节点 不展示节点选择列表弹窗");
          startQueueByDuration();
        } else {
          DeviceUtils.runOnUiThread2(() -> showNodeDialog(nodes));
        }
      }

      private void showNodeDialog(List<Node_bean> nodes) {
        EventTracker.trackEventName(host, "cloud_show_node_select");
        DialogLauncher.getInstance().showNodeListDialog(host,
            nodes, new NodeListNewDialog.NodeClickListener() {
              @Override
              public void onNodeClick(Node_bean node) {
                EldeTecWLCGManager.getInstance().getGameConfig().setNode(node);
                startQueueByDuration();
              }
            });
      }
    });

    viewModel.dispatcherResult.getLiveData().observe(this, new Observer<DispatcherObj>() {
      @Override
      public void onChanged(DispatcherObj result) {
        // The handling is posted to the UI thread because it updates views and may start an
        // activity.
        DeviceUtils.runOnUiThread2(() -> handleDispatcher(result));
      }

      private void handleDispatcher(DispatcherObj result) {
        // The checks run in order: no result, exhausted status 1, then empty sdkMsg. Only a
        // non-empty sdkMsg reaches the JSON step.
        if (result == null) {
          showGameServiceError();
          return;
        }

        if (result.getWeilinSdkStatus() == 1) {
          showPlayCardExhaustedDialog();
          return;
        }

        if (TextUtils.isEmpty(result.getSdkMsg())) {
          showGameServiceError();
          return;
        }

        // A "queuing" identiType means the user has to wait in the queue, otherwise start directly
        try {
          JSONObject json = new JSONObject(result.getSdkMsg());
          EldeTecSDKManager.getInstance().setStartGameTime(System.currentTimeMillis());
          if (json.has("identiType")) {
            String identiType = json.optString("identiType");
            if (TextUtils.equals(identiType, "queuing")) {
              EldeTecSDKManager.getInstance().setQueueEnterGameFlag(true);
              showQueueView();
              viewModel.startQueue(result.getSdkMsg());
            } else {
              EldeTecSDKManager.getInstance().setQueueEnterGameFlag(false);
              startGame(result.getSdkMsg());
            }
          } else {
            EldeTecSDKManager.getInstance().setQueueEnterGameFlag(false);
            startGame(result.getSdkMsg());
          }
        } catch (JSONException e) {
          EldeTecSDKManager.getInstance().setQueueEnterGameFlag(false);
          startGame(result.getSdkMsg());
        }
      }
    });

    viewModel.queueResult.getLiveData().observe(this, new Observer<GameQueueResultBean>() {
      @Override
      public void onChanged(GameQueueResultBean result) {
        LogUtil.debug("排队结果处理..");
        // A null queue result is treated as a server failure: the panel resets and a generic error
        // appears with code -1, which never matches the 6620 case.
        if (result == null) {
          LogUtil.error("排队失败处理");
          resetQueueViewLater();
          showQueueErrorDialog(new Pair<>(-1, "服务器异常，请稍后重试。"));
          return;
        }
        DeviceUtils.runOnUiThread2(() -> handleResult(result));
      }

      private void handleResult(GameQueueResultBean result) {
        handleQueueResult(result);
      }
    });

    viewModel.queueError.getLiveData().observe(this, new Observer<Pair<Integer, String>>() {
      @Override
      public void onChanged(Pair<Integer, String> errorInfo) {
        LogUtil.error("排队错误 结果处理");
        // The flag is cleared at once; the view reset happens through showQueueErrorDialog, so a
        // null error clears the flag but leaves the panel shown.
        queueing.set(false);
        if (errorInfo != null) {
          showQueueErrorDialog(errorInfo);
        }
      }
    });

    viewModel.loading.getLiveData().observe(this, new Observer<Boolean>() {
      // The loading value is ignored; every change just redraws the user panel from the SDK
      // manager's current abilities.
      @Override
      public void onChanged(Boolean loading) {
        LogUtil.debug("UpdateAbility ..");
        updateUserInfoView();
      }
    });

    viewModel.userAbilities.getLiveData().observe(this, new Observer<UserAbilities>() {
      @Override
      public void onChanged(UserAbilities abilities) {
        if (abilities != null) {
          // updateUserInfoView reads abilities from the SDK manager rather than this argument, so
          // a non-null value here only acts as a trigger.
          updateUserInfoView();
        }
      }
    });

    viewModel.errorCode.getLiveData().observe(this, new Observer<ErrorCode30003Obj>() {
      @Override
      public void onChanged(ErrorCode30003Obj error) {
        // The errorCode result (an ErrorCode30003Obj) carries a tip and link, which go through the
        // same redirect dialog as status 3 in checkStartGame.
        if (error != null) {
          showRedirectDialog(error.getDialogTips(), error.getDialogLink());
        }
      }
    });

    viewModel.noticeUnread.getLiveData().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean unread) {
        // A null value hides the red dot rather than leaving its previous state.
        if (unread != null) {
          binding.ivHpNoticeRedDot.setVisibility(unread ? View.VISIBLE : View.GONE);
        } else {
          binding.ivHpNoticeRedDot.setVisibility(View.GONE);
        }
      }
    });
  }

  public final void loadBackgroundAndBanner() {
    ServerInitConfig config = EldeTecSDKManager.getInstance().getAppConfig();

    String bgUrl = config.getMainBgPic();
    // The background is loaded only when a URL is configured, and the bundled background drawable
    // is passed along with it. Without a URL, the layout's own background stays.
    if (!TextUtils.isEmpty(bgUrl)) {
      ImageLoader.loadImage(
          this, bgUrl, R.drawable.hp_game_background, binding.ivHpBackground);
    }

    String bannerUrl = config.getMainGoodsPubPic();
    // A missing banner URL hides the banner; otherwise ImageLoader both loads it and sets its
    // visibility.
    if (TextUtils.isEmpty(bannerUrl)) {
      binding.ivHpBanner.setVisibility(View.GONE);
    } else {
      ImageLoader.loadImageAndToggleVisibility(
          this, bannerUrl, binding.ivHpBanner);
    }

    // Entry visibility is applied here, so it uses the same config snapshot that init has just
    // read.
    applyHomeEntryVisibility();
  }

  public final void showTipsDialog(PromptScene promptScene) {
    DialogLauncher.getInstance().showPrompt(host, promptScene);
  }

  public final void updateUserInfoView() {
    UserAbilities abilities =
        EldeTecSDKManager.getInstance().getUserAbilities();
    // Every value comes from the SDK manager's current abilities, so this method gives the same
    // result whichever observer calls it.
    binding.tvHpUid.setText("通行证ID：" + abilities.getLoginName());

    boolean isMonthCard = abilities.getPlayCardEnable() == 1;
    // A play card (flag 1) shows its remaining-time text, a renew label and the gold opened badge.
    // Otherwise the grey not-opened badge and an open label are shown.
    if (isMonthCard) {
      binding.tvCwkDesc.setText("剩余时长：" + abilities.getPlayCardEndText());
      binding.btnHpCwk.setText("续费");

      binding.tvHpCwkNotOpen.setTextColor(Color.parseColor("#66351f"));
      binding.tvHpCwkNotOpen.setBackgroundResource(
          R.drawable.hero_cloud_round_20dp_cba24c);
      binding.tvHpCwkNotOpen.setText("已开通");
    } else {
      binding.tvHpCwkNotOpen.setText("未开通");
      binding.tvHpCwkNotOpen.setTextColor(Color.parseColor("#e8e8e8"));
      binding.tvHpCwkNotOpen.setBackgroundResource(
          R.drawable.hero_cloud_round_20dp_8a8a8d);
      binding.tvCwkDesc.setText("享受不限时长·排队优先");
      binding.btnHpCwk.setText("开通");
    }

    // Both counters show the raw integer durations with no unit conversion.
    binding.tvHpPayLeftTime.setText(String.valueOf(abilities.getPaidDuration()));
    binding.tvHpFreeLeftTime.setText(String.valueOf(abilities.getFreeDuration()));
  }

  public final void showGameServiceError() {
    DialogLauncher.getInstance().showSingleButtonDialog(this, "提示",
        "获取游戏服务信息失败，请稍后重试", "我知道啦");
  }

  public final void showTimeDescription() {
    DialogLauncher.getInstance()
        .showLongText(
            host,
            "说明",
            EldeTecSDKManager.getInstance().getAppConfig().getTimeTips());
  }

  public void showNetworkDisabledDialog() {
    // The dialog is given no listener, so its button only closes it.
    DialogLauncher.getInstance().showSingleButtonWithListener(host, "网络提示", "请开启网络连接后继续",
        "我知道啦", false, null);
  }

  public final void showNodeError() {
    DialogLauncher.getInstance().showSingleButtonDialog(this, "提示",
        "获取游戏节点失败，请稍后再试", "我知道啦");
  }

  public final void showPlayCardExhaustedDialog() {
    // The "go now" button opens the generic tips prompt, the same scene shown after a timed-out
    // game exit.
    DialogLauncher.getInstance()
        .showSingleButtonWithCallback(
            host,
            "提示",
            "您的云游戏时长与畅玩卡已耗尽，前往商店购买后可继续游戏",
            "立即前往",
            new OnViewClickListener() {
              @Override
              public void onViewClick(View view) {
                showTipsDialog(PromptScene.TIPS);
              }
            });
  }
}
