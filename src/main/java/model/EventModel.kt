package model

/**
 * An event as the host names it, with its properties, before EventManager maps it to the
 * catalogue's ids.
 */
data class EventModel(val name: String, var properties: Map<String, Any>)
