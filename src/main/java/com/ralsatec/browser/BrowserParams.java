/*
 * Builds encoded parameter strings for page JavaScript from device, SDK, app, user and role data.
 * Each builder fills a HashMap and hands it to LoadingHelper.encodeParams; the device and
 * user-role builders keep only the keys the caller asks for. Any exception makes a builder return
 * an empty string instead of a partial result. buildFullParams reads user info from SdkContext,
 * while buildUserRoleParams reads it from RalsaTec.
 */
package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.utils.DeviceIdProvider;
import com.ralsatec.utils.LoadingHelper;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Hybrid Web 浏览器参数构建类
 * <p>
 * 该类负责构建参数字符串，为 Web 页面提供设备信息和用户角色信息。
 */
public class BrowserParams {

    /**
     * 构建设备参数
     *
     * @param context 上下文
     * @param params  参数键名数组
     * @return 参数字符串
     */
    public static String buildDeviceParams(Activity context, String[] params) {
        // Collects every device key, then filters; for params {"d_plat", "x"} only d_plat=android
        // survives, unknown keys are dropped and repeated keys collapse to one. A null array
        // throws in the loop and yields an empty string.
        try {
            Map<String, Object> map = new HashMap<>();

            // 平台信息
            map.put("d_plat", "android");
            map.put("d_ver", DeviceIdProvider.getInstance(context).getOsVersion());
            map.put("d_lan", DeviceIdProvider.getInstance(context).getLanguage(context));

            // SDK 信息
            map.put("u_ver", RalsaTec.getInstance().getRalsaTecVersionName());
            map.put("c_id", RalsaTec.getInstance().getChannelId());
            map.put("c_name", RalsaTec.getInstance().getChannelName());
            map.put("c_ver", RalsaTec.getInstance().getChannelSdkVersionName());
            map.put("cps", RalsaTec.getInstance().getProjectId(context));

            // 应用信息
            map.put("a_ver", TaskRunner.getAppVersionName(context));
            map.put("a_id", context.getPackageName());
            map.put("a_name", TaskRunner.getAppName(context));
            // Fixed value, the same in buildFullParams.
            map.put("api_ver", "101");

            // 设备详细信息
            map.put("d_name", DeviceIdProvider.getInstance(context).getDeviceName());
            map.put("d_cpu", DeviceIdProvider.getInstance(context).getCpuAbi());
            map.put("d_wid", DeviceIdProvider.getInstance(context).getScreenWidth());
            map.put("d_hei", DeviceIdProvider.getInstance(context).getScreenHeight());
            map.put("d_mem", DeviceIdProvider.getInstance(context).getTotalMemory());
            map.put("d_id", DeviceIdProvider.getInstance(context).getDeviceId());
            map.put("u_and", DeviceIdProvider.getInstance(context).getAndroidId(context));
            map.put("u_ser", DeviceIdProvider.getInstance(context).getSerialNumber(context));
            map.put("s_ser", DeviceIdProvider.getInstance(context).getSimSerialNumber(context));
            map.put("s_cou", DeviceIdProvider.getInstance(context).getSimCountry(context));
            map.put("u_im", DeviceIdProvider.getInstance(context).getImei(context));

            // 过滤参数
            Map<String, Object> filtered = new HashMap<>();
            for (String key : params) {
                if (map.containsKey(key)) {
                    filtered.put(key, map.get(key));
                }
            }

            return LoadingHelper.encodeParams(filtered);
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * 构建完整参数
     *
     * @param context 上下文
     * @return 参数字符串
     */
    public static String buildFullParams(Activity context) {
        // Sends everything with no filtering, including user and role fields, but without the
        // identifiers collected in buildDeviceParams from d_id onward.
        try {
            Map<String, Object> map = new HashMap<>();

            // 平台信息
            map.put("d_plat", "android");
            map.put("d_ver", DeviceIdProvider.getInstance(context).getOsVersion());
            map.put("d_lan", DeviceIdProvider.getInstance(context).getLanguage(context));

            // SDK 信息
            map.put("u_ver", RalsaTec.getInstance().getRalsaTecVersionName());
            map.put("c_id", RalsaTec.getInstance().getChannelId());
            map.put("c_name", RalsaTec.getInstance().getChannelName());
            map.put("c_ver", RalsaTec.getInstance().getChannelSdkVersionName());
            map.put("cps", RalsaTec.getInstance().getProjectId(context));

            // 应用信息
            map.put("a_ver", TaskRunner.getAppVersionName(context));
            map.put("a_id", context.getPackageName());
            map.put("a_name", TaskRunner.getAppName(context));
            map.put("api_ver", "101");

            // 设备详细信息
            map.put("d_name", DeviceIdProvider.getInstance(context).getDeviceName());
            map.put("d_cpu", DeviceIdProvider.getInstance(context).getCpuAbi());
            map.put("d_wid", DeviceIdProvider.getInstance(context).getScreenWidth());
            map.put("d_hei", DeviceIdProvider.getInstance(context).getScreenHeight());
            map.put("d_mem", DeviceIdProvider.getInstance(context).getTotalMemory());

            // 用户角色信息
            UserInfo userInfo = SdkContext.getInstance().getUserInfo();
            // Defaults keep every user and role key present as an empty string when no user or
            // role is set.
            String userId = "";
            String userName = "";
            String userToken = "";
            String channelToken = "";
            if (userInfo != null) {
                userId = userInfo.getUid();
                userName = userInfo.getUsername();
                userToken = userInfo.getToken();
                channelToken = userInfo.getChannelToken();
            }

            RoleInfo roleInfo = SdkContext.getInstance().getRoleInfo();
            String roleId = "";
            String roleName = "";
            String serverId = "";
            String serverName = "";
            if (roleInfo != null) {
                roleId = roleInfo.getRoleId();
                roleName = roleInfo.getRoleName();
                serverId = roleInfo.getServerId();
                serverName = roleInfo.getServerName();
            }

            map.put("uid", userId);
            map.put("uName", userName);
            // The user's token is sent under the key roleToken.
            map.put("roleToken", userToken);
            map.put("channelToken", channelToken);
            map.put("roleId", roleId);
            map.put("roleName", roleName);
            map.put("serverId", serverId);
            map.put("serverName", serverName);

            return LoadingHelper.encodeParams(map);
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * 构建用户角色参数
     *
     * @param params 参数键名数组
     * @return 参数字符串
     */
    public static String buildUserRoleParams(String[] params) {
        // User keys appear only when user info exists and role keys only when role info exists, so
        // requested keys are silently missing otherwise.
        try {
            Map<String, Object> map = new HashMap<>();

            // 用户信息
            UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
            if (userInfo != null) {
                map.put("ac_id", userInfo.getUid());
                map.put("ac_name", userInfo.getUsername());
                map.put("ac_tn", userInfo.getToken());
            }

            // 角色信息
            RoleInfo roleInfo = SdkContext.getInstance().getRoleInfo();
            if (roleInfo != null) {
                map.put("r_id", roleInfo.getRoleId());
                map.put("r_name", roleInfo.getRoleName());
                map.put("r_ser_id", roleInfo.getServerId());
                map.put("r_ser_name", roleInfo.getServerName());
                map.put("r_lev", roleInfo.getRoleLevel());
                map.put("r_vip_lev", roleInfo.getVipLevel());
                map.put("r_bal", roleInfo.getRoleBalance());
                map.put("r_p_name", roleInfo.getPartyName());
                map.put("r_bal_lev1", roleInfo.getBalanceLevelOne());
                map.put("r_bal_lev2", roleInfo.getBalanceLevelTwo());
                map.put("r_s_pay", roleInfo.getSumPay());
            }

            // 过滤参数
            Map<String, Object> filtered = new HashMap<>();
            // Same filtering as buildDeviceParams; a null params array ends in the catch and
            // returns an empty string.
            for (String key : params) {
                if (map.containsKey(key)) {
                    filtered.put(key, map.get(key));
                }
            }

            return LoadingHelper.encodeParams(filtered);
        } catch (Exception e) {
            // ignore
        }
        return "";
    }
}
