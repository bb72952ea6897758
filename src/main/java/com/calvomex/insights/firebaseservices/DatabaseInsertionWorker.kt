/*
 * Runs as a WorkManager worker that posts an APP_EXIT event through a new EventManager, using the
 * application context. doWork launches the post on an IO coroutine and returns Result.success
 * right away. WorkManager therefore sees the work as finished before the post completes, and any
 * failure inside postEvent is only logged.
 */
package com.calvomex.insights.firebaseservices

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.calvomex.insights.classes.EventManager
import app.analytics.EventType
import model.EventModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DatabaseInsertionWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
       Log.i("workmanger", " inside to do work but outside global !!")
        // The failure result is returned only if launching the coroutine throws, since exceptions
        // inside it are caught and logged by the inner catch.
        return try {
            CoroutineScope(Dispatchers.IO).launch {

                try {
                   Log.d("className", "App in background")
                    EventManager().postEvent(
                        EventModel(
                            EventType.APP_EXIT.value,
                            emptyMap()
                        ), applicationContext,null)
                } catch (ex: Exception) {
                   Log.v("className", "Exception : $ex")
                }
            }

            // Indicate whether the work finished successfully with the Result
            Result.success()
        } catch (e: Exception) {
            // Handle failure or return a failure result
            Result.failure()
        }
    }
}
