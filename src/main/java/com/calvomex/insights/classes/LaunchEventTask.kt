package com.calvomex.insights.classes

import app.analytics.EventType
import requests.EventRequest
import U4.C_2

class LaunchEventTask(private val manager: EventManager) {
    operator fun invoke() {
        postLaunchEvent()
    }

    private fun postLaunchEvent() {
        // A separate EventManager sends the APP_LAUNCHED request; manager contributes only its
        // context, passed as both arguments.
        val eventManager = EventManager()
        val eventRequest = EventRequest(
            EventType.APP_LAUNCHED.value,
            C_2.d()
        )
        eventManager.postEvent(eventRequest, manager.context, manager.context)
    }
}
