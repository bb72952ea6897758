/*
 * Launch task that LaunchQueueJob queues. Invoking it posts an APP_LAUNCHED event with an empty
 * property map through a fresh EventManager, using the held context for both context parameters.
 */
package com.calvomex.insights.classes

import android.content.Context
import app.analytics.EventType
import model.EventModel

internal class LaunchEventAltTask(private val context: Context) : ()-> Unit {

    private fun postAppLaunchedEvent(){

        val eventManager = EventManager()
        eventManager.postEvent(
            EventModel(
                EventType.APP_LAUNCHED.value,
                emptyMap()
            ),context, context
        )
    }

    override fun invoke() {

        postAppLaunchedEvent()
    }
}
