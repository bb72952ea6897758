/*
 * Handles the feature-status API reply: on success it stores a status for each returned feature
 * whose name matches one of six SdkAction values, and on error it logs the failure through the
 * manager.
 */
package com.calvomex.insights.classes

import android.util.Log
import com.calvomex.insights.localrespository.SharedPreferencesManager
import com.calvomex.insights.networkservices.API.APICallBack
import com.calvomex.insights.networkservices.responses.FeatureResponse
import app.analytics.SdkAction

class FeaturesStatusCallback(private val manager: EventManager) :
    APICallBack<FeatureResponse> {
    override fun onSuccess(response: FeatureResponse?) {
        Log.d(manager.logTag, "Features successfully fetched")
        val eventList : MutableList<SdkAction> = mutableListOf<SdkAction>()
        eventList.add(SdkAction.REGISTER_API)
        eventList.add(SdkAction.SEND_ATTRIBUTE)
        eventList.add(SdkAction.SEND_EVENT)
        eventList.add(SdkAction.LOGIN)
        eventList.add(SdkAction.SEND_FIREBASE_TOKEN)
        eventList.add(SdkAction.CALVOMEX_NOTIFICATION)
        // The fetched flag is set before the reply is checked, so a null response or null data
        // still marks features as fetched.
        SharedPreferencesManager.instance.saveGenericDataBoolean("feature_called_calvomex", true)
        val data = response?.data
        if (data != null){
            for (item in data) {
                // Names outside the list are skipped; for example, an item named like
                // SdkAction.LOGIN.value stores its status under that value.
                val event = eventList.find { it.value == item.name }
                if (event != null) {
                    SharedPreferencesManager.instance.saveFeatureStatus(event.value, item.status)

                }
            }
        }

    }

    override fun onError(errorMessage: String) {
        // A failure inside errorLog is caught and passed to exceptionLog.
        try {
            Log.d(manager.logTag, "Features failed to fetch, $errorMessage")
            manager.errorLog("API fail, " + "Feature API failed " + errorMessage)
        } catch (e: Exception) {
            manager.exceptionLog(e, "Features failed to fetch")
        }
    }
}
