/*
 * Handles a failed event post in two steps. First it bumps a failure counter held in the shared
 * DeviceIdentityHolder state and re-identifies the device on the fifth failure. Then it looks up
 * the failed event's name in the local event table and, for install or launch events, clears the
 * stored markers that record those events as captured. Counting runs before the lookup, so a
 * failing lookup still leaves the failure counted.
 */
package com.calvomex.insights.classes

import android.util.Log
import app.analytics.EventType
import com.calvomex.insights.localrespository.SharedPreferencesManager
import com.calvomex.insights.networkservices.requests.EventRequest
import utils.DeviceIdentityHolder

internal class FailedEventHandlerJob(
    private val manager: EventManager,
    private val request: EventRequest,
    private val response: String?
) {

    suspend fun run() {
        try {
            DeviceIdentityHolder.state.apply {
                // The counter persists in the shared state between jobs. For example, four earlier
                // failures make this call the fifth, which enters the reset branch below.
                setFailCount(getFailCount() + 1)
                Log.d(manager.logTag, "Fail Count = ${getFailCount()}")
                // After five failures, reset the counter and identify again
                if (getFailCount() >= 5) {
                    setFailCount(0)
                    val prefs = SharedPreferencesManager.instance
                    // The preferences singleton is initialized with the app context before the key
                    // check reads it.
                    prefs.initialize(CalvomexContext.context)
                    // With a saved unique identity, the manager logs in again with it. Otherwise
                    // it runs a fresh identification.
                    if(prefs.isKeyContained("unique_identity_calvomex")){
                        val unique = prefs.getUniqueIdentity()!!
                        manager.login(unique,CalvomexContext.context)
                    }else{
                        manager.postIdentification()
                    }
                }
            }
            var errorString = ""
            EventManager.database.eventDao.apply {
                // Only the first event of the request is looked up, so an empty events list throws
                // and the catch skips the rollback below. An id missing from the table leaves
                // errorString empty in the logs.
                val simpleEvent = getById(request.events[0].eventId)
                if(simpleEvent.isNotEmpty()) errorString = simpleEvent[0].name
                Log.d(manager.logTag, "response of the event : $response}")
                Log.d(manager.logTag, "$errorString failed to capture response")
                manager.errorLog("API fail, $errorString failed to capture response response of the event : $response}")
                // MOBILE_APP_INSTALL and APP_INSTALLED get the same rollback of the
                // installed-before preference. APP_LAUNCHED instead clears the launched flag in
                // device state.
                if (errorString == EventType.MOBILE_APP_INSTALL.value) {
                    SharedPreferencesManager.instance
                        .saveAppInstalledBefore(false)
                    Log.d(manager.logTag, "App Installed not captured")
                    manager.errorLog("API fail, App Installed not captured $response")
                } else if (errorString == EventType.APP_LAUNCHED.value) {
                    DeviceIdentityHolder.state.setAppLaunched(false)
                    Log.v(manager.logTag, "APP_LAUNCHED 1238 ${DeviceIdentityHolder.state.isAppLaunched()}")
                    manager.errorLog("API fail, App Launch not captured $response")
                } else if (errorString == EventType.APP_INSTALLED.value) {
                    SharedPreferencesManager.instance
                        .saveAppInstalledBefore(false)
                    Log.d(manager.logTag, "App Installed not captured")
                    manager.errorLog("API fail, App Installed not captured $response")
                }
            }
        } catch (e: Exception) {
            manager.exceptionLog(e, "postEventNetworkCall -5 ")
        }
    }
}
