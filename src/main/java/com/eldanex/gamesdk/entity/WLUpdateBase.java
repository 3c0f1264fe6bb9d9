/*
 * Holds one plugin update request and is the parent of the patch and whole-file requests. Each
 * field has a plain accessor. copy gives subclasses a shallow clone that keeps their runtime
 * class, which their cloneOne methods rely on.
 */
package com.eldanex.gamesdk.entity;

/**
 * One plugin update request: which plugin, to which version, and whether the file is still remote.
 */
public class WLUpdateBase implements Cloneable {
    private String pluginName;
    private String tenantKey;
    private int updateType;
    private int versionCode;
    private int baseVerCode;
    private boolean remoteData;

    public String getPluginName() { return pluginName; }

    public void setPluginName(String pluginName) { this.pluginName = pluginName; }

    public String getTenantKey() { return tenantKey; }

    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }

    public int getUpdateType() { return updateType; }

    public void setUpdateType(int updateType) { this.updateType = updateType; }

    public int getVersionCode() { return versionCode; }

    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }

    public int getBaseVerCode() { return baseVerCode; }

    public void setBaseVerCode(int baseVerCode) { this.baseVerCode = baseVerCode; }

    public boolean isRemoteData() { return remoteData; }

    public void setRemoteData(boolean remoteData) { this.remoteData = remoteData; }

    /**
     * This class declares Cloneable, so Object.clone does not throw for it or its subclasses. The
     * catch exists only to meet Java's checked-exception rule and turns the exception into an
     * unchecked one.
     */
    protected Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
