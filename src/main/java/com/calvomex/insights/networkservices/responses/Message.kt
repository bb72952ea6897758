package com.calvomex.insights.networkservices.responses

/**
 * A campaign's message; the SDK reads none of it.
 */
class Message
