/*
 * Waits the configured system-events delay in milliseconds, then empties the whole EventQueue,
 * logging any exception through ErrorLogger instead of letting it reach the caller.
 */
package com.calvomex.insights.classes

import android.util.Log
import utils.DeviceIdentityHolder
import queue.EventQueue
import kotlinx.coroutines.delay

class ClearSystemEventsCoroutine(private val manager: EventManager) {
    suspend operator fun invoke() {
        try {
            delay(DeviceIdentityHolder.systemEventsDelay.toLong())
            Log.d(manager.logTag, "System Events Queue Clear")
            EventQueue.clear()
        } catch (e: Exception) {
            ErrorLogger.log(e, "System Events Queue Clear")
        }
    }
}
