/*
 * Runs when the timeout message fires. It reports failure 6620 with a fixed message and stops
 * QueueController.
 */
package com.eldetec.game.proguard.na

import com.eldetec.game.proguard.pa.QueueTask

class TriggerTimeoutTask : QueueTask {
    override fun run() {
        val dcb = QueueController.delegatingCallback
        dcb.onFailed(6620, "触发接口超时任务")
        QueueController.stop()
    }
}
