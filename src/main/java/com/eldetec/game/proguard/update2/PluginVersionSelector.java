/*
 * Chooses the plugin version to apply from a fetched version list and reports the decision through
 * UpdateDispatcher.dispatch. Beans are kept only if the checker accepts them and their optional
 * device id, model and brand JSON lists include this device. The kept beans are then sorted by
 * their natural order. A reset-to-base bean leads to dispatch 2, unless the plugin is already at
 * base. Otherwise the first sorted bean is compared with the current and base version codes to
 * build patch and whole-package beans. The chosen bean's id is written into checker.taskId, which
 * every dispatch passes on.
 */
package com.eldetec.game.proguard.update2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.PluginUpdateBean;
import com.eldanex.gamesdk.entity.PluginUpdatePackage;
import com.eldanex.gamesdk.entity.WLPatchPluginUpdate;
import com.eldanex.gamesdk.entity.WLPluginUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.eldetec.game.proguard.protocol.PluginUpdateActionProtocol;
import com.eldetec.game.proguard.listener.Marker;

/**
 * 负责处理版本列表请求回调和回退版本选择
 */
public final class PluginVersionSelector implements Marker {

    /**
     * Shared checker that supplies the log tag, device id, version codes and tenant key. Its
     * taskId is overwritten here with the chosen bean's id.
     */
    public final PluginUpdateChecker checker;
    /**
     * Receives the outcome. Each return path of onDataReceived calls dispatch exactly once, with
     * code 0 or 2.
     */
    public final UpdateDispatcher callback;
    /**
     * Used for the reports in the non-reset path. The empty-candidate report uses checker.context
     * instead.
     */
    public final Context context;
    /**
     * Supplies the plugin name for the built update beans and is passed to the check-result
     * reports.
     */
    public final WLCGPluginInfo pluginInfo;

    public PluginVersionSelector(PluginUpdateChecker checker1, UpdateDispatcher callback1, Context context1, WLCGPluginInfo pluginInfo1) {
        checker = checker1;
        callback = callback1;
        context = context1;
        pluginInfo = pluginInfo1;
    }

    /**
     * Elements are cast to PluginUpdateBean. An empty list dispatches 0 with no update beans and
     * the checker's current taskId.
     */
    public final void onDataReceived(List data) {
        if (WLCGCommonUtils.isEmpty(data)) {
            WLLog.w(checker.logTag, "plugin verison list is empty!");
            callback.dispatch(0, null, null, checker.taskId);
            return;
        }
        PluginUpdateBean pluginVersionBean = null;
        List list = new ArrayList();
        // Read once and compared exactly, through List.contains, with each bean's model and brand
        // lists.
        String deviceModel = android.os.Build.MODEL;
        String manufacturerName = android.os.Build.BRAND;

        Iterator iterator = ((Iterable) data).iterator();
        while (iterator.hasNext()) {
            PluginUpdateBean versionBean = (PluginUpdateBean) iterator.next();
            // Beans the checker rejects are dropped without a log. Each remaining bean must then
            // pass all three device filters below.
            if (checker.isBeanApplicable(versionBean)) {
                String allowedDeviceIdStr = versionBean.deviceId;
                String allowedDeviceModelStr = versionBean.deviceModel;
                String allowedManufacturerName = versionBean.deviceBrand;
                // An empty deviceId string, or one that parses to an empty list, puts no limit on
                // the device. For example, a JSON array holding ids A and B keeps the bean only
                // when checker.appDeviceId is A or B.
                if (!TextUtils.isEmpty(allowedDeviceIdStr)) {
                    try {
                        List allowedDeviceIdList = WLCGGsonUtils.parseArray(allowedDeviceIdStr, String.class);
                        if (!WLCGCommonUtils.isEmpty(allowedDeviceIdList) && !allowedDeviceIdList.contains(checker.appDeviceId)) {
                            WLLog.i(checker.logTag, versionBean.id + " not found in deviceId");
                            continue;
                        }
                    } catch (Exception e) {
                        // A value that cannot be parsed as a JSON string array drops the bean
                        // instead of leaving it unrestricted.
                        WLLog.e(checker.logTag, versionBean.id + " parse deviceId has exception:\n" + WLCGCommonUtils.getStackFromException(e));
                        continue;
                    }
                }

                // Same rule against Build.MODEL: a bean listing only models X and Y is skipped on
                // a device whose model is Z.
                if (!TextUtils.isEmpty(allowedDeviceModelStr)) {
                    try {
                        List allowedDeviceModelList = WLCGGsonUtils.parseArray(allowedDeviceModelStr, String.class);
                        if (!WLCGCommonUtils.isEmpty(allowedDeviceModelList) && !allowedDeviceModelList.contains(deviceModel)) {
                            WLLog.i(checker.logTag, versionBean.id + " not found in model");
                            continue;
                        }
                    } catch (Exception e) {
                        WLLog.e(checker.logTag, versionBean.id + " parse model has exception:\n" + WLCGCommonUtils.getStackFromException(e));
                        continue;
                    }
                }

                // Same rule against Build.BRAND; the log calls this filter equipment.
                if (!TextUtils.isEmpty(allowedManufacturerName)) {
                    try {
                        List allowedManufacturerNameList = WLCGGsonUtils.parseArray(allowedManufacturerName, String.class);
                        if (!WLCGCommonUtils.isEmpty(allowedManufacturerNameList) && !allowedManufacturerNameList.contains(manufacturerName)) {
                            WLLog.i(checker.logTag, versionBean.id + " not found in equipment");
                            continue;
                        }
                    } catch (Exception e) {
                        WLLog.e(checker.logTag, versionBean.id + " parse equipment has exception:\n" + WLCGCommonUtils.getStackFromException(e));
                        continue;
                    }
                }

                list.add(versionBean);
            }
        }

        // Reached when every bean was filtered out. The report is made and the dispatch carries no
        // update beans, as in the empty-input case.
        if (WLCGCommonUtils.isEmpty(list)) {
            checker.reportCheckResult(checker.context, checker.pluginInfo, WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_update_not_compare_list, new Object[]{"plugin version list is empty!"}), false, false);
            callback.dispatch(0, null, null, checker.taskId);
            return;
        }

        // Uses PluginUpdateBean's own ordering, so whichever bean it puts first is preferred in
        // both the reset search and the normal path.
        Collections.sort(list);
        boolean needRest2baseVersion = false;
        iterator = list.iterator();
        // Stops at the first reset-flagged bean in sorted order; any later flagged beans are
        // ignored.
        while (iterator.hasNext()) {
            PluginUpdateBean versionBean = (PluginUpdateBean) iterator.next();
            if (versionBean.isResetToBase()) {
                needRest2baseVersion = true;
                checker.taskId = versionBean.id;
                pluginVersionBean = versionBean;
                break;
            }
        }

        // A reset-to-base bean takes priority over every ordinary candidate, even one that sorts
        // before it.
        if (needRest2baseVersion) {
            // hand the chosen version bean to the action protocol
            PluginUpdateActionProtocol protocol = WLCGProtocolService.getService(PluginUpdateActionProtocol.class);
            if (protocol != null) {
                UpdateActionProvider protocolImpl = (UpdateActionProvider) protocol;
                if (pluginVersionBean == null) {
                    WLLog.e(protocolImpl.logTag, "updatePluginVersion: pluginVersionBean cannot be null");
                } else {
                    WLLog.debug_d(protocolImpl.logTag, "updatePluginVersionBean: " + WLCGGsonUtils.toJSONString(pluginVersionBean));
                    protocolImpl.bean = pluginVersionBean;
                    PluginUpdateAction updateAction = protocolImpl.pluginUpdateAction;
                    if (updateAction != null) {
                        updateAction.setBannerMsg(pluginVersionBean.updateMsg);
                    }
                }
            }
            Log.i(checker.logTag, "needRest2baseVersion is true");
            // With equal codes there is nothing to roll back, so 0 is dispatched instead of 2. For
            // example, base 3 with current 3 skips, while base 3 with current 5 dispatches 2.
            if (checker.baseVersionCode == checker.pluginVersionCode) {
                Log.i(checker.logTag, "plugin currentVersion is the baseVersion,skip reset2BaseVersion!!!");
                checker.reportCheckProgress("插件已是最初版本，不执行回退到基础版本");
                callback.dispatch(0, null, null, checker.taskId);
            } else {
                Log.i(checker.logTag, "will reset2BaseVersion!!!!");
                checker.reportCheckProgress("插件即将执行回退到基础版本");
                callback.dispatch(2, null, null, checker.taskId);
            }

        } else {
            // Without a reset flag, only the first bean in sorted order is used and the other
            // candidates are not consulted.
            pluginVersionBean = (PluginUpdateBean) list.get(0);
            PluginUpdateActionProtocol protocol = WLCGProtocolService.getService(PluginUpdateActionProtocol.class);
            if (protocol != null) {
                UpdateActionProvider protocolImpl = (UpdateActionProvider) protocol;
                if (pluginVersionBean == null) {
                    WLLog.e(protocolImpl.logTag, "updatePluginVersion: pluginVersionBean cannot be null");
                } else {
                    WLLog.debug_d(protocolImpl.logTag, "updatePluginVersionBean: " + WLCGGsonUtils.toJSONString(pluginVersionBean));
                    protocolImpl.bean = pluginVersionBean;
                    PluginUpdateAction updateAction = protocolImpl.pluginUpdateAction;
                    if (updateAction != null) {
                        updateAction.setBannerMsg(pluginVersionBean.updateMsg);
                    }
                }
            }
            WLPatchPluginUpdate patchPluginUpdate = null;
            WLPluginUpdate wholePluginUpdate = null;
            // Supplies the target version code and the patch and full download URLs with their MD5
            // values.
            PluginUpdatePackage pluginUpdatePackage = pluginVersionBean.sdkUpdatePackage;
            WLLog.i(checker.logTag, "=================PluginVersionBean===============");
            String versionInfo = WLCGCommonUtils.toJSONString(pluginVersionBean);
            WLLog.printJson(checker.logTag, versionInfo);
            checker.reportCheckProgress("用来计算插件更新/回退的版本信息：" + versionInfo);
            // Set before the checks below, so the base-mismatch dispatch also carries this bean's
            // id.
            checker.taskId = pluginVersionBean.id;
            int baseVersionNumber = pluginVersionBean.baseVersionCode;
            int versionNumber = pluginUpdatePackage.versionCode;
            // Both package kinds need the same base. With checker base 3 and bean base 4, the
            // mismatch is reported and 0 is dispatched with both beans null, skipping the URL
            // checks.
            if (baseVersionNumber != checker.baseVersionCode) {
                String msg = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_patch_update_basever_not_compare, new Object[]{Integer.valueOf(checker.baseVersionCode), Integer.valueOf(baseVersionNumber)});
                checker.reportCheckResult(context, pluginInfo, msg, true, true);
                checker.reportCheckProgress("更新信息错误：基础版本不匹配");
                callback.dispatch(0, null, null, checker.taskId);
            } else {
                String patchPluginPath = pluginUpdatePackage.patchPackageUrl;
                String updateMsg;
                // Patch and whole package are judged independently, so one bean can yield a patch
                // bean, a whole bean, both or neither.
                if (!TextUtils.isEmpty(patchPluginPath)) {
                    // Equal codes mean the plugin is already at the target, so only a skip report
                    // is made.
                    if (checker.pluginVersionCode != versionNumber) {
                        patchPluginUpdate = new WLPatchPluginUpdate();
                        patchPluginUpdate.setPluginName(pluginInfo.getPluginName());
                        patchPluginUpdate.setBaseVerCode(baseVersionNumber);
                        patchPluginUpdate.setVersionCode(versionNumber);
                        patchPluginUpdate.setTenantKey(checker.tenantKey);
                        // Direction comes from the codes. Current 5 with target 7 gives updateType
                        // 0, and current 9 with target 7 gives 3, which the log calls a rollback.
                        if (checker.pluginVersionCode < versionNumber) {
                            WLLog.v(checker.logTag, "create patch update bean");
                            patchPluginUpdate.setUpdateType(0);
                        } else {
                            WLLog.v(checker.logTag, "create patch rollback bean");
                            patchPluginUpdate.setUpdateType(3);
                        }

                        patchPluginUpdate.setPatchPath(patchPluginPath);
                        patchPluginUpdate.setPatchMD5(pluginUpdatePackage.patchPackageMd5);
                        patchPluginUpdate.setRemoteData(true);
                    } else {
                        updateMsg = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_patch_update_skip, new Object[]{Integer.valueOf(checker.pluginVersionCode), Integer.valueOf(versionNumber)});
                        checker.reportCheckResult(context, pluginInfo, updateMsg, false, false);
                    }
                } else {
                    // A missing patch URL is only reported; the whole-package check below still
                    // runs.
                    checker.reportCheckResult(context, pluginInfo, WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_patch_remote_url_is_null), false, false);
                }

                String wholePluginPath = pluginUpdatePackage.fullPackageUrl;
                if (!TextUtils.isEmpty(wholePluginPath)) {
                    // Follows the patch rules: equal codes skip, a lower current code gives type 0
                    // and a higher one gives 3.
                    if (checker.pluginVersionCode == versionNumber) {
                        updateMsg = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_whole_update_skip2, new Object[]{Integer.valueOf(checker.pluginVersionCode), Integer.valueOf(versionNumber)});
                        checker.reportCheckResult(context, pluginInfo, updateMsg, false, false);
                    } else {
                        wholePluginUpdate = new WLPluginUpdate();
                        wholePluginUpdate.setPluginName(pluginInfo.getPluginName());
                        wholePluginUpdate.setBaseVerCode(baseVersionNumber);
                        wholePluginUpdate.setVersionCode(versionNumber);
                        wholePluginUpdate.setTenantKey(checker.tenantKey);
                        if (checker.pluginVersionCode < versionNumber) {
                            WLLog.v(checker.logTag, "create whole update bean");
                            wholePluginUpdate.setUpdateType(0);
                        } else {
                            WLLog.v(checker.logTag, "create whole rollback bean");
                            wholePluginUpdate.setUpdateType(3);
                        }

                        wholePluginUpdate.setPluginPath(wholePluginPath);
                        wholePluginUpdate.setPluginMD5(pluginUpdatePackage.fullPackageMd5);
                        wholePluginUpdate.setRemoteData(true);
                    }
                } else {
                    checker.reportCheckResult(context, pluginInfo, WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_whole_remote_url_is_null), false, false);
                }

                // This is only logged; the dispatch below still happens with two nulls.
                if (patchPluginUpdate == null && wholePluginUpdate == null) {
                    WLLog.w(checker.logTag, "补丁更新-整包更新的bean均为null");
                }

                // Both beans go out together with code 0, and the patch bean and whole bean are
                // passed as separate arguments.
                callback.dispatch(0, patchPluginUpdate, wholePluginUpdate, checker.taskId);
            }

        }
    }
}
