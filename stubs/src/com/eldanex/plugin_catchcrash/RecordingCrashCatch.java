/*
 * Stand-in for the crash-catch plugin's ICrashCatch (wl_catchcrash): keeps each setting it is given and
 * the order of the calls, so the host's queued setters can be seen to arrive.
 */
package com.eldanex.plugin_catchcrash;

import android.content.Context;

import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordingCrashCatch implements ICrashCatch {
    public final Map<String, Object> settings = new LinkedHashMap<>();
    public final List<String> calls = new ArrayList<>();
    public Context context;

    private synchronized void record(String name, Object value) {
        settings.put(name, value);
        calls.add(name);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        record("init", context != null);
    }

    @Override public void setTenantId(String tenantId) { record("tenantId", tenantId); }
    @Override public void setContainerSdkVerName(String name) { record("containerSdkVerName", name); }
    @Override public void setContainerSdkVerCode(String code) { record("containerSdkVerCode", code); }
    @Override public void setReportUrlDomain(String domain) { record("reportUrlDomain", domain); }
    @Override public void setRecordId(String recordId) { record("recordId", recordId); }
    @Override public void setUserId(String userId) { record("userId", userId); }
    @Override public void setGameSdkVerName(String name) { record("gameSdkVerName", name); }
    @Override public void setGameSdkVerCode(String code) { record("gameSdkVerCode", code); }
    @Override public void setGameSdkBaseVerCode(String code) { record("gameSdkBaseVerCode", code); }
    @Override public void setStartGameTime(long time) { record("startGameTime", time); }
    @Override public void setFirstGameScreenTime(long time) { record("firstGameScreenTime", time); }
    @Override public void setCacheCrashFile(boolean cache) { record("cacheCrashFile", cache); }
    @Override public void setDebugMode(boolean debug) { record("debugMode", debug); }
    @Override public void onGameStart(GameSchemeEnum scheme) { record("gameStart", scheme); }
    @Override public void onGameExit(boolean isForce) { record("gameExit", isForce); }
    @Override public void onGamePause() { record("gamePause", true); }
    @Override public void onGameResume() { record("gameResume", true); }
    @Override public void callGetNodeStart() { record("getNodeStart", System.currentTimeMillis()); }
    @Override public void callGetNodeEnd() { record("getNodeEnd", System.currentTimeMillis()); }
}
