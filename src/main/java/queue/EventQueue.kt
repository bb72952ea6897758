package queue

import android.util.Log

/**
 * The SDK's system events (install, launch) waiting to be posted: tasks queue up under their
 * event name until processAll runs them in order; clear drops what is still waiting.
 */
object EventQueue {
    private val tasks = ArrayList<Pair<String, () -> Unit>>()

    @Synchronized
    fun enqueue(task: () -> Unit, name: String) {
        tasks.add(name to task)
    }

    fun processAll() {
        val due: List<Pair<String, () -> Unit>>
        synchronized(this) {
            due = ArrayList(tasks)
            tasks.clear()
        }
        for ((name, task) in due) {
            try {
                task()
            } catch (e: Exception) {
                Log.e("EventQueue", "$name failed", e)
            }
        }
    }

    @Synchronized
    fun clear() {
        tasks.clear()
    }

    fun clearSystemQueue() = clear()
}
