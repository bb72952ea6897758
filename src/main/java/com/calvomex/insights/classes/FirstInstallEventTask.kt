/*
 * Posts an app-installed event with no properties through a new EventManager;
 * DetectInstallCoroutine queues its invoke when no first-install flag has been stored yet.
 */
package com.calvomex.insights.classes

import app.analytics.EventType
import model.EventModel

class FirstInstallEventTask(private val manager: EventManager) {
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
