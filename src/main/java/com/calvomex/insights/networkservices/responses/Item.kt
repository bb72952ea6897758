package com.calvomex.insights.networkservices.responses

/**
 * One feature flag of FeatureResponse.
 */
data class Item(
    val name: String,
    val status: Boolean
)
