/*
 * Shows the device permissions listed in a JSON config, with a single confirm button; back presses
 * are ignored. readArguments pulls in the calling activity, a splash stop listener and the config
 * from TaskRunner. initDialog then builds PermissionInfo entries from the config's permissions
 * array and hands them to PermissionAdapter, which shows them two per row. Confirming reports
 * analytics, records consent with SdkContext, saves the config version, closes the dialog stack
 * and finally notifies the stop listener. The window size comes from cached static width and
 * height, scaled by orientation.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.PermissionInfo;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;
import com.ralsatec.widget.FancyButton;
import com.ralsatec.widget.PermissionListLayout;
import com.ralsatec.widget.PermissionRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionDialog extends BaseDialog2
{
    /**
     * Taken from the pdg_activity argument and used only to read and save the config version on
     * confirm; everything else uses hostActivity.
     */
    private Activity activity;
    private List<PermissionInfo> permissionList;
    private ISplashStopListener stopListener;
    private JSONObject config;
    /**
     * Static caches shared by every PermissionDialog and separate from NetworkTipDialog's. Zero
     * means not yet computed, and once set the values are kept even if the display changes.
     */
    private static int cachedWidth;
    private static int cachedHeight;
    private TextView contentTipView;
    private static final float REFERENCE_DP_LARGE = 720;
    private static final float REFERENCE_DP_WIDTH = 360.0f;
    private static final float REFERENCE_DP_HEIGHT = 280.0f;

    public PermissionDialog(Activity activity)
    {
        this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public PermissionDialog(Activity activity, int styleRes)
    {
        super(activity, styleRes);
        permissionList = new ArrayList<PermissionInfo>();
    }

    /**
     * Reports the u_limit_end event after the base handling; show() reports the matching
     * u_limit_start.
     */
    @Override
    public void onLimitEnd()
    {
        super.onLimitEnd();
        DataAnalyzeUtils.permissionPop(hostActivity, "u_limit_end");
    }

    @Override
    public void onBackPressed()
    {
    }

    @Override
    public boolean isCancelOnBack()
    {
        return true;
    }

    @Override
    public void onHide()
    {
        super.onHide();
    }

    @Override
    public int getLayoutId()
    {
        return ResourceUtils.getLayoutId(hostActivity, "hu_dialog_permission");
    }

    @Override
    public void initDialog()
    {
        setTitle(ResourceUtils.getString(hostActivity, "hu_text_device_permission"));
        showBackButton(false);
        showCloseButton(false);
        // config may be null here, and loadPermissions then shows an empty list. It is
        // set in readArguments.
        loadPermissions();
        // The adapter has already copied the entries into its own row pairs, so clearing
        // permissionList here does not empty the shown list.
        if (config != null)
        {
            permissionList.clear();
        }
    }

    private void loadPermissions()
    {
        // A missing config, or a missing or empty permissions array, leaves the list empty, but
        // the list view, header and button are still set up.
        JSONArray permissionsArray = config != null ? config.optJSONArray("permissions") : null;
        if (permissionsArray != null && permissionsArray.length() > 0)
        {
            for (int i = 0; i < permissionsArray.length(); i++)
            {
                try
                {
                    // An element that is not a JSON object throws here and is logged and skipped;
                    // missing name, icon or des keys become empty strings through optString.
                    JSONObject permissionItem = permissionsArray.getJSONObject(i);
                    String name = permissionItem.optString("name");
                    String icon = permissionItem.optString("icon");
                    String description = permissionItem.optString("des");
                    PermissionInfo permissionInfo = new PermissionInfo(name, icon, description);
                    permissionList.add(permissionInfo);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        ListView listView = (ListView) findViewById(ResourceUtils.getIdResId(hostActivity, "hu_list_view"));
        View headerView = View.inflate(hostActivity, ResourceUtils.getLayoutId(hostActivity, "hu_item_permission_head"), null);
        // The header goes in before setAdapter, which ListView required on releases before API 19.
        listView.addHeaderView(headerView);
        PermissionAdapter adapter = new PermissionAdapter(hostActivity, permissionList);
        listView.setAdapter(adapter);
        FancyButton confirmButton = (FancyButton) findViewById(ResourceUtils.getIdResId(hostActivity, "hu_btn_agree"));
        confirmButton.setText(ResourceUtils.getString(hostActivity, "hu_text_sure"));
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Order on confirm: click event, extension call, consent record, version save,
                // closing every dialog, stop listener, and the result event last.
                DataAnalyzeUtils.permissionClick(hostActivity, "1");
                RalsaTec.getInstance().callExtendApi(hostActivity, 16);
                SdkContext.getInstance().onPermissionAgreed(hostActivity);
                // Reads the config again through the argument activity rather than reusing the
                // config field. The version is saved only when a config comes back, as an empty
                // string if it has no version key.
                JSONObject upgradeConfig = TaskRunner.getPermissionConfig(activity);
                if (upgradeConfig != null)
                {
                    TaskRunner.saveConfigVersion(activity, upgradeConfig.optString("version", ""));
                }
                DialogStackManager.closeAllAndFinish(hostActivity, false);
                if (stopListener != null)
                {
                    stopListener.onStrop();
                }
                DataAnalyzeUtils.permissionResult(hostActivity, "1");
            }
        });
        contentTipView = new TextView(hostActivity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and a 12 dp bottom margin follows the tip.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(0, 0, 0, dp2px(12.0f));
        contentTipView.setLayoutParams(layoutParams);
        contentTipView.setText(ResourceUtils.getString(hostActivity, "hu_text_permission_tips"));
        contentTipView.setTextColor(ResourceUtils.getColor2(hostActivity, "hu_permission_tip_txt_color"));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the tip text is 13 sp.
        contentTipView.setTextSize(2, 13);
        PermissionListLayout permissionListLayout = new PermissionListLayout(hostActivity);
        for (int i = 0; i < permissionList.size(); i++)
        {
            PermissionInfo permissionInfo = permissionList.get(i);
            // True only for the final index, for example index 2 of three entries.
            boolean isLastItem = (i == permissionList.size() - 1);
            permissionListLayout.addPermissionItem(hostActivity, permissionInfo.getIcon(), permissionInfo.getName(), permissionInfo.getDesc(), isLastItem);
        }
    }

    @Override
    public void show()
    {
        super.show();
        DataAnalyzeUtils.permissionPop(hostActivity, "u_limit_start");
        int orientation = hostActivity.getResources().getConfiguration().orientation;
        // Landscape (2) widens the computed width by 40% and keeps the height; portrait (1) uses
        // 95% of the width and 115% of the height; other values keep the size left by
        // super.show().
        if (orientation == 2)
        {
            getWindow().setLayout((int) (getLayoutWidth() * 1.4), (int) (getLayoutHeight() * 1.0));
        }
        else if (orientation == 1)
        {
            getWindow().setLayout((int) (getLayoutWidth() * 0.95), (int) (getLayoutHeight() * 1.15));
        }
    }

    @Override
    public int getLayoutWidth()
    {
        if (cachedWidth > 0)
        {
            return cachedWidth;
        }
        // The scale is capped at 1: 720 / 320 dpi is 2.25 and becomes 1, while 720 / 960 dpi is
        // 0.75. With a 1080 px short side at scale 1, the candidate is 972 px, then limited by 360
        // dp converted to pixels.
        float scaleFactor = REFERENCE_DP_LARGE / displayMetrics.densityDpi;
        if (scaleFactor > 1.0f)
        {
            scaleFactor = 1.0f;
        }
        int minDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        cachedWidth = Math.min((int) (minDimension * scaleFactor * 0.9), dp2px(REFERENCE_DP_WIDTH));
        if (cachedWidth > minDimension)
        {
            cachedWidth = minDimension;
        }
        return cachedWidth;
    }

    @Override
    public int getLayoutHeight()
    {
        if (cachedHeight > 0)
        {
            return cachedHeight;
        }
        float scaleFactor = REFERENCE_DP_LARGE / displayMetrics.densityDpi;
        if (scaleFactor > 1.0f)
        {
            scaleFactor = 1.0f;
        }
        int minDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Height follows the width steps with 0.8 of the short side and a 280 dp ceiling.
        cachedHeight = Math.min((int) (minDimension * scaleFactor * 0.8), dp2px(REFERENCE_DP_HEIGHT));
        if (cachedHeight > minDimension)
        {
            cachedHeight = minDimension;
        }
        return cachedHeight;
    }

    @Override
    public void readArguments(Map<String, Object> arguments)
    {
        super.readArguments(arguments);
        activity = (Activity) getArgument("pdg_activity");
        stopListener = (ISplashStopListener) getArgument("spls_listener");
        // Loaded through hostActivity here, while the confirm handler reloads it through the
        // argument activity.
        config = TaskRunner.getPermissionConfig(hostActivity);
    }

    public class PermissionAdapter extends BaseAdapter
    {
        private Context context;
        private List<Pair<PermissionInfo, PermissionInfo>> rows;

        public PermissionAdapter(Context context, List<PermissionInfo> permissions)
        {
            this.context = context;
            // Groups entries two per row: five permissions give rows (0,1), (2,3) and (4, null),
            // so getCount returns 3 and the last row's second slot is null.
            rows = new ArrayList<Pair<PermissionInfo, PermissionInfo>>();
            for (int i = 0; i < permissions.size(); i += 2)
            {
                PermissionInfo first = permissions.get(i);
                PermissionInfo second = i + 1 < permissions.size() ? permissions.get(i + 1) : null;
                rows.add(new Pair<PermissionInfo, PermissionInfo>(first, second));
            }
        }

        @Override
        public Pair<PermissionInfo, PermissionInfo> getItem(int position)
        {
            return rows.get(position);
        }

        @Override
        public int getCount()
        {
            return rows.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows reuse the holder stored in the view tag, so the two child layouts are
            // looked up only when a row is first inflated.
            RowHolder holder;
            if (convertView == null)
            {
                holder = new RowHolder();
                convertView = View.inflate(context, ResourceUtils.getLayoutId(context, "hu_item_permission_content"), null);
                holder.firstLayout = (PermissionRelativeLayout) convertView.findViewById(ResourceUtils.getIdResId(context, "hu_perm_layout_first"));
                holder.secondLayout = (PermissionRelativeLayout) convertView.findViewById(ResourceUtils.getIdResId(context, "hu_perm_layout_second"));
                convertView.setTag(holder);
            }
            else
            {
                holder = (RowHolder) convertView.getTag();
            }
            Pair<PermissionInfo, PermissionInfo> row = getItem(position);
            holder.firstLayout.setPermissionInfo(row.first);
            // For the last row of an odd-sized list this passes null.
            holder.secondLayout.setPermissionInfo(row.second);
            return convertView;
        }
    }

    /**
     * Holds a row's two child layouts, written by PermissionAdapter inside the same outer class.
     */
    public static class RowHolder
    {
        private PermissionRelativeLayout firstLayout;
        private PermissionRelativeLayout secondLayout;
    }
}
