/*
 * Parses an account list response: after the base fields, the "data" value is read as text,
 * unescaped if needed, wrapped into an array if it is a single object, and each object entry
 * becomes a PayRecord appended to accounts. The account fields are stored in PayRecord's generic
 * title, summary, reserved and time slots, so any reader of getAccounts must use the same mapping.
 * Any exception stops parsing and is logged, and the records added so far stay in the list.
 */
package com.ralsatec.official.entity.result;

import java.util.ArrayList;
import java.util.List;

import com.ralsatec.official.data.PayRecord;
import com.ralsatec.official.util.ExceptionLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号列表接口返回
 */
public class AccountListResult extends BaseResult {

    /**
     * Filled only by parseJson, which appends without clearing, so a second parse adds to the
     * earlier records.
     */
    private List<PayRecord> accounts = new ArrayList<>();

    public List<PayRecord> getAccounts() {
        return accounts;
    }

    @Override
    public void parseJson(JSONObject json) {
        try {
            super.parseJson(json);
            String accountsStr = json.optString("data");
            // Removes one level of escaping when the structure itself is escaped. For example,
            // [{\"id\":1}] becomes [{"id":1}]. Other text is left as it is.
            if (accountsStr.startsWith("[{\\\"") || accountsStr.startsWith("{\\\"")) {
                accountsStr = accountsStr.replaceAll("\\\\(.)", "$1");
            }
            // A single object such as {"id":1} becomes [{"id":1}], and a missing "data" gives ""
            // and so "[]", an empty list.
            if (!accountsStr.startsWith("[")) {
                accountsStr = "[" + accountsStr + "]";
            }
            JSONArray array = new JSONArray(accountsStr);
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects are skipped.
                JSONObject jsonRecord = array.optJSONObject(i);
                if (jsonRecord != null) {
                    PayRecord record = new PayRecord();
                    record.setReservedInt2(jsonRecord.optInt("id", 0)); //ID
                    record.setTitle(jsonRecord.optString("name", ""));  //账号
                    record.setReservedInt1(jsonRecord.optInt("gid", 0)); //游戏ID
                    record.setReservedInt3(jsonRecord.optInt("mid", 0)); // 渠道 ID
                    record.setSummary(jsonRecord.optString("uid", "")); //渠道 用户 ID
                    record.setReservedText2(jsonRecord.optString("sdkUserId", "")); //游戏用户 ID
                    record.setReservedText1(jsonRecord.optString("loginName", "")); //登录名
                    record.setReservedLong1(jsonRecord.optLong("createTime", -1L)); //创建时间
                    record.setReservedLong3(jsonRecord.optLong("updateTime", -1L)); //更新时间
                    record.setReservedLong2(jsonRecord.optLong("lastLoginTime", -1L)); //最近一次登录时间
                    record.setReservedInt4(jsonRecord.optInt("sub", 0)); //用户类型
                    record.setCreatedTime(jsonRecord.optLong("logoutCreateTime", -1L)); //账号下线-下线时间
                    record.setUpdatedTime(jsonRecord.optLong("logoutActionTime", -1L)); // 账号下线-恢复时间
                    record.setCount(jsonRecord.optInt("regFlag", -1)); // 用户注册标识
                    accounts.add(record);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
