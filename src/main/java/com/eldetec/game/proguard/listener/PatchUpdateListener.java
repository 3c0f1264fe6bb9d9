/*
 * Extends the plugin update listener with callbacks for when a patch is applied or reverted; both
 * receive the patch info.
 */
package com.eldetec.game.proguard.listener;

import com.eldanex.gamesdk.entity.WLApplyPatchInfo;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

public interface PatchUpdateListener extends WLPluginUpdateListener {
    void onPatchApplied(WLApplyPatchInfo wl);
    void onPatchReverted(WLApplyPatchInfo wl);
}
