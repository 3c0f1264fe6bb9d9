/*
 * Initializes PluginUtils with the application, checks that three named plugin managers are
 * registered, and runs the application-create node. It then submits a role through the
 * SUBMIT_ROLE_INFO node from a live activity and reads the last AppLog event to confirm
 * create_gamerole carrying the role id.
 */
package com.hu.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.applog.AppLog;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The plugins named in assets/com_hu_plugin register with the plugin framework and answer their nodes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginAssetTest {

    @Test
    public void pluginsListedInTheAssetRegisterAndRun() throws Exception {
        PluginUtils plugins = PluginUtils.getInstance();
        plugins.initPlugin(RuntimeEnvironment.getApplication());
        // containsAll ignores order and any further registered plugins.
        assertTrue(plugins.getPluginList().containsAll(Arrays.asList("com.hu.plugin.ad.toutiao.PluginManager",
                "com.hu.plugin.oaid.PluginManager", "com.hu.plugin.qr.scan.PluginManager")));

        // Application-create runs before the role submit, in the order an app would reach these
        // nodes.
        plugins.invokePlugin(PluginNode.ON_APPLICATION_CREATE, RuntimeEnvironment.getApplication());

        // the toutiao plugin reports a created role to the ad log
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoleInfo role = new RoleInfo();
        role.setRoleId("role-7");
        plugins.invokePlugin(PluginNode.SUBMIT_ROLE_INFO, activity, role, null, 2);
        List<JSONObject> events = AppLog.getEvents();
        // The role submit is the last thing done, so its event is the last in the log.
        JSONObject last = events.get(events.size() - 1);
        assertEquals("create_gamerole", last.getString("event"));
        assertEquals("role-7", last.getJSONObject("params").getString("gamerole_id"));
    }
}
