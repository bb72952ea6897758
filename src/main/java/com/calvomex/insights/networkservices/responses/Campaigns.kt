/*
 * Wraps a list of Campaign records so they travel as one value.
 */
package com.calvomex.insights.networkservices.responses

data class Campaigns(
    val campaigns: List<Campaign>
)
