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

    public static final class SingletonHolder {
        public static final DialogLauncher INSTANCE = new DialogLauncher();

        public static DialogLauncher get() {
            return INSTANCE;
        }
    }

    public static DialogLauncher getInstance() {
        return SingletonHolder.get();
    }

    public void showActiveWelfareTip(Activity ctx, WelfareInfo info) {
        DialogStackManager.startDialogWithParams(ctx, ActiveWelfareTipDialog.class, DialogStackManager.createParams().put("welfare", info));
    }

    public void showAnnouncement(Activity ctx, String announcement, DialogInterface.OnDismissListener dismissListener) {
        DialogStackManager.startDialogWithParams(ctx, AnnouncementDialog.class, DialogStackManager.createParams().put("url", announcement).put("KEY_DISMISS_CALLBACK", dismissListener));
    }

    public void showGameTimeGift(Activity ctx, WelfareInfo info, DialogInterface.OnDismissListener dismissListener) {
        DialogStackManager.startDialogFull(ctx, GameTimeGiftDialog.class, DialogStackManager.createParams().put("welfare", info).put("KEY_DISMISS_CALLBACK", dismissListener), false);
    }

    public void showGamingWelfareTip(Activity ctx, WelfareInfo info, DialogInterface.OnDismissListener dismissListener) {
        DialogStackManager.startDialogFull(ctx, GamingWelfareTipDialog.class, DialogStackManager.createParams().put("welfare", info).put("KEY_DISMISS_CALLBACK", dismissListener), false);
    }

    public void showPaidTime(Activity ctx, WelfareInfo info, DialogInterface.OnDismissListener dismissListener) {
        DialogStackManager.startDialogWithParams(ctx, Cwk2PaidTimeDialog.class, DialogStackManager.createParams().put("welfare", info).put("KEY_DISMISS_CALLBACK", dismissListener));
    }

    public void reset() {
    }

    public void showDoubleButton(Activity ctx, String title, String subtitle, String button1Text, String button2Text, OnViewClickListener clickListener1, OnViewClickListener clickListener2) {
        DialogStackManager.startDialogWithParams(ctx, DoubleButtonDialog.class, DialogStackManager.createParams().put("title", title).put("tip_text", subtitle).put("button_text1", button1Text).put("button_text2", button2Text).put("click_event1", clickListener1).put("click_event2", clickListener2).put("close_flag", Boolean.TRUE));
    }

    public void showDoubleButtonWithBack(Activity ctx, String title, String subtitle, String button1Text, String button2Text, boolean showBackButton, OnViewClickListener clickListener1, OnViewClickListener clickListener2) {
        DialogStackManager.startDialogWithParams(ctx, DoubleButtonDialog.class, DialogStackManager.createParams().put("title", title).put("tip_text", subtitle).put("button_text1", button1Text).put("button_text2", button2Text).put("click_event1", clickListener1).put("click_event2", clickListener2).put("close_flag", Boolean.TRUE).put("show_back", showBackButton));
    }

    public void showDoubleButtonWithFlags(Activity ctx, String title, String subtitle, String button1Text, String button2Text, boolean showBackButton, boolean showCloseButton, OnViewClickListener clickListener1, OnViewClickListener clickListener2) {
        DialogStackManager.startDialogWithParams(ctx, DoubleButtonDialog.class, DialogStackManager.createParams().put("title", title).put("tip_text", subtitle).put("button_text1", button1Text).put("button_text2", button2Text).put("click_event1", clickListener1).put("click_event2", clickListener2).put("close_flag", showCloseButton).put("show_back", showBackButton));
    }

    public void showInputText(Activity ctx, String inputText) {
        DialogStackManager.startDialogWithParams(ctx, InputTextDialog.class, DialogStackManager.createParams().put("game_input_text", inputText));
    }

    public void showNodeList(Activity ctx, List<Node_bean> nodeList, NodeListNewDialog.NodeClickListener clickListener) {
        DialogStackManager.startDialogWithParams(ctx, NodeListNewDialog.class, DialogStackManager.createParams().put("callback", clickListener).put("nodes", nodeList));
    }

    public void showPayOkTip(Activity ctx, String productName, PayOKTipDialog.PayEndListener payListener) {
        DialogStackManager.startDialogWithParams(ctx, PayOKTipDialog.class, DialogStackManager.createParams().put("productName", productName).put("p_c_b", payListener));
    }

    public void showProductNew(Activity ctx, PromptScene scene) {
        DialogStackManager.startDialogWithParams(ctx, ProductNewDialog.class, DialogStackManager.createParams().put("actionType", scene));
    }

    public void showQueueSelect(Activity ctx, QueueSelectDialog.SelectListener selectListener) {
        DialogStackManager.startDialogWithParams(ctx, QueueSelectDialog.class, DialogStackManager.createParams().put("select_listener", selectListener));
    }

    public void showLongText(Activity ctx, String title, String text) {
        DialogStackManager.startDialogWithParams(ctx, LongTextScrollDialog.class, DialogStackManager.createParams().put("title", title).put("text", text));
    }

    public void showSingleButton(Activity ctx, String title, String subtitle, String buttonText) {
        DialogStackManager.startDialogWithParams(ctx, SingleButtonDialog.class, DialogStackManager.createParams().put("title", title).put("tip_text", subtitle).put("button_text", buttonText).put("show_close_flag", Boolean.TRUE));
    }

    public void showSingleButtonWithClickEvent(Activity ctx, String title, String subtitle, String buttonText, OnViewClickListener clickListener) {
        DialogStackManager.startDialogWithParams(ctx, SingleButtonDialog.class, DialogStackManager.createParams().put("title", title).put("tip_text", subtitle).put("button_text", buttonText).put("click_event", clickListener).put("show_close_flag", Boolean.TRUE));
    }

    public void showSingleButtonWithClose(Activity ctx, String title, String subtitle, String buttonText, boolean showCloseButton) {
        DialogStackManager.startDialogWithParams(ctx, SingleButtonDialog.class, DialogStackManager.createParams().put("title", title).put("tip_text", subtitle).put("button_text", buttonText).put("show_close_flag", showCloseButton));
    }

    public void showSingleButtonWithCloseAndClick(Activity ctx, String title, String subtitle, String buttonText, boolean showCloseButton, OnViewClickListener clickListener) {
        DialogStackManager.startDialogWithParams(ctx, SingleButtonDialog.class, DialogStackManager.createParams().put("title", title).put("tip_text", subtitle).put("button_text", buttonText).put("click_event", clickListener).put("show_close_flag", showCloseButton));
    }

    public void showTimeWillEndTip(Activity ctx, int availableSeconds, DialogInterface.OnDismissListener dismissListener) {
        DialogStackManager.startDialogWithParams(ctx, TimeWillEndTipDialog.class, DialogStackManager.createParams().put("seconds", availableSeconds).put("KEY_DISMISS_CALLBACK", dismissListener));
    }
}
