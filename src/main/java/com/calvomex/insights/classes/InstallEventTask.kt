package com.calvomex.insights.classes

import app.analytics.EventType
import requests.EventRequest
import U4.C_2

class InstallEventTask(private val manager: EventManager) {
    operator fun invoke() {
        postInstallEvent()
    }

    private fun postInstallEvent() {
        // A fresh EventManager posts the request; the injected manager only supplies its context,
        // passed twice.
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
