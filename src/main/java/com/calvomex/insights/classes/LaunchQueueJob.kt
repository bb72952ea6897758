/*
 * Waits the launch trigger time stored in device state, then queues an APP_LAUNCHED task and asks
 * the manager to process the queue. Any exception, including cancellation during the wait, is sent
 * to ErrorLogger.
 */
package com.calvomex.insights.classes

import android.content.Context
import android.util.Log
import app.analytics.EventType
import utils.DeviceIdentityHolder
import queue.EventQueue
import kotlinx.coroutines.delay

internal class LaunchQueueJob(private val manager: EventManager, private val context: Context) {

    suspend fun run() {
        try {
            // The value is read again for the log line below, so a change made during the wait
            // shows the new value there.
            delay(DeviceIdentityHolder.state.getLaunchTriggerTime())
            Log.d(manager.logTag, "Queue Processed")
            Log.d(manager.logTag, "APP_LAUNCH_TRIGGER_TIME ${DeviceIdentityHolder.state.getLaunchTriggerTime()}")
            EventQueue.enqueue(LaunchEventAltTask(context), EventType.APP_LAUNCHED.value)
            // The launch task is already queued when this processing pass starts.
            manager.processQueue()
        } catch (e: Exception) {
            ErrorLogger.log(e, "Queue Processed")
        }
    }
}
