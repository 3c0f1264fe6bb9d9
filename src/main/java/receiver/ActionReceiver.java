/*
 * Turns broadcast intents into WorkManager jobs through WorkScheduler: it checks the action,
 * copies the intent extras into a WorkerEntity, then by an integer type enqueues a ReportWorker,
 * enqueues it as unique work under a policy, or cancels work. The policy helper maps the
 * unique-work type string to KEEP, APPEND or REPLACE.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.eldanex.bridge.entity.WorkerEntity;
import com.eldetec.game.proguard.worker.ReportWorker;
import com.eldetec.game.proguard.worker.WorkScheduler;
import com.obrevo.solid.entity.constant.WLCGSDKConstants.WorkerConfig;
import com.obrevo.utils.log.WLLog;

/**
 * Receives the plugin's "receiver_action" broadcasts and turns each into a report upload job:
 * a common job, a unique job (keep, append or replace), or the cancelling of jobs.
 */
public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored, so the receiver acts only on its own
        // broadcasts.
        if (intent == null || !WorkerConfig.ACTION.equals(intent.getAction())) {
            return;
        }
        int type = intent.getIntExtra(WorkerConfig.TYPE, -1);
        WorkerEntity entity = new WorkerEntity();
        entity.workerTag = intent.getStringExtra(WorkerConfig.WORKER_TAG);
        entity.url = intent.getStringExtra(WorkerConfig.KEY_REPORT_URL);
        entity.signParam = intent.getStringExtra(WorkerConfig.KEY_SIGN_PARAM);
        entity.reportMessage = intent.getStringExtra(WorkerConfig.KEY_REPORT_MESSAGE);
        entity.extraInfo = intent.getStringExtra(WorkerConfig.KEY_EXTRA_INFO);
        // A missing delay reads as 0.
        entity.workerDelayTime = intent.getLongExtra(WorkerConfig.WORKER_DELAY_TIME, 0L);
        String uniqueName = intent.getStringExtra(WorkerConfig.UNIQUE_WORKER_NAME);
        switch (type) {
            case WorkerConfig.TYPE_COMMON_WORKER:
                WorkScheduler.enqueueWorker(context, entity, ReportWorker.class);
                break;
            case WorkerConfig.TYPE_UNIQUE_WORKER:
                WorkScheduler.enqueueUniqueWorker(context, uniqueName,
                        policy(intent.getStringExtra(WorkerConfig.UNIQUE_WORKER_TYPE)), entity, ReportWorker.class);
                break;
            case WorkerConfig.TYPE_CANCEL_WORKER:
                // The unique name wins: with both a name and a tag set, only the named unique work
                // is cancelled; with neither, nothing is cancelled.
                if (!TextUtils.isEmpty(uniqueName)) {
                    WorkManager.getInstance(context).cancelUniqueWork(uniqueName);
                } else if (!TextUtils.isEmpty(entity.workerTag)) {
                    WorkManager.getInstance(context).cancelAllWorkByTag(entity.workerTag);
                }
                break;
            default:
                WLLog.w(WorkScheduler.TAG, "unknown receiver_type " + type);
        }
    }

    private static ExistingWorkPolicy policy(String uniqueType) {
        if (WorkerConfig.UNIQUE_WORKER_TYPE_APPEND.equals(uniqueType)) {
            return ExistingWorkPolicy.APPEND;
        }
        if (WorkerConfig.UNIQUE_WORKER_TYPE_REPLACE.equals(uniqueType)) {
            return ExistingWorkPolicy.REPLACE;
        }
        // Any other value, null included, yields KEEP, so a pending job under the same unique name
        // stays and the new request is dropped.
        return ExistingWorkPolicy.KEEP;
    }
}
