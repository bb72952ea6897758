/*
 * Builds an app-launched event with an empty property map and posts it through a new EventManager,
 * passing the given manager's context for both context arguments.
 */
package com.calvomex.insights.classes

import app.analytics.EventType
import model.EventModel

class LaunchEventTask(private val manager: EventManager) {
    operator fun invoke() {
        postLaunchEvent()
    }

    private fun postLaunchEvent() {
        val eventManager = EventManager()
        val eventRequest = EventModel(
            EventType.APP_LAUNCHED.value,
            emptyMap()
        )
        eventManager.postEvent(eventRequest, manager.context, manager.context)
    }
}
