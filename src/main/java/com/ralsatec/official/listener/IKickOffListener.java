package com.ralsatec.official.listener;

/**
 * @ClassName IKickOffListener
 * @Description 被踢下线监听
 *
 */
public interface IKickOffListener
{
    /**
     * 被强制踢下线
     */
    void onForceKickOff(int reason);
    
    /**
     * 被踢下线
     */
    void onKickOff(int reason, String message);
}
