package com.calvomex.insights.classes

import app.analytics.EventType
import requests.EventRequest
import U4.C_2

class FirstInstallEventTask(private val manager: EventManager) {
    operator fun invoke() {
        postInstallEvent()
    }

    private fun postInstallEvent() {
        // Posts the same APP_INSTALLED request as InstallEventTask, through a new EventManager
        // using manager.context twice.
        val eventManager = EventManager()
        eventManager.postEvent(
            EventRequest(
                EventType.APP_INSTALLED.value,
                C_2.d()
            ),
            manager.context,
            manager.context
        )
    }
}
