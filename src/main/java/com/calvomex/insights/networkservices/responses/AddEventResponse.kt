/*
 * Holds a success flag, a message and the returned Campaigns payload.
 */
package com.calvomex.insights.networkservices.responses

data class AddEventResponse(
    val success: Boolean,
    val message: String,
    val data: Campaigns
)
