/*
 * Checks for benefit notes in the background and, if any exist, opens the voucher screen through
 * ZZActivity. tryShow lets only one check run at a time. queryAndShow runs the query on the thread
 * pool, hands a successful result to the main thread, and then releases the flag so a later call
 * can check again.
 */
package com.ralsatec.official.floatui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.entity.result.BenefitNoteResult;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.ThreadPoolManager;
import com.ralsatec.official.util.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 代金券弹窗管理器
 */
public class VoucherPopHelper {
    /**
     * True while a check is queued or running; compareAndSet in tryShow makes concurrent callers
     * skip instead of starting a second query.
     */
    private static final AtomicBoolean voucherChecking = new AtomicBoolean(false);

    private static void queryAndShow(final Activity activity) {
        BenefitNoteResult res = ConnectionUtil.getInstance(activity).queryBenefitNotes(activity);
        if (res != null && res.isSuccess()) {
            Log.d("ralsatec.voucher", "voucher...net..success");
            Utils.runOnMainThread(() -> VoucherPopHelper.showVoucherTip(res, activity));
        }
        // Reset right after the post, not after showVoucherTip runs, so a new check may start
        // before the previous tip is shown.
        voucherChecking.set(false);
    }

    public static void tryShow(final Activity activity) {
        Log.d("ralsatec.voucher", "tryShowVoucherPop");
        if (VoucherPopHelper.voucherChecking.compareAndSet(false, true)) {
            Log.d("ralsatec.voucher", "tryShowVoucherPop...start");
            Runnable runnable = () -> {
                VoucherPopHelper.queryAndShow(activity);

            };
            ThreadPoolManager.getInstance().execute(runnable);
        }
    }

    private static void showVoucherTip(BenefitNoteResult result, Activity activity) {
        // A successful result with no notes only logs; otherwise the whole result object is
        // serialized into the bundle and passed to ZZActivity with code 91.
        if (result.hasBenefitNotes()) {
            Log.d("ralsatec.voucher", "tryShowVoucherPop...showVoucherTip");

            Bundle bundle = new Bundle();
            bundle.putSerializable("voucherResult", result);

            ZZActivity.launchOnMainThread(activity, 91, bundle);
        } else {
            Log.d("ralsatec.voucher", "tryShowVoucherPop...else");
        }
    }
}
