package com.calvomex.insights.classes

import android.content.Context
import app.analytics.EventType
import models.EventData
import U4.C_2

/**
 * Deferred as a function so EventQueue can run it later. It posts APP_LAUNCHED through a new
 * EventManager.
 */
internal class LaunchEventAltTask(private val context: Context) : ()-> Unit {

    private fun postAppLaunchedEvent(){

        val eventManager = EventManager()
        eventManager.postEvent(
            EventData(
                EventType.APP_LAUNCHED.value,
                C_2.d()
            ),context, context
        )
    }

    override fun invoke() {

        postAppLaunchedEvent()
    }
}
