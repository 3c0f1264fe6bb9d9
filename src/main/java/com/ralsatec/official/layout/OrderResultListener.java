/*
 * Receives an order result, possibly off the main thread, and posts an OrderResultTask to the main
 * thread carrying that result plus this listener's page and selected pay channel, so the page is
 * updated there.
 */
package com.ralsatec.official.layout;

import com.ralsatec.official.data.PayChannel;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Utils;

class OrderResultListener implements IBaseResultListener {

    final PageLayout pageLayout;
    final PayChannel channel;

    public OrderResultListener(PageLayout pageLayout, PayChannel channel) {
        this.pageLayout = pageLayout;
        this.channel = channel;
    }

    @Override
    public void onResult(BaseResult result) {
        Utils.runOnMainThread(new OrderResultTask(this, result));
    }
}
