/*
 * Turns a WorkerEntity into one-time background work submitted through WorkManager's multiprocess
 * RemoteWorkManager. Both enqueue methods first pass checkEnqueue, compress the entity's report
 * message, pack URL, sign parameter, compressed message and extra info into a map, and give it
 * with the worker class to buildWorkRequest. That builder applies the shared constraints, linear
 * backoff, the entity's tag and an optional initial delay. One method enqueues plainly; the other
 * enqueues under a unique name with a caller-chosen conflict policy. Exceptions raised inside the
 * enqueue steps are logged and swallowed.
 */
package com.eldetec.game.proguard.worker;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.multiprocess.RemoteWorkManager;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGCompressUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.entity.WorkerEntity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class WorkScheduler {

    /**
     * Log tag built from the label WorkManager, used by every log call in this class.
     */
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("WorkManager");
    /**
     * 设置约束条件，只有满足约束条件的时候，才会运行
     * 是否链接到网络
     * 电量是否充足
     * 设备存储空间是否充足
     * 设置是否充电
     * 是否空闲
     */
    public static final Constraints CONSTRAINTS = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED//设置网络
            )
            .setRequiresBatteryNotLow(true//电池量不足的时候不执行
            )
            .setRequiresStorageNotLow(true//设置存储空间是否不足
            )
            .setRequiresCharging(false//是否充电
            )
            .setRequiresDeviceIdle(false//是否空闲
            )
            .build();

    /**
     * 回退/退避策略
     */
    public static final BackoffPolicy BACKOFF_POLICY = BackoffPolicy.LINEAR;

    /**
     * 构建一个WorkRequest
     */
    public static WorkRequest buildWorkRequest(String workTag, HashMap inputParams, Class cls, long delayTime) {
        //参数
        Data.Builder inputData = new Data.Builder().putAll(inputParams);
        //请求执行任务的请求
        final OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest
                .Builder(cls)
                //输入参数
                .setInputData(inputData.build())
                //设置退避/回退策略,避免失败立刻重试
                .setBackoffCriteria(BACKOFF_POLICY, 10000, TimeUnit.MILLISECONDS)
                //限制设置的约束
                .setConstraints(CONSTRAINTS)
                //设置TAG
                .addTag(workTag);
        //是否设置延时
        if (delayTime > 0) {
            // Only a positive delay is applied; zero or a negative value leaves the work to start
            // as soon as its constraints are met.
            WLLog.d(TAG, "设置任务延时" + delayTime + "ms");
            //设置延期执行的请求
            workRequestBuilder.setInitialDelay(delayTime, TimeUnit.MILLISECONDS);
        }
        // Linear backoff of 10000 ms means a worker that asks for a retry waits about 10 s, then
        // 20 s, then 30 s. The result is always a OneTimeWorkRequest returned as its supertype,
        // which enqueueUniqueWorker casts back.
        return workRequestBuilder.build();
    }


    /**
     * 插入一个普通的Worker
     */
    public static void enqueueWorker(Context context, WorkerEntity workerEntity, Class cls) {
        // A null context, a null entity or a failed entity check ends the call with only a warning
        // log; nothing is enqueued.
        if (!checkEnqueue(context, workerEntity)) {
            return;
        }
        final String workerTag = workerEntity.workerTag;
        try {
            // Only the compressed message is passed on; input Data has a size cap, and an oversize
            // payload makes building the Data throw, which ends in the catch below.
            String reportMessage_compress = WLCGCompressUtils.compressString(workerEntity.reportMessage);
            WLLog.d(TAG, "enqueueWorker:" + workerEntity.toString() + "\n" + "compressLegth=" + reportMessage_compress.length());

            // These four keys are what the worker class has to read back from its input Data;
            // report_message holds the compressed text.
            HashMap inputParams = new HashMap();
            inputParams.put("report_url", workerEntity.url);
            inputParams.put("report_sign", workerEntity.signParam);
            inputParams.put("report_message", reportMessage_compress);
            inputParams.put("extra_info", workerEntity.extraInfo);

            final WorkRequest workRequest = buildWorkRequest(workerTag, inputParams, cls, workerEntity.workerDelayTime);
            // The future returned by enqueue is not waited on, so the success log means the
            // request was handed off, not that it ran.
            RemoteWorkManager.getInstance(context)
                    .enqueue(workRequest);
            WLLog.d(TAG, workerEntity.getLogInfo() + "\n" + "workId=" + workRequest.getId() + "\n" + "enqueue success");
        } catch (Exception e) {
            // Any failure is logged with its stack trace and swallowed; the caller gets no signal
            // that nothing was enqueued.
            e.printStackTrace();
            WLLog.e(TAG, workerEntity.getLogInfo() + "\n" + "has expetion" + WLCGCommonUtils.getStackFromException(e));
        }
    }


    /**
     * 插入一个唯一的无重复Work
     */
    public static void enqueueUniqueWorker(Context context, String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy, WorkerEntity workerEntity, Class cls) {
        if (!checkEnqueue(context, workerEntity)) {
            return;
        }
        final String workerTag = workerEntity.workerTag;
        try {
            String reportMessage_compress = WLCGCompressUtils.compressString(workerEntity.reportMessage);
            WLLog.d(TAG, "enqueueUniqueWorker:" + workerEntity.toString() + "\n" + "compressLegth=" + reportMessage_compress.length());
            HashMap inputParams = new HashMap();
            inputParams.put("report_url", workerEntity.url);
            inputParams.put("report_sign", workerEntity.signParam);
            inputParams.put("report_message", reportMessage_compress);
            inputParams.put("extra_info", workerEntity.extraInfo);

            // The cast holds because buildWorkRequest always builds a OneTimeWorkRequest, and
            // enqueueUniqueWork accepts only that type.
            final OneTimeWorkRequest workRequest = (OneTimeWorkRequest) buildWorkRequest(workerTag, inputParams, cls, workerEntity.workerDelayTime);
            // If pending work already has this name, the policy decides the outcome: KEEP drops
            // the new request, REPLACE cancels the old one, APPEND chains after it.
            RemoteWorkManager.getInstance(context)
                    .enqueueUniqueWork(uniqueWorkName, existingWorkPolicy, workRequest);
            WLLog.d(TAG, workerEntity.getLogInfo() + "\n" + "workId=" + workRequest.getId() + "\n" + "enqueue success");
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(TAG, workerEntity.getLogInfo() + "\n" + "has expetion" + WLCGCommonUtils.getStackFromException(e));
        }
    }

    /**
     * Shared guard for both enqueue methods: returns true only when context and entity are
     * non-null and the entity's own check passes.
     */
    private static boolean checkEnqueue(Context context, WorkerEntity workerEntity) {
        if (null == context) {
            WLLog.w(TAG, "context is null");
            return false;
        }
        if (null == workerEntity) {
            WLLog.w(TAG, "workerEntity is null");
            return false;
        }
        if (!workerEntity.check()) {
            WLLog.w(TAG, "workEntity check retrun false,workEntity=" + workerEntity.toString());
            return false;
        }
        return true;
    }
}
