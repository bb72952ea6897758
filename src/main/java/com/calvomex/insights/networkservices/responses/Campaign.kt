/*
 * Joins a Message to campaign ids, an entry time and a nullable untyped value.
 */
package com.calvomex.insights.networkservices.responses

data class Campaign(
    val message: Message,
    val campaignId: Int,
    val campaignEntryTime: String,
    val campaignEntryTimeValue: Any?,
    val campaignCustomerInstanceId: Int
)
