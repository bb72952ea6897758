package com.calvomex.insights.classes

import android.util.Log
import com.calvomex.insights.localrespository.SharedPreferencesManager
import com.calvomex.insights.networkservices.requests.EventRequest
import utils.DeviceInfo
import java.lang.reflect.Type
import q5.K_2
import q5.Y_2
import q5.g_2

class UploadOfflineEventsRunnable(private val manager : EventManager) : Runnable {


    override fun run() {

        try {
            g_2.b(K_2.a(Y_2.b())) {

                try {
                    // Create a list of all events which will be uploaded to server.....
                    if (EventManager.database.eventDao().getAll().isEmpty()) {
                        // With no stored events, this runnable removes itself from the main
                        // handler and clears isReady, so no further upload passes run until
                        // something schedules it again.
                        manager.mainHandler.removeCallbacks(this@UploadOfflineEventsRunnable)
                        manager.isReady = false
                        return@b
                    }
                    val listOfEvents = EventManager.database.eventDao().getAll()
                    if (listOfEvents.isNotEmpty()) {
                        Log.d(manager.logTag,"Offline event count is ${EventManager.database.eventDao().getAll().size}")

                        var jsonString = S3.d_2().q(listOfEvents)

                        if (listOfEvents.isNotEmpty()) {
                            val list: Type = object : EventListType() {}.type
                            var events = jsonString
                            // Every double quote becomes a space and then all spaces are removed,
                            // so the text parsed back into Event objects has no quotes and no
                            // spaces, including inside values.
                            if (events.contains("\"")) {
                                events = events.replace('"', ' ')
                                events = events.replace(" ", "")
                            }

                            val eventsList: List<Event> = S3.d_2().i(events, list)
                            manager.initializeSharePreference(CalvomexContext.context)
                            val customerId: String =
                                SharedPreferencesManager.instance.customerId!!
                            val deviceId = DeviceInfo().getUniqueDeviceId(CalvomexContext.context)

                            var eventRequest: EventRequest? = null
                            eventRequest = EventRequest(customerId, deviceId, eventsList)
                            manager.postEventNetworkCall(
                                eventRequest,
                                false,
                                manager.context!!,
                                null
                            )
                        }
                    }
                } catch (ex: Exception) {
                    manager.exceptionLog(ex,"uploadOfflineEvents - 2")

                }
            }
        } catch (ex: Exception) {
            // Logs exceptions thrown while starting the block; failures inside it are logged by
            // the inner catch.
            manager.exceptionLog(ex,"uploadOfflineEvents - 3")

        }
    }

}
