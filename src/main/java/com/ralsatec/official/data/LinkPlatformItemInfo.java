/*
 * Serializable list-item model for the account-binding screen, holding an id, display name, bound
 * state, whether unbinding is offered, a platform type string and whether binding is allowed. The
 * two int-based constructors turn their flags into booleans and delegate to the boolean
 * constructor, which also fills in a missing name. Bound state, name and the unbind flag can be
 * changed later through setters; the other fields are fixed once built.
 */
package com.ralsatec.official.data;

import android.content.Context;
import android.text.TextUtils;

import com.ralsatec.official.login.ChannelUiHelper;

import java.io.Serializable;

/**
 * UI model for an item in the account-binding list.
 */
public final class LinkPlatformItemInfo implements Serializable {
    private int itemId;
    private String itemName;
    private boolean bindStatus;
    private boolean unbindUseful;
    private String platformTypeStr;
    private boolean canBindPlat;

    /**
     * Each int flag counts as true only when it equals 1, so 0, 2 or -1 all give false.
     * canBindPlat is always false on this path.
     */
    public LinkPlatformItemInfo(Context context, int itemId, String itemName, int bindStatusInt, int canUnbindUsefulInt, String platformTypeStr) {
        this(context, itemId, itemName, bindStatusInt == 1, canUnbindUsefulInt == 1, platformTypeStr, false);
    }

    public int getItemId() {
        return this.itemId;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getPlatformTypeStr() {
        return this.platformTypeStr;
    }

    public boolean getBindStatus() {
        return this.bindStatus;
    }

    public boolean getCanBindPlat() {
        return this.canBindPlat;
    }

    public boolean getUnbindUseful() {
        return this.unbindUseful;
    }

    public String toString() {
        return "LinkPlatformItemInfo{id=" + this.itemId + ", name='" + this.itemName + '\'' + ", bindStatus=" + this.bindStatus + ", unbindUseful=" + this.unbindUseful + ", platformTypeStr='" + this.platformTypeStr + '\'' + ", canBindPlat='" + this.canBindPlat + '\'' + '}';
    }

    /**
     * Same as the shorter int constructor but takes canBindPlat from canBindPlatInt. For example,
     * (bindStatusInt 1, canUnbindUsefulInt 0, canBindPlatInt 1) gives bindStatus true,
     * unbindUseful false and canBindPlat true.
     */
    public LinkPlatformItemInfo(Context context, int itemId, String itemName, int bindStatusInt, int canUnbindUsefulInt, String platformTypeStr, int canBindPlatInt) {
        this(context, itemId, itemName, bindStatusInt == 1, canUnbindUsefulInt == 1, platformTypeStr, canBindPlatInt == 1);
    }

    /**
     * Stores the name as given; unlike the constructor, an empty or null value is not replaced by
     * a looked-up name.
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setUnbindUseful(boolean unbindUseful) {
        this.unbindUseful = unbindUseful;
    }

    /**
     * Every other constructor ends here. The Context is used only for the name lookup and is not
     * kept in a field.
     */
    public LinkPlatformItemInfo(Context context, int itemId, String itemName, boolean bindStatus, boolean unbindUseful, String platformTypeStr, boolean canBindPlat) {
        this.itemId = itemId;
        // A null or empty itemName is replaced by ChannelUiHelper's login-type name for itemId.
        this.itemName = TextUtils.isEmpty(itemName) ? ChannelUiHelper.getInstance().getLoginTypeName(context, itemId) : itemName;
        this.bindStatus = bindStatus;
        this.unbindUseful = unbindUseful;
        this.platformTypeStr = platformTypeStr;
        this.canBindPlat = canBindPlat;
    }

    public void setBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }
}
