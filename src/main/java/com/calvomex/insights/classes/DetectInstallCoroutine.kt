/*
 * After a fixed two-second delay, decides whether a new install should queue an install event,
 * using a stored boolean flag to tell a first install from a later one.
 */
package com.calvomex.insights.classes

import android.util.Log
import com.calvomex.insights.localrespository.SharedPreferencesManager
import app.analytics.EventType
import utils.DeviceInfo
import queue.EventQueue
import kotlinx.coroutines.delay

class DetectInstallCoroutine(private val manager: EventManager) {
    suspend operator fun invoke() {
        try {
            delay(2000)
            Log.d(manager.logTag, "Detecting App install")

            val deviceInfo = DeviceInfo()
            // Nothing is queued when DeviceInfo does not report a new install.
            if (deviceInfo.isNewInstall(manager.context)) {

                val taskMerge: () -> Unit
                val localRepo = SharedPreferencesManager.instance
                if (localRepo.isKeyContained("app_install_by_first_time_calvomex")) {
                    // A stored true flag means the install event is skipped
                    val isInstalled = localRepo.getGenericKeyData("app_install_by_first_time_calvomex")
                    if (!isInstalled) {
                        taskMerge = (InstallEventTask(manager)::invoke)
                    } else return

                } else {
                    // With no flag yet, it is stored as true before the task is queued, so any
                    // later run that finds it takes the early return above.
                    localRepo.saveGenericDataBoolean("app_install_by_first_time_calvomex", true)
                    taskMerge = ((FirstInstallEventTask(manager)::invoke))

                }

                // Both branches queue their task under the APP_INSTALLED key.
                EventQueue.enqueue(
                    taskMerge,
                    EventType.APP_INSTALLED.value
                )
            }
        } catch (e: Exception) {
            ErrorLogger.log(e, "Detecting App install")
        }
    }
}
