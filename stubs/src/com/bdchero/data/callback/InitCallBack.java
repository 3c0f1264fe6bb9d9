// Stand-in for the HeroBDC analytics SDK (com.bdchero.data): init outcome callback.
package com.bdchero.data.callback;

public interface InitCallBack {
    void bdcFail(String error);

    void bdcSuccess();
}
