package com.calvomex.insights.networkservices.requests

// Request bodies of APIMethods; Gson writes the field names as the JSON keys.

data class AppPushToken(val token: String)

data class AppDeviceTokenRequest(
    val deviceId: String,
    val notificationStatus: Boolean,
    val platform: String,
    val token: AppPushToken
)

data class AttributeRequest(
    val customerId: String,
    val attributeId: Int,
    val attributeValue: String,
    val errors: List<String>
)

data class EventProperty(val propertyId: Int, val value: String)

/**
 * One recorded event: campaignCustomerInstanceId carries the event's source (a notification's
 * instance id), name the popup action type when there is one.
 */
data class Event(
    val eventId: Int,
    val properties: List<EventProperty>,
    val sessionId: String,
    val campaignCustomerInstanceId: String?,
    val campaignId: String?,
    val name: String?
)

data class EventRequest(
    val customerId: String,
    val deviceId: String,
    val events: List<Event>
)

data class SetIdentificationRequest(val deviceId: String, val deviceIdentifierValue: String)

data class SetIdentificationRequestForLogin(
    val deviceId: String,
    val deviceIdentifierValue: String,
    val uniqueIdentity: String
)
