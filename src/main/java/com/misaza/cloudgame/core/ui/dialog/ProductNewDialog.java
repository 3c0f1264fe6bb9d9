/*
 * Fullscreen store dialog with two tabs, active goods and time goods, each shown in a horizontal
 * list. Product lists and user abilities are cached in EldeTecSDKManager: network callbacks write
 * that cache, and the adapters and switchTab read from it through runOnUiThread2. Tapping a
 * product requests a server order, and a returned order is turned into an OrderInfo and RoleInfo
 * for the pay call. The shared payment field records the purchase type, product and order for
 * tracking. A Pay event listener, registered in initViews and unregistered in dismiss, receives
 * the outcome: success reloads the data, and other messages become toasts.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.datasource.message.RoleData;
import com.misaza.cloudgame.core.entity.ActProductOrderInfo;
import com.misaza.cloudgame.core.entity.ActiveGoodsBean;
import com.misaza.cloudgame.core.entity.PaySuccessCallbackObj;
import com.misaza.cloudgame.core.entity.PaymentObj;
import com.misaza.cloudgame.core.entity.PropActivity;
import com.misaza.cloudgame.core.entity.ServerInitConfig;
import com.misaza.cloudgame.core.entity.TimeGoodsBean;
import com.misaza.cloudgame.core.entity.TimeProductOrderInfo;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.eldetec.game.proguard.callback.Callback2;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventListener2;
import com.eldetec.game.proguard.event.EventType;
import com.eldetec.game.proguard.model.PromptScene;
import com.eldetec.game.proguard.cloud.CloudApi;
import com.eldetec.game.proguard.cloud.RewardHandler;
import com.eldetec.game.proguard.adapter.GoodsAdapter;
import com.eldetec.game.proguard.adapter.LinkTouchMovementMethod;
import com.eldetec.game.proguard.adapter.ColorClickableSpan;
import com.eldetec.game.proguard.adapter.ProductAdapter;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.ImageLoader;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.tracking.BdcReporter;
import com.eldetec.game.proguard.tracking.EventTracker;
import com.eldetec.game.proguard.ui.DialogLauncher;
import com.eldetec.game.proguard.ui.LoadingManager;
import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductNewDialog extends BaseFullscreenDialog implements EventListener2 {

    private ImageView bgImage;
    private Button timeBtn;
    private Button actBtn;
    private LinearLayout timeDescContainer;
    private ImageView actHelpIcon;
    //仅仅展示使用协议的文本
    private TextView privacyText;
    private FrameLayout actGetLayout;
    private ImageView actGetIcon;
    private TextView actGetProgressText;
    private TextView actGetEndText;
    private RecyclerView timeList;
    private RecyclerView actList;
    private GoodsAdapter timeAdapter;
    private ProductAdapter actAdapter;
    /**
     * Shared by both buy paths and by onEvent. buyTimeGoods or placeActiveOrder fill it, and a
     * later Pay event reads its product name and type, so a second purchase started before that
     * event replaces the first one's values.
     */
    private PaymentObj payment;
    /**
     * Last tab passed to switchTab; applyUserAbilities redraws this tab when new abilities arrive.
     */
    private int selectedTab;
    /**
     * Scene read from the "actionType" extra, with HOMEPAGE_OPEN as the default. Its id is sent as
     * cloud_goods_source in tracking and passed to RewardHandler.
     */
    private PromptScene actionType;
    private TextView cwkOpenStatusText;
    private TextView paidTimeNumText;
    private TextView paidTimeUnitText;

    public ProductNewDialog(Activity context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_product_new;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        this.actionType = getExtraOrDefault("actionType", PromptScene.HOMEPAGE_OPEN);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initViews() {
        findViewById(R.id.iv_p_close).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                handleClose();
            }
        });
        // Paired with the unregister in dismiss, so onEvent receives Pay events from here until
        // the dialog is dismissed.
        EventBus.getInstance().register(this, EventType.Pay);
        // Views must be bound before switchTab and the adapter setup, because both dereference
        // these fields.
        bindViews();
        // The dialog always opens on the active tab. This first render uses the config and
        // abilities already cached in EldeTecSDKManager.
        switchTab(TAB_ACTIVE);
        // The adapters are built after the first switchTab. Each one starts from the cached list
        // if there is one, and loadProductLists then replaces it with fresh data.
        initTimeAdapter();
        initActAdapter();
        // Created before any product can be tapped, because both buy paths and onEvent read or
        // write it.
        payment = new PaymentObj();
        loadProductLists();
    }

    /**
     * Run after a successful payment. It refreshes both product lists and the user abilities, and
     * the abilities result goes through runOnUiThread2 because applyUserAbilities redraws views.
     */
    private void reloadAll() {
        loadProductLists();
        CloudApi.requestUserAbilities((abilities, msg) ->
                DeviceUtils.runOnUiThread2(() -> {
                    applyUserAbilities(abilities);
                }));
    }

    /**
     * The two requests are independent and may finish in either order. Each result is stored in
     * EldeTecSDKManager first, and the adapter is then fed from that cache on the UI thread.
     */
    private void loadProductLists() {
        CloudApi.requestTimeGoods(new Callback2<List<TimeGoodsBean>>() {
            @Override
            public void complete(List<TimeGoodsBean> o, String... strings) {
                DeviceUtils.runOnUiThread2(() -> handleTimeList(o));
            }

            private void handleTimeList(List<TimeGoodsBean> o) {
                // The adapter is fed from the manager's getter rather than from o directly, so the
                // list shown is whatever setTimeProducts stored.
                EldeTecSDKManager.getInstance().setTimeProducts(o);
                timeAdapter.setGoods(EldeTecSDKManager.getInstance().getTimeProducts());
            }
        });
        CloudApi.requestActiveGoods(new Callback2<List<ActiveGoodsBean>>() {
            @Override
            public void complete(List<ActiveGoodsBean> o, String... strings) {
                DeviceUtils.runOnUiThread2(() -> handleActList(o));
            }

            private void handleActList(List<ActiveGoodsBean> o) {
                EldeTecSDKManager.getInstance().setActProducts(o);
                actAdapter.setGoods(EldeTecSDKManager.getInstance().getActProducts());
            }
        });
    }

    /**
     * Sets up the horizontal active-goods list. A tap passes the bean to buyActiveGoods, and the
     * position is not used.
     */
    private void initActAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(ownerActivity, LinearLayoutManager.HORIZONTAL, false);
        actList.setLayoutManager(layoutManager);
        actAdapter = new ProductAdapter(ownerActivity);
        actList.setAdapter(actAdapter);
        actAdapter.setListener(new ProductAdapter.OnProductClickListener() {
            @Override
            public void onProductClick(int i, ActiveGoodsBean activeGoodsBean) {
                buyActiveGoods(activeGoodsBean);
            }
        });

        // If nothing is cached, the list stays empty until requestActiveGoods returns.
        if (EldeTecSDKManager.getInstance().getActProducts() != null) {
            actAdapter.setGoods(EldeTecSDKManager.getInstance().getActProducts());
        }
    }

    /**
     * TAB_ACTIVE is 0, the default int value, so selectedTab already names the active tab before
     * initViews first calls switchTab.
     */
    private static final int TAB_TIME = 1;
    private static final int TAB_ACTIVE = 0;

    /**
     * Redraws one tab from the cached ServerInitConfig and UserAbilities: button styles,
     * background, help icon, progress box, agreement text and which list is visible. Each branch
     * sets the visibility of every view the other branch shows, so it can be called repeatedly in
     * any order. It reloads no data.
     */
    private void switchTab(int tab) {
        selectedTab = tab;
        ServerInitConfig config = EldeTecSDKManager.getInstance().getAppConfig();
        UserAbilities userAbilities = EldeTecSDKManager.getInstance().getUserAbilities();

        if (tab == TAB_ACTIVE) {
            actBtn.setBackgroundResource(R.drawable.hp_p_btn_sel);
            actBtn.setTextColor(Color.BLACK);
            timeBtn.setBackground(null);
            // The unselected button loses its background and gets semi-transparent white text.
            timeBtn.setTextColor(Color.parseColor("#99ffffff"));

            bgImage.setImageResource(R.drawable.hp_p_active_bg);
            // The local drawable is set first so the view is not blank while ImageLoader fetches
            // the configured picture; the same drawable is also passed to the loader.
            ImageLoader.loadImage(ownerActivity, config.getGameGoodsBgPic(), R.drawable.hp_p_active_bg, bgImage);

            timeDescContainer.setVisibility(View.GONE);
            PropActivity propActivity = config.getPropActivity();

            // The help icon appears only when a prop activity exists and its tips are not empty.
            // Tapping it opens those tips in a long-text dialog.
            if (propActivity != null && !TextUtils.isEmpty(propActivity.getTips())) {
                actHelpIcon.setVisibility(View.VISIBLE);
                actHelpIcon.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        DialogLauncher.getInstance().showLongText(ownerActivity, "活动详情", propActivity.getTips());
                    }
                });
            } else {
                actHelpIcon.setVisibility(View.GONE);
            }

            privacyText.setVisibility(View.GONE);
            // The progress box appears only when enable is 1. The end text is "/" followed by
            // giftVal and unit; for example, giftVal 10 with unit U gives "/10U".
            if (propActivity != null && propActivity.getEnable() == 1) {
                actGetLayout.setVisibility(View.VISIBLE);
                actGetProgressText.setText(userAbilities.getPropActivityTotal());
                actGetEndText.setText("/" + propActivity.getGiftVal() + propActivity.getUnit());
                // Gift type 1 selects the cwk icon; every other type uses the paid icon.
                if (propActivity.getGiftType() == 1) {
                    actGetIcon.setImageResource(R.drawable.hp_p_cwk_icon_new);
                } else {
                    actGetIcon.setImageResource(R.drawable.hp_p_paid_icon);
                }
            } else {
                actGetLayout.setVisibility(View.GONE);
            }
            timeList.setVisibility(View.GONE);
            actList.setVisibility(View.VISIBLE);
        } else {
            timeBtn.setBackgroundResource(R.drawable.hp_p_btn_sel);
            timeBtn.setTextColor(Color.BLACK);
            actBtn.setBackground(null);
            actBtn.setTextColor(Color.parseColor("#99ffffff"));

            bgImage.setImageResource(R.drawable.hp_p_time_bg);
            ImageLoader.loadImage(ownerActivity, config.getCloudGoodsBgPic(), R.drawable.hp_p_time_bg, bgImage);


            timeDescContainer.setVisibility(View.VISIBLE);
            actHelpIcon.setVisibility(View.GONE);
            privacyText.setVisibility(View.VISIBLE);
            actGetLayout.setVisibility(View.GONE);
            timeList.setVisibility(View.VISIBLE);
            actList.setVisibility(View.GONE);
            // The play card end text is shown only when playCardEnable is 1; otherwise a fixed
            // not-activated label is shown.
            if (userAbilities.getPlayCardEnable() == 1) {
                cwkOpenStatusText.setText(userAbilities.getPlayCardEndText());
            } else {
                cwkOpenStatusText.setText("未开通");
            }
            paidTimeNumText.setText(String.valueOf(userAbilities.getPaidDuration()));
            // The count is the paid duration times 10; for example, a duration of 30 shows 30 in
            // the number view and 分钟(300个) in the unit view.
            paidTimeUnitText.setText("分钟(" + userAbilities.getPaidDuration() * 10 + "个)");
        }
    }

    /**
     * Mirror of initActAdapter for time goods; taps go to buyTimeGoods.
     */
    private void initTimeAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(ownerActivity,
                LinearLayoutManager.HORIZONTAL, false);
        timeList.setLayoutManager(layoutManager);
        timeAdapter = new GoodsAdapter(ownerActivity);
        timeList.setAdapter(timeAdapter);

        timeAdapter.setListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, TimeGoodsBean timeGoodsBean) {
                buyTimeGoods(timeGoodsBean);
            }
        });
        if (EldeTecSDKManager.getInstance().getTimeProducts() != null) {
            timeAdapter.setGoods(EldeTecSDKManager.getInstance().getTimeProducts());
        }
    }

    /**
     * Finds every view field and wires the tab buttons and the agreement text. It must finish
     * before switchTab first runs, because switchTab writes to all of these views.
     */
    private void bindViews() {
        bgImage = findViewById(R.id.iv_p_bg);
        timeBtn = findViewById(R.id.btn_p_time);
        actBtn = findViewById(R.id.btn_p_act);
        timeDescContainer = findViewById(R.id.ll_p_time_desc_container);

        actHelpIcon = findViewById(R.id.iv_p_act_help);
        privacyText = findViewById(R.id.tv_p_privacy);
        actGetLayout = findViewById(R.id.fl_p_act_get);
        actGetIcon = findViewById(R.id.iv_p_act_get_icon);
        actGetProgressText = findViewById(R.id.tv_p_act_get_progress);
        actGetEndText = findViewById(R.id.tv_p_act_get_end);
        timeList = findViewById(R.id.rv_time_list);
        actList = findViewById(R.id.rv_act_list);

        timeBtn.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                switchTab(TAB_TIME);
            }
        });
        actBtn.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                switchTab(TAB_ACTIVE);
            }
        });
        // The link movement method lets the clickable span receive taps, and the transparent
        // highlight removes the default highlight behind the link when it is pressed.
        privacyText.setMovementMethod(new LinkTouchMovementMethod());
        privacyText.setText(buildPrivacyText());
        privacyText.setHighlightColor(Color.TRANSPARENT);
        cwkOpenStatusText = findViewById(R.id.tv_cwk_open_statud);
        paidTimeNumText = findViewById(R.id.tv_paid_time_num);
        paidTimeUnitText = findViewById(R.id.tv_paid_time_uint);
    }

    // 创建包含可点击链接的SpannableString
    private CharSequence buildPrivacyText() {
        SpannableStringBuilder privacyText = new SpannableStringBuilder("请适度娱乐,理性消费,付费前请阅读《用户协议》");

        // 设置所有文本的颜色
        privacyText.setSpan(new ForegroundColorSpan(
                Color.parseColor("#7b7b7b")), 0, privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 为《用户协议》设置可点击的样式
        int startIndex = privacyText.toString().indexOf("《用户协议》");
        // The link range is found by searching for the phrase, so the phrase must stay in the
        // sentence; without it, indexOf returns -1 and the span range is invalid.
        int endIndex = startIndex + "《用户协议》".length();

        privacyText.setSpan(new ColorClickableSpan(Color.parseColor("#8E7257"), Color.parseColor("#c9b189")) {
            @Override
            public void onClick(@NonNull View widget) {
                // 处理点击事件
                openAgreement();
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return privacyText;
    }

    /**
     * Opens the agreement URL from the SDK manager in AppProtocolWebDialog. If the URL is empty it
     * is only logged, so the tap has no visible effect.
     */
    private void openAgreement() {
        String agreementUrlFromUSDK = EldeTecSDKManager.getInstance().getAgreementUrlFromUSDK();
        if (TextUtils.isEmpty(agreementUrlFromUSDK)) {
            LogUtil.error("用户协议未获取成功!USDK 没配置或者获取失败");
            return;
        }
        LogUtil.debug("agreementUrlFromUSDK -->" + agreementUrlFromUSDK);
        DialogStackManager.startDialogWithParams(ownerActivity, AppProtocolWebDialog.class,
                DialogStackManager.createParams().with("protocol_title", "用户协议")
                        .with("protocol_url", agreementUrlFromUSDK));
    }

    /**
     * Handles Pay events. A PaySuccessCallbackObj first receives the product name and type from
     * payment; then the lists and abilities are reloaded, and the success is reported to
     * RewardHandler and tracking. Any other message is cast to String, so a Pay event must carry
     * either the success object or a String; the String is shown as a toast unless it equals
     * "cancel".
     */
    @Override
    public void onEvent(EventType event, Object msg) {
        LogUtil.debug("ProductNewDialog receive onNotify ...activity:" + DeviceUtils.getTopActivity());
        LogUtil.debug("ProductNewDialog receive onNotify ...mContext:" + ownerActivity);

        if (msg instanceof PaySuccessCallbackObj) {
            PaySuccessCallbackObj paySuccessCallbackObj = (PaySuccessCallbackObj) msg;
            paySuccessCallbackObj.setProductName(payment.getProductName());
            paySuccessCallbackObj.setPayType(payment.getType());
            // 支付成功后重新请求用户权益数据
            reloadAll();

            // The type comes from payment, which holds the last order placed from this dialog.
            RewardHandler.getInstance().setGoodsInfo(actionType.getId(), payment.getType());

            EventTracker.trackEventName(ownerActivity, "cloud_pay_success",
                    "cloud_goods_source", actionType.getId(),
                    "cloud_goods_type", payment.getType());

        } else {
            String message = (String) msg;
            if (!TextUtils.equals(message, "cancel")) {
                LoadingManager.getInstance().showToastShort(ownerActivity, message);
            }
        }
    }

    /**
     * Unregisters after the base dismiss, so a closed dialog stops receiving payment results.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        LogUtil.debug("AppPaymentDialog dismiss .");
        EventBus.getInstance().unregister(this, EventType.Pay);
    }

    /**
     * A null result is ignored, which keeps the cached abilities and the current display.
     * Otherwise the cache is updated and the current tab is redrawn from it.
     */
    private void applyUserAbilities(UserAbilities abilities) {
        if (abilities != null) {
            EldeTecSDKManager.getInstance().setUserAbilities(abilities);
            switchTab(selectedTab);
        }
    }

    @Override
    public void onOpened() {
        super.onOpened();
        // 打开商城弹窗上报事件
        EventTracker.trackEventName(ownerActivity, "cloud_open_store");
    }

    /**
     * Package-private so ActiveOrderRunnable can show its toast against this dialog's activity.
     */
    Activity getHostActivity() {
        return ownerActivity;
    }

    /**
     * Shows the loading animation and requests a server order. ActiveOrderCallback hides the
     * animation and, on success, calls placeActiveOrder with this same bean; payment is not
     * touched until then.
     */
    private void buyActiveGoods(ActiveGoodsBean activeGoodsBean) {
        LoadingManager.getInstance().showLoadingAnimAsync();
        CloudApi.requestActProductOrder(activeGoodsBean, new ActiveOrderCallback(this, activeGoodsBean));
    }

    /**
     * Fills payment with type 0 and the product before the request is sent. Role and server ids
     * come from the manager's pay role data; when that is null, the ids from any earlier purchase
     * are kept.
     */
    private void buyTimeGoods(TimeGoodsBean goods) {
        payment.setType(0);
        payment.setProductId(goods.getGoodsId());
        payment.setProductName(goods.getName());

        // 填充角色信息
        RoleData roleData = EldeTecSDKManager.getInstance().getPayRoleData();
        if (roleData != null) {
            payment.setRoleId(roleData.getRoleId());
            payment.setServerId(roleData.getServerId());
        }

        LoadingManager.getInstance().showLoadingAnimAsync();
        CloudApi.requestTimeProductOrder(goods, new Callback2<TimeProductOrderInfo>() {
            @Override
            public void complete(TimeProductOrderInfo timeProductOrderInfo, String... msg) {
                LoadingManager.getInstance().dismissLoadingAnimAsync();
                DeviceUtils.runOnUiThread2(() -> {
                    // A null order means failure. The callback's strings are read as the code at
                    // index 0 and the message at index 1, and the message is shown as a toast.
                    if (timeProductOrderInfo == null) {
                        // 下单失败
                        String errCode = msg[0];
                        String errMsg = msg[1];
                        LogUtil.error("下单失败,code=" + errCode + ";msg=" + errMsg);
                        LoadingManager.getInstance().showToastShort(ownerActivity, errMsg);
                    } else {
                        handleTimeOrder(goods, timeProductOrderInfo);
                    }
                });

            }
        });
    }

    /**
     * Status 1 asks the user to confirm, showing the server's statusTips, before paying; the
     * cancel button has no listener. Any other status pays at once.
     */
    private void handleTimeOrder(TimeGoodsBean goods, TimeProductOrderInfo timeProductOrderInfo) {
        if (timeProductOrderInfo.getStatus() == 1) {
            DialogLauncher.getInstance().showDoubleButtonWithBack(ownerActivity,
                    "提示", timeProductOrderInfo.getStatusTips(), "取消", "继续购买",
                    true, null, new OnViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            placeTimeOrder(goods, timeProductOrderInfo);
                        }
                    });
        } else {
            placeTimeOrder(goods, timeProductOrderInfo);
        }
    }

    /**
     * 下单时长商品
     *
     * @param goods                刚才选中的商品
     * @param timeProductOrderInfo 后台的订单
     */
    private void placeTimeOrder(TimeGoodsBean goods, TimeProductOrderInfo timeProductOrderInfo) {
        //埋点
        EventTracker.trackEventName(ownerActivity, "cloud_place_order",
                "cloud_goods_source", actionType.getId(),
                "cloud_goods_type", payment.getType());
        // Stored so the charge report at the end carries the server's order number.
        payment.setOrderId(timeProductOrderInfo.getOrderNo());

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderId(timeProductOrderInfo.getOrderNo());
        orderInfo.setGoodsId(timeProductOrderInfo.getGoodsId());
        // Amount and price both use the server order's amount times 100.0; for example, an amount
        // of 6 becomes 600.0.
        orderInfo.setAmount(timeProductOrderInfo.getAmount() * 100.0);
        orderInfo.setGoodsName(goods.getName());
        orderInfo.setGoodsDesc(goods.getName());
        orderInfo.setPrice(timeProductOrderInfo.getAmount() * 100.0);
        orderInfo.setSdkOrderId(timeProductOrderInfo.getOrderNo());
        orderInfo.setCurrency("CNY");

        //额外自定义标识，标识商品是时长商品
        HashMap<String, String> extendParams = new HashMap<>();
        extendParams.put("is_cloud_time_product", "1");
        orderInfo.setExtendParams(extendParams);

        RoleInfo roleInfo = new RoleInfo();
        // The time order sends a fixed role and server with id -1, while the active order uses the
        // ids from its server order.
        roleInfo.setRoleId("-1");
        roleInfo.setRoleName("模拟角色");
        roleInfo.setServerId("-1");
        roleInfo.setServerName("模拟服务器");

        // Extra params are uploaded before the pay call, and the charge is reported right after
        // it, without waiting for the Pay event.
        BdcReporter.getInstance().uploadExtraParams(timeProductOrderInfo.getGoodsId());
        TorsaTo.getInstance().pay(ownerActivity, orderInfo, roleInfo);

        //支付埋点打点
        BdcReporter.getInstance().uploadCharge(payment);
    }

    /**
     * 下订单
     */
    void placeActiveOrder(ActiveGoodsBean curProduct, ActProductOrderInfo productOrderInfo) {
        // payment is filled only now that the server order exists: type 1, plus the role and
        // server from that order.
        payment.setType(1);
        payment.setProductId(curProduct.getGoodsId());
        payment.setProductName(curProduct.getName());
        payment.setRoleId(productOrderInfo.getRoleId());
        payment.setServerId(productOrderInfo.getServerId());

        //埋点
        EventTracker.trackEventName(ownerActivity, "cloud_place_order",
                "cloud_goods_source", actionType.getId(),
                "cloud_goods_type", payment.getType());

        payment.setOrderId(productOrderInfo.getCpOrderNo());

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderId(productOrderInfo.getCpOrderNo());
        orderInfo.setGoodsId(curProduct.getGoodsId());
        // Unlike the time order, the price comes from the bean's amount string parsed as a double;
        // for example, "6.5" becomes 650.0. A non-numeric string throws NumberFormatException
        // here, before pay is called.
        orderInfo.setAmount(Double.parseDouble(curProduct.getAmount()) * 100);

        orderInfo.setGoodsName(curProduct.getName());
        orderInfo.setGoodsDesc(curProduct.getName());
        orderInfo.setPrice(Double.parseDouble(curProduct.getAmount()) * 100);
        orderInfo.setSdkOrderId(productOrderInfo.getCpOrderNo());
        // Only the active order passes a callback URL, taken from the server order's cpNotifyUrl.
        orderInfo.setCallbackUrl(productOrderInfo.getCpNotifyUrl());
        orderInfo.setCurrency("CNY");

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(productOrderInfo.getRoleId());
        roleInfo.setRoleName(productOrderInfo.getRoleName());
        roleInfo.setServerId(productOrderInfo.getServerId());
        roleInfo.setServerName("");
        BdcReporter.getInstance().uploadExtraParams(curProduct.getGoodsId());
        TorsaTo.getInstance().pay(ownerActivity, orderInfo, roleInfo);

        //支付埋点打点
        BdcReporter.getInstance().uploadCharge(payment);
    }
}
