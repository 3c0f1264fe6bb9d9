/*
 * Fullscreen account picker that lists accounts from AccountStore. From it the user can log in
 * with one account, delete one, or start a fresh login through LoginMiddleInternalDialog. Three
 * flags come from the arguments: switchMode shows the first stored account as a current-login
 * header and lists the rest, openLogin jumps straight to the login dialog, and doNotCallback is
 * forwarded to every login dialog this one opens. Tapping a row calls HttpApi.doLogin with an
 * AccountLoginCallback, whose LoginResultRunnable later reads this dialog's state through the
 * public static accessors near the end. The accounts list is the shared state: deletes, the manage
 * toggle and the hidden click trigger all change it or its entries and then rebuild the adapter.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.AccountStore;
import com.ralsatec.official.dialog.adapter.LoginHistoryAdapter;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.ScrollListView;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ThrottleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 登录历史弹窗（New）
 */
public class LoginHistoryNewDialog extends BaseFullscreenDialog {

    // UI 组件
    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView manageText;
    private LinearLayout addAccountLayout;
    private LinearLayout currentLoginLayout;
    private ImageView currentLoginIcon;
    private TextView currentNameText;
    private TextView currentIdText;
    private View firstDivider;
    private View secondDivider;
    private ScrollListView accountListView;

    // 数据对象
    private LoginHistoryAdapter accountAdapter;
    /**
     * Live list of stored accounts; in switch mode index 0 is the current login and is left out of
     * the list view. Adapters get a shallow copy, so editable flags set on these entries reach
     * them, but a removal needs refreshAdapter.
     */
    private final ArrayList<AccountInfo> accounts = new ArrayList<>();

    // 状态变量
    private boolean switchMode;       // 是否为切换模式
    /**
     * Read from key_do_not_callback; passed on to each LoginMiddleInternalDialog and, when true,
     * makes onDialogClosed set login status 3.
     */
    private boolean doNotCallback;
    /**
     * Set in onShown when openLogin launches the login dialog, so the next onResume shows the
     * backdrop again exactly once.
     */
    private boolean pendingBackdrop = false;
    /**
     * When true, initViews hides the backdrop and onShown opens the login dialog at once instead
     * of waiting for a choice.
     */
    private boolean openLogin;
    /**
     * True while the manage label reads as finish; it matches the editable flag that
     * toggleManageMode puts on every account.
     */
    private boolean manageMode = false;

    // 回调监听器
    private final DialogInterface.OnClickListener loginAgainListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // LoginResultRunnable hands this listener to SessionManager.handleLoginResult. It
            // reopens the login dialog with back shown and close hidden, and any exception from
            // launching is dropped.
            dialog.dismiss();
            try {
                DataAnalyzeUtils.mCSessionPlus(activity, false);
                DialogLauncher.show(activity, LoginMiddleInternalDialog.class,
                        createParams()
                                .put("key_do_not_callback", doNotCallback)
                                .put("key_show_close", Boolean.FALSE)
                                .put("key_login_again", Boolean.TRUE)
                                .put("key_show_back", Boolean.TRUE));
            } catch (Exception ignored) {
            }
        }
    };

    public LoginHistoryNewDialog(Activity activity) {
        super(activity, R.style.ZZThemeCustomDialog);
    }

    /**
     * 动态赋值需要显示的账号信息
     */
    private void loadAccounts() {
        // Appends to accounts without clearing it first, so it relies on the list being empty when
        // initViews calls it.
        AccountInfo[] storedAccounts = AccountStore.getInstance(activity).getAccounts();
        if (storedAccounts != null && storedAccounts.length != 0) {
            Collections.addAll(accounts, storedAccounts);
            if (!accounts.isEmpty()) {
                // The first stored entry is taken as the current account; showCurrentAccount fills
                // the header only in switch mode.
                showCurrentAccount(accounts.get(0));
            }
        }
        // Runs even when the store returns null or nothing, which leaves the list view with an
        // empty adapter.
        refreshAdapter(accounts);
    }

    /**
     * Flips manage mode and changes the label. It sets every account's editable flag to match, so
     * a row tap asks to delete instead of logging in. While managing, a visible current-login
     * header is dimmed to half opacity.
     */
    private void toggleManageMode() {
        if (manageMode) {
            manageMode = false;
            manageText.setText(getString(R.string.zzsdk_login_history_manage));
            setAccountsEditable(false);
            if (currentLoginLayout.getVisibility() == View.VISIBLE) {
                currentLoginLayout.setAlpha(1.0f);
            }
        } else {
            manageMode = true;
            manageText.setText(getString(R.string.zzsdk_login_history_manage_finish));
            setAccountsEditable(true);
            if (currentLoginLayout.getVisibility() == View.VISIBLE) {
                currentLoginLayout.setAlpha(0.5f);
            }
        }
        // The adapter holds the same AccountInfo objects, so a redraw is enough to show the new
        // editable flags.
        if (accountAdapter != null) {
            accountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_login_history_new;
    }

    @Override
    public String toString() {
        return "LHD";
    }

    @Override
    public void initViews() {
        setHeaderVisible(false);
        setFooterVisible(false);
        setBackgroundColorRes(R.color.zzsdk_new_dialog_bg_color);
        setContentColorRes(R.color.zzsdk_new_dialog_bg_color);
        // The backdrop starts out shown; the check at the end of this method may hide it again.
        onBackdropShown();

        backLayout = (RelativeLayout) findViewById(R.id.rl_back_con);
        backLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        manageText = (TextView) findViewById(R.id.txt_manage);
        manageText.setOnClickListener(this);

        addAccountLayout = (LinearLayout) findViewById(R.id.history_add_account);
        currentLoginLayout = (LinearLayout) findViewById(R.id.history_current_login);
        firstDivider = findViewById(R.id.history_line_one);
        secondDivider = findViewById(R.id.history_line_two);
        accountListView = (ScrollListView) findViewById(R.id.history_list_view);
        currentLoginIcon = (ImageView) findViewById(R.id.img_login_current);
        currentNameText = (TextView) findViewById(R.id.txt_current_name);
        currentIdText = (TextView) findViewById(R.id.txt_current_id);
        View addAccountMargin = findViewById(R.id.history_add_account_margin);

        addAccountLayout.setOnClickListener(this);

        // Switch mode shows the current-login header, whose clicks feed bindHiddenTrigger, and
        // moves the divider below it; login mode hides the header and its margin.
        if (switchMode) {
            // 切换模式
            titleText.setText("切换账号");
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.VISIBLE);
            currentLoginLayout.setVisibility(View.VISIBLE);
            bindHiddenTrigger(currentLoginLayout);
            addAccountMargin.setVisibility(View.VISIBLE);
        } else {
            // 登录模式
            titleText.setText("选择账号");
            firstDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.GONE);
            currentLoginLayout.setVisibility(View.GONE);
            addAccountMargin.setVisibility(View.GONE);
        }

        loadAccounts();

        // The backdrop stays only if there is something to pick: switch mode needs two accounts
        // (one in the header, at least one in the list), login mode needs one. With openLogin, or
        // for example a single account in switch mode, the list is empty and the backdrop is
        // hidden before onShown opens the login dialog.
        try {
            if (!openLogin) {
                if (switchMode) {
                    if (accounts != null && accounts.size() >= 2) return;
                } else {
                    if (accounts != null && !accounts.isEmpty()) return;
                }
            }
            hideBackdrop();
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }
    }

    public static int setClickCount(LoginHistoryNewDialog dialog, int count) {
        dialog.clickCount = count;
        return count;
    }

    /**
     * Returns the live list, not a copy; the hidden trigger passes it straight to refreshAdapter.
     */
    public static ArrayList getAccounts(LoginHistoryNewDialog dialog) {
        return dialog.accounts;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public void onShown() {
        super.onShown();

        // 打开登录弹窗
        if (openLogin) {
            // On the openLogin path the backdrop comes back on the next onResume. Back is offered
            // only when there are accounts to return to and close otherwise, and the trailing flag
            // is true only for an empty list.
            pendingBackdrop = true;
            DataAnalyzeUtils.mCSessionPlus(activity, false);
            DialogLauncher.show(activity, LoginMiddleInternalDialog.class,
                    createParams()
                            .put("key_show_back", accounts != null && !accounts.isEmpty())
                            .put("key_show_close", accounts == null || accounts.isEmpty())
                            .put("key_do_not_callback", doNotCallback)
                            .put("key_login_again", Boolean.TRUE),
                    accounts == null || accounts.isEmpty());
            return;
        }

        // 已登录/判断是否自动拉起登录弹窗
        boolean shouldOpenLogin;
        // Uses the same thresholds as the backdrop check in initViews, so the login dialog opens
        // whenever the picker would show no selectable rows; the dialog's own back and close
        // settings are passed through.
        if (switchMode) {
            shouldOpenLogin = accounts == null || accounts.size() < 2;
        } else {
            shouldOpenLogin = accounts == null || accounts.isEmpty();
        }
        if (shouldOpenLogin) {
            DialogLauncher.show(activity, LoginMiddleInternalDialog.class,
                    createParams()
                            .put("key_show_back", showBackButton)
                            .put("key_show_close", showCloseButton)
                            .put("key_do_not_callback", doNotCallback)
                            .put("key_login_again", Boolean.TRUE),
                    true);
        }
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onDialogClosed() {
        // Status 3 is set only for doNotCallback; every dialog of this activity is then dismissed
        // through DialogLauncher.dismissAll.
        if (doNotCallback) {
            LoginFlowManager.getInstance().setLoginStatus(3);
        }
        DialogLauncher.dismissAll(activity);
    }

    @Override
    public void onBackPressed() {
        // Back is handled only with the slide animation; otherwise the key press is ignored.
        if (isSlideAnimation()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    public int getWidthParam() {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the window fills the screen in both
        // directions.
        return -1;
    }

    @Override
    public int getHeightParam() {
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first means the backdrop is restored once, not on every resume.
        if (pendingBackdrop) {
            pendingBackdrop = false;
            showBackdrop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // The window animation follows isSlideAnimation, the same check that gates
            // onBackPressed.
            int animRes = isSlideAnimation()
                    ? ResourceIdResolver.resolveId(activity, R.style.ZZSlideDialogAnimation)
                    : ResourceIdResolver.resolveId(activity, R.style.ZZFadeDialogAnimation);
            getWindow().setWindowAnimations(animRes);
        }
    }

    @Override
    public void parseArguments(Map<String, Object> params) {
        super.parseArguments(params);
        // Each flag defaults to false when its key is absent.
        doNotCallback = getArgument("key_do_not_callback", false);
        openLogin = getArgument("key_open_login", false);
        switchMode = getArgument("key_switch_dialog", false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int viewId = getViewId(v);
        if (viewId == R.id.history_add_account) {
            // A throttled tap is only logged. Otherwise it opens the login dialog with back shown
            // and close hidden, the same parameters loginAgainListener uses.
            if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.historyOther)) {
                Logger.d("HistoryOther...is..in...invalid..time");
                return;
            }
            TrackEvent.TJ("c_l_chologtype",
                    DataAnalyzeUtils.getLoginJson("1", "change_account", "0"));
            DialogLauncher.show(activity, LoginMiddleInternalDialog.class,
                    createParams()
                            .put("key_do_not_callback", doNotCallback)
                            .put("key_show_close", Boolean.FALSE)
                            .put("key_login_again", Boolean.TRUE)
                            .put("key_show_back", Boolean.TRUE));
        } else if (viewId == R.id.txt_manage) {
            toggleManageMode();
        } else if (viewId == R.id.rl_back_con) {
            // Close takes priority over back; if neither button is enabled the tap does nothing.
            if (showCloseButton) {
                onDialogClosed();
            } else if (showBackButton) {
                goBack();
            }
        }
    }

    public static long getLastClickTime(LoginHistoryNewDialog dialog) {
        return dialog.lastClickTime;
    }

    // 连续快速点击（间隔不超过 500ms）超过 15 次后，将所有账号切换为可编辑状态
    private void bindHiddenTrigger(View target) {
        if (target == null) {
            return;
        }
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gap of more than 500 ms since the previous click restarts the count;
                // lastClickTime 0 marks no previous click, so a first click never resets it. The
                // count is raised before the check, so 16 clicks each within 500 ms of the last
                // bring it to 16 and fire the trigger. The trigger resets both counters, marks
                // every account editable and rebuilds the list, leaving manageMode and its label
                // unchanged.
                if (LoginHistoryNewDialog.getLastClickTime(LoginHistoryNewDialog.this) != 0L && System.currentTimeMillis() - LoginHistoryNewDialog.getLastClickTime(LoginHistoryNewDialog.this) > 500L) {
                    LoginHistoryNewDialog.setClickCount(LoginHistoryNewDialog.this, 0);
                }

                LoginHistoryNewDialog.login(LoginHistoryNewDialog.this);
                LoginHistoryNewDialog.setLastClickTime(LoginHistoryNewDialog.this, System.currentTimeMillis());
                if (LoginHistoryNewDialog.getClickCount(LoginHistoryNewDialog.this) > 15) {
                    LoginHistoryNewDialog.setClickCount(LoginHistoryNewDialog.this, 0);
                    LoginHistoryNewDialog.setLastClickTime(LoginHistoryNewDialog.this, 0L);
                    LoginHistoryNewDialog.setAccountsEditable(LoginHistoryNewDialog.this, true);
                    LoginHistoryNewDialog.refreshAccountList(LoginHistoryNewDialog.this, LoginHistoryNewDialog.getAccounts(LoginHistoryNewDialog.this));
                }

            }
        });
    }

    /**
     * Delegates to loginWithAccount, which drops the matching entry from accounts and rebuilds the
     * adapter; AccountStore is not touched here.
     */
    public static void removeAccount(LoginHistoryNewDialog dialog, AccountInfo account) {
        dialog.loginWithAccount(account);
    }

    /**
     * Reverses hideBackdrop: it sets window dim to 0.4 and makes both backdrop views visible.
     */
    private void showBackdrop() {
        if (getWindow() != null) {
            getWindow().setDimAmount(0.4f);
        }
        backdropView.setVisibility(View.VISIBLE);
        backdropShadow.setVisibility(View.VISIBLE);
        onBackdropShown();
    }

    /**
     * 0 means no click has been recorded since the last reset; the hidden trigger reads and writes
     * it through the static accessors.
     */
    private long lastClickTime = 0L;
    private int clickCount = 0;

    private void setAccountsEditable(boolean editable) {
        // An empty list returns early. The flags live on the shared AccountInfo objects, so
        // adapters holding copies of the list see the change.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        Iterator iterator = this.accounts.iterator();

        while (iterator.hasNext()) {
            AccountInfo account = (AccountInfo) iterator.next();
            account.editable = editable;
        }

    }

    /**
     * Only switch mode fills the header views; in login mode the header is hidden and this does
     * nothing.
     */
    private void showCurrentAccount(AccountInfo currentAccount) {
        if (switchMode) {
            String displayName = ChannelUiHelper.getInstance().getUserDisplayName(currentAccount);
            currentNameText.setText(displayName);
            currentIdText.setText("账号ID：" + currentAccount.accountId);
            ChannelUiHelper.getInstance().setAccountIcon(activity, currentLoginIcon, currentAccount);
        }
    }

    /**
     * 隐藏背景遮罩（阴影区域）。
     * 通过去掉窗口变暗效果并隐藏背景视图来实现。
     */
    private void hideBackdrop() {
        if (getWindow() != null) {
            getWindow().setDimAmount(0.0f);
        }
        backdropView.setVisibility(View.GONE);
        backdropShadow.setVisibility(View.GONE);
        onBackdropHidden();
    }

    /**
     * Cancel only dismisses. Confirm removes the account from AccountStore by uid and loginType,
     * then from the in-memory list, so the stored and displayed lists stay in step.
     */
    private void confirmDelete(final AccountInfo targetAccount) {
        new ProtocolTipDialog(activity)
                .setTitleText((CharSequence) "提示").showDivider().adjustMargins().centerContent().setContent(getString(R.string.zzsdk_delete_tip)).setCancelButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setSureButton(getString(R.string.zzsdk_sure_delete), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (targetAccount != null) {
                            AccountStore.getInstance(activity).removeAccount(targetAccount.uid, targetAccount.loginType);
                            removeAccount(LoginHistoryNewDialog.this, targetAccount);
                        }
                    }
                }).show();
    }

    // 从账号列表中移除与给定账号相同的第一项，并刷新列表。
    private void loginWithAccount(AccountInfo selectedAccount) {
        // Entries are matched by toString, not equals. The break after remove is required, because
        // continuing a for-each after removing from the list throws
        // ConcurrentModificationException. When nothing matches, the list is left as is but the
        // adapter is still rebuilt.
        if (selectedAccount == null) return;

        for (AccountInfo account : this.accounts) {
            if (account.toString().equals(selectedAccount.toString())) {
                this.accounts.remove(account);
                break;
            }
        }
        refreshAdapter(this.accounts);
    }

    private void doLogin3(AccountInfo account) {
        // The loading view is shown here; only the bind-phone path in LoginResultRunnable
        // dismisses it directly.
        showLoading(R.string.zzsdk_login_loading);
        HttpApi.getInstance().doLogin(activity, account, new AccountLoginCallback(LoginHistoryNewDialog.this, account));
    }

    /**
     * 加载或刷新账号列表适配器。
     */
    private void refreshAdapter(final List<AccountInfo> currentAccounts) {
        // Every call builds a fresh adapter and listeners over a copy of the list. In switch mode
        // index 0 is dropped because the header shows it, so row positions index into displayList:
        // accounts [A, B, C] give rows [B, C], and position 0 selects B.
        if (!currentAccounts.isEmpty()) {

            final List<AccountInfo> displayList = new ArrayList(currentAccounts);
            if (!displayList.isEmpty() && switchMode) {
                displayList.remove(0);
            }

            this.accountAdapter = new LoginHistoryAdapter(this.activity, displayList, switchMode);
            this.accountListView.setAdapter(accountAdapter);
            // The adapter's own item callback always asks to delete, whatever the editable flag.
            this.accountAdapter.setListener(new LoginHistoryAdapter.HistoryClickListener() {
                public void onItemClick(AccountInfo account) {
                    if (account != null) {
                        LoginHistoryNewDialog.this.confirmDelete(account);
                    }
                }
            });

            this.accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.historyLogin)) {
                        Logger.d("HistoryLogin...is..in...invalid..time");
                    } else {
                        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", "History_Login", "0"));
                        AccountInfo selectedAccount = (AccountInfo) displayList.get(position);
                        // Editable rows, from manage mode or the hidden trigger, ask for delete
                        // confirmation; other rows start a login with that account.
                        if (selectedAccount.editable) {
                            LoginHistoryNewDialog.this.confirmDelete(selectedAccount);
                        } else {
                            LoginHistoryNewDialog.loginWithAccountFor(LoginHistoryNewDialog.this, selectedAccount);
                        }

                    }
                }
            });
        } else {
            // An empty list gets an empty adapter and no new click handlers.
            final List<AccountInfo> currentList = new ArrayList(currentAccounts);
            this.accountAdapter = new LoginHistoryAdapter(this.activity, currentList, switchMode);
            this.accountListView.setAdapter(accountAdapter);
        }
    }

    public static void loginWithAccountFor(LoginHistoryNewDialog dialog, AccountInfo account) {
        dialog.doLogin3(account);
    }

    public static void confirmDeleteAccount(LoginHistoryNewDialog dialog, AccountInfo account) {
        dialog.confirmDelete(account);
    }

    /**
     * Post-increment: it returns the count before adding one, and the hidden trigger ignores the
     * returned value.
     */
    public static int login(LoginHistoryNewDialog dialog) {
        return dialog.clickCount++;
    }

    public static long setLastClickTime(LoginHistoryNewDialog dialog, long time) {
        dialog.lastClickTime = time;
        return time;
    }

    public static int getClickCount(LoginHistoryNewDialog dialog) {
        return dialog.clickCount;
    }

    /**
     * Lets LoginResultRunnable hand this dialog's retry listener to SessionManager.
     */
    public static DialogInterface.OnClickListener getLoginAgainListener(LoginHistoryNewDialog dialog) {
        return dialog.loginAgainListener;
    }

    public static boolean isDoNotCallback(LoginHistoryNewDialog dialog) {
        return dialog.doNotCallback;
    }

    public static void refreshAccountList(LoginHistoryNewDialog dialog, List list) {
        dialog.refreshAdapter(list);
    }

    public static void setAccountsEditable(LoginHistoryNewDialog dialog, boolean editable) {
        dialog.setAccountsEditable(editable);
    }

}
