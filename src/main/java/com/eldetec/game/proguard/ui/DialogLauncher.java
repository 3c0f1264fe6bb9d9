/*
 * Opens the SDK's dialogs through DialogStackManager for callers that hold an Activity. Every
 * method builds a parameter chain with DialogStackManager.createParams().with(key, value) and
 * passes it, together with a dialog class, to startDialogWithParams. The two exceptions are the
 * game-time gift and the in-game welfare tip, which go to startDialogFull with false as the last
 * argument. The string keys are the contract with each dialog class, which reads its values back
 * under the same names, so a key renamed here must be renamed on the dialog side too. The class
 * keeps no fields, and one shared instance is reached through getInstance.
 */
package com.eldetec.game.proguard.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.misaza.cloudgame.core.entity.Node_bean;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.misaza.cloudgame.core.ui.dialog.ActiveWelfareTipDialog;
import com.misaza.cloudgame.core.ui.dialog.AnnouncementDialog;
import com.misaza.cloudgame.core.ui.dialog.Cwk2PaidTimeDialog;
import com.misaza.cloudgame.core.ui.dialog.DoubleButtonDialog;
import com.misaza.cloudgame.core.ui.dialog.GameTimeGiftDialog;
import com.misaza.cloudgame.core.ui.dialog.GamingWelfareTipDialog;
import com.misaza.cloudgame.core.ui.dialog.InputTextDialog;
import com.misaza.cloudgame.core.ui.dialog.LongTextScrollDialog;
import com.misaza.cloudgame.core.ui.dialog.NodeListNewDialog;
import com.misaza.cloudgame.core.ui.dialog.PayOKTipDialog;
import com.misaza.cloudgame.core.ui.dialog.ProductNewDialog;
import com.misaza.cloudgame.core.ui.dialog.QueueSelectDialog;
import com.misaza.cloudgame.core.ui.dialog.SingleButtonDialog;
import com.misaza.cloudgame.core.ui.dialog.TimeWillEndTipDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.model.PromptScene;

import java.util.List;

public class DialogLauncher {

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialised, at the latest
     * on the first getInstance call, and JVM class initialisation guarantees that happens once.
     */
    public static final class SingletonHolder {
        public static final DialogLauncher INSTANCE = new DialogLauncher();

        public static DialogLauncher get() {
            return INSTANCE;
        }
    }

    public static DialogLauncher getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Sends the WelfareInfo under "welfare" with no dismiss listener, unlike the other welfare
     * dialogs below.
     */
    public void showActiveWelfareTip(Activity ctx, WelfareInfo info) {
        DialogStackManager.startDialogWithParams(ctx, ActiveWelfareTipDialog.class, DialogStackManager.createParams().with("welfare", info));
    }

    /**
     * The announcement string is stored under the key "url". The listener goes under
     * "KEY_DISMISS_CALLBACK", the same text as Keys.DISMISS_CALLBACK_KEY but written as a literal,
     * so editing that constant does not change what this or the other launchers send.
     */
    public void showNoticeDialog(Activity ctx, String announcement, DialogInterface.OnDismissListener dismissListener) {
        DialogStackManager.startDialogWithParams(ctx, AnnouncementDialog.class, DialogStackManager.createParams().with("url", announcement).with("KEY_DISMISS_CALLBACK", dismissListener));
    }

    public void showGameTimeGift(Activity ctx, WelfareInfo info, DialogInterface.OnDismissListener dismissListener) {
        // Uses startDialogFull with a false final argument rather than startDialogWithParams,
        // exactly as showGamingWelfareTip does; the keys match showPaidTime.
        DialogStackManager.startDialogFull(ctx, GameTimeGiftDialog.class, DialogStackManager.createParams().with("welfare", info).with("KEY_DISMISS_CALLBACK", dismissListener), false);
    }

    public void showGamingWelfareTip(Activity ctx, WelfareInfo info, DialogInterface.OnDismissListener dismissListener) {
        DialogStackManager.startDialogFull(ctx, GamingWelfareTipDialog.class, DialogStackManager.createParams().with("welfare", info).with("KEY_DISMISS_CALLBACK", dismissListener), false);
    }

    public void showPaidTime(Activity ctx, WelfareInfo info, DialogInterface.OnDismissListener dismissListener) {
        // Same keys as showGameTimeGift, so only the dialog class and the start call differ.
        DialogStackManager.startDialogWithParams(ctx, Cwk2PaidTimeDialog.class, DialogStackManager.createParams().with("welfare", info).with("KEY_DISMISS_CALLBACK", dismissListener));
    }

    public void reset() {
    }

    /**
     * Fixes "close_flag" to TRUE and sends no "show_back" entry. Listeners pair with buttons by
     * index: click_event1 with button_text1, click_event2 with button_text2.
     */
    public void showDoubleButton(Activity ctx, String title, String subtitle, String button1Text, String button2Text, OnViewClickListener clickListener1, OnViewClickListener clickListener2) {
        DialogStackManager.startDialogWithParams(ctx, DoubleButtonDialog.class, DialogStackManager.createParams().with("title", title).with("tip_text", subtitle).with("button_text1", button1Text).with("button_text2", button2Text).with("click_event1", clickListener1).with("click_event2", clickListener2).with("close_flag", Boolean.TRUE));
    }

    /**
     * Same parameters as showDoubleButton plus "show_back" taken from the caller.
     */
    public void showDoubleButtonWithBack(Activity ctx, String title, String subtitle, String button1Text, String button2Text, boolean showBackButton, OnViewClickListener clickListener1, OnViewClickListener clickListener2) {
        DialogStackManager.startDialogWithParams(ctx, DoubleButtonDialog.class, DialogStackManager.createParams().with("title", title).with("tip_text", subtitle).with("button_text1", button1Text).with("button_text2", button2Text).with("click_event1", clickListener1).with("click_event2", clickListener2).with("close_flag", Boolean.TRUE).with("show_back", showBackButton));
    }

    /**
     * The only double-button variant where the caller picks "close_flag". The parameters list
     * showBackButton before showCloseButton while the chain writes them the other way round, so
     * swapped arguments at a call site are easy to miss.
     */
    public void showDoubleButtonWithFlags(Activity ctx, String title, String subtitle, String button1Text, String button2Text, boolean showBackButton, boolean showCloseButton, OnViewClickListener clickListener1, OnViewClickListener clickListener2) {
        DialogStackManager.startDialogWithParams(ctx, DoubleButtonDialog.class, DialogStackManager.createParams().with("title", title).with("tip_text", subtitle).with("button_text1", button1Text).with("button_text2", button2Text).with("click_event1", clickListener1).with("click_event2", clickListener2).with("close_flag", showCloseButton).with("show_back", showBackButton));
    }

    public void showInputText(Activity ctx, String inputText) {
        DialogStackManager.startDialogWithParams(ctx, InputTextDialog.class, DialogStackManager.createParams().with("game_input_text", inputText));
    }

    public void showNodeListDialog(Activity ctx, List<Node_bean> nodeList, NodeListNewDialog.NodeClickListener clickListener) {
        DialogStackManager.startDialogWithParams(ctx, NodeListNewDialog.class, DialogStackManager.createParams().with("callback", clickListener).with("nodes", nodeList));
    }

    /**
     * The listener travels under the key text "p_c_b" exactly as written.
     */
    public void showPayOkTip(Activity ctx, String productName, PayOKTipDialog.PayEndListener payListener) {
        DialogStackManager.startDialogWithParams(ctx, PayOKTipDialog.class, DialogStackManager.createParams().with("productName", productName).with("p_c_b", payListener));
    }

    /**
     * Opens ProductNewDialog and hands it the PromptScene under "actionType".
     */
    public void showPrompt(Activity ctx, PromptScene scene) {
        DialogStackManager.startDialogWithParams(ctx, ProductNewDialog.class, DialogStackManager.createParams().with("actionType", scene));
    }

    public void showQueueSelectDialog(Activity ctx, QueueSelectDialog.SelectListener selectListener) {
        DialogStackManager.startDialogWithParams(ctx, QueueSelectDialog.class, DialogStackManager.createParams().with("select_listener", selectListener));
    }

    public void showLongText(Activity ctx, String title, String text) {
        DialogStackManager.startDialogWithParams(ctx, LongTextScrollDialog.class, DialogStackManager.createParams().with("title", title).with("text", text));
    }

    /**
     * Single-button dialogs use "show_close_flag", not the double-button "close_flag". This form
     * fixes it to TRUE and sends no click listener.
     */
    public void showSingleButtonDialog(Activity ctx, String title, String subtitle, String buttonText) {
        DialogStackManager.startDialogWithParams(ctx, SingleButtonDialog.class, DialogStackManager.createParams().with("title", title).with("tip_text", subtitle).with("button_text", buttonText).with("show_close_flag", Boolean.TRUE));
    }

    /**
     * Adds "click_event" to the showSingleButtonDialog parameters; the close flag stays TRUE.
     */
    public void showSingleButtonWithCallback(Activity ctx, String title, String subtitle, String buttonText, OnViewClickListener clickListener) {
        DialogStackManager.startDialogWithParams(ctx, SingleButtonDialog.class, DialogStackManager.createParams().with("title", title).with("tip_text", subtitle).with("button_text", buttonText).with("click_event", clickListener).with("show_close_flag", Boolean.TRUE));
    }

    /**
     * Caller chooses "show_close_flag", but no click listener is sent.
     */
    public void showSingleButtonWithClose(Activity ctx, String title, String subtitle, String buttonText, boolean showCloseButton) {
        DialogStackManager.startDialogWithParams(ctx, SingleButtonDialog.class, DialogStackManager.createParams().with("title", title).with("tip_text", subtitle).with("button_text", buttonText).with("show_close_flag", showCloseButton));
    }

    /**
     * Fullest single-button form: the caller sets both the close flag and the listener. The three
     * forms above are this one with a fixed flag, without the listener, or both.
     */
    public void showSingleButtonWithListener(Activity ctx, String title, String subtitle, String buttonText, boolean showCloseButton, OnViewClickListener clickListener) {
        DialogStackManager.startDialogWithParams(ctx, SingleButtonDialog.class, DialogStackManager.createParams().with("title", title).with("tip_text", subtitle).with("button_text", buttonText).with("click_event", clickListener).with("show_close_flag", showCloseButton));
    }

    /**
     * availableSeconds is passed unchanged under "seconds"; no check for zero or negative values
     * happens here.
     */
    public void showTimeWillEndTip(Activity ctx, int availableSeconds, DialogInterface.OnDismissListener dismissListener) {
        DialogStackManager.startDialogWithParams(ctx, TimeWillEndTipDialog.class, DialogStackManager.createParams().with("seconds", availableSeconds).with("KEY_DISMISS_CALLBACK", dismissListener));
    }
}
