/*
 * Integer codes for the update flow: dispatch states passed to UpdateDispatcher.dispatch, update
 * kinds passed to PluginUpdateTask.runPluginUpdate, and the progress event code.
 */
package com.eldetec.game.proguard.update2;

public final class UpdateConstants {
    public static final int UPDATE_CHECK_PROGRESS = 300;
    // 分发状态
    public static final int STATE_NORMAL = 0;
    public static final int STATE_REINSTALL = 2;
    // 执行更新的类型
    public static final int TYPE_UPDATE_PATCH = 1;
    public static final int TYPE_UPDATE_WHOLE = 2;
    public static final int TYPE_UPDATE_REINSTALL = 3;
    public static final int TYPE_UPDATE_WHOLE_FALLBACK = 4;
}
