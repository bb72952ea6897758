package repository

import com.calvomex.insights.classes.EventManager
import entity.Attribute2
import entity.Event2
import entity.EventProperty2

/** Stores the event catalogue in the SDK's database. */
class EventRepository {
    fun insertEvent(event: Event2) = EventManager.database.eventDao.insert(event)

    fun insertEventProperty(property: EventProperty2) = EventManager.database.eventPropertyDao.insert(property)
}

/** Stores the attribute catalogue in the SDK's database. */
class AttributeRepository {
    fun upload(attribute: Attribute2) = EventManager.database.attributeDao.insert(attribute)
}
