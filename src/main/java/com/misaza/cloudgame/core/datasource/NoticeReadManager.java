/*
 * Keeps per-user read state for notices on the device and applies it to notice lists fetched
 * through CloudApi. Read IDs are stored as a JSON set of integers under a key made of a fixed
 * prefix plus the logged-in user's UID, so each account has its own set, and nothing is stored or
 * found without a login. Each GM and SDK item in a fetched list gets its read flag set to 1 or 0
 * from that set. hasUnreadNotices checks the same set, and markAsRead adds to it locally before
 * telling the server. The singleton also holds the last list loaded by fetchAndUpdateNoticeListV2.
 */
package com.misaza.cloudgame.core.datasource;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misaza.cloudgame.core.entity.NoticeItem;
import com.misaza.cloudgame.core.entity.NoticeListInfo;
import com.misaza.cloudgame.core.entity.NoticeType;
import com.eldetec.game.proguard.callback.Callback2;
import com.eldetec.game.proguard.cloud.CloudApi;
import com.eldetec.game.proguard.storage.KeyValueStore;
import com.torsato.bean.UserInfo;
import com.ralsatec.official.entity.result.BaseResult;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * 公告已读状态管理器
 * 本地存储，key 基于用户 ID
 */
public class NoticeReadManager {

    /**
     * Prefix only; the user's UID is appended, so UID 42 gives the key sp_key_read_notices_42.
     */
    private static final String SP_KEY_READ_NOTICES = "sp_key_read_notices_";

    private static NoticeReadManager instance;

    /**
     * Set only by setNoticeListInfo, which is also how fetchAndUpdateNoticeListV2 stores its
     * result. That result is stored without read flags applied and may be null.
     */
    private NoticeListInfo noticeListInfo;

    public NoticeListInfo getNoticeListInfo() {
        return noticeListInfo;
    }

    public void setNoticeListInfo(NoticeListInfo noticeListInfo) {
        this.noticeListInfo = noticeListInfo;
    }
    
    private final Gson gson;
    
    /**
     * The whole method is synchronized, so only one instance is created even when several threads
     * call it first at once.
     */
    public static synchronized NoticeReadManager getInstance() {
        if (instance == null) {
            instance = new NoticeReadManager();
        }
        return instance;
    }
    
    private NoticeReadManager() {
        gson = new Gson();
    }
    
    /**
     * 获取当前用户 ID
     **/
    private String getCurrentUserId() {
        UserInfo userInfo = EldeTecSDKManager.getInstance().getLoginUserInfo();
        // With no logged-in user the ID is empty, which the save and load paths treat as having no
        // storage.
        return userInfo != null ? userInfo.getUid() : "";
    }

    /**
     * 保存已读公告 ID 集合
     **/
    private void saveReadNoticeIds(Set<Integer> readIds) {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        
        String key = SP_KEY_READ_NOTICES + userId;
        // Gson writes the set as a JSON array, for example [3,7].
        String json = gson.toJson(readIds);
        KeyValueStore.getInstance().putString(key, json);
    }
    
    /**
     * 获取公告列表并更新已读状态
     **/
    public void fetchAndUpdateNoticeList(final Callback2<NoticeListInfo> callback) {
        CloudApi.requestNoticeList(new Callback2<NoticeListInfo>() {
            @Override
            public void complete(NoticeListInfo noticeListInfo, String... msg) {
                // A null list skips the read-flag update and is passed to callback unchanged,
                // along with the messages.
                if (noticeListInfo != null) {
                    // 更新所有公告的 read 字段
                    updateNoticeReadStatus(noticeListInfo);
                }
                callback.complete(noticeListInfo, msg);
            }
        });
    }

    public void fetchAndUpdateNoticeListV2(){
        CloudApi.requestNoticeList(new Callback2<NoticeListInfo>() {
            @Override
            public void complete(NoticeListInfo noticeListInfo, String... msg) {
                // Stores whatever comes back, null included, and reports nothing to any caller.
                setNoticeListInfo(noticeListInfo);
            }
        });
    }
    
    /**
     * 更新公告的已读状态
     **/
    public void updateNoticeReadStatus(NoticeListInfo noticeListInfo) {
        if (noticeListInfo == null) {
            return;
        }
        
        // Loaded once and used for both lists, so an ID found in the set marks matching items read
        // in either list.
        Set<Integer> readIds = getReadNoticeIds();
        
        // 更新 GM 公告
        NoticeType gmType = noticeListInfo.getGm();
        if (gmType != null && gmType.getList() != null) {
            for (NoticeItem item : gmType.getList()) {
                item.setRead(readIds.contains(item.getId()) ? 1 : 0);
            }
        }
        
        // 更新 SDK 公告
        NoticeType sdkType = noticeListInfo.getSdk();
        if (sdkType != null && sdkType.getList() != null) {
            for (NoticeItem item : sdkType.getList()) {
                item.setRead(readIds.contains(item.getId()) ? 1 : 0);
            }
        }
    }
    
    /**
     * 获取已读公告 ID 集合
     **/
    public Set<Integer> getReadNoticeIds() {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return new HashSet<>();
        }
        
        String key = SP_KEY_READ_NOTICES + userId;
        String json = KeyValueStore.getInstance().getString(key, "");
        
        if (TextUtils.isEmpty(json)) {
            return new HashSet<>();
        }
        
        // TypeToken keeps the Set<Integer> element type, so the IDs come back as Integers and
        // contains() can match item IDs.
        Type type = new TypeToken<Set<Integer>>() {
        }.getType();
        Set<Integer> readIds = gson.fromJson(json, type);
        // A null result from Gson becomes an empty set; markAsRead adds to the returned set
        // directly.
        return readIds != null ? readIds : new HashSet<>();
    }
    
    /**
     * 检查是否有未读公告
     **/
    public boolean hasUnreadNotices(NoticeListInfo noticeListInfo) {
        // Returns true at the first GM or SDK item whose ID is not in the read set, checking GM
        // items first; a list with no items counts as all read.
        if (noticeListInfo == null) {
            return false;
        }
        
        Set<Integer> readIds = getReadNoticeIds();
        
        // 检查 GM 公告
        NoticeType gmType = noticeListInfo.getGm();
        if (gmType != null && gmType.getList() != null) {
            for (NoticeItem item : gmType.getList()) {
                if (!readIds.contains(item.getId())) {
                    return true;
                }
            }
        }
        
        // 检查 SDK 公告
        NoticeType sdkType = noticeListInfo.getSdk();
        if (sdkType != null && sdkType.getList() != null) {
            for (NoticeItem item : sdkType.getList()) {
                if (!readIds.contains(item.getId())) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * 标记公告为已读（调用服务器API并更新本地缓存）
     **/
    public void markAsRead(int noticeId, final Callback2<BaseResult> callback) {
        // 更新本地缓存
        // Adding an ID already present changes nothing. The local mark is saved before the server
        // call and stays even if that call fails. With no user it is not saved, but the server is
        // still called. The bridge marks on several threads at once: one read-add-save at a time.
        synchronized (this) {
            Set<Integer> readIds = getReadNoticeIds();
            readIds.add(noticeId);
            saveReadNoticeIds(readIds);
        }
        
        // 调用服务器API标记已读
        CloudApi.markNoticeReadById(noticeId, callback);
    }
}
