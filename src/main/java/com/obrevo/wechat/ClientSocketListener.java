/*
 * Passes socket server events for each client to an ObreVoWechatFactor, which holds the shared
 * handler, the user-index bookkeeping, the client-to-index map and the protocol. Incoming messages
 * go straight to handleClientMsg. Close and failure both clear pending handler work, mark the
 * client as disconnected and report the event with a code and reason. On open, the listener
 * restarts the heartbeat check, assigns a user index, records it and sends that client a match
 * message.
 */
package com.obrevo.wechat;

import com.eldetec.game.proguard.socket.SendMessageTask;
import com.eldetec.game.proguard.socket.SocketServer;
import com.eldetec.game.proguard.socket.SocketServerListener;
import com.eldetec.game.proguard.socket.SocketServerProtocol;
import com.eldetec.game.proguard.socket.SocketServerProtocolImpl;
import com.obrevo.solid.entity.WebSocketClienEntity;
import com.obrevo.solid.entity._enum.UserIndexEnum;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.log.WLLog;

public final class ClientSocketListener implements SocketServerListener {
    public final ObreVoWechatFactor wechatFactor;



    public ClientSocketListener(ObreVoWechatFactor factor) {
        wechatFactor = factor;
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onMessage(WebSocketClienEntity entity,SocketServer server, String msg) {
        wechatFactor.handleClientMsg(entity,msg);
    }

    @Override
    public void onClosed(SocketServer server, WebSocketClienEntity entity, int code, String reason) {
        WLLog.d(ObreVoWechatFactor.TAG,entity.toString()+" onClosed");
        // Passing null removes every pending callback and message on the factory's handler, not
        // only the ones for this client.
        wechatFactor.mHandler.removeCallbacksAndMessages(null);
        wechatFactor.onClientDisconnect(entity,"client close");
        String clientClose = entity+" close";
        wechatFactor.clientErrorOrCloseDot(clientClose,code,reason,null);
    }

    @Override
    public void onFailure(SocketServer server, WebSocketClienEntity entity, String msg, Throwable t) {
        WLLog.d(ObreVoWechatFactor.TAG,entity.toString()+" onFailure");
        wechatFactor.mHandler.removeCallbacksAndMessages(null);
        wechatFactor.onClientDisconnect(entity,"client happen failure");
        String clientFailure = entity+" happen failure";
        // A failure carries no close code, so the fixed code -3800 is reported in its place, with
        // the failure text as the reason.
        wechatFactor.clientErrorOrCloseDot(clientFailure,-3800,msg,t);
    }

    @Override
    public void onOpen(SocketServer server, WebSocketClienEntity entity) {
        WLLog.d(ObreVoWechatFactor.TAG,entity.toString()+" onOpen");
        wechatFactor.mHandler.removeCallbacksAndMessages(null);
        wechatFactor.checkWechatHearbet();
        // The new index is derived from the indices already in use. The client is stored in the
        // map even when no index is free and the value is null, and createSendMatchMsg then
        // receives that null.
        Integer userIndex = UserIndexEnum.genUserIndex(wechatFactor.mUsedUserIndexValue);
        if (userIndex!=null){ //有可能会为null
            wechatFactor.addUseUserIndex(userIndex,4);
        }
        wechatFactor.WebSocketClienEntityMap.put(entity,userIndex);
        SocketServerProtocol protocol = wechatFactor.mSocketServerProtocol;
        String sendMatchMsg = wechatFactor.createSendMatchMsg(userIndex);
        // This cast needs the protocol to be a SocketServerProtocolImpl. If its socketServer is
        // null, no match message is sent, but the connect event below is still reported.
        SocketServer conn = ((SocketServerProtocolImpl) protocol).socketServer;
        if (conn!=null){
            WLCGAsyncTask.run(new SendMessageTask(entity, conn,sendMatchMsg),100);
        }
        String dotMsg = entity+" connect ,use userindex "+userIndex;
        wechatFactor.clientDot(-3810,dotMsg);
    }

}
