package com.eldetec.game.proguard.patch;

import java.io.File;

/**
 * Implementations read oldFile and patchFile and write newFile; isAvailable reports whether
 * patching can run here.
 */
public interface Patcher {

    /**
     * Check if this patcher is available in current environment
     *
     * @return true for available, false otherwise
     */
    boolean isAvailable();

    /**
     * @param oldFile   old file to patch on
     * @param newFile   new file after patching
     * @param patchFile the patch used to update the old file
     * @throws PatchException
     */
    void patch(File oldFile, File newFile, File patchFile) throws PatchException;

}
