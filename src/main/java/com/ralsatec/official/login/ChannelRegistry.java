/*
 * Process-wide registry of the login channel tables. It holds channel bindings with their logo and
 * label, numeric login types with their name and icon, and the mapping from third-party channels
 * to numeric codes. The registry is a lazily created singleton, and every accessor is synchronized
 * on the instance, so one thread at a time fills the shared lists. Login types and channel
 * mappings are filled on first request and afterwards returned as the same list. Channel bindings
 * are rebuilt on every call to getChannelItems. findChannelItem searches only bindings built by an
 * earlier getChannelItems call.
 */
package com.ralsatec.official.login;

import android.content.Context;

import com.ralsatec.official.R;
import com.ralsatec.official.data.ChannelBinding;
import com.ralsatec.official.data.ChannelMapping;
import com.ralsatec.official.data.LoginTypeItem;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道项注册类
 */
public class ChannelRegistry {
    /**
     * Callers of getChannelItems receive this list itself, not a copy, and every later call clears
     * and refills it.
     */
    private final List<ChannelBinding> channelItems = new ArrayList<>();
    private final List<LoginTypeItem> loginTypes = new ArrayList<>();
    /**
     * Links each ThirdChannel to the numeric code that the login types also use, for example QQ to
     * 5 and OPPO to 18.
     */
    private final List<ChannelMapping> channelMappings = new ArrayList<>();

    private ChannelRegistry() {
        
    }

    /**
     * volatile makes the fully constructed instance visible to other threads for the
     * double-checked lock in getInstance.
     */
    private static volatile ChannelRegistry instance;

    /**
     * 获取ChannelRegistry的单例实例
     *
     * @return ChannelRegistry实例
     */
    public static ChannelRegistry getInstance() {
        // The unsynchronized check skips locking once the instance exists. The second check inside
        // the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ChannelRegistry.class) {
                if (instance == null) {
                    instance = new ChannelRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 获取渠道项列表
     *
     * @param context 应用上下文
     * @return 渠道项列表
     */
    public synchronized List<ChannelBinding> getChannelItems(Context context) {
        // Each call rebuilds the list with fresh ChannelBinding objects and resolves every
        // drawable id with the given context. Bindings from an earlier call are no longer in the
        // list afterwards.
        channelItems.clear();
        // Nine entries, one per channel; getVisibleChannelItems keeps this order when it filters
        // them.
        channelItems.add(new ChannelBinding(ThirdChannel.WE_CHAT, ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_wechat), "微信"));
        channelItems.add(new ChannelBinding(ThirdChannel.QQ, ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_qq), "QQ"));
        channelItems.add(new ChannelBinding(ThirdChannel.TAPTAP, ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_tap), "TapTap"));
        channelItems.add(new ChannelBinding(ThirdChannel.ACCOUNT, ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_platform), "账号密码"));
        channelItems.add(new ChannelBinding(ThirdChannel.HYKB, ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_hykb), "好游快爆"));
        channelItems.add(new ChannelBinding(ThirdChannel.WECHAT_QR, ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_wechat_qr), "微信扫码"));
        channelItems.add(new ChannelBinding(ThirdChannel.QQ_QR, ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_qq_qr), "QQ扫码"));
        channelItems.add(new ChannelBinding(ThirdChannel.DOUYIN, ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_dou_yin), "抖音"));
        channelItems.add(new ChannelBinding(ThirdChannel.OPPO, ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_oppo), "OPPO"));
        return channelItems;
    }

    /**
     * 获取登录类型列表
     *
     * @param context 应用上下文
     * @return 登录类型列表
     */
    public synchronized List<LoginTypeItem> getLoginTypes(Context context) {
        // Filled only by the first call. Later calls return the cached list and ignore their
        // context, so icon ids stay as resolved with the first caller's context.
        if (!loginTypes.isEmpty()) {
            return loginTypes;
        }

        // The int is the login type code that ChannelUiHelper compares against
        // AccountInfo.loginType. Codes are not contiguous or sorted, for example 13 comes before
        // 9, so every lookup scans the list linearly.
        loginTypes.add(new LoginTypeItem(1, "手机号", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_phone)));
        loginTypes.add(new LoginTypeItem(3, "游客", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_tourist)));
        loginTypes.add(new LoginTypeItem(5, "QQ", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_qq)));
        loginTypes.add(new LoginTypeItem(6, "微信", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_wechat)));
        loginTypes.add(new LoginTypeItem(10, "TapTap", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_tap)));
        loginTypes.add(new LoginTypeItem(11, "好游快爆", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_hykb)));
        loginTypes.add(new LoginTypeItem(13, "WeGame", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_account_center_wg_small)));
        loginTypes.add(new LoginTypeItem(9, "Apple", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_logo_apple)));
        loginTypes.add(new LoginTypeItem(16, "抖音", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_dou_yin)));
        loginTypes.add(new LoginTypeItem(17, "Game Center", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_gamecenter)));
        loginTypes.add(new LoginTypeItem(18, "OPPO", ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_oppo)));

        return loginTypes;
    }

    /**
     * 通过第三方渠道查找对应的渠道项
     *
     * @param channel 第三方渠道
     * @return 对应的ChannelBinding对象，如果未找到则返回null
     */
    public synchronized ChannelBinding findChannelItem(ThirdChannel channel) {
        // Matches channels by identity. Returns null when the channel is not registered, or when
        // getChannelItems has not yet filled the list.
        for (ChannelBinding item : channelItems) {
            if (item.getChannel() ==channel) {
                return item;
            }
        }
        return null;
    }

    public synchronized List<ChannelMapping> getChannelMappings() {
        // Built once; after the first call the list always holds these six entries.
        if (!channelMappings.isEmpty()) {
            return channelMappings;
        }

        channelMappings.add(new ChannelMapping(ThirdChannel.DOUYIN, 16));
        channelMappings.add(new ChannelMapping(ThirdChannel.TAPTAP, 10));
        channelMappings.add(new ChannelMapping(ThirdChannel.QQ, 5));
        channelMappings.add(new ChannelMapping(ThirdChannel.WE_CHAT, 6));
        channelMappings.add(new ChannelMapping(ThirdChannel.HYKB, 11));
        channelMappings.add(new ChannelMapping(ThirdChannel.OPPO, 18));

        return channelMappings;
    }

}
