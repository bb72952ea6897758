package com.calvomex.insights.networkservices.API

/**
 * The outcome of one APICalls request: the parsed body of a successful answer, or the error text.
 */
interface APICallBack<T> {
    fun onSuccess(response: T?)

    fun onError(errorMessage: String)
}
