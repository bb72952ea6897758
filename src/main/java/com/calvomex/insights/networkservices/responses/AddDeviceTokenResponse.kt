/*
 * Holds a success flag, a message and a Data payload together.
 */
package com.calvomex.insights.networkservices.responses

data class AddDeviceTokenResponse(
    val success: Boolean,
    val message: String,
    val data: Data
)
