/*
 * Syncs the server's event list into the local database and rebuilds three id maps on the manager,
 * for error-log, app-launch and app-install events. Each event and property is inserted only if
 * its id is not stored yet. The maps are then saved to shared preferences, attributes are fetched
 * or the session is checked, and install tracking starts. Any exception, including a null response
 * or null data, stops the run and goes to exceptionLog.
 */
package com.calvomex.insights.classes

import android.util.Log
import com.calvomex.insights.localrespository.SharedPreferencesManager
import com.calvomex.insights.networkservices.responses.EventListResponse
import app.analytics.EventType
import repository.EventRepository
import entity.EventEntity
import entity.EventPropertyEntity
import app.install.InstallTracker

class SyncEventsCoroutine(
    private val manager: EventManager,
    private val response: EventListResponse?
) {
    suspend operator fun invoke() {
        try {
            // Cleared first so each sync rebuilds the maps from this response alone.
            manager.mapOfLogEvents.clear()
            manager.mapOfAppLaunch.clear()
            manager.mapOfAppInstall.clear()
            // The not-null assertion throws when response or its data is null, which lands in the
            // catch below before any database insert.
            for ((_, value) in response?.data!!) {
                val event2 = EventEntity(value.id, value.name)
                if (EventManager.database.eventDao.getById(value.id).isEmpty()) {
                    EventRepository().insertEvent(event2)
                }
                // The event's own id is stored under its name before its properties are read,
                // since the checks below compare against that entry.
                if (event2.name == EventType.ANDROID_ERROR_LOG.value) {
                    manager.mapOfLogEvents[event2.name] = event2.id
                }
                if (event2.name == EventType.APP_LAUNCHED.value) {
                    manager.mapOfAppLaunch[event2.name] = event2.id
                }
                if (event2.name == EventType.APP_INSTALLED.value) {
                    manager.mapOfAppInstall[event2.name] = event2.id
                }
                // Every property gets its map entry; only properties not stored yet are inserted.
                // E.g. event 7 named APP_LAUNCHED with property 12 "x" gives mapOfAppLaunch
                // {APP_LAUNCHED: 7, x: 12}.
                for ((_, value1) in value.eventProperty) {
                    // Each pair of checks admits only properties of the event whose id sits under
                    // the type name; if two events share a name, the later one's id wins.
                    if (manager.mapOfLogEvents.containsKey(EventType.ANDROID_ERROR_LOG.value)) {
                        if (value.id == manager.mapOfLogEvents[EventType.ANDROID_ERROR_LOG.value]) {
                            manager.mapOfLogEvents[value1.name] = value1.id
                        }
                    }
                    if (manager.mapOfAppLaunch.containsKey(EventType.APP_LAUNCHED.value)) {
                        if (value.id == manager.mapOfAppLaunch[EventType.APP_LAUNCHED.value]) {
                            manager.mapOfAppLaunch[value1.name] = value1.id
                        }
                    }
                    if (manager.mapOfAppInstall.containsKey(EventType.APP_INSTALLED.value)) {
                        if (value.id == manager.mapOfAppInstall[EventType.APP_INSTALLED.value]) {
                            manager.mapOfAppInstall[value1.name] = value1.id
                        }
                    }
                    if (EventManager.database.eventPropertyDao.getById(value1.id).isEmpty()) {
                        val eventProperty2 =
                            EventPropertyEntity(value1.id, value.id, value1.name, value1.data_type)
                        EventRepository().insertEventProperty(eventProperty2)
                    }
                }
            }
            Log.d("Map Of Event Log", "" + manager.mapOfLogEvents)
            Log.d("Map Of App Launch", "" + manager.mapOfAppLaunch)
            Log.d("Map Of App Installed", "" + manager.mapOfAppInstall)
            // Persisted after the loop, so an exception inside the loop skips all three saves.
            SharedPreferencesManager.instance.saveErrorEvent(manager.mapOfLogEvents)
            SharedPreferencesManager.instance.saveAppLaunchEvent(manager.mapOfAppLaunch)
            SharedPreferencesManager.instance.saveAppInstalledEvent(manager.mapOfAppInstall)
            Log.d(
                manager.logTag,
                "Total events are " + EventManager.database.eventDao.getAll().size
            )
            // With no stored attributes they are fetched, otherwise the session is checked
            if (EventManager.database.attributeDao.getAll().isEmpty()) {
                manager.getListOfAttribute()
            } else {
                manager.checkSession()
            }
            // Reached only when every step above succeeded.
            InstallTracker(CalvomexContext.getContext()).startTracking()
        } catch (e: Exception) {
            manager.exceptionLog(e, "getListOfAllEvents")
        }
    }
}
