/*
 * Applies an active-goods order result through the callback's dialog. A returned order is placed
 * as a payment; otherwise an error text may be shown as a toast.
 */
package com.misaza.cloudgame.core.ui.dialog;

import com.misaza.cloudgame.core.entity.ActProductOrderInfo;
import com.eldetec.game.proguard.ui.LoadingManager;

class ActiveOrderRunnable implements Runnable{

    private final ActiveOrderCallback callback;
    private final ActProductOrderInfo info;
    private final String[] ss;

    public ActiveOrderRunnable(ActiveOrderCallback callback, ActProductOrderInfo info, String[] ss) {
        this.callback = callback;
        this.info = info;
        this.ss = ss;
    }

    @Override
    public void run() {
        if (info!=null){
            this.callback.dialog.placeActiveOrder(this.callback.bean,info);
        }else if (ss.length==2){
            LoadingManager.getInstance().showToastShort(this.callback.dialog.getHostActivity(),ss[1]);
        }
    }
}
