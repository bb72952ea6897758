package com.calvomex.insights.classes

import app.analytics.EventType
import requests.EventRequest
import U4.C_2

class SecondInstallEventTask(private val manager: EventManager) {
    operator fun invoke() {
        postInstallEvent()
    }

    private fun postInstallEvent() {
        // Same as InstallEventTask: a new EventManager posts APP_INSTALLED, with the injected
        // manager's context given for both arguments.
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
