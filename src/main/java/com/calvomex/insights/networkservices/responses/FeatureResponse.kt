/*
 * Carries a success flag, a message and a list of Item values.
 */
package com.calvomex.insights.networkservices.responses

data class FeatureResponse(
    val success: Boolean,
    val message: String,
    val data: List<Item>
)
