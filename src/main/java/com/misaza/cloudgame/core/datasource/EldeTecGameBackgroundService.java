/*
 * Bound service that refreshes user abilities in the background. A client binds, gets the instance
 * from LocalBinder and calls startBackgroundTask, which sets running, increments generation and
 * submits the interval runnable to the thread pool. That loop sleeps 60 seconds, then requests
 * abilities and stores any non-null result in EldeTecSDKManager. Unbinding or destroying clears
 * running, and the generation counter lets a restarted loop replace an older one that is still
 * sleeping.
 */
package com.misaza.cloudgame.core.datasource;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.misaza.cloudgame.core.entity.UserAbilities;
import com.eldetec.game.proguard.callback.Callback2;
import com.eldetec.game.proguard.cloud.CloudApi;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.ThreadPoolManager;

/**
 * 后台服务，定时更新用户权益信息。
 */
public class EldeTecGameBackgroundService extends Service {

    public class LocalBinder extends Binder {
        public EldeTecGameBackgroundService getService() {
            return EldeTecGameBackgroundService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        LogUtil.debug("EldeTecGameBackgroundService# onBind");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug("EldeTecGameBackgroundService# onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.running = false;
        LogUtil.debug("EldeTecGameBackgroundService# onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("EldeTecGameBackgroundService# onStartCommand");
        // 系统资源不足时，可能会被回收.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.debug("EldeTecGameBackgroundService# onUnbind");
        // Clearing the flag ends the loop only at its next check, which comes after the current
        // 60-second sleep and one more ability request.
        this.running = false;
        return super.onUnbind(intent);
    }

    public boolean running = false;

    /**
     * Incremented on each start; a loop keeps running only while it owns the latest value.
     */
    private volatile int generation = 0;

    /**
     * Generation most recently taken by a loop; read and written under the service's monitor
     * together with generation, so two runnables cannot take the same value.
     */
    private int claimedGeneration = 0;

    /**
     * 启动定时更新任务
     */
    public void startBackgroundTask() {
        if (running) {
            return;
        }
        running = true;
        synchronized (this) {
            generation++;
        }
        ThreadPoolManager.getInstance().execute(interval);
    }

    /**
     * 定时间隔，60s
     */
    private final Runnable interval = new Runnable() {
        @Override
        public void run() {
            final int myGeneration;
            synchronized (EldeTecGameBackgroundService.this) {
                // A runnable that finds the current generation already taken returns at once, so a
                // repeated submission does not start a second loop.
                if (claimedGeneration == generation) {
                    return;
                }
                myGeneration = generation;
                claimedGeneration = myGeneration;
            }
            // Example: a start makes generation 1 and a loop takes it; an unbind followed by a new
            // start during the sleep makes generation 2. The old loop wakes, sends one last
            // request, sees 1 != 2 and exits, while the new runnable takes 2.
            while (running && myGeneration == generation) {
                try {
                    Thread.sleep(60000L);
                } catch (InterruptedException e) {
                    // Ignored.
                }
                updateUserAbility();
            }
        }
    };

    private void updateUserAbility() {
        CloudApi.requestUserAbilities(new Callback2<UserAbilities>() {
            @Override
            public void complete(UserAbilities userAbilities, String... args) {
                // A null result keeps the abilities stored earlier.
                if (userAbilities != null) {
                    EldeTecSDKManager.getInstance().setUserAbilities(userAbilities);
                }
            }
        });
    }
}
