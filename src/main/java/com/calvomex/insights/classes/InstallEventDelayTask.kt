package com.calvomex.insights.classes

import android.content.Context
import app.analytics.EventType
import models.EventData
import U4.C_2

/**
 * Deferred as a function so EventQueue can run it later. It posts APP_INSTALLED through a new
 * EventManager.
 */
internal class InstallEventDelayTask(private val context: Context) : () -> Unit {

    private fun postAppInstalledEvent() {
        val eventManager = EventManager()
        eventManager.postEvent(
            EventData(
                EventType.APP_INSTALLED.value,
                C_2.d()
            ), context, context
        )
    }

    override fun invoke() {

        postAppInstalledEvent()
    }
}
