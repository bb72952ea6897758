/*
 * Posts an app-installed event with an empty property map through a freshly built EventManager;
 * the passed manager supplies only the context, given for both context arguments.
 */
package com.calvomex.insights.classes

import app.analytics.EventType
import model.EventModel

class DeferredInstallEventTask(private val manager: EventManager) {
    operator fun invoke() {
        postInstallEvent()
    }

    private fun postInstallEvent() {
        val eventManager = EventManager()
        eventManager.postEvent(
            EventModel(
                EventType.APP_INSTALLED.value,
                emptyMap()
            ),
            manager.context,
            manager.context
        )
    }
}
