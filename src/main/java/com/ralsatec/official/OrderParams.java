/*
 * Holds one order's fourteen string fields and converts them to and from an Android Bundle, using
 * keys that match the field names. fromBundle and toBundle spell the same key strings separately,
 * so renaming a key on only one side breaks the round trip. The two directions are not symmetric.
 * fromBundle leaves absent keys as null, while toBundle writes every null field as an empty
 * string. A null value sent out and read back therefore returns as "" rather than null.
 */
package com.ralsatec.official;

import android.os.Bundle;

final public class OrderParams {
    private String cpOrderId;
    private String usdkOrderId;
    private String amount;
    private String price;
    private String productId;
    private String productName;
    private String productDesc;
    private String callbackUrl;
    private String extra;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

    public static OrderParams fromBundle(Bundle bundle) {
        OrderParams payParams = new OrderParams();
        // A null bundle gives null rather than an object with empty fields, so callers must check
        // the result before using it.
        if (bundle == null) {
            return null;
        }
        // Bundle.getString returns null for a missing key, so any field absent from the bundle
        // stays null in the new object.
        payParams.setCpOrderId(bundle.getString("cpOrderId"));
        payParams.setUsdkOrderId(bundle.getString("usdkOrderId"));
        payParams.setAmount(bundle.getString("amount"));
        payParams.setProductId(bundle.getString("productId"));
        payParams.setProductName(bundle.getString("productName"));
        payParams.setProductDesc(bundle.getString("productDesc"));
        payParams.setCallbackUrl(bundle.getString("callbackUrl"));
        payParams.setExtra(bundle.getString("extra"));
        payParams.setRoleId(bundle.getString("roleId"));
        payParams.setRoleName(bundle.getString("roleName"));
        payParams.setRoleLevel(bundle.getString("roleLevel"));
        payParams.setServerId(bundle.getString("serverId"));
        payParams.setServerName(bundle.getString("serverName"));
        payParams.setPrice(bundle.getString("price"));
        return payParams;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtra() {
        return extra;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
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

    public String getUsdkOrderId() {
        return usdkOrderId;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. The label at the front is fixed text, not taken from
        // the class name, so renaming the class leaves it unchanged.
        return "MixModePayParams{cpOrderId='" + cpOrderId + '\'' + ", usdkOrderId='" + usdkOrderId + '\'' + ", amount='" + amount + '\'' + ", price='" + price + '\'' + ", productId='" + productId + '\'' + ", productName='" + productName + '\'' + ", productDesc='" + productDesc + '\'' + ", callbackUrl='" + callbackUrl + '\'' + ", extra='" + extra + '\'' + ", roleId='" + roleId + '\'' + ", roleName='" + roleName + '\'' + ", roleLevel='" + roleLevel + '\'' + ", serverId='" + serverId + '\'' + ", serverName='" + serverName + '\'' + '}';
    }

    public String getAmount() {
        return amount;
    }

    public void setCallbackUrl(String str) {
        callbackUrl = str;
    }

    public void setCpOrderId(String str) {
        cpOrderId = str;
    }

    public void setExtra(String str) {
        extra = str;
    }

    public void setPrice(String str) {
        price = str;
    }

    public void setProductDesc(String str) {
        productDesc = str;
    }

    public void setProductId(String str) {
        productId = str;
    }

    public void setProductName(String str) {
        productName = str;
    }

    public void setRoleId(String str) {
        roleId = str;
    }

    public void setRoleLevel(String str) {
        roleLevel = str;
    }

    public void setRoleName(String str) {
        roleName = str;
    }

    public void setServerId(String str) {
        serverId = str;
    }

    public void setServerName(String str) {
        serverName = str;
    }

    public void setUsdkOrderId(String str) {
        usdkOrderId = str;
    }

    /**
     * Writes into the caller's bundle and replaces any values already stored under these fourteen
     * keys. A null params object leaves the bundle untouched.
     */
    public static void toBundle(Bundle bundle, OrderParams mixModePayParams) {
        if (mixModePayParams == null) {
            return;
        }
        // Each null getter result is stored as "", so a later fromBundle on this bundle yields ""
        // where this object held null. For example, an unset extra comes back as "".
        bundle.putString("cpOrderId", mixModePayParams.getCpOrderId() == null ? "" : mixModePayParams.getCpOrderId());
        bundle.putString("usdkOrderId", mixModePayParams.getUsdkOrderId() == null ? "" : mixModePayParams.getUsdkOrderId());
        bundle.putString("amount", mixModePayParams.getAmount() == null ? "" : mixModePayParams.getAmount());
        bundle.putString("productId", mixModePayParams.getProductId() == null ? "" : mixModePayParams.getProductId());
        bundle.putString("productName", mixModePayParams.getProductName() == null ? "" : mixModePayParams.getProductName());
        bundle.putString("productDesc", mixModePayParams.getProductDesc() == null ? "" : mixModePayParams.getProductDesc());
        bundle.putString("callbackUrl", mixModePayParams.getCallbackUrl() == null ? "" : mixModePayParams.getCallbackUrl());
        bundle.putString("extra", mixModePayParams.getExtra() == null ? "" : mixModePayParams.getExtra());
        bundle.putString("roleId", mixModePayParams.getRoleId() == null ? "" : mixModePayParams.getRoleId());
        bundle.putString("roleName", mixModePayParams.getRoleName() == null ? "" : mixModePayParams.getRoleName());
        bundle.putString("roleLevel", mixModePayParams.getRoleLevel() == null ? "" : mixModePayParams.getRoleLevel());
        bundle.putString("serverId", mixModePayParams.getServerId() == null ? "" : mixModePayParams.getServerId());
        bundle.putString("serverName", mixModePayParams.getServerName() == null ? "" : mixModePayParams.getServerName());
        bundle.putString("price", mixModePayParams.getPrice() == null ? "" : mixModePayParams.getPrice());
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
