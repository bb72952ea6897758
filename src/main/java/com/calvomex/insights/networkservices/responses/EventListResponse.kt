/*
 * Wraps a success flag and message around events keyed by string.
 */
package com.calvomex.insights.networkservices.responses

data class EventListResponse(
    val success: Boolean,
    val message: String,
    val data: Map<String, Event>
)
