/*
 * Activity base for WeChat SDK callbacks: on creation or a new intent it passes the intent to an
 * IWXAPI with a handler that forwards responses to ThirdWeChat.onWxResp and then finishes the
 * activity. The static helpers take the activity as a parameter, so the instance lifecycle methods
 * delegate to them. onCreate must run before onNewIntent, because the API object it stores is what
 * onNewIntent reuses.
 */
package com.ralsatec.official.third.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class ZZWXEntryActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy; onNewIntent acts only while it is set.
     */
    private static Object iWxapi;

    private static Object createIWXAPIEventHandler(Activity mActivity) {
        // Both callbacks finish the activity, so it closes after any request or response.
        return new IWXAPIEventHandler() {

            @Override
            public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp baseResp) {
                onWxResp(mActivity, baseResp);
                mActivity.finish();
            }

            @Override
            public void onReq(BaseReq baseReq) {
                mActivity.finish();
            }
        };
    }

    public static void onCreate(Activity mActivity) {
        try {
            // Cleared first, so if creation throws, later onNewIntent calls are skipped and the
            // activity is finished.
            iWxapi = null;
            IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mActivity, ThirdWeChat.APP_ID);
            iWxapi = mIWXAPI;
            mIWXAPI.handleIntent(mActivity.getIntent(), (IWXAPIEventHandler)createIWXAPIEventHandler(mActivity));
        } catch (Throwable e) {
            e.printStackTrace();
            mActivity.finish();
        }
    }

    public static void onDestroy(Activity mActivity) {
        iWxapi = null;
    }

    public static void onWxResp(Activity mActivity, BaseResp baseResp) {
        ThirdWeChat.onWxResp(mActivity, baseResp);
    }

    public static void onNewIntent(Activity mActivity, Intent intent) {
        // Builds a fresh handler bound to the given activity on each new intent.
        if (iWxapi != null) {
            try {
                ((IWXAPI)iWxapi).handleIntent(intent, (IWXAPIEventHandler)createIWXAPIEventHandler(mActivity));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onDestroy(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewIntent(this, intent);
    }

}
