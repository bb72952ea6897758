/*
 * Uploads events stored offline as one batch on an IO coroutine, and reposts itself on the
 * manager's main handler until no stored rows remain. Each run reads the rows from
 * EventManager.database and parses them into Event objects with Gson. It wraps them with the
 * stored customer ID and the device ID in an EventRequest and passes that to
 * manager.postEventNetworkCall. Once the rows are empty, it removes its pending callbacks and sets
 * manager.isReady to false.
 */
package com.calvomex.insights.classes

import android.util.Log
import com.calvomex.insights.localrespository.SharedPreferencesManager
import com.calvomex.insights.networkservices.requests.Event
import com.calvomex.insights.networkservices.requests.EventRequest
import com.google.gson.Gson
import utils.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.Type

class UploadOfflineEventsRunnable(private val manager : EventManager) : Runnable {


    override fun run() {

        try {
            // run returns at once and the work runs on a new IO scope, so the outer catch sees
            // only failures to launch, not failures in the upload itself.
            CoroutineScope(Dispatchers.IO).launch {

                try {
                    // Create a list of all events kept offline, to be uploaded to the server
                    if (EventManager.database.recordEventDao.eventRows.isEmpty()) {
                        // An empty table ends the loop: the pending repost is removed and isReady
                        // is cleared, so this run schedules nothing further.
                        manager.mainHandler.removeCallbacks(this@UploadOfflineEventsRunnable)
                        manager.isReady = false
                        return@launch
                    }
                    val listOfEvents = EventManager.database.recordEventDao.eventRows
                    if (listOfEvents.isNotEmpty()) {
                        Log.d(manager.logTag,"Offline event count is ${EventManager.database.recordEventDao.eventRows.size}")

                        // Each row is the JSON of one Event; together they make a JSON list
                        var jsonString = listOfEvents.joinToString(",", "[", "]")

                        if (listOfEvents.isNotEmpty()) {
                            // The anonymous subclass captures the generic list type, which lets
                            // Gson build a List<Event> from the JSON array.
                            val list: Type = object : EventListType() {}.type
                            val eventsList: List<Event> = Gson().fromJson(jsonString, list)
                            manager.initializeSharePreference(CalvomexContext.context)
                            // Both IDs are asserted non-null with !!. A missing value throws and
                            // is logged by the inner catch, and that run posts no repost.
                            val customerId: String =
                                SharedPreferencesManager.instance.customerId!!
                            val deviceId = DeviceInfo().getUniqueDeviceId(CalvomexContext.context)!!

                            var eventRequest: EventRequest? = null
                            eventRequest = EventRequest(customerId, deviceId, eventsList)
                            // Rows are not removed from the database here, so a later run reads
                            // whatever rows still remain at that time.
                            manager.postEventNetworkCall(
                                eventRequest,
                                false,
                                manager.context!!,
                                null
                            )
                            // Runs again after the delay: it ends there once the rows are sent
                            manager.mainHandler.postDelayed(this@UploadOfflineEventsRunnable, manager.retryDelay)
                        }
                    }
                } catch (ex: Exception) {
                    manager.exceptionLog(ex,"uploadOfflineEvents - 2")

                }
            }
        } catch (ex: Exception) {
            manager.exceptionLog(ex,"uploadOfflineEvents - 3")

        }
    }

}
