/*
 * Records a named attribute value for the current customer and posts it to the backend only when
 * the value or its sent status has changed. sendAttribute stores the context, initializes shared
 * preferences, checks the feature flag and API key, then passes an AttributeData to postAttribute.
 * postAttribute works on an IO coroutine: it looks up the attribute definition by name in the
 * local database, may log in first, and compares preference entries keyed by the attribute id
 * before posting. The context must be set before postAttribute runs, because the coroutine reads
 * it.
 */
package com.calvomex.insights.classes

import android.content.Context
import android.util.Log
import com.calvomex.insights.localrespository.AppDatabase
import com.calvomex.insights.localrespository.SharedPreferencesManager
import com.calvomex.insights.networkservices.API.APICallBack
import com.calvomex.insights.networkservices.API.APICalls
import com.calvomex.insights.networkservices.requests.AttributeRequest
import com.calvomex.insights.networkservices.responses.PostAttributeResponse
import app.analytics.SdkAction
import models.AttributeData
import utils.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AttributeManager {

    /**
     * Assigned in sendAttribute. If postAttribute is called first, reading it throws inside the
     * coroutine, and that exception is logged as "- 1".
     */
    lateinit var context: Context
    val logTag = AttributeManager::class.simpleName

    /*
      * Function responsible for sending the attribute
      * argument attribute - Attribute
     */
    fun postAttribute(attribute: AttributeData) {
        try{
            val apiCalls = APICalls()
            // This list is never filled, so every request carries an empty errors list.
            val attributeMessages= emptyList<String>()
            // launch returns at once, so the outer catch only sees failures raised before the
            // coroutine starts.
            CoroutineScope(Dispatchers.IO).launch {
                try{
                    val attributeList= AppDatabase.getDatabase(context).getAttributeDao().getByName(attribute.attributeName)
                    // Names with no stored definition are dropped without any log.
                    if(attributeList.isEmpty()){
                        return@launch
                    }
                    // This runs only for definitions flagged shouldSetIdentity whose value differs
                    // from the "is_deep_present_calvomex" preference. In that case the value is
                    // passed to login.
                    if(attributeList[0].shouldSetIdentity && (SharedPreferencesManager.instance.getGenericKeyDataString("is_deep_present_calvomex")!=attribute.attributeValue)){
                        EventManager().login(attribute.attributeValue, CalvomexContext.context);
                        // Suspends for 3000 ms after the login call, before the stored values are
                        // checked and the post is sent.
                        delay(3000)
                    }
                    val attributeId = attributeList[0].id
                    // Skips the post when both keys exist, the stored value matches, and the
                    // status is true. For example, id 7 uses the keys "7" and "7status".
                    if (SharedPreferencesManager.instance.isKeyContained(attributeId.toString())&&
                        SharedPreferencesManager.instance.isKeyContained(attributeId.toString() + "status")&&
                        SharedPreferencesManager.instance.getGenericKeyDataString(attributeId.toString()) == attribute.attributeValue &&
                        SharedPreferencesManager.instance.getGenericKeyData(attributeId.toString() + "status")
                    ) {
                        Log.d(logTag, "The value of the attribute already captured")
                    } else {
                        // The value is saved with status false before the request is made. A
                        // failed or unanswered post therefore leaves status false, and a later
                        // call with the same value posts again.
                        SharedPreferencesManager.instance.saveGenericDataString(
                            attributeId.toString(),
                            attribute.attributeValue
                        )
                        SharedPreferencesManager.instance.saveGenericDataBoolean(
                            attributeId.toString() + "status",
                            false
                        )

                        val attributeRequest= AttributeRequest(
                            customerId = SharedPreferencesManager.instance.getCustomerId().toString(),
                            attributeId = attributeId,
                            attributeValue = attribute.attributeValue,
                            errors = attributeMessages
                        )
                        apiCalls.postAttribute(
                            DeviceInfo().headers,
                            attributeRequest,
                            object: APICallBack<PostAttributeResponse> {
                                override fun onSuccess(response: PostAttributeResponse?) {
                                    Log.d(logTag," Attribute Record Status : ${response?.success}")
                                    // Only this success path sets the status to true. onError
                                    // leaves it false.
                                    SharedPreferencesManager.instance.saveGenericDataBoolean(
                                        attributeRequest.attributeId.toString() + "status",
                                        true
                                    )
                                }

                                override fun onError(errorMessage: String) {
                                    Log.d(logTag, " Attribute Record Status : failed")
                                }

                            }
                        )
                    }
                }catch (e:Exception){
                    ErrorLogger.log(e,"Attribute Record failed - 1")
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e,"Attribute Record failed -2")
        }
    }
    fun sendAttribute(context:Context, attributeName: String, attributeValue: String) {
        try{
            this.context = context
            EventManager().initializeSharePreference(context)
            val eventManager = EventManager()
            val methodName = SdkAction.SEND_ATTRIBUTE
            // A disabled feature ends the call before any database or network work.
            if(!eventManager.getFeatureStatus(methodName.value)){
                Log.v(logTag, "${methodName.value} is disabled");
                return
            }
            // An invalid API key returns silently, without a log.
            if(!DeviceInfo().validateApiKey(DeviceInfo().getApiKey())){
                return
            }
            val attribute = AttributeData(attributeName = attributeName, attributeValue = attributeValue)
            postAttribute(attribute)
        }catch (e:Exception){
            ErrorLogger.log(e,"sendAttribute")
        }

    }
    /*
      * Description: Log the Exception to avoid repetition of code
      * parameter1:Exception
    */

    fun exceptionLog(exception: Exception){
        // Exceptions whose message is null are not logged.
        if(exception.message!=null){
            Log.d(logTag, "Exception : ${exception.message}")
        }
    }
}
