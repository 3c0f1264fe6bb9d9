/*
 * Keeps the login history as one JSON array string in a private SharedPreferences file, behind one
 * instance per application context. Each public method reloads the whole array, edits the list in
 * memory and writes all of it back while holding the instance lock, so calls on the same instance
 * do not interleave.
 */
package com.ralsatec.official.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The login history: accounts that logged in on this device, newest first, in private prefs.
 */
public class AccountStore {
    private static final String PREFS = "zzsdk_accounts", KEY = "accounts";
    private static AccountStore instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private AccountStore(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The store of the running application (a new application gets its own). */
    public static synchronized AccountStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A call with a different application context replaces the instance, so later calls read
        // that context's prefs.
        if (instance == null || instance.appContext != app) instance = new AccountStore(app);
        return instance;
    }

    private List<AccountInfo> load() {
        List<AccountInfo> list = new ArrayList<>();
        try {
            // When nothing is stored, the default "[]" parses to an empty list.
            JSONArray arr = new JSONArray(prefs.getString(KEY, "[]"));
            // A malformed array or row throws, and the exception is swallowed below; the rows
            // parsed before it are still returned.
            for (int i = 0; i < arr.length(); i++) list.add(AccountInfo.fromJson(arr.getJSONObject(i)));
        } catch (Exception ignored) {
        }
        return list;
    }

    private void save(List<AccountInfo> list) {
        JSONArray arr = new JSONArray();
        for (AccountInfo a : list) arr.put(a.toJson());
        // apply() writes to disk in the background, but the prefs in memory already hold the new
        // string, so the next load reads it.
        prefs.edit().putString(KEY, arr.toString()).apply();
    }

    public synchronized AccountInfo[] getAccounts() {
        return load().toArray(new AccountInfo[0]);
    }

    /** Puts the account first, replacing the row with the same identity. */
    public synchronized void addAccount(AccountInfo account) {
        List<AccountInfo> list = load();
        // Walking backwards keeps the indices valid while removing, and every matching row goes,
        // not only the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).toString().equals(account.toString())) list.remove(i);
        }
        // The time is set on the passed object itself before it is stored.
        account.lastLoginTime = System.currentTimeMillis();
        // Index 0 keeps the list newest first.
        list.add(0, account);
        save(list);
    }

    public synchronized boolean removeAccount(String account) {
        List<AccountInfo> list = load();
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            AccountInfo a = list.get(i);
            // A row is removed when either its account or its userName equals the argument.
            if (TextUtils.equals(a.account, account) || TextUtils.equals(a.userName, account)) {
                list.remove(i);
                removed = true;
            }
        }
        // The list is saved even when nothing matched.
        save(list);
        return removed;
    }

    public synchronized boolean removeAccount(String uid, int loginType) {
        List<AccountInfo> list = load();
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            AccountInfo a = list.get(i);
            // The uid may match either uid or userId, and the login type must match as well.
            if ((TextUtils.equals(a.uid, uid) || TextUtils.equals(a.userId, uid)) && a.loginType == loginType) {
                list.remove(i);
                removed = true;
            }
        }
        save(list);
        return removed;
    }

    /**
     * Same as removeAccount(String): it removes rows by account or user name.
     */
    public boolean deleteUser(String username) {
        return removeAccount(username);
    }
}
