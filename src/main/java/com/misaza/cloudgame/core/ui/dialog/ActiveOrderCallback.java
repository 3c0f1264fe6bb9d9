/*
 * Carries the result of an active-goods order request back to ProductNewDialog. It keeps the
 * dialog and the tapped bean so the result is applied to that same item.
 */
package com.misaza.cloudgame.core.ui.dialog;

import com.misaza.cloudgame.core.entity.ActProductOrderInfo;
import com.misaza.cloudgame.core.entity.ActiveGoodsBean;
import com.eldetec.game.proguard.callback.Callback2;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.ui.LoadingManager;

class ActiveOrderCallback implements Callback2<ActProductOrderInfo>{
    final ProductNewDialog dialog;
    final ActiveGoodsBean bean;

    public ActiveOrderCallback(ProductNewDialog dialog, ActiveGoodsBean bean) {
        this.dialog = dialog;
        this.bean = bean;
    }

    @Override
    public void complete(ActProductOrderInfo actProductOrderInfo, String... ss) {
        // Runs on success and failure alike, so the loading animation started in buyActiveGoods is
        // hidden either way.
        LoadingManager.getInstance().dismissLoadingAnimAsync();
        DeviceUtils.runOnUiThread2(new ActiveOrderRunnable(this,actProductOrderInfo,ss));
    }
}
