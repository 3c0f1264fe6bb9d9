// Stand-in for the plugin update's first-type patcher: the patch format is not in the tree, so it is never
// available and fails; the update then falls back to the whole plugin APK.
package com.eldetec.game.proguard.patcher;

import com.eldetec.game.proguard.patch.PatchException;
import com.eldetec.game.proguard.patch.Patcher;

import java.io.File;

public class FirstTypePatcher implements Patcher {

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void patch(File oldFile, File newFile, File patchFile) throws PatchException {
        throw new PatchException("first-type patch format is not available");
    }

    public void applyPatch(File oldFile, File patchFile, File newFile) throws PatchException {
        patch(oldFile, newFile, patchFile);
    }
}
