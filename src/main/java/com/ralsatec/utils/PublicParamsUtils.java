/*
 * Collects shared request parameters such as versions, ids and device data from RalsaTec,
 * SdkContext, ConfigManager and DeviceIdProvider behind a lazily created singleton. Each getter
 * reads its source again on every call, stores the value in its field and returns it. The string
 * getters turn null or empty values into an empty string. The fields therefore hold only the last
 * value read, and no getter reads them back as a cache.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;

public class PublicParamsUtils {
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object.
     */
    private volatile static PublicParamsUtils instance;

    private int targetSdkVersion = 0;

    private String channelVersion;

    private String gameVersion;

    private String projectId;

    private String deviceId;

    private String usdkVersion;

    private String productId;

    private String channelUid;

    private int channelId;

    private int channelImgId;

    /**
     * Returns the versionName of the app's own package; a null versionName is turned into an empty
     * string by getGameVersion.
     */
    private String readGameVersionName(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            return "";
        }
    }

    private PublicParamsUtils() {
    }


    public static PublicParamsUtils getInstance() {
        if (null == instance) {
            synchronized (PublicParamsUtils.class) {
                if (null == instance) {
                    instance = new PublicParamsUtils();
                }
            }
        }
        return instance;
    }

    public String getUsdkVersion() {
        usdkVersion = RalsaTec.getInstance().getRalsaTecVersionName();
        if (TextUtils.isEmpty(usdkVersion)) {
            return "";
        }
        return usdkVersion;
    }


    public String getProjectId(Context ctx) {
        projectId = SdkContext.getInstance().getProjectId(ctx);
        if (TextUtils.isEmpty(projectId)) {
            return "";
        }
        return projectId;
    }

    public String getUsdkProductId() {
        productId = ConfigManager.getInstance().getProductId();
        if (TextUtils.isEmpty((productId))) {
            return "";
        }
        return productId;
    }

    /**
     * When RalsaTec has no user info, meaning no one is logged in, the result is an empty uid.
     */
    public String getChannelUid() {
        UserInfo info = RalsaTec.getInstance().getUserInfo();
        if (info == null) {
            return "";
        }
        channelUid = info.getUid();
        if (TextUtils.isEmpty(channelUid)) {
            return "";
        }
        return channelUid;
    }

    /**
     * Unlike the string getters, the int getters return the configured value exactly as read.
     */
    public int getChannelId() {
        channelId = ConfigManager.getInstance().getChannelId();
        return channelId;
    }

    public int getChannelImgId() {
        channelImgId = ConfigManager.getInstance().getChannelImgId();
        return channelImgId;
    }

    /**
     * Example: a stored 21 returns 0, and 33 returns 33.
     */
    public int getTargetSdkVersion() {
        targetSdkVersion = SdkContext.getInstance().getTargetSdkVersion();
        // values up to 21 are reported as 0
        return targetSdkVersion <= 21 ? 0 : targetSdkVersion;
    }

    public String getUsdkDeviceId(Context ctx) {
        // This is the same device id that AiHelpUtils sends as the user id when no one is logged
        // in.
        deviceId = DeviceIdProvider.getInstance(ctx).getDeviceId2();
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        return deviceId;
    }

    public String getChannelVersion() {
        channelVersion = SdkContext.getInstance().getChannelVersion();
        if (TextUtils.isEmpty(channelVersion)) {
            return "";
        }
        return channelVersion;
    }

    public String getGameVersion(Context ctx) {
        gameVersion = readGameVersionName(ctx);
        if (TextUtils.isEmpty(gameVersion)) {
            return "";
        }
        return gameVersion;
    }


}
