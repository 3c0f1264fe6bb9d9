/*
 * Queue position and length, or the raw dispatch message, sent as JSON.
 */
package com.obrevo.queue.api

data class WLCGGameQueueResult(
    // 序号
    var seatNo: Long = 0L,
    //队列长度
    var queueSize: Long = 0L,
    var sdkMsg: String = ""
    ) {
    constructor() : this(0L, 0L, "")
}
