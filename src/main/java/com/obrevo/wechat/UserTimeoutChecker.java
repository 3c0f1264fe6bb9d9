/*
 * Periodic sweep, every 5000 ms on the factor's handler, that drops users from mWechatInfo whose
 * last activity is at least 5000 ms old. For each dropped user it frees the index, notifies
 * mIWechatMsgCallback and reports the drop through clientDot.
 */
package com.obrevo.wechat;

import com.obrevo.solid.entity.WechatUserInfoEntity;
import com.obrevo.utils.log.WLLog;

import java.util.Iterator;
import java.util.Map;

public final class UserTimeoutChecker implements Runnable {

    public final ObreVoWechatFactor factor;

    public UserTimeoutChecker(ObreVoWechatFactor obreVoWechatFactor) {
        this.factor = obreVoWechatFactor;
    }

    @Override
    public final void run() {
        Iterator iterator = factor.mWechatInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            WechatUserInfoEntity value = (WechatUserInfoEntity) ((Map.Entry) iterator.next()).getValue();
            // For example, an entry with lastTime 1000 is removed at 6000, a difference of exactly
            // 5000, but kept at 5999.
            if (System.currentTimeMillis() - value.getLastTime() >= 5000) {
                factor.delUsedUserIndex(value.getUserIndex(), 4);
                WLLog.i(ObreVoWechatFactor.TAG, value.getNick() + " 断开了" + value.getUserIndex() + "--" + factor.mUsedUserIndexValue);
                if (factor.mIWechatMsgCallback != null) {
                    factor.mIWechatMsgCallback.onWechatVirtualDisConnect(value.getUserIndex(), value.getAvatar(), value.getNick());
                }
                // Removal goes through the iterator so the loop can keep walking the same map.
                iterator.remove();
                StringBuilder sb = new StringBuilder();
                sb.append(value);
                sb.append(" disconnect by time currentTime[");
                sb.append(System.currentTimeMillis());
                sb.append("] lastTime[");
                sb.append(value.getLastTime());
                sb.append(']');
                factor.clientDot(-3822, sb.toString());
            }
        }
        factor.mHandler.postDelayed(this, 5000);
    }
}
