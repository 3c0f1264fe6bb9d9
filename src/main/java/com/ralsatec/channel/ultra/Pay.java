package com.ralsatec.channel.ultra;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralsatec.base.IPayBase;
import com.ralsatec.base.NotifierTemplate;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.util.SessionManager;

/**
 * Pay opens the official pay screen with the order. Its result message (arg1 = 1 pay, arg2 = 0
 * paid, 2 cancelled, 3 screen closed, else failed) becomes the channel's pay result: a close with
 * no earlier result is a cancel, a close after one stays quiet, and nothing after the close is reported.
 */
public class Pay implements IPayBase {
    public static final int MSG_PAY = 1002;
    private static final Pay INSTANCE = new Pay();
    private OrderInfo order;
    private boolean answered;
    private boolean closed;

    private final Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onPayResult(msg.arg1, msg.arg2, msg.obj);
        }
    };

    public static Pay getInstance() {
        return INSTANCE;
    }

    @Override
    public String getChannelPayParams() {
        return null;
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        order = orderInfo;
        answered = false;
        closed = false;
        SessionManager session = SessionManager.getInstance(activity);
        Bundle b = new Bundle();
        // the app hands the amount in fen already (as PayCompat hands it on)
        b.putInt("global.caller.amount", (int) Math.round(orderInfo.getAmount()));
        b.putString("global.caller.cporder", orderInfo.getCpOrderId());
        b.putString("global.caller.prop_id", orderInfo.getGoodsId());
        b.putString("global.caller.prop_name", orderInfo.getGoodsName());
        b.putInt("global.caller.msg_what", MSG_PAY);
        if (roleInfo != null) {
            b.putString("global.caller.game_role", roleInfo.getRoleName());
            b.putString("global.caller.game_server_id", roleInfo.getServerId());
        }
        b.putString("global.user.login_name", session.getLoginName());
        b.putString("global.user.access_token", session.getAccessToken());
        RalsaTecManager.getInstance(activity).pay(payHandler, b);
    }

    void onPayResult(int type, int code, Object data) {
        if (type != 1 || closed) return;
        closed = code == 3;
        if (closed && answered) return;
        answered = true;
        String cpOrder = order == null ? null : order.getCpOrderId();
        if (code == 0) {
            NotifierTemplate.paySuccess(order == null ? null : order.getSdkOrderId(), cpOrder, order == null ? null : order.getExtraParams());
        } else if (code == 2 || code == 3) {
            NotifierTemplate.payCancel(cpOrder);
        } else {
            NotifierTemplate.payFailed(cpOrder, String.valueOf(data));
        }
    }
}
