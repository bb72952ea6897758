/*
 * After waiting the system-queue time taken from device state, empties the system event queue.
 * Cancellation during the delay is an Exception too, so it is caught and logged.
 */
package com.calvomex.insights.classes

import android.util.Log
import utils.DeviceIdentityHolder
import queue.EventQueue
import kotlinx.coroutines.delay

class SystemQueueClearJob(private val manager: EventManager) {

    suspend fun run() {
        try {
            delay(DeviceIdentityHolder.state.getSystemQueueTime())
            Log.d(manager.logTag, "System Events Queue Clear")
            EventQueue.clearSystemQueue()
        } catch (e: Exception) {
            ErrorLogger.log(e, "System Events Queue Clear")
        }
    }
}
