package com.eldetec.game.proguard.na

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.eldetec.game.proguard.pa.QueueTask

/**
 * Runs the queue's tasks on the worker's looper: message 0 is the search poll, 48 the timeout.
 */
class QueueMessageHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0, 48 -> (msg.obj as? QueueTask)?.run()
        }
    }
}
