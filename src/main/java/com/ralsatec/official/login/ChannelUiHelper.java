/*
 * Answers the login UI's questions about channels and accounts from the tables in ChannelRegistry.
 * It gives icons and names for numeric login types, tags and channels for codes, the display name
 * and icon of an account, and whether a channel's login is enabled. It is a lazily created
 * singleton with no fields besides the instance. Each lookup is a linear scan of a registry list,
 * with a fallback when nothing matches. The enabled check combines the channel currently active in
 * MixChannelManager, the channel's own support flag, and the third-party login configuration read
 * through Utils.getThirdLoginConf.
 */
package com.ralsatec.official.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralsatec.official.R;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.ChannelBinding;
import com.ralsatec.official.data.ChannelMapping;
import com.ralsatec.official.data.LoginTypeItem;
import com.ralsatec.official.mixmode.MixChannelManager;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道UI帮助类
 */
public class ChannelUiHelper {
    private ChannelUiHelper() {
    }

    /**
     * volatile pairs with the double-checked lock in getInstance so other threads see a fully
     * built instance.
     */
    private static volatile ChannelUiHelper instance;

    /**
     * 获取ChannelUiHelper的单例实例
     *
     * @return ChannelUiHelper实例
     */
    public static ChannelUiHelper getInstance() {
        if (instance == null) {
            synchronized (ChannelUiHelper.class) {
                if (instance == null) {
                    instance = new ChannelUiHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Scans the login types for the code; for example 6 returns the WeChat logo. Unknown codes
     * fall back to the tourist logo.
     */
    public int getLoginTypeIcon(Context context, int loginType) {
        for (LoginTypeItem item : ChannelRegistry.getInstance().getLoginTypes(context)) {
            if (item.getType() == loginType) {
                return item.getIconRes();
            }
        }
        return ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_tourist);
    }

    /**
     * Unknown codes return an empty string rather than null.
     */
    public String getLoginTypeName(Context context, int loginType) {
        for (LoginTypeItem item : ChannelRegistry.getInstance().getLoginTypes(context)) {
            if (item.getType() == loginType) {
                return item.getName();
            }
        }

        return "";
    }

    /**
     * 获取支持的标签
     *
     * @param context     应用上下文
     * @param channelType 渠道类型
     * @return 标签字符串
     */
    public String getSupportTag(Context context, int channelType) {
        // getChannelItems rebuilds the registry's binding list on each call; the match is on the
        // channel's int value. "errorSupport" comes back when no binding matches.
        for (ChannelBinding item : ChannelRegistry.getInstance().getChannelItems(context)) {
            if (item.getChannel().getValueInt() == channelType) {
                return item.getChannel().getTag();
            }
        }
        return "errorSupport";
    }

    /**
     * 通过渠道类型获取第三方渠道
     *
     * @param channelType 渠道类型
     * @return 第三方渠道对象，如果未找到则返回null
     */
    public synchronized ThirdChannel getChannelByCode(int channelType) {
        // Codes follow the registry's six mappings; for example 16 gives DOUYIN, while codes with
        // no mapping, such as 1 or 3, return null.
        List<ChannelMapping> mappings = ChannelRegistry.getInstance().getChannelMappings();
        if (mappings.isEmpty()) {
            return null;
        }

        for (ChannelMapping mapping : mappings) {
            if (mapping.getCode() == channelType) {
                return mapping.getChannel();
            }
        }
        return null;
    }

    /**
     * 获取登录用户显示名称
     *
     * @param accountInfo 账户信息
     * @return 用户显示名称
     */
    public String getUserDisplayName(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return "";
        }

        // Phone logins (type 1) and phone-bound accounts show userName passed through
        // Utils.replacePhone. Accounts whose login type equals the ACCOUNT channel's value show
        // userName unchanged. All others prefer the third-party nickname and use userName when the
        // nickname is null or empty.
        if (accountInfo.loginType == 1 || accountInfo.bindType == 1) {
            return Utils.replacePhone(accountInfo.userName);
        } else if (accountInfo.loginType == ThirdChannel.ACCOUNT.getValueInt()) {
            return accountInfo.userName;
        }
        String nickname = accountInfo.getThirdInfo().getNickName();
        if (TextUtils.isEmpty(nickname)) {
            return accountInfo.userName;
        } else {
            return nickname;
        }
    }

    /**
     * 获取显示的渠道项列表
     *
     * @param context        应用上下文
     * @param includeAccount 是否包含账户渠道
     * @return 显示的渠道项列表
     */
    public List<ChannelBinding> getVisibleChannelItems(Context context, boolean includeAccount) {
        // Returns a new list of the bindings whose isBound() is true, in registry order. The
        // account-password entry is skipped unless includeAccount is set. The call also rebuilds
        // the registry's binding list.
        List<ChannelBinding> result = new ArrayList<>();
        for (ChannelBinding item : ChannelRegistry.getInstance().getChannelItems(context)) {
            if (!includeAccount && item.getChannel() == ThirdChannel.ACCOUNT) {
                continue;
            }
            if (item.isBound()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 设置账户图标
     *
     * @param context     应用上下文
     * @param imageView   用于显示图标的ImageView
     * @param accountInfo 账户信息
     */
    public void setAccountIcon(Context context, ImageView imageView, AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }

        int iconResId;
        // Phone login wins over a WeGame binding (bindType 13), which wins over the channel match.
        // For example, loginType 1 with bindType 13 still shows the phone logo.
        if (accountInfo.loginType == 1) {// 手机号
            iconResId = ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_phone);
        } else if (accountInfo.bindType == 13) {// WeGame
            iconResId = ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_account_center_wg_small);
        } else {
            ChannelBinding matched = null;
            // Only bound channels are searched, with ACCOUNT included. An account whose channel is
            // unbound or unlisted gets the platform account icon from CompatHelper instead, and
            // the method returns without calling setImageResource.
            for (ChannelBinding item : getInstance().getVisibleChannelItems(context, true)) {
                if (item.getChannel().getValueInt() == accountInfo.loginType) {
                    matched = item;
                    break;
                }
            }
            // 未找到对应渠道时使用平台账号图标
            if (matched == null) {
                CompatHelper.set_zzsdk_logo_platform_account(imageView);
                return;
            }
            iconResId = matched.getChannelId();
        }

        imageView.setImageResource(iconResId);
    }

    /**
     * 检查渠道是否启用
     *
     * @param channel    第三方渠道
     * @param thirdAppId 第三方应用ID
     * @return 渠道是否启用
     */
    public boolean isChannelEnabled(ThirdChannel channel, String thirdAppId) {
        MixChannelManager manager = MixChannelManager.getInstance();
        ThirdChannel currentChannel = manager.getCurrentChannel();
        // The channel currently active in MixChannelManager is reported as disabled regardless of
        // its configuration.
        if (currentChannel != null && currentChannel == channel) {
            return false;
        }

        // 支持该渠道，且该渠道配置中的enabled为"1"
        if (channel.isSupport() && Utils.getThirdLoginConf(channel.getTag(),
                "enabled", thirdAppId).equals("1")) {
            // Reached only when the channel reports support and its "enabled" entry for this app
            // id is exactly "1"; any other value, such as "0", leads to false.
            return true;
        }
        return false;
    }

    /**
     * 检查第三方登录是否启用
     *
     * @param configTag    配置标签
     * @param thirdAppId 第三方应用ID
     * @return 第三方登录是否启用
     */
    public boolean isThirdLoginEnabled(String configTag, String thirdAppId) {
        // Applies the same configuration test as isChannelEnabled, but by tag alone, without the
        // support flag or the active-channel check.
        return Utils.getThirdLoginConf(configTag, "enabled", thirdAppId).equals("1");
    }


}
