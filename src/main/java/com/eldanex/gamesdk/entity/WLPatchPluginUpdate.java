/*
 * Extends the update request with the patch file's path and its digest.
 */
package com.eldanex.gamesdk.entity;

/**
 * Update by a patch against the base plugin.
 */
public class WLPatchPluginUpdate extends WLUpdateBase {
    private String patchPath;
    private String patchMD5;

    public String getPatchPath() { return patchPath; }

    public void setPatchPath(String patchPath) { this.patchPath = patchPath; }

    public String getPatchMD5() { return patchMD5; }

    public void setPatchMD5(String patchMD5) { this.patchMD5 = patchMD5; }

    /**
     * Shallow copy through WLUpdateBase.copy. The cast holds because Object.clone keeps the
     * runtime class.
     */
    public WLPatchPluginUpdate cloneOne() { return (WLPatchPluginUpdate) copy(); }
}
