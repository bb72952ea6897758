package scheduler

import android.util.Log

/**
 * Runs a system event's task (install, launch) on a worker thread, apart from the caller.
 */
object EventScheduler {
    fun schedule(task: () -> Unit, name: String) {
        Thread({
            try {
                task()
            } catch (e: Exception) {
                Log.e("EventScheduler", "$name failed", e)
            }
        }, "EventScheduler-$name").start()
    }
}
