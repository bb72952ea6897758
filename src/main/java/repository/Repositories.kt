package repository

import com.calvomex.insights.classes.EventManager
import entity.AttributeEntity
import entity.EventEntity
import entity.EventPropertyEntity

/** Stores the event catalogue in the SDK's database. */
class EventRepository {
    fun insertEvent(event: EventEntity) = EventManager.database.eventDao.insert(event)

    fun insertEventProperty(property: EventPropertyEntity) = EventManager.database.eventPropertyDao.insert(property)
}

/** Stores the attribute catalogue in the SDK's database. */
class AttributeRepository {
    fun upload(attribute: AttributeEntity) = EventManager.database.attributeDao.insert(attribute)
}
