/*
 * Two seconds after run is called, checks whether the app is a new install and picks an
 * APP_INSTALLED task to queue based on a stored first-install flag. If the flag is absent, it is
 * saved as true and the retry task is queued. If the flag is present and false, the delay task is
 * queued. If it is true, nothing happens. Failures go to ErrorLogger.
 */
package com.calvomex.insights.classes

import android.content.Context
import android.util.Log
import app.analytics.EventType
import com.calvomex.insights.localrespository.SharedPreferencesManager
import utils.DeviceInfo
import queue.EventQueue
import kotlinx.coroutines.delay

internal class InstallDetectionJob(private val manager: EventManager, private val context: Context) {

    suspend fun run() {
        try {
            // The delay suspends the coroutine rather than blocking the thread.
            delay(2000)
            Log.d(manager.logTag, "Detecting App install")
            if (DeviceInfo().isNewInstall(context)){
                SharedPreferencesManager.instance.let {
                        if (it.isKeyContained("app_install_by_first_time_calvomex")) {
                            // Nothing to queue once the first-install flag is set
                            if (it.getGenericKeyData("app_install_by_first_time_calvomex")) {
                                return
                            }else{
                                // The key is present but false, and nothing shown here ever writes
                                // false.
                                EventQueue.enqueue(
                                    InstallEventDelayTask(context),
                                    EventType.APP_INSTALLED.value
                                )
                            }
                        }else{
                            // The flag is saved before enqueueing, so a later run that still
                            // detects a new install finds it true and returns without queueing
                            // again.
                            it.saveGenericDataBoolean(
                                "app_install_by_first_time_calvomex",
                                true
                            )
                            EventQueue.enqueue(
                                InstallEventRetryTask(context),
                                EventType.APP_INSTALLED.value
                            )
                        }

                }

            }
        } catch (e: Exception) {
            ErrorLogger.log(e, "Detecting App install")
        }
    }
}
