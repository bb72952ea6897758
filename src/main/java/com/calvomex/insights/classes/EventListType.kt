package com.calvomex.insights.classes

import com.calvomex.insights.networkservices.requests.Event
import com.google.gson.reflect.TypeToken

/**
 * Gson's type token for a list of recorded events, read back from the events kept offline.
 */
typealias EventListType = TypeToken<List<Event>>
