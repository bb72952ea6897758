/*
 * Waits the configured launch trigger time in milliseconds, queues an app-launch task, then asks
 * the manager to process the queue, logging any exception via ErrorLogger.
 */
package com.calvomex.insights.classes

import android.util.Log
import app.analytics.EventType
import utils.DeviceIdentityHolder
import queue.EventQueue
import kotlinx.coroutines.delay

class LaunchQueueCoroutine(private val manager: EventManager) {
    suspend operator fun invoke() {
        try {
            delay(DeviceIdentityHolder.launchTriggerTime.toLong())
            Log.d(manager.logTag, "Queue Processed")
            Log.d(
                manager.logTag,
                "APP_LAUNCH_TRIGGER_TIME " + DeviceIdentityHolder.launchTriggerTime
            )
            // Enqueued first so the queue already holds the launch task when processQueue is
            // called.
            EventQueue.enqueue(AppLaunchEventTask(manager)::invoke, EventType.APP_LAUNCHED.value)
            manager.processQueue()
        } catch (e: Exception) {
            ErrorLogger.log(e, "Queue Processed")
        }
    }
}
