/*
 * Shows the payment channels for one order, lets the user pick a channel and voucher, places the
 * charge and follows the order to success, failure or cancel. setArguments reads the order Bundle
 * and may start an order generation whose replies reach handleMessage on the main looper; onStart
 * loads the channel list and two retention links. A pay tap waits for that generation or calls
 * chargeWithChannel, whose answer returns through ChargeResultTask to handlePayResult and
 * startPayChannel, which opens a channel dialog or third-party SDK and starts order polling.
 * Outcomes end in onOrderResult and handleOrderResult, which report the amount, stop polling and
 * show the final tip.
 */
package com.ralsatec.official.pay;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.ChargeRequest;
import com.ralsatec.official.data.OrderStatus;
import com.ralsatec.official.data.PayChannel;
import com.ralsatec.official.dialog.BaseViewDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.RealNameTipDialog;
import com.ralsatec.official.dialog.adapter.CustomTipDialog;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.BenefitsResult;
import com.ralsatec.official.entity.result.PayLinkResult;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.entity.result.ResultRequestAdaWxAppPay;
import com.ralsatec.official.entity.result.ResultRequestAlipayTenpay;
import com.ralsatec.official.entity.result.ResultRequestDouyinPay;
import com.ralsatec.official.entity.result.ResultRequestJDPay;
import com.ralsatec.official.entity.result.ResultRequestJoyPay;
import com.ralsatec.official.entity.result.ResultRequestUionpay;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.layout.PayListAdapter;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IFancyButtonClickListener;
import com.ralsatec.official.listener.IThirdPayListener;
import com.ralsatec.official.reflect.USDKUtils;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.PayResult;
import com.ralsatec.official.third.interfaces.OnPayListener;
import com.ralsatec.official.util.ErrorCodes;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SharedPrefsUtil;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentListDialog extends BasePayDialog {
    private ImageView moreButton;                                               // 查看更多支付方式
    private ViewGroup toolbar;
    private FancyButton btnPay;                                                 // 支付按钮
    private GridView payListGrid;
    private TextView priceText;                                                 // 支付价格
    private TextView originPriceText;
    private TextView voucherDescText;
    private TextView voucherPriceText;
    private TextView voucherCountText;
    private TextView noVoucherText;
    private ViewGroup activitiesLayout;
    private ViewGroup voucherLayout;
    private int orientation = Configuration.ORIENTATION_UNDEFINED;              // 当前屏幕方向
    /**
     * Held in cents as read from global.caller.amount; the price setters divide by 100 before
     * formatting.
     */
    private int amount;                                                         // 订单原价
    /**
     * Starts equal to amount and becomes finalAmount times 100 while a voucher is chosen;
     * onOrderResult reports this value, so it is the amount actually charged.
     */
    private int originalAmount;                                                 // 使用优惠后实际需要支付的金额
    private PayListAdapter channelAdapter;                                      // 支付列表适配器
    /**
     * Channel list handed in through key_pay_list; handlePayList replays it on each onStart.
     */
    private BaseResult initialPayList;
    /**
     * Pattern taken from the CC_PRICE_FORMAT message and applied to yuan values, never to raw
     * cents.
     */
    private DecimalFormat priceFormat;
    private Handler handler;
    /**
     * True while a reflective order generation is running; set in generateOrder and cleared by
     * handleMessage or by a failed reflective call, so a second tap cannot start a parallel
     * generation.
     */
    private boolean orderGenerating;
    /**
     * Set only by submitPayment; handleMessage acts on generation replies only once this is
     * non-null, which means the user has tapped pay.
     */
    private PayChannel selectedChannel;
    /**
     * Order arguments from the last successful generation reply; once set, a pay tap charges
     * directly instead of generating again.
     */
    private Bundle pendingOrderArgs;
    /**
     * Valid channels in display order, with the last chosen channel first; collapsed mode shows
     * only the first two.
     */
    private List<PayChannel> payChannels;
    /**
     * Latest successful channel and benefits response; requestPayList does nothing until this is
     * set, and later refreshes copy into this same object rather than replacing it.
     */
    private BenefitsResult payListResult;
    /**
     * Voucher in use, or null; updateVoucherPanel is its only writer besides handleOrderResult,
     * and it feeds buildPayRequest and the QR dialog.
     */
    private BenefitsResult.BenefitInfo selectedBenefit;
    /**
     * Cleared only by a what 3 generation reply so that onDestroy skips its dispatchMessage call.
     */
    private boolean dismissOnDestroy = true;
    /**
     * Filled asynchronously by fetchRetentionPackages; while empty, closing with leave
     * confirmation shows the plain abandon dialog instead of the one offering this link.
     */
    private String leaveConfirmUrl;
    /**
     * Filled asynchronously by fetchRetentionPackages; while empty, a successful payment skips the
     * benefit dialog and shows the plain success dialog.
     */
    private String vipWechatUrl;
    /**
     * Today as yyyy-MM-dd, fixed when arguments are set and compared with the reminder_today
     * preference.
     */
    private String todayDate;
    /**
     * Order poll timer, or null when none is running; only startOrderQueryClock creates it and
     * only cancelOrderQueryClock clears it.
     */
    private CountDownTimer orderQueryTimer;
    public PaymentListDialog(Activity activity) {
        super(activity);
    }

    /**
     * With leave confirmation enabled, a loaded leave link gets the dialog that offers it and
     * otherwise the plain abandon dialog; without confirmation every open dialog closes at once.
     * payListResult must already be set, which handlePayList does on a successful list.
     */
    @Override
    public void onClickClose() {
        TrackEvent.trackParams("c_p_go_back");
        if (this.payListResult.isLeaveConfirm()) {
            if (!TextUtils.isEmpty(this.leaveConfirmUrl)) {
                PaymentListDialog.this.showLeaveVoucherDialog();
            } else {
                PaymentListDialog.this.showAbandonPaymentDialog();
            }
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onStart() {
        // Each start replays the initial channel list into the panels and requests both retention
        // links.
        super.onStart();
        TrackEvent.trackParams("c_p_view_start");
        this.handlePayList(this.initialPayList);
        this.fetchRetentionPackages();
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_pay_list;
    }

    @Override
    public String toString() {
        return "PaymentListDialog";
    }

    @Override
    public void initViews() {
        try {
            // Orientation is read before the adapter is built because PayListAdapter receives it
            // in its constructor.
            this.orientation = Utils.getOrientation(this.activity);
            this.btnPay = findViewById(R.id.zzsdk_btn_pay);
            this.priceText = findViewById(R.id.zzsdk_tv_pay_price);
            this.originPriceText = findViewById(R.id.zzsdk_tv_pay_price_origin);
            this.voucherDescText = findViewById(R.id.zzsdk_tv_pay_voucher_desc);
            this.voucherPriceText = findViewById(R.id.zzsdk_tv_pay_voucher_price);
            this.voucherCountText = findViewById(R.id.zzsdk_tv_pay_voucher_count);
            this.noVoucherText = findViewById(R.id.zzsdk_tv_pay_none_voucher);
            this.moreButton = findViewById(R.id.zzsdk_pay_list_more);
            this.toolbar = findViewById(R.id.zzsdk_pay_toolbar);
            this.voucherLayout = findViewById(R.id.zzsdk_pay_voucher);
            this.activitiesLayout = findViewById(R.id.zzsdk_pay_activities);
            this.btnPay.setVisibility(View.VISIBLE);
            this.btnPay.setOnClickListener(this);
            this.moreButton.setOnClickListener(this);
            this.voucherLayout.setOnClickListener(this);
            // Price text is set before the adapter exists, so the order price shows even if the
            // grid lookup fails; any throwable here is logged and the remaining views stay
            // unbound.
            this.refreshInitialPrice();
            this.initPayListAdapter();
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }
    }

    @Override
    public void setArguments(Map<String, Object> args) {
        super.setArguments(args);
        // orderInfo must be present: getInt below throws on a null Bundle, and later methods read
        // and write this same Bundle.
        this.orderInfo = (Bundle) this.getArg("key_order_info");
        this.initialPayList = (BaseResult) this.getArg("key_pay_list");
        this.getArg("key_pay_newest", Boolean.FALSE).booleanValue();
        this.priceFormat = new DecimalFormat(ErrorCodes.MessageKey.CC_PRICE_FORMAT.getMessage());
        // Both start at the caller amount in cents; a missing key gives 0, which displays as zero
        // yuan.
        this.originalAmount = this.amount = this.orderInfo.getInt("global.caller.amount", 0);
        // SimpleDateFormat with this pattern turns the current day into a string such as year,
        // month and day joined by dashes, used only for the once-a-day reminder check.
        this.todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Order generation starts as soon as arguments arrive when the manager supports it and the
        // mini-app path is off, so its reply may be ready before the user taps pay.
        if (RalsaTecManager.getInstance(this.activity).supportUSDKPlaceOrder()
                && !RalsaTecManager.dnaCloudMiniAppPay()) {
            // The Handler is bound to the main looper, so handleMessage runs on the main thread
            // whichever thread sends the replies.
            this.handler = new Handler(Looper.getMainLooper(), this::handleMessage);
            this.generateOrder();
        }
    }

    /**
     * Full mode sets height 0 with weight 1, which makes the grid take the LinearLayout's leftover
     * space; collapsed mode uses a fixed 110 dp height without weight. The grid's params must be
     * LinearLayout params, else the cast throws and is logged.
     */
    private void setGridFullHeight(boolean full) {
        try {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) this.payListGrid.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            if (full) {
                params.height = 0;
                params.weight = 1;
            } else {
                params.height = dp2px(110f);
                params.weight = 0;
            }
            this.payListGrid.setLayoutParams(params);
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }
    }

    /**
     * Returns null while no adapter exists, which happens when initPayListAdapter could not find
     * the grid.
     */
    private PayChannel getChannelAt(int index) {
        if (this.channelAdapter != null) {
            return this.channelAdapter.getPayItem(index);
        }
        return null;
    }

    /**
     * Shows the undiscounted price with the struck origin price and the more button hidden until
     * the channel list decides on them.
     */
    private void refreshInitialPrice() {
        this.setOriginPrice(false, this.amount);
        this.setPriceText(this.originalAmount);
        this.moreButton.setVisibility(View.GONE);
    }

    /**
     * price is in cents and divided as a double: 1250 is formatted from 12.5 and prefixed with the
     * yuan sign.
     */
    public void setPriceText(int price) {
        if (this.priceText != null) {
            this.priceText.setText("￥" + this.priceFormat.format((double) price / 100));
        }
    }

    /**
     * Same cents-to-yuan conversion as setPriceText; visible is true only while a voucher is
     * applied.
     */
    public void setOriginPrice(boolean visible, int price) {
        if (this.originPriceText != null) {
            this.originPriceText.setText("￥" + this.priceFormat.format(price / 100.0));
            this.originPriceText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike the two price setters, discount is formatted as given without dividing by 100; it
     * receives the chosen benefit's reduceAmount.
     */
    public void setVoucherDiscount(double discount) {
        if (this.voucherPriceText != null) {
            this.voucherPriceText.setText("-￥" + this.priceFormat.format(discount));
        }
    }

    /**
     * Routes the timer cancel through Utils.runOnMainThread, so callers on network or SDK callback
     * threads can use it.
     */
    private void stopOrderQueryOnMain() {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cancelOrderQueryClock();
            }
        });
    }

    /**
     * Tracks the choice and marks the adapter row; submitPayment later reads the adapter's
     * selected item, not this index.
     */
    private void selectPayChannel(final int position) {
        PayChannel channel = this.getChannelAt(position);
        if (channel == null) {
            Logger.d("无效索引或支付列表尚未初始化");
            return;
        }
        TrackEvent.trackParams(
                "c_p_choice_type", "pay_type", TrackEvent.getPayType(channel)
        );
        if (this.channelAdapter != null) {
            this.channelAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = getViewId(view);
        if (id == R.id.zzsdk_btn_pay) {
            submitPayment();
            return;
        }
        if (id == R.id.zzsdk_pay_list_more) {
            TrackEvent.trackViewClick(view, this, "PLL", "LAYOUT_MOREPAY");
            this.refreshPayPanel(true);
            return;
        }
        if (id == R.id.zzsdk_pay_voucher) {
            // The throttle keeps repeated taps from starting overlapping list refreshes; a refresh
            // that fails shows the timeout alert instead of the voucher dialog.
            if (!ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.payVoucher)) {
                this.requestPayList(true, new IBaseResultListener() {
                    @Override
                    public void onResult(BaseResult result) {
                        showVoucherSelect(result);
                    }
                });
            } else {
                Logger.d("PayVoucher...is..in...invalid..time");
            }
        }
    }

    /**
     * Turns a charge response into the next step and returns only what startPayChannel returns,
     * otherwise false. An invalid or unused result shows a server error; a successful
     * ResultRequest with code SUCCESS_PAY or PAY_FAILED_ORDER ends the order at once; any other
     * successful ResultRequest goes to startPayChannel; every remaining case shows a tip or error.
     */
    public boolean handlePayResult(final Bundle bundle, final PayChannel channel, final BaseResult result) {
        if (result == null || !result.isUsed()) {
            this.showPayError(ErrorCodes.MessageKey.CC_TRY_CONNECT_SERVER_FAILED, false);
            TrackEvent.trackParams("c_p_order_get",
                    "result", "0", "reason", "order result is invalid"
            );
            return false;
        }
        // Only a ResultRequest carries an order number, so any other BaseResult type falls to the
        // else branch even when it reports success.
        if (result instanceof ResultRequest && result.isSuccess() && result.isSuccess()) {
            // SUCCESS_PAY means the server already settled the order, so success is reported and
            // the result tip shown without opening any channel.
            if (result.mErrorCode == OrderStatus.SUCCESS_PAY.getCode()) {
                bundle.putString("global.paymentlist.pay_order_number", ((ResultRequest) result).mGameOrderNum);
                TrackEvent.trackParams("c_p_order_get", "result", "1", "reason", "success");
                TrackEvent.payThirdResult(TrackEvent.getPayType(channel), "1", "success");
                TrackEvent.payThirdResultReturn(TrackEvent.getPayType(channel), "1", "success");
                this.onOrderResult(bundle, 0);
                PaymentListDialog.handleOrderResultStatic(this, bundle, 0);
                return false;
            } else if (result.mErrorCode == OrderStatus.PAY_FAILED_ORDER.getCode()) {
                // A failure with text shows it through showErrorDialog, which also calls
                // onOrderResult with result 1 for orderInfo; without text the failed-result tip is
                // shown through handleOrderResult.
                this.onOrderResult(bundle, 1);
                if (result.mErrorDesc != null) {
                    this.showErrorDialog(result.mErrorDesc, false);
                } else {
                    PaymentListDialog.handleOrderResultStatic(this, bundle, 1);
                }
                TrackEvent.trackParams("c_p_order_get", "result", "0",
                        "reason", "order fail, " + result.mErrorDesc
                );
                return false;
            } else {
                TrackEvent.trackParams("c_p_order_get", "result", "1", "reason", "success");
                return this.startPayChannel(bundle, channel, (ResultRequest) result);
            }
        } else {
            this.onDismiss();
            if (result.mErrorDesc != null) {
                // showTips puts the server text into RealNameTipDialog with the month's remaining
                // amount appended in yuan, for example surplusAmount 50 yields the resource text
                // followed by 50元; its button closes every dialog.
                if (result instanceof ResultRequest && ((ResultRequest) result).showTips) {
                    String timeStr = this.activity.getResources().getString(
                            ResourceIdResolver.resolveId(this.activity, R.string.zzsdk_the_month_surplus)
                    );
                    timeStr = timeStr + ((ResultRequest) result).surplusAmount + "元";
                    DialogLauncher.show(this.activity, RealNameTipDialog.class, DialogLauncher.newArgs()
                            .put("key_show_back", false)
                            .put("fancy_button_listener", (IFancyButtonClickListener)(this::dismissDialog))
                            .put("realNameTips", result.mErrorDesc)
                            .put("surplus_time", timeStr)
                    );
                } else {
                    this.showErrorDialog(result.mErrorDesc, false);
                }
                TrackEvent.trackParams("c_p_order_get",
                        "result", "0", "reason", "order stop, " + result.mErrorDesc
                );
            } else {
                // Without server text, pay type 5 gets the no-SMS-channel message and every other
                // type the generic charge failure; both go through showErrorDialog and so report
                // result 1.
                if (channel.payType == 5) {
                    this.showPayError(ErrorCodes.MessageKey.CC_TRY_SMS_NO_CHANNEL, false);
                    TrackEvent.trackParams("c_p_order_get",
                            "result", "0", "reason", "order stop, not support this pay type"
                    );
                } else {
                    this.showPayError(ErrorCodes.MessageKey.CC_TRY_CHARGE_FAILED, false);
                    TrackEvent.trackParams("c_p_order_get",
                            "result", "0", "reason", "order stop, cannot use this pay type"
                    );
                }
            }
            return false;
        }
    }

    /**
     * Animates the layout height from fromHeight to endHeight over 300 ms, writing each animated
     * value back into the view's params so the parent lays it out again every frame.
     */
    public void animateHeight(View view, int fromHeight, int endHeight) {
        //ofInt中的参数是属性初始值和属性结束值
        ValueAnimator heightAnim = ValueAnimator.ofInt(fromHeight, endHeight);
        heightAnim.setDuration(300);
        heightAnim.addUpdateListener((animation) -> {
            int currentValue = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = currentValue;
            view.setLayoutParams(layoutParams);
        });
        heightAnim.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any poll, dispatches the close message unless a what 3 reply already closed
        // everything, and asks PayIndexDialog to refetch the list, passing whether the user ever
        // tapped pay.
        this.stopOrderQueryOnMain();
        if (this.dismissOnDestroy) {
            this.dispatchMessage(orderInfo, 1, 3, null);
        }

        PayIndexDialog.fetchPaymentListInBackground(
                this.activity, this.selectedChannel != null
        );
    }

    /**
     * Expanded height is the smaller of the parent's current height and getFullHeightMax; a parent
     * not yet laid out reports height 0, which then wins.
     */
    private int calcPanelHeight() {
        View parent = (View) this.contentView.getParent();
        int parentHeight = parent.getHeight();
        int max = this.getFullHeightMax();
        return Math.min(parentHeight, max);
    }

    /**
     * The result argument is not read; the method uses payListResult, which handleAsyncResult has
     * just refreshed in place. Benefits take priority over activities; with neither, the voucher
     * row is rebuilt from the current data.
     */
    private void showVoucherSelect(BaseResult result) {
        try {
            if ((payListResult.getBenefits() != null) && (!payListResult.getBenefits().isEmpty())) {
                DialogLauncher.show(this.activity, PaymentVoucherDialog.class,
                        DialogLauncher.newArgs()
                                .put("key_show_back", true)
                                .put("key_show_close", false)
                                .put("PaymentVoucherActList", payListResult.getActivities())
                                .put("PaymentVoucherList", payListResult.getBenefits())
                                .put("key_full_height", this.fullHeight)
                                .put("chooseBenefit", selectedBenefit)
                                .put("listener", new BenefitSelectListener() {
                                    @Override
                                    public void onBenefitSelected(BenefitsResult.BenefitInfo benefit) {
                                        // A picked benefit goes to updateVoucherPanel with
                                        // selectBenefit true, which stores it as selectedBenefit
                                        // and shows its discounted price.
                                        PaymentListDialog.refreshVoucherPanel(PaymentListDialog.this, true, benefit, true, PaymentListDialog.getPayListResult(PaymentListDialog.this));
                                    }
                                }),
                        false
                );
            } else if ((payListResult.getActivities() != null) && (!payListResult.getActivities().isEmpty())) {
                DialogLauncher.show(this.activity, PaymentVoucherActDialog.class,
                        DialogLauncher.newArgs()
                                .put("key_show_back", true)
                                .put("key_show_close", false)
                                .put("key_full_height", this.fullHeight)
                                .put("PaymentVoucherActList", payListResult.getActivities())
                                .put("PaymentFromSource", "PaymentListDialog"),
                        false
                );
            } else {
                handlePayListData(payListResult);
            }
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }
    }

    /**
     * Rebuilds the voucher row from a list response: with benefits it shows how many vouchers
     * wait, without them it shows the no-voucher row only when benefit tips exist. Passing null to
     * updateVoucherPanel also clears selectedBenefit and resets the price to amount.
     */
    private void handlePayListData(BenefitsResult result) {
        boolean hasActivities = !TextUtils.isEmpty(result.getBenefitTips());
        boolean hasBenefits = (result.getBenefits() != null) && (!result.getBenefits().isEmpty());
        this.payListGrid.setNumColumns(1);
        this.activitiesLayout.setVisibility(View.GONE);
        if (hasBenefits) {
            updateVoucherPanel(true, null, true, result);
        } else {
            updateVoucherPanel(hasActivities, null, false, result);
        }
    }

    /**
     * These static helpers let the task and listener classes in this package, and the anonymous
     * callbacks below, reach a given dialog's private members.
     */
    public static void queryOrderStatic(PaymentListDialog dialog, Bundle bundle) {
        dialog.queryOrder(bundle);
    }

    public static void handleOrderResultStatic(PaymentListDialog dialog, Bundle bundle, int result) {
        dialog.handleOrderResult(bundle, result);
    }

    public static void showPayMessage(PaymentListDialog dialog, String message, boolean callback) {
        dialog.showErrorDialog(message, callback);
    }

    public static TextView getPriceView(PaymentListDialog dialog) {
        return dialog.priceText;
    }

    public static void stopOrderQueryFromOuter(PaymentListDialog dialog) {
        dialog.stopOrderQueryOnMain();
    }

    public static void startOrderQuery(PaymentListDialog dialog, Bundle bundle) {
        dialog.startOrderQueryClock(bundle);
    }

    public static void refreshVoucherPanel(PaymentListDialog dialog, boolean noVoucher, BenefitsResult.BenefitInfo selectedBenefit, boolean hasBenefits, BenefitsResult result) {
        dialog.updateVoucherPanel(noVoucher, selectedBenefit, hasBenefits, result);
    }

    public static Activity getDialogActivity(PaymentListDialog dialog) {
        return dialog.activity;
    }

    public static Activity getHostActivity(PaymentListDialog dialog) {
        return dialog.activity;
    }

    public static String getTodayDate(PaymentListDialog dialog) {
        return dialog.todayDate;
    }

    public static BenefitsResult getPayListResult(PaymentListDialog dialog) {
        return dialog.payListResult;
    }

    public static BenefitsResult.BenefitInfo getSelectedBenefit(PaymentListDialog dialog) {
        return dialog.selectedBenefit;
    }

    public static Activity getOwnerActivity(PaymentListDialog dialog) {
        return dialog.activity;
    }

    public static int getAmount(PaymentListDialog dialog) {
        return dialog.amount;
    }

    /**
     * Assigns the link and returns it; the retention callbacks in fetchRetentionPackages are its
     * callers here.
     */
    public static String setLeaveConfirmUrl(PaymentListDialog payModel, String url) {
        return payModel.leaveConfirmUrl = url;
    }

    public static String setVipWechatUrl(PaymentListDialog payModel, String url) {
        return payModel.vipWechatUrl = url;
    }


    /**
     * Starts polling, stores the order number in bundle, then routes by pay type. Pay type 7,
     * non-secret Alipay and pay type 17 return true; every other path returns false. Types that
     * set targetDialogClass open that dialog, whose listener reports the result; types handled by
     * an SDK or by QrPayTask leave it null and get onDismiss at once.
     */
    private boolean startPayChannel(final Bundle bundle, PayChannel channel, ResultRequest orderResult) {
        Logger.d("订单号------>" + orderResult.mGameOrderNum);
        // A failed order shows only a toast and starts no poll.
        if (!orderResult.isSuccess()) {
            this.showToast(orderResult.getErrDesc());
            return false;
        }
        // Polling starts before any branch runs; it ends through stopOrderQueryOnMain, which
        // handleOrderResult calls for results 0 and 1 and QrPayTask calls before its dialog.
        startOrderQueryClock(bundle);
        // On the path from ChargeResultTask this bundle is orderInfo, so appendPayParams can read
        // this number back as sdkOrder.
        bundle.putString("global.paymentlist.pay_order_number", orderResult.mGameOrderNum);
        int payType = channel.payType;
        Class<? extends BaseViewDialog> targetDialogClass = null;
        // Pay type 7 is reported as paid as soon as the order exists, with no payment screen.
        if (payType == 7) {
            this.onOrderResult(bundle, 0);
            PaymentListDialog.handleOrderResultStatic(this, bundle, 0);
            return true;
        } else {
            if (payType == 1 || payType == 100) {
                bundle.putSerializable("global.paymentlist.pay_union_tn", (ResultRequestUionpay) orderResult);
                targetDialogClass = PaymentUnionDialog.class;
            } else if (payType == 15) {
                // A missing WeChat app ends here without a result report; the poll started above
                // keeps running.
                if (!ToastUtils.isWechatInstalled(this.activity)) {
                    this.showToast("微信未安装");
                    this.onDismiss();
                    return false;
                }
                bundle.putSerializable("global.paymentlist.pay_args", orderResult);
                targetDialogClass = PaymentWCPayDialog.class;
            } else if (payType == 0 || payType == 84) {
                ResultRequestAlipayTenpay alipayTenpayResult = (ResultRequestAlipayTenpay) orderResult;
                String payTypeString = TrackEvent.getPayType(channel);
                alipayTenpayResult.payType = payTypeString;
                // Non-secret payment is reported as success immediately without opening the Alipay
                // SDK; otherwise the SDK's cancel, failure and success map to results 2, 1 and the
                // SDK's own status.
                if (alipayTenpayResult.isNonSecretPay()) {
                    TrackEvent.trackParams("c_p_order_topay", "result", "1", "reason", "success");
                    TrackEvent.payThirdResult(payTypeString, "1", "success");
                    TrackEvent.payThirdResultReturn(payTypeString, "1", "success");
                    SharedPrefsUtil.putInt2(this.activity,
                            "last_channel", channel.payType
                    );
                    this.onOrderResult(bundle, 0);
                    PaymentListDialog.handleOrderResultStatic(this, bundle, 0);
                    return true;
                } else {
                    ThirdController.payThird(currentActivity(), ThirdChannel.ALI_PAY,
                            alipayTenpayResult, new OnPayListener() {
                        @Override
                        public void onPayCancel(ThirdChannel thirdChannel) {
                            TrackEvent.payThirdResultReturn(payTypeString, "0", "cancel");
                            onOrderResult(bundle, 2);
                            PaymentListDialog.handleOrderResultStatic(PaymentListDialog.this, bundle, 2);
                        }

                        @Override
                        public void onPayFailed(ThirdChannel thirdChannel, String errorString) {
                            TrackEvent.payThirdResultReturn(payTypeString, "0", errorString);
                            onOrderResult(bundle, 1);
                            PaymentListDialog.handleOrderResultStatic(PaymentListDialog.this, bundle, 1);
                        }

                        @Override
                        public void onPaySucceed(ThirdChannel thirdChannel, PayResult payResult) {
                            TrackEvent.payThirdResultReturn(payTypeString, "1", "success");
                            onOrderResult(bundle, payResult.getStatus());
                            PaymentListDialog.handleOrderResultStatic(PaymentListDialog.this, bundle, payResult.getStatus());
                        }
                    });
                }
            } else if (payType == 80) {
                String appId = Utils.getJdAppId(this.activity);
                // A missing or empty JD app id fails the order with result 1 before any SDK call.
                if ((appId == null) || ("".equals(appId))) {
                    Logger.e("Not Config JD AppId!");
                    this.onOrderResult(bundle, 1);
                    PaymentListDialog.handleOrderResultStatic(this, bundle, 1);
                    return false;
                } else {
                    ResultRequestJDPay jdpayReq = (ResultRequestJDPay) orderResult;
                    jdpayReq.appId = appId;
                    ThirdController.payThird(
                            this.currentActivity(), ThirdChannel.JD_PAY, jdpayReq, new OnPayListener() {
                                @Override
                                public void onPayCancel(ThirdChannel thirdChannel) {
                                    TrackEvent.payThirdResultReturn("jd", "0", "cancel");
                                }

                                @Override
                                public void onPayFailed(ThirdChannel thirdChannel, String errorString) {
                                    TrackEvent.payThirdResultReturn("jd", "0", errorString);
                                }

                                @Override
                                public void onPaySucceed(ThirdChannel thirdChannel, PayResult payResult) {
                                    TrackEvent.payThirdResultReturn("jd", "1", "success");
                                    PaymentListDialog.this.onOrderResult(bundle, payResult.getStatus());
                                    PaymentListDialog.handleOrderResultStatic(
                                            PaymentListDialog.this, bundle, payResult.getStatus()
                                    );
                                }
                            }
                    );
                }
            } else if (payType == 85 || payType == 86) {
                // QR pay types are shown by QrPayTask on the main thread; it stops the poll, and
                // its listener restarts it for non-zero results.
                Utils.runOnMainThread(new QrPayTask(this, orderResult, bundle, channel));
            } else if (payType == 81) {
                if (!ToastUtils.isWechatInstalled(this.activity)) {
                    onDismiss();
                    this.showToast("微信未安装");
                    return false;
                }
                bundle.putSerializable("global.paymentlist.pay_args", orderResult);
                targetDialogClass = PaymentWCWebPayDialog.class;
            } else if (payType == 89) {
                bundle.putSerializable("global.paymentlist.pay_args", orderResult);
                targetDialogClass = PaymentAdaWebDialog.class;
            } else if (payType == 93) {
                ResultRequestAdaWxAppPay pay = (ResultRequestAdaWxAppPay) orderResult;
                // The request parameters are appended to the mini-program path as a query string
                // before it is serialised into the bundle.
                pay.path = this.appendPayParams(pay.path, 93);
                bundle.putSerializable("global.paymentlist.pay_args", orderResult);
                targetDialogClass = PaymentAdaWxAppDialog.class;
            } else if (payType == 88) {
                bundle.putSerializable("global.paymentlist.pay_args", orderResult);
                targetDialogClass = PaymentAlipayWebDialog.class;
            } else if (payType == 83) {
                bundle.putSerializable("global.paymentlist.pay_args", orderResult);
                targetDialogClass = PaymentQQWebPayDialog.class;
            } else if (payType == 17) {
                ResultRequestJoyPay joyPayReq = (ResultRequestJoyPay) orderResult;
                // None of these callbacks reports a result to the dialog; the method returns true
                // right after launching and saves last_channel itself because it skips the shared
                // code below.
                ThirdController.payThird(currentActivity(), ThirdChannel.JOY_PAY, joyPayReq, new OnPayListener() {
                    @Override
                    public void onPayCancel(ThirdChannel channel) {
                        TrackEvent.payThirdResultReturn("joypay", "0", "cancel");
                    }

                    @Override
                    public void onPayFailed(ThirdChannel channel, String error) {
                        TrackEvent.payThirdResultReturn("joypay", "0", error);
                    }

                    @Override
                    public void onPaySucceed(ThirdChannel channel, PayResult result) {
                        TrackEvent.payThirdResultReturn("joypay", "1", "success");
                    }
                });
                SharedPrefsUtil.putInt2(this.activity, "last_channel", channel.payType);
                return true;
            } else if (payType == 92) {
                bundle.putSerializable("global.paymentlist.pay_args", orderResult);
                targetDialogClass = PaymentDyWebPayDialog.class;
            } else if (payType == 91) {
                String payTypeString = TrackEvent.getPayType(channel);
                // Same result mapping as the Alipay SDK path: cancel 2, failure 1, success the SDK
                // status.
                ThirdController.payThird(this.currentActivity(), ThirdChannel.DOUYIN, (ResultRequestDouyinPay) orderResult, new OnPayListener() {
                    @Override
                    public void onPayCancel(ThirdChannel channel) {
                        TrackEvent.payThirdResultReturn(payTypeString, "0", "cancel");
                        onOrderResult(bundle, 2);
                        PaymentListDialog.handleOrderResultStatic(PaymentListDialog.this, bundle, 2);
                    }

                    @Override
                    public void onPayFailed(ThirdChannel channel, String errorString) {
                        TrackEvent.payThirdResultReturn(payTypeString, "0", errorString);
                        onOrderResult(bundle, 1);
                        PaymentListDialog.handleOrderResultStatic(PaymentListDialog.this, bundle, 1);
                    }

                    @Override
                    public void onPaySucceed(ThirdChannel channel, PayResult result) {
                        TrackEvent.payThirdResultReturn(payTypeString, "1", "success");
                        onOrderResult(bundle, result.getStatus());
                        PaymentListDialog.handleOrderResultStatic(PaymentListDialog.this, bundle, result.getStatus());
                    }
                });
            }
        }
        if (targetDialogClass != null) {
            // With a channel dialog opening on top, onDismiss is posted 6 seconds later instead of
            // being called now.
            rootView.postDelayed(this::onDismiss, 6 * 1000);
            String helpTopic = channel.helpTopic;
            // The help topic travels in the bundle only when the channel has one.
            if (helpTopic != null) {
                bundle.putString("global.help_topic", helpTopic);
            }
            DialogLauncher.show(
                    this.activity, targetDialogClass, DialogLauncher.newArgs()
                            .put("key_order_info", bundle)
                            .put("key_show_back", true)
                            .put("listener", new IThirdPayListener() {
                                @Override
                                public void onPayResult(int result) {
                                    PaymentListDialog.this.onOrderResult(bundle, result);
                                    PaymentListDialog.handleOrderResultStatic(PaymentListDialog.this, bundle, result);
                                }
                            })
                            .put("key_show_close", false)
            );
        } else {
            this.onDismiss();
        }
        // Every path reaching here saves the pay type; the early returns above skip it.
        SharedPrefsUtil.putInt2(this.activity,
                "last_channel", channel.payType
        );
        return false;
    }

    // 在支付地址后追加下单参数
    private String appendPayParams(String url, int payType) {
        // Rebuilds the same ChargeRequest used for charging and keeps only pairs whose key and
        // value are both non-empty; Uri.Builder encodes each value. Example: a url carrying a=1
        // keeps it and gains the request pairs, then productId, appKey and sdkOrder, in that
        // order.
        HashMap<String, String> params = this.buildPayRequest(
                this.activity, this.orderInfo, payType, this.amount, this.selectedBenefit
        ).toParams(payType);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.appendQueryParameter(key, value);
                }
            }
        }
        builder.appendQueryParameter("productId", Utils.getProductId(this.activity));
        builder.appendQueryParameter("appKey", Utils.getAppKey());
        builder.appendQueryParameter("sdkOrder", this.orderInfo.getString("global.paymentlist.pay_order_number"));
        return builder.toString();
    }

    /**
     * Closes every dialog DialogLauncher tracks for this activity, not only this one.
     */
    public void dismissDialog() {
        DialogLauncher.closeAll(this.activity, true);
    }

    /**
     * Fires two independent requests with the user's token; each stores its link only when the
     * reply is a PayLinkResult, so a failed reply leaves the field as it was.
     */
    private void fetchRetentionPackages() {
        try {
            String token = this.orderInfo.getString("global.user.access_token");
            HttpApi.getInstance().getPayRetentionPackage(
                    this.activity, token, "androidConfirmLeave", new IBaseResultListener() {
                        @Override
                        public void onResult(BaseResult result) {
                            if (result instanceof PayLinkResult) {
                                PaymentListDialog.setLeaveConfirmUrl(
                                        PaymentListDialog.this, ((PayLinkResult) result).link
                                );
                            }
                        }
                    }
            );
            HttpApi.getInstance().getPayRetentionPackage(
                    this.activity, token, "VipWechat", new IBaseResultListener() {
                        @Override
                        public void onResult(BaseResult result) {
                            if (result instanceof PayLinkResult) {
                                PaymentListDialog.setVipWechatUrl(
                                        PaymentListDialog.this, ((PayLinkResult) result).link
                                );
                            }
                        }
                    }
            );
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }
    }

    /**
     * Does nothing before the first successful list. force shows loading text, which
     * handleAsyncResult clears with onDismiss for click-driven refreshes. The reply is moved to
     * the main thread before it touches views.
     */
    private void requestPayList(final boolean force, final IBaseResultListener listener) {
        if (this.payListResult == null) {
            return;
        }
        if (force) {
            this.showText(getResString(R.string.zzsdk_in_loading));
        }
        final ChargeRequest param = buildChargeParams(this.orderInfo);
        HttpApi.getInstance().getPaymentListNew(this.activity, param, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                PaymentListDialog.this.postListResult(force, listener, result);
            }
        });
    }

    private void postListResult(final boolean fromClick, final IBaseResultListener listener, final BaseResult result) {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleAsyncResult(fromClick, result, listener);
            }
        });
    }

    /**
     * Copies order fields from the Bundle; cents become a yuan string, for example 1250 becomes
     * price2str(12.5). Missing string keys give null and a missing amount gives 0.
     */
    private ChargeRequest buildChargeParams(Bundle bundle) {
        ChargeRequest param = new ChargeRequest();
        param.serverId = bundle.getString("global.caller.game_server_id");
        param.imsi = bundle.getString("global.device.imsi");
        param.accessToken = bundle.getString("global.user.access_token");
        param.loginName = bundle.getString("global.user.login_name");
        param.amount = Utils.price2str(
                (double) bundle.getInt("global.caller.amount", 0) / 100
        );
        param.propName = bundle.getString("global.caller.prop_name");
        param.propId = bundle.getString("global.caller.prop_id");
        return param;
    }

    /**
     * Opens the VIP link and then closes every dialog, since the payment already succeeded.
     */
    private void onReceiveVoucherClick(DialogInterface dialog, int which) {
        TrackEvent.trackParams("c_p_privateclickm",
                "source", "VipWechat", "type", "支付成功"
        );
        Utils.openBroswer(this.activity, this.vipWechatUrl);
        this.dismissDialog();
    }

    /**
     * Only opens the leave link; unlike the other handlers it does not close any dialog here.
     */
    private void onOpenVoucherUrlClick(DialogInterface dialog, int which) {
        TrackEvent.trackParams("c_p_privateclickc",
                "source", "androidConfirmLeave", "type", "挽留弹窗"
        );
        Utils.openBroswer(this.activity, this.leaveConfirmUrl);
    }

    private void onAbandonConfirm(DialogInterface dialog, int which) {
        TrackEvent.trackParams("c_p_back_window", "result", "1");
        this.dismissDialog();
    }

    private void onBackToGameClick(DialogInterface dialog, int which) {
        this.dismissDialog();
    }

    private void onPaySuccessConfirm(DialogInterface dialog, int which) {
        this.dismissDialog();
    }

    /**
     * A successful BenefitsResult becomes payListResult and fills the voucher row even when it
     * lists no channels; an empty channel array or any other result shows an error whose confirm
     * closes every dialog.
     */
    private void handlePayList(BaseResult result) {
        try {
            String errorMsg = null;
            if ((result instanceof BenefitsResult) && result.isSuccess()) {
                this.payListResult = (BenefitsResult) result;
                this.handlePayListData(payListResult);
                PayChannel[] list = payListResult.channels;
                if ((list != null) && (list.length > 0)) {
                    Logger.d("获取列表成功!");
                    this.onPayChannelsLoaded(payListResult.channels);
                    return;
                }
                errorMsg = "中台未配置支付方式";
                TrackEvent.trackParams("c_p_paylist_get", "result", "0", "reason", "none pay list");
            } else {
                TrackEvent.trackParams("c_p_paylist_get", "result", "0", "reason", "data error");
                errorMsg = ErrorCodes.MessageKey.CC_TRY_CONNECT_SERVER_TIMEOUT.getMessage();
            }
            showErrorDialog(errorMsg, true);
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }
    }

    /**
     * Keeps only valid channels, moves the last chosen channel id to the front, shows two rows and
     * a more button when over two remain, and selects row 0. Example: five channels with one
     * invalid leave four, so the first two show collapsed and the more button expands to all four.
     */
    public void onPayChannelsLoaded(PayChannel[] payList) {
        List<PayChannel> channels = new ArrayList<>();
        for (PayChannel item : payList) {
            if (item.isValid()) {
                channels.add(item);
            }
        }
        this.payChannels = channels;
        // No valid channel shows an error whose confirm closes every dialog, and nothing is
        // selected.
        if (this.payChannels.isEmpty()) {
            TrackEvent.trackParams("c_p_paylist_get",
                    "result", "0", "reason", "none invalid pay list"
            );
            showErrorDialog("中台未配置可使用的支付方式", true);
            return;
        }
        boolean showMore = (this.payChannels.size() > 2);
        String id = SharedPrefsUtil.getString2(
                this.activity,
                "select_pay_channel_id", "-1"
        );
        // -1 is the default when ChargeResultTask has never saved a channel id.
        if (!TextUtils.equals("-1", id)) {
            this.payChannels = PayChannel.prioritize(this.payChannels, id);
        }
        if (showMore) {
            this.showCollapsedPayList();
        } else {
            this.refreshPayPanel(false);
        }
        StringBuilder channelString = new StringBuilder();
        // Tracking lists every received channel name, invalid ones included, separated by commas.
        for (int i = 0; i < payList.length; i++) {
            channelString.append(payList[i].name);
            if (i < payList.length - 1) {
                channelString.append(",");
            }
        }
        TrackEvent.trackParams("c_p_paylist_get",
                "result", "1", "reason", "success", "pay_list ", channelString.toString()
        );
        this.selectPayChannel(0);
    }

    /**
     * subList needs at least two channels, which holds because onPayChannelsLoaded only calls this
     * with more than two.
     */
    private void showCollapsedPayList() {
        this.setGridFullHeight(false);
        this.fullHeight = false;
        this.setMoreButtonVisible(true);
        this.channelAdapter.setItems(this.payChannels.subList(0, 2));
    }

    private void setMoreButtonVisible(boolean shown) {
        if (this.moreButton == null) {
            return;
        }
        this.moreButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter is created only when the grid exists; without it getChannelAt and submitPayment
     * see no channel.
     */
    private void initPayListAdapter() {
        this.payListGrid = this.findViewById(R.id.zzsdk_gv_pay_list);
        if (this.payListGrid != null) {
            this.channelAdapter = new PayListAdapter(this.activity, this.orientation);
            this.payListGrid.setAdapter(this.channelAdapter);
        }
    }

    /**
     * Handles replies from the reflective order generation on the main looper. what 0 brings the
     * order Bundle, 1 an error text, 2 an alert text and 3 a close request; the charge after 0 and
     * the actions for 1 to 3 happen only once a pay tap set selectedChannel. Every message clears
     * orderGenerating and returns true.
     */
    private boolean handleMessage(Message msg) {
        this.orderGenerating = false;
        boolean canTip = (this.selectedChannel != null);
        int what = msg.what;
        if (what == 0) {
            this.pendingOrderArgs = (Bundle) msg.obj;
            String propId = this.pendingOrderArgs.getString("global.caller.prop_id");
            String propName = this.pendingOrderArgs.getString("global.caller.prop_name");
            String cporder = this.pendingOrderArgs.getString("global.caller.cporder");
            int amount = this.pendingOrderArgs.getInt("global.caller.amount");
            // A reply amount of 0 keeps the caller amount; a non-zero one replaces it and also
            // sets originalAmount back to the full amount.
            if (amount != 0) {
                this.orderInfo.putInt("global.caller.amount", amount);
                this.originalAmount = this.amount = this.orderInfo.getInt(
                        "global.caller.amount", 0
                );
            }
            if (!TextUtils.isEmpty(cporder)) {
                // cporder is also stored as game_role, the key queryOrder polls with.
                this.orderInfo.putString("global.caller.cporder", cporder);
                this.orderInfo.putString("global.caller.game_role", cporder);
            }
            if (!TextUtils.isEmpty(propId)) {
                this.orderInfo.putString("global.caller.prop_id", propId);
            }
            if (!TextUtils.isEmpty(propName)) {
                this.orderInfo.putString("global.caller.prop_name", propName);
            }
            // A tap that arrived while generation ran is completed here with the channel it chose.
            if (canTip) {
                this.chargeWithChannel(this.selectedChannel);
            }
        } else if (what == 1) {
            if (canTip) {
                this.onOrderResult(orderInfo, 1);
                this.showErrorDialog((String) msg.obj, false);
            }
        } else if (what == 2) {
            if (canTip) {
                // Reports a cancel result and shows the text; the alert's confirm closes every
                // dialog.
                this.onOrderResult(orderInfo, 2);
                this.onDismiss();
                this.showAlert((String) msg.obj, (dialog, which) -> this.dismissDialog());
            }
        } else if (what == 3 && canTip) {
            // Turning this off first stops onDestroy from dispatching its close message once
            // dismissDialog closes this dialog.
            this.dismissOnDestroy = false;
            dismissDialog();
        }
        return true;
    }

    private void cancelOrderQueryClock() {
        if (this.orderQueryTimer != null) {
            Logger.d("mOrderQueryClock cancel");
            this.orderQueryTimer.cancel();
            this.orderQueryTimer = null;
        }
    }

    // 每 10 秒查询一次订单状态，最长持续 24 小时
    private void startOrderQueryClock(final Bundle bundle) {
        // Any previous timer is cancelled first; onFinish does nothing, so when the countdown ends
        // polling simply stops.
        Logger.d("setOrderQueryClock");
        this.stopOrderQueryOnMain();
        this.orderQueryTimer = new CountDownTimer(86400000L, 10000L) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                PaymentListDialog.queryOrderStatic(PaymentListDialog.this, bundle);
            }
        };
        this.orderQueryTimer.start();
    }

    private void queryOrder(final Bundle bundle) {
        try {
            // Polling is skipped while the dialog is in the background; the timer keeps ticking
            // and the next foreground tick queries again.
            if (!this.isInBackground()) {
                Logger.d("queryOrder");
                String gameRole = bundle.getString("global.caller.game_role");
                String loginName = bundle.getString("global.user.login_name");
                HttpApi.getInstance().queryOrder(this.activity, gameRole, loginName, new IBaseResultListener() {
                    @Override
                    public void onResult(BaseResult result) {
                        // Error code 2 stops the poll and reports success with result 0; any other
                        // code waits for the next tick.
                        if (result.mErrorCode == 2) {
                            PaymentListDialog.stopOrderQueryFromOuter(PaymentListDialog.this);
                            PaymentListDialog.this.onOrderResult(bundle, 0);
                            PaymentListDialog.handleOrderResultStatic(PaymentListDialog.this, bundle, 0);
                        }
                    }
                });
            } else {
                Logger.d("queryOrder not,because background");
            }
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }
    }

    /**
     * Result 0 selects the success message, 1 the failure message and anything else, such as 2
     * from a cancel, none. Success and failure stop polling and show a result tip; a cancel keeps
     * polling and drops the chosen voucher so the full price and voucher count return.
     */
    private void handleOrderResult(Bundle bundle, int result) {
        ErrorCodes.MessageKey message = result != 0
                ? (result != 1 ? null : ErrorCodes.MessageKey.CC_RECHARGE_RESULT_FAILED)
                : ErrorCodes.MessageKey.CC_RECHARGE_RESULT_SUCCESS;
        this.onDismiss();
        if (message != null) {
            this.stopOrderQueryOnMain();
            this.showPayResultTip(result);
        } else {
            Logger.d("取消支付 ------");
            boolean hasBenefits = this.payListResult.getBenefits() != null
                    && !this.payListResult.getBenefits().isEmpty();
            // 取消支付后清除已选的优惠券
            if (this.selectedBenefit != null && hasBenefits) {
                this.selectedBenefit = null;
                this.updateVoucherPanel(true, null, true, this.payListResult);
            }
        }
    }

    private void showPayResultTip(int result) {
        // reminder_today holds a date string only after the user ticked the checkbox in the
        // benefit dialog; equal to todayDate means the dialog was already declined today.
        boolean remindedToday = this.todayDate.equals(SharedPrefsUtil.getString2(this.activity, "reminder_today"));
        if (result == 0 && !TextUtils.isEmpty(this.vipWechatUrl) && !remindedToday) {
            Utils.runOnMainThread(this::showRechargeBenefitDialog); // the order poll answers on a worker thread
        } else {
            this.showPayFinishedOnMain(result);
        }
    }

    /**
     * Both dialogs are built on the main thread because this can be reached from the poll reply.
     */
    private void showPayFinishedOnMain(int result) {
        if (result == 0) {
            Utils.runOnMainThread(this::showPaySuccessDialog);
        } else {
            Utils.runOnMainThread(() -> this.showAlert(ErrorCodes.MessageKey.CC_RECHARGE_RESULT_FAILED.getMessage(), null));
        }
    }

    /**
     * Sends the charge with the current amount and voucher; the reply goes through
     * ChargeResultListener to ChargeResultTask. The return value is always false.
     */
    private boolean chargeWithChannel(PayChannel channel) {
        TrackEvent.trackParams("c_p_orderto_cs");
        ChargeRequest request = buildPayRequest(
                this.activity, this.orderInfo, channel.payType,
                this.amount, this.selectedBenefit
        );
        HttpApi.getInstance().charge(
                this.activity, channel.payType, request,
                new ChargeResultListener(this, channel)
        );
        return false;
    }

    /**
     * Only one generation runs at a time, and handleMessage clears the flag. The method is found
     * by reflection and receives the activity and the handler that gets its replies. If the lookup
     * or call throws, a debug line is logged, the flag is cleared and a tapped payment fails.
     */
    private void generateOrder() {
        try {
            if (!this.orderGenerating) {
                this.orderGenerating = true;
                // invoke with a null receiver works only for a static method; any other method
                // throws here and the catch below runs.
                USDKUtils.getGenerateOrderMethod().invoke(null, this.activity, this.handler);
            }
        } catch (Exception e) {
            Logger.d("PayCompat is not found");
            this.orderGenerating = false;
            if (this.selectedChannel != null) {
                this.showPayError(ErrorCodes.MessageKey.CC_TRY_CHARGE_FAILED, false);
            }
        }
    }

    /**
     * Closing this prompt closes every dialog; the benefit button opens the leave link and
     * continue only records tracking.
     */
    private void showLeaveVoucherDialog() {
        try {
            CustomTipDialog dialog = new CustomTipDialog(this.activity);
            dialog.setTipTitle("提示")
                    .setContent("支付尚未完成，您真的确定离开吗？")
                    .centerContent()
                    .setCloseListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PaymentListDialog.this.dismissDialog();
                        }
                    })
                    .setCancelButton("获取充值优惠", this::onOpenVoucherUrlClick, true)
                    .setSureButton("继续支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TrackEvent.trackParams("c_p_continue_payment",
                                    "source", "androidConfirmLeave", "type", "挽留弹窗"
                            );
                        }
                    }, true).show();
            TrackEvent.trackParams("c_p_privateshowc",
                    "source", "androidConfirmLeave", "type", "挽留弹窗"
            );
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showRechargeBenefitDialog() {
        try {
            CustomTipDialog dialog = new CustomTipDialog(this.activity);
            dialog.setTipTitle("提示")
                    .setContent("支付成功，领取充值福利！").centerContent()
                    .setTipCheckBox("今日不再弹出", true, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking stores today's date so showPayResultTip skips this dialog
                            // for the rest of the day; unchecking stores null.
                            SharedPrefsUtil.putString2(
                                    PaymentListDialog.getHostActivity(PaymentListDialog.this),
                                    "reminder_today",
                                    isChecked ? PaymentListDialog.getTodayDate(PaymentListDialog.this) : null
                            );
                        }
                    }).setCloseListener(null)
                    .setCancelButton("返回游戏", this::onBackToGameClick, true)
                    .setSureButton("马上领取", this::onReceiveVoucherClick, true).show();
            TrackEvent.trackParams("c_p_privateshowm",
                    "source", "VipWechat", "type", "支付成功"
            );
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showPayError(ErrorCodes.MessageKey message, boolean shouldExit) {
        this.showErrorDialog(message.getMessage(), shouldExit);
    }

    /**
     * Every error first reports result 1 for orderInfo, then shows the alert; shouldExit makes its
     * confirm close every dialog, otherwise the list stays open for another try.
     */
    private void showErrorDialog(String message, boolean shouldExit) {
        this.onDismiss();
        this.onOrderResult(this.orderInfo, 1);
        this.showAlert(message, (dialog, which) -> {
            if (shouldExit) {
                this.dismissDialog();
            }
        });
    }

    /**
     * Confirming abandon closes every dialog; continue only records tracking and leaves the list
     * open.
     */
    private void showAbandonPaymentDialog() {
        try {
            CustomTipDialog dialog = new CustomTipDialog(this.activity);
            dialog.setTipTitle("提示")
                    .setContent("支付尚未完成，您真的确定离开吗？").centerContent().setCloseListener(null)
                    .setCancelButton("确认放弃", this::onAbandonConfirm, true)
                    .setSureButton("继续支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TrackEvent.trackParams("c_p_back_window", "result", "0");
                        }
                    }, true).show();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showPaySuccessDialog() {
        try {
            new CustomTipDialog(this.activity).setTipTitle("提示").setCloseListener(null)
                    .setContent("支付完成，请稍后在游戏中查看")
                    .setSureButton("确认", this::onPaySuccessConfirm, true).show();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Expanding animates the content view to calcPanelHeight, fixes that height and gives the
     * toolbar 60 dp; both modes then show every channel and hide the more button. payChannels must
     * be set, else setItems receives null.
     */
    private void refreshPayPanel(boolean fullHeight) {
        try {
            this.setGridFullHeight(fullHeight);
            if (fullHeight) {
                int panelHeight = this.calcPanelHeight();
                this.animateHeight(
                        this.contentView, this.getContentHeight(), panelHeight
                );
                this.setFixedHeight(panelHeight);
                ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dp2px(60f)
                );
                this.toolbar.setLayoutParams(p);
                this.fullHeight = true;
            }
            this.setMoreButtonVisible(false);
            this.channelAdapter.setItems(this.payChannels);
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }
    }

    /**
     * Has three states. With a benefit, the discount shows and originalAmount becomes its final
     * price; with selectBenefit, the voucher count shows; otherwise the no-voucher row shows only
     * when moreBenefits is true. Without a benefit the price returns to amount.
     */
    private void updateVoucherPanel(boolean moreBenefits, BenefitsResult.BenefitInfo selectedBenefit, boolean selectBenefit, BenefitsResult result) {
        this.selectedBenefit = selectedBenefit;
        if (selectedBenefit != null) {
            this.voucherLayout.setVisibility(View.VISIBLE);
            this.noVoucherText.setVisibility(View.GONE);
            this.voucherPriceText.setVisibility(View.VISIBLE);
            this.voucherCountText.setVisibility(View.GONE);
            this.setOriginPrice(true, this.amount);
            // finalAmount is in yuan, so 5.5 becomes 550 cents.
            this.originalAmount = (int) Math.round(selectedBenefit.finalAmount * 100.0);
            this.setPriceText(this.originalAmount);
            this.setVoucherDiscount(selectedBenefit.reduceAmount);
        } else {
            this.voucherPriceText.setVisibility(View.GONE);
            if (selectBenefit) {
                this.voucherLayout.setVisibility(View.VISIBLE);
                this.noVoucherText.setVisibility(View.GONE);
                // A null benefit list counts as zero, which prints 0张待用.
                int count = ((result.getBenefits() != null) ? result.getBenefits().size() : 0);
                this.voucherCountText.setVisibility(View.VISIBLE);
                this.voucherCountText.setText(String.format("%d张待用", count));
            } else {
                this.voucherCountText.setVisibility(View.GONE);
                if (moreBenefits) {
                    this.voucherLayout.setVisibility(View.VISIBLE);
                    this.noVoucherText.setVisibility(View.VISIBLE);
                } else {
                    this.voucherLayout.setVisibility(View.GONE);
                    this.noVoucherText.setVisibility(View.GONE);
                }
            }
            this.setOriginPrice(false, this.amount);
            this.originalAmount = this.amount;
            this.setPriceText(this.amount);
        }
    }

    /**
     * A missing selection shows an error. Otherwise the tap is remembered; if generation is
     * supported and has not yet delivered order arguments, generateOrder runs, doing nothing when
     * one is already running, and handleMessage charges on its reply; else the charge goes out
     * now.
     */
    public void submitPayment() {
        try {
            final PayChannel channel = this.channelAdapter != null ? this.channelAdapter.getSelectedItem() : null;
            if (channel == null) {
                Logger.d("channel is null");
                TrackEvent.trackSubtype("c_p_click_pay",
                        "err", "reason", "channel is null"
                );
                this.showPayError(ErrorCodes.MessageKey.CC_PAYCHANNEL_NOCHOOSE, false);
                return;
            }
            this.selectedChannel = channel;
            TrackEvent.trackParams("c_p_choice_type",
                    "pay_type", TrackEvent.getPayType(channel.payType)
            );
            TrackEvent.trackParams("c_p_click_pay",
                    "pay_type", TrackEvent.getPayType(this.selectedChannel.payType)
            );
            String text = String.format("去%s付款", channel.name);
            this.showText(text);
            if (this.handler != null && this.pendingOrderArgs == null
                    && !RalsaTecManager.dnaCloudMiniAppPay()) {
                generateOrder();
            } else {
                this.chargeWithChannel(channel);
            }
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }
    }

    /**
     * copyFrom updates the existing payListResult in place, so the object handed out earlier sees
     * the new data. The listener and the timeout alert run only while the dialog is in the
     * foreground, and the alert only for click-driven refreshes.
     */
    private void handleAsyncResult(final boolean fromClick, BaseResult result, IBaseResultListener listener) {
        try {
            if (fromClick) {
                this.onDismiss();
            }
            if ((result instanceof BenefitsResult) && result.isSuccess()) {
                this.payListResult.copyFrom((BenefitsResult) result);
                if (!this.isInBackground() && listener != null) {
                    listener.onResult(this.payListResult);
                }
                return;
            }
            if (!this.isInBackground() && fromClick) {
                this.showAlert(ErrorCodes.MessageKey.CC_TRY_CONNECT_SERVER_TIMEOUT.getMessage(), null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Reports with originalAmount, so a voucher order with amount 1000 and final price 8.5 reports
     * 850 cents.
     */
    public void onOrderResult(Bundle bundle, int result) {
        this.sendPayResult(bundle, this.originalAmount, result);
    }

    /**
     * Passed to PaymentVoucherDialog as its listener; the implementation in showVoucherSelect
     * sends the picked benefit to updateVoucherPanel.
     */
    public interface BenefitSelectListener {
        void onBenefitSelected(BenefitsResult.BenefitInfo benefit);
    }
}
