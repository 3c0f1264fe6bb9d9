/*
 * Collects what applying one patch produced: the patch file's path, the MD5 digests of the old
 * plugin, the patch and the new plugin, a message, and the time taken. It is a plain holder with a
 * getter and a setter for each field, and nothing is checked or computed here.
 */
package com.eldanex.gamesdk.entity;

/**
 * What applying one patch did (files, digests, time taken).
 */
public class WLApplyPatchInfo {
    private String patchPath;
    private String oldPluginMD5;
    private String patchMD5;
    private String newPluginMD5;
    /**
     * Free text about the apply step; null until set.
     */
    private String message;
    private long applyTime;

    public String getPatchPath() { return patchPath; }

    public void setPatchPath(String patchPath) { this.patchPath = patchPath; }

    public String getOldPluginMD5() { return oldPluginMD5; }

    public void setOldPluginMD5(String oldPluginMD5) { this.oldPluginMD5 = oldPluginMD5; }

    public String getPatchMD5() { return patchMD5; }

    public void setPatchMD5(String patchMD5) { this.patchMD5 = patchMD5; }

    public String getNewPluginMD5() { return newPluginMD5; }

    public void setNewPluginMD5(String newPluginMD5) { this.newPluginMD5 = newPluginMD5; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public long getApplyTime() { return applyTime; }

    public void setApplyTime(long applyTime) { this.applyTime = applyTime; }
}
