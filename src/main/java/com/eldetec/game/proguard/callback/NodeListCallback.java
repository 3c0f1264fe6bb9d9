/*
 * Reports the end of a node request: the node list on success or an ErrorInfo on failure.
 */
package com.eldetec.game.proguard.callback;

import com.misaza.cloudgame.core.entity.Node_bean;
import com.eldetec.game.proguard.model.ErrorInfo;

import java.util.List;

/**
 * Result of a node request (EldeTecWLCGManager.getWLCGSupportNodes).
 */
public interface NodeListCallback {
    void onSuccess(List<Node_bean> nodes);

    void onError(ErrorInfo errorInfo);
}
