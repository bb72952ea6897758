/*
 * Queued the first time a new install is seen. Each invoke creates a new EventManager and posts
 * APP_INSTALLED with an empty property map, using the stored context for both context arguments.
 */
package com.calvomex.insights.classes

import android.content.Context
import app.analytics.EventType
import model.EventModel

internal class InstallEventRetryTask(private val context: Context) : () -> Unit {

    private fun postAppInstalledEvent() {

        val eventManager = EventManager()
        eventManager.postEvent(
            EventModel(
                EventType.APP_INSTALLED.value,
                emptyMap()
            ), context, context
        )
    }

    override fun invoke() {
        postAppInstalledEvent()
    }
}
