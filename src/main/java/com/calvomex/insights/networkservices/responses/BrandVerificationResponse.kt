/*
 * Carries a success flag, a message and a plain string payload.
 */
package com.calvomex.insights.networkservices.responses

data class BrandVerificationResponse(
    val success: Boolean,
    val message: String,
    val data: String
)
