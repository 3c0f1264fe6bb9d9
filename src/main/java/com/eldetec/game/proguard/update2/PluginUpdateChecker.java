/*
 * Decides whether the host plugin may update, then requests the remote list of update tasks.
 * requestPluginUpdate first runs checkEnv, which stores tenant, package, environment, device id
 * and version codes in fields, and then prepareDownload, which readies the download cache; if
 * either fails it dispatches STATE_NORMAL with no packages. Otherwise it fills the
 * VersionListRequest service, builds the task URL and sends a GET whose VersionListCallback feeds
 * a PluginVersionSelector. isBeanApplicable compares each received task with the fields checkEnv
 * stored, so checkEnv must have run first. reportCheckResult and reportCheckProgress log outcomes,
 * send statistics and broadcast progress events.
 */
package com.eldetec.game.proguard.update2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrevo.file_downloader.FileTransferUtils;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.PluginUpdateBean;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.eldanex.gamesdk.utils.WLCGSdkSingleTest;
import com.eldetec.game.proguard.cache.CacheDirNames;
import com.eldetec.game.proguard.protocol.GameParamsProtocol;
import com.eldetec.game.proguard.protocol.PluginProtocol;
import com.eldetec.game.proguard.protocol.PluginUpdateActionProtocol;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;

import java.io.File;
import java.util.List;

public final class PluginUpdateChecker implements PluginProtocol {
    public final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("UpdateCheck");
    /**
     * Host context used by reportCheckProgress. It is assigned only after both checks in
     * requestPluginUpdate pass, so messages raised during those checks are broadcast only if an
     * earlier call already set it.
     */
    public Context context;
    /**
     * Identity values read by checkEnv and later matched against each update task in
     * isBeanApplicable; tenantKey may be replaced by the test tenant key.
     */
    public String tenantKey = null;
    public String appPackageName = null;
    public String appEnv = null;
    public String appDeviceId = null;
    /**
     * Version codes copied from the plugin info by checkEnv; baseVersionCode is also the version
     * every task must target.
     */
    public int baseVersionCode;
    public int pluginVersionCode;
    public WLCGPluginInfo pluginInfo;
    public String taskId = null;

    public final void requestPluginUpdate(Context hostApplication, WLCGPluginInfo pluginInfo, UpdateDispatcher updateDispatcher) {
        // Missing context, plugin info or identity values, or a negative version code, end the
        // check with a plain STATE_NORMAL dispatch that carries no patch or whole package.
        if (!checkEnv(hostApplication, pluginInfo)) {
            updateDispatcher.dispatch(UpdateConstants.STATE_NORMAL, null, null ,taskId);
            return;
        }
        // Stops the same way when the cache directory can't be created or less than 200 MiB is
        // free.
        if (!prepareDownload(hostApplication, pluginInfo)) {
            updateDispatcher.dispatch(UpdateConstants.STATE_NORMAL, null, null ,taskId);
            return;
        }
        // Stored only now, after both checks have passed, for later progress reports.
        this.context = hostApplication;
        this.pluginInfo = pluginInfo;
        PluginUpdateService updateService = WLCGProtocolService.getService(PluginUpdateService.class);
        // The request object is obtained as a service, so its fields are overwritten on every
        // call; the callback later reads them back.
        final VersionListRequest versionListRequest = WLCGProtocolService.getService(VersionListRequest.class);
        if (versionListRequest != null) {
            // Base version code as set by checkEnv; it is sent as the old version and also feeds
            // the URL hash.
            int baseVersionCode = this.baseVersionCode;
            PluginVersionSelector pluginVersionSelector = new PluginVersionSelector(this, updateDispatcher, hostApplication, pluginInfo);
            WLLog.i(versionListRequest.logTag, "start request");
            versionListRequest.context = hostApplication;
            versionListRequest.pluginInfo = pluginInfo;
            versionListRequest.callback = pluginVersionSelector;
            PluginUpdateActionProtocol service = WLCGProtocolService.getService(PluginUpdateActionProtocol.class);
            if (service != null) {
                // The registered PluginUpdateActionProtocol is cast to UpdateActionProvider, so
                // that class must be the implementation; buildUpdateAction returns its reused
                // action refreshed with device and app details.
                versionListRequest.updateAction = ((UpdateActionProvider) service).buildUpdateAction(versionListRequest.context);
            } else {
                WLLog.e(versionListRequest.logTag, "从GetPluginUpdateActionProtocol获取PluginUpdateAction失败，尝试new一个！");
                versionListRequest.updateAction = new PluginUpdateAction();
            }
            // Replaces the old version written by buildUpdateAction with the plugin's base version
            // code.
            versionListRequest.updateAction.setOldVersion(String.valueOf(baseVersionCode));
            GameParamsProtocol paramsProtocol = WLCGProtocolService.getService(GameParamsProtocol.class);
            // Identity is read again into the request, separately from the fields checkEnv filled;
            // if the params service is absent, the request keeps whatever values it held before.
            if (paramsProtocol != null) {
                versionListRequest.tenantKey = CloudGameService.getInstance().getTenantKeyOrEmpty();
                AppInfoProvider paramsStore = (AppInfoProvider) paramsProtocol;
                versionListRequest.appPackageName = paramsStore.getAppInfo(versionListRequest.context, "app_packagename");
                versionListRequest.appEnv = paramsStore.getAppInfo(versionListRequest.context, "app_environment");
                versionListRequest.appDeviceId = paramsStore.getAppInfo(versionListRequest.context, "app_device_id");
            } else {
                WLLog.e(versionListRequest.logTag, "WLCGStoreProtocol is null");
            }
            String testTenantKey = WLCGSdkSingleTest.getInstance().getTestTenantKey();
            // A non-empty test tenant key replaces the real one, matching the override in
            // checkEnv, so the URL and the later decryption use the same key.
            if (!TextUtils.isEmpty(testTenantKey)) {
                WLLog.w(versionListRequest.logTag, "使用WLCGSdkSingleTest配置的testTenantKey:" + testTenantKey);
                versionListRequest.tenantKey = testTenantKey;
            }
            WLLog.i(versionListRequest.logTag, "tenantKey=" + versionListRequest.tenantKey
                    + " appPackageName=" + versionListRequest.appPackageName
                    + " appEnv=" + versionListRequest.appEnv
                    + " appDeviceId=" + versionListRequest.appDeviceId);
            // For example, env "prod", package "com.demo.game" and base version 12 give
            // "prodcom.demo.game12", whose MD5 names the task file.
            String name = versionListRequest.appEnv + versionListRequest.appPackageName + baseVersionCode;
            String contentMd5 = WLCGSignUtils.md5FromContent(name);
            long timeMillis = System.currentTimeMillis();
            // The first entry becomes the primary host and the second the backup, so the returned
            // list must hold at least two entries.
            List<String> randList = WLCGConfigUtils.randomUrl(WLCGSDKUrlConstant.PING_URL, WLCGSDKUrlConstant.PING_URL_BACKUP);
            String config = "%s/sdk-update-task/%s/%s.html?ts=%d";
            // Produces host/sdk-update-task/<tenantKey>/<md5>.html?ts=<millis>; both URLs share
            // one timestamp.
            versionListRequest.urlPrimary = String.format(config, randList.get(0), versionListRequest.tenantKey, contentMd5, timeMillis);
            versionListRequest.urlBackup = String.format(config, randList.get(1), versionListRequest.tenantKey, contentMd5, timeMillis);
            String url = versionListRequest.urlPrimary;
            WLLog.i(versionListRequest.logTag, "start requestPluginVersionListInfo," + versionListRequest.tryAgain.getCurrentTryCount());
            // Only the primary URL is fetched here; the callback handles decryption, retries and
            // failure reporting.
            HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().get(url, new VersionListCallback(versionListRequest, url));
        }
    }

    //返回true表示可继续检查更新，返回false表示不再检查更新
    private boolean checkEnv(Context hostApplication, WLCGPluginInfo pluginInfo) {
        boolean canContinueCheck = true;
        String message;
        // Both arguments must be non-null; otherwise only a warning is logged and no result is
        // reported.
        if (hostApplication != null && pluginInfo != null) {
            WLLog.v(logTag, "requestPluginUpdate start...");
            GameParamsProtocol paramsProtocol = WLCGProtocolService.getService(GameParamsProtocol.class);
            // Without the params service, the fields keep what they held before, which is null on
            // a first call and then fails the emptiness checks.
            if (paramsProtocol != null) {
                tenantKey = CloudGameService.getInstance().getTenantKeyOrEmpty();
                AppInfoProvider paramsStore = (AppInfoProvider) paramsProtocol;
                appPackageName = paramsStore.getAppInfo(hostApplication, "app_packagename");
                appEnv = paramsStore.getAppInfo(hostApplication, "app_environment");
                appDeviceId = paramsStore.getAppInfo(hostApplication, "app_device_id");
            }
            // Checked in the order tenant key, package name, environment; the device id is only
            // logged and never required.
            if (TextUtils.isEmpty(tenantKey)) {
                WLLog.w(logTag, "tenantKey is null!");
                canContinueCheck = false;
            } else if (TextUtils.isEmpty(appPackageName)) {
                WLLog.w(logTag, "appPackageName is null!");
                canContinueCheck = false;
            } else if (TextUtils.isEmpty(appEnv)) {
                WLLog.w(logTag, "appEnv is null!");
                canContinueCheck = false;
            } else {
                // The test tenant key can only replace a real, non-empty one, because this branch
                // runs after the checks above.
                String testTenantKey = WLCGSdkSingleTest.getInstance().getTestTenantKey();
                if (!TextUtils.isEmpty(testTenantKey)) {
                    WLLog.w(logTag, "使用WLCGSdkSingleTest配置的testTenantKey:" + testTenantKey);
                    tenantKey = testTenantKey;
                }
                WLLog.i(logTag, "tenantKey=" + tenantKey + " appPackageName=" + appPackageName + " appEnv=" + appEnv + " appDeviceId=" + appDeviceId);
                baseVersionCode = pluginInfo.getPluginBaseVersionCode();
                // Negative codes are reported as errors with statistics; a code of zero passes.
                if (baseVersionCode < 0) {
                    String error = "skip update,pluginBaseVersionCode is less than zero:" + baseVersionCode;
                    reportCheckResult(hostApplication, pluginInfo, error, true, true);
                    canContinueCheck = false;
                } else {
                    pluginVersionCode = pluginInfo.getPluginVersionCode();
                    if (pluginVersionCode < 0) {
                        String error = "skip update,pluginVersionCode is less than zero:" + pluginVersionCode;
                        reportCheckResult(hostApplication, pluginInfo, error, true, true);
                        canContinueCheck = false;
                    }
                }
            }
            return canContinueCheck;
        }
        message = "requestPluginUpdate hostApplication is null or gameHandle is null!";
        WLLog.w(logTag, message);
        return false;
    }

    private boolean prepareDownload(final Context hostApplication, final WLCGPluginInfo pluginInfo) {
        // Creates the update folder under the app cache directory and points FileDownload at it
        // before measuring free space there.
        File updateCacheDir = new File(hostApplication.getCacheDir(), CacheDirNames.updateCacheDir);
        if (!WLCGFileUtils.createDir(updateCacheDir)) {
            String error = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_update_create_cache_dir_failed);
            reportCheckResult(hostApplication, pluginInfo, error, false, true);
            return false;
        }
        WLLog.d(logTag, "plugin update cache dir=" + updateCacheDir.getAbsolutePath());
        FileTransferUtils.init(hostApplication);
        FileDownload.getInstance().setFolder(updateCacheDir.getAbsolutePath());
        long availableSpace = WLCGFileUtils.getAvailableSpace(updateCacheDir.getAbsolutePath());
        // 200 * 1024 * 1024 = 209,715,200 bytes; the int product fits and is widened for the
        // comparison with the long free-space value.
        if (availableSpace < (200 * 1024) * 1024) {
            String space = Formatter.formatFileSize(hostApplication, availableSpace);
            String limit = Formatter.formatFileSize(hostApplication, (200 * 1024) * 1024);
            // Both sizes are formatted for display and inserted into the localized message, which
            // is reported as a skip with statistics.
            String error = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_available_space_not_enough, space, limit);
            reportCheckResult(hostApplication, pluginInfo, error, false, true);
            return false;
        }
        return true;
    }

    public final void reportCheckResult(Context hostApplication, WLCGPluginInfo pluginInfo, String message, boolean isError, boolean statistics) {
        // For example, an error with message "x" gives "update GamePlugin---->error this
        // update:x".
        String msg = "update GamePlugin---->" +
                (isError ? "error" : "skip") + " this update:" +
                message;
        Log.i(logTag, msg);
        // Also forwarded as a progress event, subject to the same context and test-flag
        // conditions.
        reportCheckProgress(msg);
        if (statistics) {
            // Result code 221 marks an error and 225 a skip; pluginInfo must be non-null whenever
            // statistics is true.
            WLPluginUpdateResult updateResult = new WLPluginUpdateResult(pluginInfo.getPluginName(), isError ? 221 : 225);
            updateResult.fromVersionName = pluginInfo.getPluginVersion();
            updateResult.fromVersionCode = String.valueOf(pluginInfo.getPluginVersionCode());
            updateResult.extraMsg = logTag + message;
            PluginReportUtils.reportUpdateResult(hostApplication, updateResult.updateResultCode, updateResult);
        }
    }

    public final void reportCheckProgress(String pluginUpdatePrintMessage) {
        if (context == null) {
            WLLog.e(logTag, "when reportCheckProgress,mHostApplication is null!!!");
            return;
        }
        // Broadcasts only when the test setting enables progress events, and only if a
        // GameEventService is registered.
        if (WLCGSdkSingleTest.getInstance().isReportPluginUpdateCheckProgressEvent()) {
            Context hostApplication = context;
            String reportTag = PluginReportUtils.logTag;
            if (WLCGProtocolService.getService(GameEventService.class) != null) {
                Bundle bundle = new Bundle();
                // Event type 200 with code UPDATE_CHECK_PROGRESS (300) and the message text, sent
                // in-process through LocalBroadcastManager on action "wlcg_event_action".
                bundle.putInt("wlcg_event_type", 200);
                bundle.putInt("wlcg_event_code", UpdateConstants.UPDATE_CHECK_PROGRESS);
                bundle.putString("wlcg_event_info", pluginUpdatePrintMessage);
                Intent intent = new Intent("wlcg_event_action");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(hostApplication).sendBroadcast(intent);
            } else {
                WLLog.e(reportTag, "reportPluginUpdateActionEvent WLCGGameEventProtocol is null");
            }
        }
    }

    //判断更新任务是否匹配当前插件、租户、包名、环境和系统版本
    public final boolean isBeanApplicable(PluginUpdateBean updateBean) {
        // Checks run in a fixed order and stop at the first mismatch; each rejection emits a
        // progress message explaining it.
        if (updateBean == null) {
            reportCheckProgress("PluginVersionBean为null，跳过此版本信息！");
            WLLog.i(logTag, "null PluginVersionBean is null,skip this");
            return false;
        }
        if (updateBean.sdkUpdatePackage == null) {
            reportCheckProgress(updateBean.id + "PluginVersionBean的sdkUpdatePackage为null，跳过此版本信息！");
            return false;
        }
        // Going by the log text, systemType 1 means Android and status 1 means open.
        if (updateBean.systemType != 1) {
            reportCheckProgress(updateBean.id + "不是Android任务，跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " not Android task,skip this");
            return false;
        }
        if (updateBean.status != 1) {
            reportCheckProgress(updateBean.id + "不是open状态,open is [1]，task is [" + updateBean.status + "]，跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " task not open,skip this");
            return false;
        }
        // Compared with the baseVersionCode stored by checkEnv, so the result is only meaningful
        // after a check has run.
        if (baseVersionCode != updateBean.baseVersionCode) {
            reportCheckProgress(updateBean.id + "version不匹配,插件的基础version是[" + baseVersionCode + "],task的version是[" + updateBean.baseVersionCode + "],跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " version not match,skip this");
            return false;
        }
        // TextUtils.equals is null-safe: two nulls count as a match, and one null as a mismatch.
        if (!TextUtils.equals(tenantKey, updateBean.tenantId)) {
            reportCheckProgress(updateBean.id + "租户不匹配，当前租户是[" + tenantKey + "],task租户是[" + updateBean.tenantId + "],跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " tenantId not match,skip this");
            return false;
        }
        if (!TextUtils.equals(appPackageName, updateBean.gamePackageName)) {
            reportCheckProgress(updateBean.id + "包名不匹配,当前包名是[" + appPackageName + "],task包名是[" + updateBean.gamePackageName + "],跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " packageName not match,skip this");
            return false;
        }
        if (!TextUtils.equals(appEnv, updateBean.packageEnv)) {
            reportCheckProgress(updateBean.id + "env不匹配,当前env是[" + appEnv + "],task env是[" + updateBean.packageEnv + "],跳过此版本信息！");
            WLLog.i(logTag, updateBean.id + " env not match,skip this");
            return false;
        }

        String deviceOsVersion = updateBean.deviceOsVersion;
        WLLog.debug_d(logTag, "androidVersion list:" + deviceOsVersion);
        // deviceOsVersion is a JSON array of API-level strings; an empty value or an empty array
        // applies the task to every Android version.
        if (!TextUtils.isEmpty(deviceOsVersion)) {
            try {
                List<String> androidVersionList = WLCGGsonUtils.parseArray(deviceOsVersion, String.class);
                if (androidVersionList == null) {
                    WLLog.e(logTag, "parse androidVersion fail,skip this update bean");
                    return false;
                }
                if (androidVersionList.isEmpty()) {
                    WLLog.e(logTag, "parse androidVersion is empty，没有指定andorid版本，需要添加这个更新任务");
                    return true;
                }
                // For example, ["30","33"] matches a device with SDK_INT 33 but not one with 31;
                // entries must be numbers written as strings.
                return androidVersionList.contains(String.valueOf(Build.VERSION.SDK_INT));
            } catch (Exception e) {
                // Any parse failure rejects the task instead of applying it to all versions.
                e.printStackTrace();
                WLLog.e(logTag, "skip this update bean for parse androidVersion fail:" + e.toString());
                return false;
            }
        } else {
            WLLog.e(logTag, "androidVersion is empty，没有指定andorid版本，需要添加这个更新任务");
            return true;
        }
    }
}
