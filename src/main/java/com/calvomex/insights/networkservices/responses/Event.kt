/*
 * Holds an event's id, name and its EventProperty entries by string key.
 */
package com.calvomex.insights.networkservices.responses

data class Event(
    val id: Int,
    val name: String,
    val eventProperty: Map<String, EventProperty>
)
