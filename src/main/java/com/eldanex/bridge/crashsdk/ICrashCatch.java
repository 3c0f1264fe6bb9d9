/*
 * Declares the crash reporter the host drives. It inherits the game-life callbacks of IGameLife
 * and the node-request start and end calls of IGetNode. It adds init with a Context and setters
 * for the session and version details that its reports carry.
 */
package com.eldanex.bridge.crashsdk;

import android.content.Context;

import com.eldanex.bridge.IGetNode;
import com.obrevo.utils.prototol.IGameLife;

/**
 * The crash-catching plugin's reporter, set up by the host with the session's details.
 */
public interface ICrashCatch extends IGameLife, IGetNode {
    void init(Context context);

    void setTenantId(String tenantId);

    void setContainerSdkVerName(String name);

    void setContainerSdkVerCode(String code);

    void setReportUrlDomain(String domain);

    void setRecordId(String recordId);

    void setUserId(String userId);

    void setGameSdkVerName(String name);

    void setGameSdkVerCode(String code);

    void setGameSdkBaseVerCode(String code);

    void setStartGameTime(long time);

    void setFirstGameScreenTime(long time);

    void setCacheCrashFile(boolean cache);

    void setDebugMode(boolean debug);
}
