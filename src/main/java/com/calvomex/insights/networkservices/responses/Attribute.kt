/*
 * Holds an attribute's id, name, identity flag and untyped property values by key.
 */
package com.calvomex.insights.networkservices.responses

data class Attribute(
    val id: Int,
    val name: String,
    val should_set_identity: Boolean,
    val attributeProperty: Map<String, Any>
)
