/*
 * Deferred task that forwards a tenant id to the crash catcher. It passes 20 as its second
 * constructor argument and reads crashCatch without a null check, so that field must be set first.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.crashsdk.ICrashCatch;

public final class SetTenantIdTask extends WLCGTaskRunnable {
    public SetTenantIdTask(CrashPlugin crashPlugin, String tenantId) {
        super("setTenantId", 20);
        this.crashPlugin = crashPlugin;
        this.tenantId = tenantId;
    }
    public final CrashPlugin crashPlugin;
    public final String tenantId;

    @Override
    public final void runImpl() {
        ICrashCatch gameLife = this.crashPlugin.crashCatch;
        gameLife.setTenantId(this.tenantId);
    }
}
