package com.calvomex.insights.networkservices.responses

/**
 * Standard success/message envelope of attribute/set-attribute.
 */
data class PostAttributeResponse(
    val success: Boolean,
    val message: String
)
