package dao

import com.calvomex.insights.classes.EventManager
import entity.RecordEvent

/** Keeps events recorded while offline in the record_event table. */
class RecordEventRepository {
    fun insert(recordEvent: RecordEvent) = EventManager.database.recordEventDao.insert(recordEvent)
}
