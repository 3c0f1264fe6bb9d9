/*
 * Holds one plugin-update action for reporting, in two groups of fields. The first group
 * identifies the device, app, user, tenant and update task and is kept across reports. The second
 * group holds the per-report states (message, install and upload state, task-info flag, time),
 * which resetAllState clears so the same object can carry the next report. Every field has a
 * setter, and tenantId is the only one with a getter.
 */
package com.eldanex.gamesdk.entity;

/**
 * One plugin-update action as it is reported (JSON): who, on what device, from which version to
 * which, and the install and upload states.
 */
public class PluginUpdateAction {
    private String equipment;
    private String model;
    private String androidVersion;
    private String hardware;
    private String taskId;
    private String oldVersion;
    private String version;
    private String bannerMsg;
    private String appPackName;
    private String deviceId;
    private String appEnv;
    private String userId;
    private String tenantId;
    private int type;
    private boolean updateTaskInfo;
    private String msg;
    private int installState;
    private int uploadState;
    private long nowTime;

    /** Clears the per-report states; the identity fields stay. */
    public void resetAllState() {
        // These values equal a fresh object's defaults, so after a reset the per-report fields
        // read as if they had never been set. For example, an installState of 2 reads 0 again.
        msg = null;
        installState = 0;
        uploadState = 0;
        updateTaskInfo = false;
        nowTime = 0;
    }

    public void setEquipment(String equipment) { this.equipment = equipment; }
    public void setModel(String model) { this.model = model; }
    public void setAndroidVersion(String androidVersion) { this.androidVersion = androidVersion; }
    public void setHardware(String hardware) { this.hardware = hardware; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public void setOldVersion(String oldVersion) { this.oldVersion = oldVersion; }
    public void setVersion(String version) { this.version = version; }
    public void setBannerMsg(String bannerMsg) { this.bannerMsg = bannerMsg; }
    public void setAppPackName(String appPackName) { this.appPackName = appPackName; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setAppEnv(String appEnv) { this.appEnv = appEnv; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setTenantId(String tenantId) { this.tenantId = tenantId; }
    /**
     * The only getter, so tenantId is the one field other code can read back through a method.
     */
    public String getTenantId() { return tenantId; }
    public void setType(int type) { this.type = type; }
    public void setUpdateTaskInfo(boolean updateTaskInfo) { this.updateTaskInfo = updateTaskInfo; }
    public void setMsg(String msg) { this.msg = msg; }
    public void setInstallState(int installState) { this.installState = installState; }
    public void setUploadState(int uploadState) { this.uploadState = uploadState; }
    public void setNowTime(long nowTime) { this.nowTime = nowTime; }
}
