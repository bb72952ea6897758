package com.calvomex.insights.classes

import com.calvomex.insights.networkservices.requests.Event
import com.google.gson.reflect.TypeToken

/**
 * Gson's type for a list of recorded events, read back from the events kept offline.
 */
abstract class EventListType : TypeToken<List<Event>>()
