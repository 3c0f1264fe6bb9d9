/*
 * Payment request payload that the game sends in. RemoteMessageHandler maps the pay message type
 * to this class, so convertFromJson creates an instance reflectively and fills it through
 * BaseData.fromJson. All eight fields are plain strings, and no setter checks or changes its
 * input.
 */
package com.misaza.cloudgame.core.datasource.message;

/**
 * Relies on the implicit public no-argument constructor because convertFromJson calls
 * dataClass.newInstance(); adding only a constructor with parameters would make incoming pay
 * messages fail with InstantiationException, which handleReceivedData logs before returning null.
 */
public class GamePayParam extends BaseData {

    private String callbackUrl;
    private String cpOrder;
    private String extraParams;
    private String goodsId; //商品id
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Lists every field, in an order that differs from the declarations; it is used only for text
     * output and does not affect serialization.
     */
    @Override
    public String toString() {
        return "GamePayParam{" +
                "goodsId='" + goodsId + '\'' +
                ", extraParams='" + extraParams + '\'' +
                ", cpOrder='" + cpOrder + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}
