/*
 * Stand-in for the keep-alive library Cactus (com.gyf.cactus), which no registry reachable here serves:
 * the callback that hears of the keep-alive service starting and stopping.
 */
package com.gyf.cactus.callback

interface CactusCallback {
    /** The service started, for the times-th time. */
    fun doWork(times: Int)

    fun onStop()
}
