package com.calvomex.insights.networkservices.responses

/**
 * Payload of AddDeviceTokenResponse; the SDK reads none of it.
 */
class Data
