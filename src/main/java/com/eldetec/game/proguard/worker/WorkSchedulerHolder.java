/*
 * Holds one shared WorkScheduler instance, though every WorkScheduler method is static.
 */
package com.eldetec.game.proguard.worker;

public abstract class WorkSchedulerHolder {

    public static final WorkScheduler INSTANCE = new WorkScheduler();
}
