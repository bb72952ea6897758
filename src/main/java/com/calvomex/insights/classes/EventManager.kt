package com.calvomex.insights.classes

import app.analytics.AppState
import app.analytics.DeviceInfoKey
import app.analytics.DurationUnit
import app.analytics.EventType
import app.analytics.PopupAction
import app.analytics.PopupEventType
import app.analytics.SdkAction
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.calvomex.insights.firebaseservices.SecondFireBaseService
import com.calvomex.insights.localrespository.AppDatabase
import com.calvomex.insights.localrespository.SharedPreferencesManager
import com.calvomex.insights.networkservices.API.APICallBack
import com.calvomex.insights.networkservices.API.APICalls
import com.calvomex.insights.networkservices.requests.AppDeviceTokenRequest
import com.calvomex.insights.networkservices.requests.AppPushToken
import com.calvomex.insights.networkservices.requests.Event
import com.calvomex.insights.networkservices.requests.EventProperty
import com.calvomex.insights.networkservices.requests.EventRequest
import com.calvomex.insights.networkservices.requests.SetIdentificationRequest
import com.calvomex.insights.networkservices.requests.SetIdentificationRequestForLogin
import com.calvomex.insights.networkservices.responses.AddDeviceTokenResponse
import com.calvomex.insights.networkservices.responses.AddEventResponse
import com.calvomex.insights.networkservices.responses.AttributeListResponse
import com.calvomex.insights.networkservices.responses.BrandVerificationResponse
import com.calvomex.insights.networkservices.responses.EventListResponse
import dao.RecordEventRepository
import utils.DeviceIdentityHolder
import utils.DeviceInfo
import entity.RecordEvent
import app.install.InstallTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.EventModel
import org.json.JSONObject
import queue.EventQueue

class EventManager {
    /**
     * Read back from preferences in registerApiKeyDelayed and in both sendEvent overloads;
     * sendEvent throws, and then logs, when it is null or empty, so no event is queued before a
     * key has been registered.
     */
    private var apiKey: String? = null
    internal val logTag = EventManager::class.simpleName
    internal var context: Context? = null
    /**
     * Overwritten with DeviceInfo().getSessionId() by prepareEvent, sendEvent and
     * postErrorLogEvent; postEventLogic copies it into each Event it builds, so it holds the id
     * read at the most recent of those calls.
     */
    var sessionIdGlobal = ""
    /**
     * Filled from preferences by prepareEvent and by the popup paths when they receive a context,
     * and from the identification responses. postEventLogic stores an event offline only when this
     * is not empty, and the popup paths send it as the request's customer id.
     */
    private var customerId = ""
    /**
     * Milliseconds that mainHandler waits before running UploadOfflineEventsRunnable. A successful
     * post puts it and retryCount back to 3000 and 0, and postEventLogic does the same once
     * retryCount exceeds 2.
     */
    internal var retryDelay = 3000L
    private var retryCount = 0
    /**
     * In this class it is only read, for the session log message in callBeforeAPISuccess.
     */
    var SESSION_CALLED = false
    /**
     * Copied into the events built by postEventLogic and by both popup paths. An EventManager
     * created fresh, as in doCallNotificationViewOnInstances, starts with null here.
     */
    var campaignId: String? = null
    private var eventSource: String? = null
    /**
     * postEventLogic schedules UploadOfflineEventsRunnable only while this is false and sets it to
     * true first, so later offline events do not schedule another upload from that path while it
     * stays true.
     */
    internal var isReady = false
    /**
     * Replaced in postErrorLogEvent by the stored error-event map; the event type name and the
     * error-message key are looked up in it and the values found are the ids placed in the
     * request.
     */
    var mapOfLogEvents: MutableMap<String, Int> = LinkedHashMap()
    var mapOfAppLaunch: MutableMap<String, Int> = LinkedHashMap()
    var mapOfAppInstall: MutableMap<String, Int> = LinkedHashMap()
    private var featureStatusMap: Map<String, Any> = emptyMap()

    /**
     * Handler bound to the main looper; postEventLogic posts the offline upload through it.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Forces a fresh start after an idle period. Emptying the event, property and attribute tables
     * makes the catalog checks fetch them again, clearing validate_brand_calvomex makes the key
     * count as unverified until validateBrand's success stores true, and clearing
     * feature_called_calvomex makes the next setDefaultFeatureStatus fetch the feature list.
     * Offline events in recordEventDao are kept. Any exception is dropped without a log.
     */
    private suspend fun resetSessionData() {
        try {
            val prefs = SharedPreferencesManager.instance
            // Reassigns the shared companion database from CalvomexContext.context, so every
            // instance uses this handle afterwards.
            database = AppDatabase.getDatabase(CalvomexContext.context)
            database.eventDao.clear()
            database.eventPropertyDao.clear()
            database.attributeDao.clear()
            prefs.saveGenericDataBoolean("validate_brand_calvomex", false)
            validateBrand()

            prefs.saveGenericDataBoolean("feature_called_calvomex", false)
        } catch (e: Exception) {

        }
    }

    /**
     * Only a result of exactly true from preferences enables the feature; null or false disables
     * it. If reading preferences throws, the feature counts as enabled.
     */
    fun getFeatureStatus(featureName: String): Boolean {
        return try {
            SharedPreferencesManager.instance.getFeatureStatus(featureName) == true
        } catch (e: Exception) {
            exceptionLog(e, "getFeatureStatus")
            true
        }
    }

    /**
     * Needs a non-null context, session id and customer id; a null in any of them throws at the
     * matching !! and the exception is logged, so the event is dropped. System properties are
     * merged over the caller's properties, then postEventLogic is posted to the main looper 1000
     * ms later and does its own work on a background coroutine. context1 is passed along as the
     * client app context.
     */
    private fun prepareEvent(
        eventModel: EventModel,
        context: Context?,
        context1: Context?,
        eventSource: String?
    ) {
        try {
            database = AppDatabase.getDatabase(context!!)
            sessionIdGlobal = DeviceInfo().getSessionId()!!
            Log.d(logTag, "eventModel =  $eventModel")
            val prefs = SharedPreferencesManager.instance
            prefs.initialize(context)
            customerId = prefs.getCustomerId()!!

            // Map.plus keeps the right-hand value on a shared key, so a system property replaces a
            // caller property with the same key. Example: caller {k1=a, k2=b} and system {k2=x,
            // k3=y} give {k1=a, k2=x, k3=y}.
            eventModel.properties = eventModel.properties + getSystemProperties(eventModel)
            Log.d(logTag, "eventModel =  $eventModel")


            // A new main-looper Handler is created here instead of mainHandler; the 1000 ms wait
            // only defers the work, since postEventLogic immediately moves it to a Default
            // coroutine.
            Handler(Looper.getMainLooper()).postDelayed({

                postEventLogic(
                    context,
                    this,
                    eventModel,
                    eventSource,
                    context1
                )
            }, 1000)


        } catch (e: Exception) {
            exceptionLog(e, "postEventLogic")

        }

    }

    /**
     * Public entry for building and sending one event; prepareEvent already catches its own
     * exceptions, so this outer catch only sees failures in the call itself.
     */
    fun postEvent(eventModel: EventModel, context: Context?, context1: Context?) {
        try {
            prepareEvent(eventModel, context, context1, eventSource)
        } catch (e: Exception) {
            exceptionLog(e, "postEvent")

        }
    }

    /**
     * Sends one EventRequest with the device headers. status selects what a success does next:
     * true for a live event from postEventLogic, false for the offline upload. On error the
     * request and the server message go to FailedEventHandlerJob on a Default coroutine.
     */
    internal fun postEventNetworkCall(
        eventRequest: EventRequest,
        status: Boolean,
        context: Context?,
        clientAppContext: Context?
    ) {
        try {
            initializeSharePreference(context)
            val apiCalls = APICalls()
            Log.d(logTag, "API is being called")
            apiCalls.postEvent(
                DeviceInfo().headers,
                eventRequest,
                object : APICallBack<AddEventResponse> {
                    override fun onSuccess(response: AddEventResponse?) {
                        CoroutineScope(Dispatchers.Default).launch {
                            // A success restores the retry state so the next failure starts again
                            // from 3000 ms; the success time is stored before the status branch,
                            // so it is saved even if that branch throws.
                            retryCount = 0
                            retryDelay = 3000L
                            Log.d(logTag, response?.message + " " + response?.data)
                            SharedPreferencesManager.instance.saveLastEventSuccessTime(
                                DeviceInfo().currentDateAndTime
                            )

                            try {
                                // postEventLogic passes true, so a success saves the session time
                                // and reports the stored notification instances as viewed; the
                                // offline upload passes false, and its events are then sent.
                                if (status) {
                                    SharedPreferencesManager.instance.saveSessionTime(
                                        DeviceInfo().currentDateAndTime
                                    )

                                    doCallNotificationViewOnInstances()
                                } else {
                                    // Deletes every stored offline row once the upload is
                                    // acknowledged, then runs the catalog check again after the
                                    // callBeforeAPISuccess delay.
                                    database.recordEventDao.clear()
                                    checkListOfAttributesEventsDelayed()
                                }
                            } catch (e: Exception) {
                                exceptionLog(e, "postEventNetworkCall -1")
                            }

                        }
                    }

                    override fun onError(errorMessage: String) {
                        CoroutineScope(Dispatchers.Default).launch {
                            try {
                                Log.d(logTag, errorMessage)
                                // The failed request is handed on together with the server's
                                // message; any retry or storage is decided inside
                                // FailedEventHandlerJob.
                                FailedEventHandlerJob(this@EventManager, eventRequest, errorMessage).run()
                            } catch (e: Exception) {
                                exceptionLog(e, "API fail, API post event failed ")
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            exceptionLog(e, "postEventNetworkCall -6")
        }
    }

    /**
     * Downloads the full event catalog at most once per 10 s. The attempt time is saved before the
     * request, so a failed call also blocks further attempts for 10 s. A successful response goes
     * to SyncEventsCoroutine on a Default coroutine; a failure is only reported through errorLog.
     */
    private fun getListOfAllEvents() {
        try {
            val prefs = SharedPreferencesManager.instance
            val flagKey = "get_all_events_time_calvomex"

            val shouldProceed = if (prefs.isKeyContained(flagKey)) {
                val lastAttempt = prefs.getGenericKeyDataString(flagKey)!!

                // Example: an attempt stored 8 s ago gives a difference of 8, 8 > 10 is false and
                // the method returns without a request; after 11 s it proceeds. A difference of
                // exactly 10 still returns.
                val timeDiff = DeviceInfo().getTimeDifference(lastAttempt, DurationUnit.SECONDS.value)

                timeDiff > 10
            } else {
                // no time stored yet, can call immediately
                true
            }

            if (!shouldProceed) return

            prefs.saveGenericDataString(
                flagKey,
                DeviceInfo().currentDateAndTime
            )
            Log.d(logTag, "Get all events method has been called")


            val apiCalls = APICalls()

            apiCalls.getEventList(
                DeviceInfo().headers,
                object : APICallBack<EventListResponse> {
                    override fun onSuccess(response: EventListResponse?) {
                        Log.d(logTag, "Events successfully fetched")
                        CoroutineScope(Dispatchers.Default).launch {
                            SyncEventsCoroutine(
                                this@EventManager,
                                response!!
                            )()
                        }
                    }

                    override fun onError(errorMessage: String) {
                        try {
                            errorLog("API fail, Get all events API Failed " + errorMessage)
                        } catch (e: Exception) {
                            exceptionLog(e, "API fail, Get all events API Failed")
                        }
                    }
                })

        } catch (e: Exception) {
            exceptionLog(e, "getListOfAllEvents - 2")

        }

    }

    /**
     * Holds the shared database handle and the helpers that run after a delay; the helpers receive
     * the EventManager as a parameter and so act on whichever instance scheduled them.
     */
    companion object {
        const val NOTIFICATION_ID = 1234
        /**
         * One handle shared by all instances and replaced by many methods. Reading it before any
         * assignment throws UninitializedPropertyAccessException, which the surrounding try blocks
         * catch and log like any other exception.
         */
        lateinit var database: AppDatabase

        /**
         * Runs 2 s after registerApiKey. It gates on the lifecycle state stored in preferences,
         * starts timed coroutines for install detection, the launch queue and clearing the queue,
         * stores and checks the key, opens the database, and finally picks the next network step
         * from the stored brand and customer state. Each early return leaves all later steps
         * undone for this call.
         */
        private fun registerApiKeyDelayed(
            eventManager: EventManager, context: Context, apiKey: String
        ) {
            eventManager.initializeSharePreference(context)

            val sharedInstance = SharedPreferencesManager.instance
            // Background stores NO and stops; foreground stores YES, sets app state N and
            // continues; not initialised stores NO, sets app state Y and stops. Any other value, a
            // missing key included, continues without writing a launch status.
            if (sharedInstance.getGenericKeyDataString("is_app_foreground_calvomex") == AppState.APP_BACKGROUND.value) {
                Log.d(eventManager.logTag, "App is in background")
                sharedInstance.saveGenericDataString(
                    "app_launched_status_calvomex", "NO"
                )
                return
            } else if (sharedInstance.getGenericKeyDataString(
                    "is_app_foreground_calvomex"
                ) == AppState.APP_FOREGROUND.value
            ) {
                Log.d(eventManager.logTag, "App is in foreground")
                sharedInstance.saveGenericDataString(
                    "app_launched_status_calvomex", "YES"
                )
                DeviceIdentityHolder.setAppState("N")
            } else if (sharedInstance.getGenericKeyDataString(
                    "is_app_foreground_calvomex"
                ) == AppState.APP_NOT_INITIALIZED.value
            ) {
                Log.d(eventManager.logTag, "App life cycle not initialized")
                sharedInstance.saveGenericDataString(
                    "app_launched_status_calvomex", "NO"
                )
                DeviceIdentityHolder.setAppState("Y")
                return
            }
            // The push notification status is cleared on each registration; postDeviceToken's
            // success is where it is set back to true.
            sharedInstance.saveAppPushNotificationStatus(false)
            // Example: if app_launch_time_calvomex is 40 s old and getInstallThreshold returns 30,
            // 40 > 30 and the flag is set to false; at 30 s or less the flag is left as it is.
            if (sharedInstance.isKeyContained("app_launch_time_calvomex")) {
                val appLaunchTime =
                    sharedInstance.getGenericKeyDataString("app_launch_time_calvomex")
                val diff = DeviceInfo().getTimeDifference(
                    appLaunchTime!!, DurationUnit.SECONDS.value
                )
                if (diff > DeviceIdentityHolder.getInstallThreshold()) {
                    DeviceIdentityHolder.setFlag(false)
                }
            }
            if (sharedInstance.isKeyContained("app_launch_time_calvomex")) {
                val appLaunchTime =
                    sharedInstance.getGenericKeyDataString("app_launch_time_calvomex")
                val diff = DeviceInfo().getTimeDifference(
                    appLaunchTime!!, DurationUnit.SECONDS.value
                )
                if (diff > DeviceIdentityHolder.getInstallThreshold()) {
                    DeviceIdentityHolder.setFlag(false)
                }
            }

            // 1. App Install Detection Coroutine

            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // getLaunchTriggerTime, getClearTime and this 2000 are all passed to delay, so
                    // they are milliseconds; the three coroutines run independently and their
                    // order depends only on these delays.
                    delay(2000)
                    try {
                        Log.d(eventManager.logTag, "Detecting App install")
                        // On a new install, the first detection stores
                        // app_install_by_first_time_calvomex as true and queues
                        // InstallEventRetryTask. When the key already exists,
                        // InstallEventDelayTask is queued only if the stored value is false, so a
                        // stored true queues nothing. Both tasks are queued under the
                        // APP_INSTALLED name.
                        if (DeviceInfo().isNewInstall(context)) {
                            val prefs =
                                SharedPreferencesManager.instance
                            if (prefs.isKeyContained("app_install_by_first_time_calvomex")) {
                                if (!prefs.getGenericKeyData(
                                        "app_install_by_first_time_calvomex"
                                    )
                                )
                                    EventQueue.enqueue(
                                        InstallEventDelayTask(context),
                                        EventType.APP_INSTALLED.value
                                    )
                            } else {
                                prefs.saveGenericDataBoolean(
                                    "app_install_by_first_time_calvomex", true
                                )

                                EventQueue.enqueue(
                                    InstallEventRetryTask(context),
                                    EventType.APP_INSTALLED.value
                                )
                            }

                            // These three coroutines start only when a new install was detected,
                            // each in its own new scope; no handle to them is kept, so nothing
                            // here can cancel them.
                            CoroutineScope(Dispatchers.IO).launch {
                                DetectInstallCoroutine(eventManager)()
                            }

                            CoroutineScope(Dispatchers.Default).launch {
                                LaunchQueueCoroutine(eventManager)()
                            }
                            CoroutineScope(Dispatchers.IO).launch {
                                ClearSystemEventsCoroutine(eventManager)()
                            }


                        }
                    } catch (e: Exception) {
                        ErrorLogger.log(e, "Detecting App install")
                    }

                } catch (e: Exception) {
                    ErrorLogger.log(e, "Detecting App install")
                }
            }

            // 2. App Launch Queue Coroutine

            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // After this wait the launch task is queued and processQueue runs every queued
                    // task, install tasks included, and then reports notification views 2 s later.
                    val appLaunchDelay = DeviceIdentityHolder.getLaunchTriggerTime()
                    delay(appLaunchDelay)
                    try {
                        Log.d(eventManager.logTag, "Queue Processed")
                        Log.d(
                            eventManager.logTag,
                            "APP_LAUNCH_TRIGGER_TIME " + DeviceIdentityHolder.getLaunchTriggerTime()
                        )
                        EventQueue.enqueue(
                            LaunchEventAltTask(context),
                            EventType.APP_LAUNCHED.value
                        )

                        // processQueue suspends this coroutine through the queue processing and
                        // the extra 2 s before the notification views are posted.
                        eventManager.processQueue()
                    } catch (e: Exception) {
                        ErrorLogger.log(e, "Queue Processed")
                    }

                } catch (e: Exception) {
                    ErrorLogger.log(e, "Queue Processed")
                }
            }
            // 3. System Events Queue Clearing Coroutine

            CoroutineScope(Dispatchers.IO).launch {
                try {

                    // Clears EventQueue after getClearTime milliseconds; tasks still queued at
                    // that moment are dropped, so the effect depends on how this delay compares
                    // with the launch trigger time and the 2 s install check.
                    val systemEventsClearDelay = DeviceIdentityHolder.getClearTime()
                    delay(systemEventsClearDelay)
                    try {
                        Log.d(eventManager.logTag, "System Events Queue Clear")
                        EventQueue.clear()

                    } catch (e: Exception) {
                        ErrorLogger.log(e, "System Events Queue Clear")
                    }

                } catch (e: Exception) {
                    ErrorLogger.log(e, "System Events Queue Clear")
                }
            }


            // The defaults are written right before the check. When REGISTER_API reads as
            // disabled, the context is kept and callBeforeAPISuccess still runs so an idle session
            // can be reset, but nothing is stored or validated.
            eventManager.setDefaultFeatureStatus()
            if (!eventManager.getFeatureStatus(SdkAction.REGISTER_API.value)) {
                Log.v(eventManager.logTag, "${SdkAction.REGISTER_API.value} is disabled")
                eventManager.context = context
                eventManager.callBeforeAPISuccess()
                return
            }
            eventManager.setDefaultFeatureStatus()
            if (!eventManager.getFeatureStatus(SdkAction.REGISTER_API.value)) {
                Log.v(eventManager.logTag, "${SdkAction.REGISTER_API.value} is disabled")
                eventManager.context = context
                eventManager.callBeforeAPISuccess()
                return
            }
            // The key and a true status are stored before validateApiKey is consulted, so a key
            // that fails the local check stays saved, and the status stays true until
            // validateBrand's error sets it to false.
            sharedInstance.saveAPIKeyStatus(true)
            sharedInstance.saveAPIKey(apiKey)
            eventManager.context = context
            sharedInstance.saveAPIKeyStatus(true)
            sharedInstance.saveAPIKey(apiKey)
            eventManager.context = context


            // The check uses the value read back from preferences; when validateApiKey rejects it
            // the method returns before the database is opened, so database keeps whatever handle
            // another path assigned, if any.
            eventManager.apiKey = sharedInstance.getAPIKey()
            Log.d(
                "API Key Status", "" + DeviceInfo().validateApiKey(
                    eventManager.apiKey
                )
            )

            if (!DeviceInfo().validateApiKey(eventManager.apiKey)) {
                return
            }
            eventManager.apiKey = sharedInstance.getAPIKey()

            Log.d(
                "API Key Status",
                "" + DeviceInfo().validateApiKey(eventManager.apiKey)
            )

            if (!DeviceInfo().validateApiKey(eventManager.apiKey)) {

                return
            }
            // database is opened from this context, replacing any handle opened earlier from
            // CalvomexContext.context.
            database = AppDatabase.getDatabase(context)
            Log.d(
                eventManager.logTag, "Database name = calvomex-database" + context.packageName
            )
            // The database name is the fixed prefix followed by the package name, so a package
            // named a.b gives calvomex-databasea.b.
            sharedInstance.saveDbName("calvomex-database" + context.packageName)
            database = AppDatabase.getDatabase(context)
            Log.d(
                eventManager.logTag, "Database name = calvomex-database" + context.packageName
            )
            sharedInstance.saveDbName("calvomex-database" + context.packageName)

            // Picks the next step: a verified brand with no customer id asks the server for one, a
            // verified brand with a customer id goes straight to the catalog check, and an
            // unverified or missing flag runs validateBrand, whose success continues in the same
            // way.
            if (sharedInstance.isKeyContained("validate_brand_calvomex")) {
                if (sharedInstance.getGenericKeyData("validate_brand_calvomex")) {
                    if (sharedInstance.getCustomerId().isNullOrEmpty()) {
                        Log.d(eventManager.logTag, " Post Identification Called")
                        eventManager.postIdentification()
                    } else {
                        eventManager.checkListOfAttributesEventsDelayed()
                    }
                } else eventManager.validateBrand()
            } else {
                sharedInstance.saveGenericDataBoolean("validate_brand_calvomex", false)
                eventManager.validateBrand()
            }


        }

        /**
         * The companion helpers from here on run on the main looper after the click, close,
         * button_click, visit and form_submit delays; each reports one popup action through
         * postEventPopUpActionLaunch with a fixed action name and type. This one reports an image
         * click under the CLICK type.
         */
        private fun clickDelayed(
            eventManager: EventManager,
            buttonId: String,
            context: Context?
        ) {
            eventManager.postEventPopUpActionLaunch(
                EventType.POP_UP_ACTION.value,
                PopupAction.POPUP_IMAGE_CLICK.value,
                PopupEventType.CLICK.value,
                buttonId,
                context
            )
        }

        /**
         * Uses CalvomexContext.context, because form_submit does not pass its own context on.
         */
        private fun formSubmitDelayed(
            eventManager: EventManager, formData: String
        ) {

            // The raw form JSON goes out as the action value under POPUP_FORM_SUBMIT with the FORM
            // type.
            eventManager.postEventPopUpActionLaunch(
                EventType.POP_UP_ACTION.value,
                PopupAction.POPUP_FORM_SUBMIT.value,
                PopupEventType.FORM.value,
                formData,
                CalvomexContext.context
            )

        }

        private fun closeDelayed(
            eventManager: EventManager,
            buttonId: String,
            context: Context?
        ) {
            // Reports a close under POPUP_CLOSE_CLICK with the CLOSE type.
            eventManager.postEventPopUpActionLaunch(
                EventType.POP_UP_ACTION.value,
                PopupAction.POPUP_CLOSE_CLICK.value,
                PopupEventType.CLOSE.value,
                buttonId,
                context
            )
        }

        /**
         * Differs from clickDelayed only in the action name, POPUP_BUTTON_CLICK; both use the
         * CLICK type.
         */
        private fun buttonClickDelayed(
            eventManager: EventManager,
            buttonId: String,
            context: Context?
        ) {
            eventManager.postEventPopUpActionLaunch(
                EventType.POP_UP_ACTION.value,
                PopupAction.POPUP_BUTTON_CLICK.value,
                PopupEventType.CLICK.value,
                buttonId,
                context
            )
        }

        /**
         * Passes an empty button name, so no action property is added and the view event carries
         * only system properties.
         */
        private fun visitDelayed(eventManager: EventManager, context: Context?) {
            eventManager.postEventPopUpActionLaunch(
                EventType.POP_UP_ACTION.value,
                PopupAction.POPUP_VIEW.value,
                PopupEventType.VIEW.value,
                "",
                context
            )
        }

        /**
         * Passes clientAppContext as both contexts, so database access, the network check and the
         * client app context all use the host app's context.
         */
        private fun sendEventWithClientContext(
            eventManager: EventManager,
            eventModel: EventModel,
            clientAppContext: Context
        ) {
            CoroutineScope(Dispatchers.IO).launch {
                eventManager.postEvent(eventModel, clientAppContext, clientAppContext)
            }
        }

        /**
         * Turns an EventModel into a request on a Default coroutine. Names are matched against the
         * local catalog, and an unknown event name ends the work with neither a request nor an
         * offline row. Online, the request is posted with status true. Offline, only names that
         * are not built-in EventType values are stored, and an upload is scheduled when stored
         * rows exist.
         */
        private fun postEventLogic(
            context: Context,
            eventManager: EventManager,
            eventModel: EventModel,
            eventSource: String?,
            context1: Context?
        ) {
            CoroutineScope(Dispatchers.Default).launch {
                var eventProperties: List<EventProperty> = emptyList()
                try {
                    SharedPreferencesManager.instance.initialize(context)
                    // The fetch is started through a callback and does not hold up this coroutine,
                    // so the lookup below runs against the catalog as it is at this moment.
                    if (database.eventDao.getAll().isEmpty()) {
                        eventManager.getListOfAllEvents()
                    }
                    var status = false
                    // status becomes true when the name equals any built-in EventType value; it
                    // only decides below whether the event may be stored offline.
                    for (data in EventType.values()) {
                        if (eventModel.name == data.value) {
                            Log.d(eventManager.logTag, "${eventModel.name} exist")
                            status = true
                        }
                    }
                    // Only the first matching row is used, both for the event id and for the
                    // property lookups.
                    val matchingEvents = database.eventDao.getByName(eventModel.name)
                    if (matchingEvents.isEmpty()) {
                        return@launch
                    }
                    // Each property key is looked up for the matched event, and keys with no
                    // catalog entry are dropped. Example: properties {color=red, qty=2} with only
                    // color registered give one EventProperty holding color's id and the value
                    // red; values go through toString(), so 2 would become "2".
                    for (data in eventModel.properties) {
                        val property = database.eventPropertyDao.getByNameAndEventId(matchingEvents[0].id, data.key)

                        if (property.isNotEmpty()) {
                            eventProperties = eventProperties + EventProperty(
                                propertyId = property[0].id,
                                value = eventModel.properties[data.key].toString()
                            )
                        }

                    }
                    // The action type is null because this path carries no popup action; the
                    // session id is the one read in prepareEvent.
                    val event = Event(
                        matchingEvents[0].id,
                        eventProperties,
                        eventManager.sessionIdGlobal,
                        eventSource,
                        eventManager.campaignId,
                        null
                    )
                    // The customer id is read from preferences with !!, so a missing id throws and
                    // the event is logged as an exception instead of being sent.
                    val eventRequest = EventRequest(
                        customerId = SharedPreferencesManager.instance.getCustomerId()!!,
                        deviceId = DeviceInfo().getDeviceId(CalvomexContext.context),
                        events = listOf(event)
                    )
                    // Online sends go out at once with status true and skip the offline branch; a
                    // send that then fails is handed to FailedEventHandlerJob rather than stored
                    // here.
                    if (DeviceInfo().isNetworkConnected(context)) {
                        eventManager.postEventNetworkCall(
                            eventRequest, true, context, context1
                        )
                        return@launch
                    }
                    // Reads the field that prepareEvent filled from preferences; with no customer
                    // the event is neither sent nor stored.
                    if (eventManager.customerId.isEmpty()) {
                        Log.d(eventManager.logTag, "CustomerId is empty")
                        return@launch
                    }
                    // Offline: keep the event locally to be sent later
                    val gson = Gson()
                    // The stored string is the JSON of the Event, not of the EventRequest, so the
                    // customer and device ids are not in it. UploadOfflineEventsRunnable reads it
                    // back.
                    val eventRequestString = gson.toJson(event)

                    val recordEvent = RecordEvent(
                        0,
                        eventRequestString
                    )

                    // Only names outside the built-in EventType values are written; a built-in
                    // event raised offline is dropped, though the upload scheduling below still
                    // runs for rows stored earlier.
                    if (!status) {
                        RecordEventRepository().insert(recordEvent)
                    }

                    try {
                        if (!database.recordEventDao.eventRows.isEmpty()) {
                            // Once more than two retries have been counted, the count and delay
                            // start again. Example: retryCount 3 becomes 0 and the next upload
                            // waits 3000 ms.
                            if (eventManager.retryCount > 2) {
                                eventManager.retryCount = 0
                                eventManager.retryDelay = 3000L
                            }

                            Log.v(
                                eventManager.logTag,
                                "Offline event count is " + database.recordEventDao
                                    .eventRows.size
                            )
                            // The kept events go up once the server answers, retryDelay apart
                            if (!eventManager.isReady) {
                                eventManager.isReady = true
                                eventManager.mainHandler.postDelayed(
                                    UploadOfflineEventsRunnable(eventManager), eventManager.retryDelay
                                )
                            }
                        }
                    } catch (e: Exception) {
                        eventManager.exceptionLog(e, "postEventLogic")

                    }

                } catch (e: Exception) {
                    eventManager.exceptionLog(e, "postEventLogic")
                }

            }
        }


        /**
         * eventDao holds the events and attributeDao the attributes, matching the log lines. With
         * both filled, the launch is handled and the session refreshed. Otherwise the missing list
         * is fetched.
         */
        private fun checkListOfAttributesEvents(eventManager: EventManager) {
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // The offline count is only logged; this check does not upload stored events.
                    if (!database.recordEventDao.eventRows.isEmpty()) {
                        Log.v(
                            eventManager.logTag,
                            "Offline event count is " + database.recordEventDao.eventRows.size
                        )
                    }

                    if (database.eventDao.getAll().isEmpty()) {
                        eventManager.getListOfAllEvents()
                    } else {
                        if (database.attributeDao.getAll().isEmpty()) {
                            eventManager.getListOfAttribute()

                        } else {
                            Log.d(
                                eventManager.logTag,
                                "Total events are " + database.eventDao.getAll().size
                            )
                            Log.d(
                                eventManager.logTag,
                                "Total attributes are " + database.attributeDao.getAll().size
                            )
                            // A null context field throws here; the exception is logged and
                            // checkSession is skipped for this run.
                            eventManager.handleAppLaunch(eventManager.context!!)
                            eventManager.checkSession()
                        }
                    }
                } catch (e: Exception) {
                    eventManager.exceptionLog(e, "$e checkListOfAttributesEvents")

                }

            }
        }

    }


    /**
     * Posts a popup or notification event on Dispatchers.Main. A non-null context also replaces
     * CalvomexContext.context and the shared database, which affects every other instance. Nothing is
     * stored when offline or when the event name is unknown.
     */
    private fun postEventPopUpAction(
        eventName: String,
        popupActionPropertyName: String,
        popUpActionType: String,
        buttonName: String,
        context: Context?,
        eventSource: String?,
    ) {
        try {
            Log.d(logTag, "postEventPopUpAction called")
            context?.let {
                this.context = it
                Log.d(logTag, "Context has been updated")
                // The customer id is refreshed from preferences only when a context is passed;
                // otherwise the request uses what the field already holds, which is empty on a new
                // instance.
                customerId = SharedPreferencesManager.instance.getCustomerId()!!
                CalvomexContext.context = it
                database = AppDatabase.getDatabase(it)
            }
            val apiCalls = APICalls()

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    Log.d(logTag, " Calling notification service analytics")
                    val list = database.eventDao.getByName(eventName)
                    if (list.isNotEmpty()) {
                        val events = ArrayList<EventProperty>()
                        // System properties come from an empty-named model, so SESSION_CREATED is
                        // the current time rather than the stored session start. Calling
                        // getSystemProperties also sets this.context to CalvomexContext.context.
                        val eventModel = EventModel(
                            eventName, getSystemProperties(EventModel("", emptyMap()))
                        )
                        // The action value is added under popupActionPropertyName only when it is
                        // not empty; it then goes through the same catalog lookup as the system
                        // keys, so an unregistered name is dropped.
                        if (buttonName.isNotEmpty()) {
                            val actionProperty = mutableMapOf<String, String>()
                            actionProperty[popupActionPropertyName] = buttonName
                            eventModel.properties = eventModel.properties + actionProperty
                        }

                        for (data in eventModel.properties) {
                            val property = database.eventPropertyDao.getByNameAndEventId(list[0].id, data.key)
                            if (property.isEmpty()) {
                                continue
                            }
                            events.add(
                                EventProperty(
                                    propertyId = property[0].id,
                                    value = eventModel.properties[data.key].toString()
                                )
                            )
                        }
                        // eventSource is the caller's argument; for notification views it carries
                        // the notification instance. A null session id throws at !! and the event
                        // is only logged.
                        val event = Event(
                            list[0].id,
                            events,
                            DeviceInfo().getSessionId()!!,
                            eventSource,
                            campaignId,
                            popUpActionType
                        )

                        val eventRequest = EventRequest(
                            customerId = customerId,
                            deviceId = DeviceInfo().getDeviceId(CalvomexContext.context),
                            events = listOf(event)
                        )

                        // Sent once whether or not the device is online; success and failure are
                        // only logged, with no retry and no offline copy.
                        apiCalls.postEvent(
                            DeviceInfo().headers,
                            eventRequest,
                            object : APICallBack<AddEventResponse> {
                                override fun onSuccess(response: AddEventResponse?) {
                                    Log.d(
                                        logTag,
                                        response?.message + " " + response?.data
                                    )
                                }

                                override fun onError(errorMessage: String) {
                                    Log.d(logTag, "API Failed  " + errorMessage)
                                }
                            })
                    }
                } catch (e: Exception) {
                    exceptionLog(e, "postEventPopUpAction")

                }


            }

        } catch (e: Exception) {
            exceptionLog(e, "postEventPopUpAction")

        }
    }


    /**
     * Asks the server for a customer id using the device id and OS string. A response with data
     * stores the id and, after the callBeforeAPISuccess delay, runs postIdentificationChecks; a
     * response without data is only logged. An error is logged and checkSession refreshes the
     * stored session timestamps.
     */
    internal fun postIdentification() {
        try {
            val apiCalls = APICalls()
            val deviceId = DeviceInfo().getDeviceId(CalvomexContext.context)
            val osVersion = DeviceInfo().osAndVersion
            val requestData = SetIdentificationRequest(
                deviceId = deviceId, deviceIdentifierValue = osVersion
            )

            apiCalls.postIdentification(
                DeviceInfo().headers,
                requestData,
                object : APICallBack<BrandVerificationResponse> {
                    override fun onSuccess(response: BrandVerificationResponse?) {
                        Log.d(logTag, "Identification verified")
                        Log.d("Response Data :", "" + response?.data)
                        if (response?.data != null) {
                            // Both the field and preferences get the new id, so prepareEvent and
                            // the popup paths pick it up on their next run.
                            customerId = response.data
                            val sharedInstance = SharedPreferencesManager.instance
                            sharedInstance.initialize(CalvomexContext.context)
                            sharedInstance.saveCustomerId(
                                customerId
                            )
                            Log.d(logTag, "Customer successfully logged in")
                            Log.d(
                                logTag,
                                "customer id " + customerId + " and device id " + DeviceInfo().getDeviceId(
                                    CalvomexContext.context
                                )
                            )

                            // 3000 ms when the last event time is 20 minutes or more old,
                            // otherwise 0; the call can also reset session data as a side effect.
                            val callbackDelay = if (callBeforeAPISuccess()) 3000L else 0L
                            Handler(Looper.getMainLooper()).postDelayed(
                                {
                                    postIdentificationChecks(this@EventManager)
                                }, callbackDelay
                            )
                        } else {
                            Log.d(logTag, "Customer not verified on identification")
                        }
                    }

                    override fun onError(errorMessage: String) {
                        try {
                            errorLog("API fail, Post Identification   " + errorMessage)
                            // Even without a customer id the session timestamps are refreshed.
                            checkSession()
                        } catch (e: Exception) {
                            exceptionLog(e, "API fail, Post Identification   " + errorMessage)
                        }
                    }
                })
        } catch (e: Exception) {
            exceptionLog(e, "postIdentification")
        }
    }

    /**
     * Same catalog chain as checkListOfAttributesEvents but without handleAppLaunch: fetch events
     * if none are stored, otherwise attributes if none are stored, otherwise refresh the session
     * timestamps. At most one fetch is started per run.
     */
    private fun postIdentificationChecks(eventManager: EventManager) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                if (!database.recordEventDao.eventRows.isEmpty()) {
                    Log.v(
                        eventManager.logTag,
                        "Offline event count is " + database.recordEventDao.eventRows.size
                    )
                }
                if (database.eventDao.getAll().isEmpty()) {
                    eventManager.getListOfAllEvents()
                } else {
                    if (database.attributeDao.getAll().isEmpty()) {
                        eventManager.getListOfAttribute()

                    } else {
                        Log.d(
                            eventManager.logTag,
                            "Total events are " + database.eventDao.getAll().size
                        )
                        Log.d(
                            eventManager.logTag,
                            "Total attributes are " + database.attributeDao.getAll().size
                        )
                        eventManager.checkSession()
                    }

                }
            } catch (e: Exception) {
                eventManager.exceptionLog(e, "postIdentification")

            }

        }
    }

    /**
     * Checks the API key with the server through the device headers; any success callback counts
     * as verified, whatever the response holds. Success stores the key status and
     * validate_brand_calvomex as true, then either obtains a customer id or, after the usual
     * delay, runs the catalog chain. Error stores both as false, so the next registration
     * validates again.
     */
    private fun validateBrand() {
        try {
            val apiCalls = APICalls()
            Log.d("Headers :", "" + DeviceInfo().headers)
            apiCalls.validateBrand(
                DeviceInfo().headers,
                object : APICallBack<BrandVerificationResponse> {
                    override fun onSuccess(response: BrandVerificationResponse?) {
                        val sharedInstance = SharedPreferencesManager.instance
                        sharedInstance.saveAPIKeyStatus(true)
                        sharedInstance.saveGenericDataBoolean(
                            "validate_brand_calvomex", true
                        )
                        Log.d(logTag, " API KEY is verified")
                        if (sharedInstance.getCustomerId().isNullOrEmpty()) {
                            Log.d(logTag, " Post Identification Called")

                            postIdentification()
                        } else {
                            Log.d(logTag, " Verified Identity")

                            val callbackDelay = if (callBeforeAPISuccess()) 3000L else 0L
                            Handler(Looper.getMainLooper()).postDelayed(
                                {
                                    CoroutineScope(Dispatchers.Default).launch {
                                        try {
                                            if (database.recordEventDao != null &&
                                                !database.recordEventDao.eventRows.isEmpty()
                                            ) {
                                                Log.v(
                                                    logTag,
                                                    "Offline event count is " + database.recordEventDao.eventRows.size
                                                )
                                            }
                                            // Fetches at most one catalog per run, events before
                                            // attributes; with both filled only the session
                                            // timestamps are refreshed, and handleAppLaunch is not
                                            // called on this path.
                                            if (database.eventDao.getAll().isEmpty()) {
                                                getListOfAllEvents()
                                            } else if (database.attributeDao.getAll().isEmpty()) {
                                                getListOfAttribute()
                                            } else {
                                                Log.d(
                                                    logTag,
                                                    "Total events are " + database.eventDao.getAll().size
                                                )
                                                Log.d(
                                                    logTag,
                                                    "Total attributes are " + database.attributeDao.getAll().size
                                                )
                                                checkSession()
                                            }
                                        } catch (e: Exception) {
                                            exceptionLog(e, "validateBrand")
                                        }
                                    }
                                }, callbackDelay
                            )


                        }
                    }

                    override fun onError(errorMessage: String) {
                        try {
                            Log.d(logTag, " API KEY is not verified")
                            errorLog("API fail, API KEY is not verified " + errorMessage)
                            val sharedInstance = SharedPreferencesManager.instance
                            sharedInstance.saveAPIKeyStatus(false)
                            sharedInstance.saveGenericDataBoolean(
                                "validate_brand_calvomex", false
                            )
                        } catch (e: Exception) {
                            exceptionLog(e, "API fail, API KEY is not verified ")
                        }
                    }
                })

        } catch (e: Exception) {
            exceptionLog(e, "validateBrand")

        }

    }

    /**
     * Writes the feature defaults, which may start the feature list fetch, then stamps the current
     * time as both the last event success time and the session time.
     */
    internal fun checkSession() {
        try {
            setDefaultFeatureStatus()
            val sharedInstance = SharedPreferencesManager.instance
            sharedInstance.saveLastEventSuccessTime(DeviceInfo().currentDateAndTime)
            sharedInstance.saveSessionTime(DeviceInfo().currentDateAndTime)
        } catch (e: Exception) {
            exceptionLog(e, " Checking session")
        }
    }

    /**
     * Posts checkListOfAttributesEvents to the main looper, 3000 ms later when
     * callBeforeAPISuccess reports an idle session, otherwise at once; the check itself then runs
     * on a Default coroutine.
     */
    private fun checkListOfAttributesEventsDelayed() {
        try {
            val nextTime = if (callBeforeAPISuccess()) 3000L else 0L
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    checkListOfAttributesEvents(this)

                }, nextTime
            )

        } catch (e: Exception) {
            exceptionLog(e, "$e checkListOfAttributesEvents")

        }
    }

    /**
     * Same as postEventPopUpAction, but it runs on Dispatchers.Default and leaves
     * CalvomexContext.context and the shared database untouched.
     */
    private fun postEventPopUpActionLaunch(
        eventName: String,
        popupActionPropertyName: String,
        popUpActionType: String,
        buttonName: String,
        context: Context?,
    ) {
        try {
            // Only the customer id and the context field change here; CalvomexContext.context and
            // database keep their values.
            context?.let {
                this.context = it
                Log.d(logTag, "Context has been updated")
                customerId = SharedPreferencesManager.instance.getCustomerId()!!
            }
            val apiCalls = APICalls()
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    Log.d(logTag, " Calling notification service analytics")
                    val list = database.eventDao.getByName(eventName)
                    if (list.isNotEmpty()) {
                        val events = ArrayList<EventProperty>()
                        val eventModel = EventModel(
                            eventName, getSystemProperties(EventModel("", emptyMap()))
                        )
                        if (buttonName.isNotEmpty()) {
                            // += builds a new map and reassigns properties, so the action key
                            // replaces a system key of the same name.
                            eventModel.properties += mapOf(
                                Pair(
                                    popupActionPropertyName, buttonName
                                )
                            )
                        }

                        for (data in eventModel.properties) {
                            val property = database.eventPropertyDao.getByNameAndEventId(list[0].id, data.key)
                            if (property.isEmpty()) {
                                continue
                            }
                            events.add(
                                EventProperty(
                                    propertyId = property[0].id,
                                    value = eventModel.properties[data.key].toString()
                                )
                            )
                        }
                        // eventSource here is the private field, not a parameter as in
                        // postEventPopUpAction.
                        val event = Event(
                            list[0].id,
                            events,
                            DeviceInfo().getSessionId()!!,
                            eventSource,
                            campaignId,
                            popUpActionType
                        )

                        val eventRequest = EventRequest(
                            customerId = customerId,
                            deviceId = DeviceInfo().getDeviceId(CalvomexContext.context),
                            events = listOf(event)
                        )

                        apiCalls.postEvent(
                            DeviceInfo().headers,
                            eventRequest,
                            object : APICallBack<AddEventResponse> {
                                override fun onSuccess(response: AddEventResponse?) {
                                    Log.d(
                                        logTag,
                                        response?.message + " " + response?.data
                                    )
                                }

                                override fun onError(errorMessage: String) {
                                    Log.d(logTag, "API Failed  " + errorMessage)
                                }
                            })
                    }

                } catch (e: Exception) {
                    exceptionLog(e, "postEventPopUpAction -1")

                }
            }
        } catch (e: Exception) {
            exceptionLog(e, "postEventPopUpAction -2")

        }
    }


    /**
     * Downloads the attribute catalog. The response goes to AttributeSyncJob on a Default
     * coroutine; an error is logged and checkSession refreshes the session timestamps.
     */
    internal fun getListOfAttribute() {
        try {
            val apiCalls = APICalls()
            apiCalls.getAttributeList(
                DeviceInfo().headers,
                object : APICallBack<AttributeListResponse> {
                    override fun onSuccess(response: AttributeListResponse?) {
                        Log.d(logTag, "Attributes successfully fetched")
                        CoroutineScope(Dispatchers.Default).launch {
                            AttributeSyncJob(response!!, this@EventManager).run()
                        }
                    }

                    override fun onError(errorMessage: String) {
                        try {
                            errorLog("API fail, Get all attributes API Failed " + errorMessage)
                            checkSession()
                        } catch (e: Exception) {
                            exceptionLog(e, "Failed to get get attribute list")
                        }
                    }


                })

        } catch (e: Exception) {
            exceptionLog(e, "getListOfAttribute -2")
        }

    }

    /**
     * Platform, OS, OS version and SDK version are always present. The remaining keys need
     * CalvomexContext.context, and the session keys also need a session id.
     */
    private fun getSystemProperties(eventModel: EventModel): Map<String, String> {
        val systemProps: MutableMap<String, String> = mutableMapOf()
        try {
            // These four keys are set before anything that can throw, so even when a later step
            // fails the returned map still contains them.
            systemProps[DeviceInfoKey.PLATFORM.value] = "Android"
            systemProps[DeviceInfoKey.OPERATING_SYSTEM.value] = "Android"
            systemProps[DeviceInfoKey.OS_VERSION.value] = DeviceInfo().osVersion
            systemProps[DeviceInfoKey.SDK_VERSION.value] = DeviceInfo().getSdkVersion()
            Log.v(logTag, "sdk-version is " + DeviceInfo().getSdkVersion())
            // As a side effect, the context field is replaced by CalvomexContext.context, null
            // included, which overwrites any context a caller set earlier.
            context = CalvomexContext.context
            context?.let {
                if (DeviceInfo().getSessionId() != null) {
                    systemProps[DeviceInfoKey.SESSION_ID.value] =
                        DeviceInfo().getSessionId().toString()
                    // Only APP_SESSION_CONCLUDED reports the stored session start; every other
                    // event reports the current time. If that stored time is missing, !! throws,
                    // the exception is logged and the map is returned without the keys that
                    // follow.
                    systemProps[DeviceInfoKey.SESSION_CREATED.value] =
                        if ((eventModel.name == EventType.APP_SESSION_CONCLUDED.value)) SharedPreferencesManager.instance.getSessionCreatedTime()!! else DeviceInfo().currentDateAndTime
                }
                systemProps[DeviceInfoKey.NETWORK_TYPE.value] = DeviceInfo().getNetworkType(it)
                Log.v(logTag, "Network type is :  " + DeviceInfo().getNetworkType(it))
                systemProps[DeviceInfoKey.APP_VERSION.value] = DeviceInfo().getClientAppVersion(it)
                Log.v(logTag, "App Version is :  " + DeviceInfo().getClientAppVersion(it))
                systemProps[DeviceInfoKey.DEVICE_NAME.value] = Build.MODEL
                systemProps[DeviceInfoKey.DEVICE_MANUFACTURER.value] = Build.MANUFACTURER


            }
        } catch (e: Exception) {
            exceptionLog(e, "System Properties ")
        }
        return systemProps

    }

    /**
     * Sends the stored Firebase token together with the notification permission and the platform
     * app_android. Success stores the push status as true and, after the usual delay, sends an
     * APP_PUSH_TOKEN event through postEvent; failure is only logged. With no stored token nothing
     * is sent.
     */
    private fun postDeviceToken(context: Context) {

        try {
            var isNotificationAllowed = false
            isNotificationAllowed = DeviceInfo().isNotificationEnabled(context)

            val sharedInstance = SharedPreferencesManager.instance

            if (!sharedInstance.getFirebaseToken().isNullOrEmpty()) {
                Log.d(logTag, "Device token API has been called")
                val token = AppPushToken(
                    token = sharedInstance.getFirebaseToken()!!
                )

                val apiCalls = APICalls()
                val requestData = AppDeviceTokenRequest(
                    deviceId = DeviceInfo().getDeviceId(CalvomexContext.context),
                    notificationStatus = isNotificationAllowed,
                    platform = "app_android",
                    token = token

                )
                apiCalls.postDeviceToken(
                    DeviceInfo().headers,
                    requestData,
                    object : APICallBack<AddDeviceTokenResponse> {
                        override fun onSuccess(response: AddDeviceTokenResponse?) {
                            Log.d(logTag, response?.message!!)
                            SharedPreferencesManager.instance.saveAppPushNotificationStatus(true)

                            val eventModelPushToken = EventModel(
                                EventType.APP_PUSH_TOKEN.value, mapOf("" to "")
                            )

                            val callbackDelay = if (callBeforeAPISuccess()) 3000L else 0L
                            Handler(Looper.getMainLooper()).postDelayed({
                                postEvent(eventModelPushToken, context, null)
                            }, callbackDelay)

                        }

                        override fun onError(errorMessage: String) {
                            try {
                                Log.d(logTag, "Token API failed  " + errorMessage)
                                errorLog("API fail, Post Token Method " + errorMessage)
                            } catch (e: Exception) {
                                exceptionLog(e, "API fail, Post Token Method")
                            }
                        }
                    })
            } else {
                Log.d(logTag, " No Firebase token available")
            }
        } catch (e: Exception) {
            exceptionLog(e, "Post Token Method")
        }


    }



    /**
     * Repeats the install and launch scheduling of registerApiKeyDelayed for this instance, but
     * only when the stored state is foreground and without the key and brand steps;
     * callBeforeAPISuccess calls it after a session refresh. The launch task queued here is
     * AppLaunchEventTask rather than LaunchEventAltTask. Exceptions outside the coroutines are
     * dropped silently.
     */
    fun appLaunchAndAppInstall() {
        try {
            val prefs = SharedPreferencesManager.instance
            if (prefs.getGenericKeyDataString(
                    "is_app_foreground_calvomex"
                ) == AppState.APP_FOREGROUND.value
            ) {
                Log.d(logTag, "App is in foreground, analyzing app launch")
                if (prefs.isKeyContained("app_launch_time_calvomex")) {
                    val appLaunchTime =
                        prefs.getGenericKeyDataString("app_launch_time_calvomex")
                    val diff = DeviceInfo().getTimeDifference(
                        appLaunchTime!!,
                        DurationUnit.SECONDS.value
                    )
                    // Same threshold check as in registerApiKeyDelayed: a stored launch time older
                    // than the install threshold in seconds clears the flag.
                    if (diff > DeviceIdentityHolder.getInstallThreshold()) {
                        DeviceIdentityHolder.setFlag(false)
                    }
                }

                // 1. App Install Detection Coroutine

                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        delay(2000)
                        try {
                            Log.d(logTag, "Detecting App install")
                            // Uses the context field, which getSystemProperties and the feature
                            // gates replace; when it is null, context!! below throws inside this
                            // coroutine and ErrorLogger records it.
                            if (DeviceInfo().isNewInstall(context)) {

                                val prefs =
                                    SharedPreferencesManager.instance
                                if (prefs.isKeyContained("app_install_by_first_time_calvomex")) {
                                    if (!prefs.getGenericKeyData(
                                            "app_install_by_first_time_calvomex"
                                        )
                                    )
                                        EventQueue.enqueue(
                                            InstallEventDelayTask(context!!),
                                            EventType.APP_INSTALLED.value
                                        )
                                } else {
                                    prefs.saveGenericDataBoolean(
                                        "app_install_by_first_time_calvomex", true
                                    )
                                    EventQueue.enqueue(
                                        InstallEventRetryTask(context!!),
                                        EventType.APP_INSTALLED.value
                                    )
                                }

                                CoroutineScope(Dispatchers.IO).launch {
                                    DetectInstallCoroutine(this@EventManager)()
                                }

                                CoroutineScope(Dispatchers.Default).launch {
                                    LaunchQueueCoroutine(this@EventManager)()
                                }
                                CoroutineScope(Dispatchers.IO).launch {
                                    ClearSystemEventsCoroutine(this@EventManager)()
                                }


                            }
                        } catch (e: Exception) {
                            ErrorLogger.log(e, "Detecting App install")
                        }

                    } catch (e: Exception) {
                        ErrorLogger.log(e, "Detecting App install")
                    }
                }


                // 2. App Launch Queue Coroutine

                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        val appLaunchDelay = DeviceIdentityHolder.getLaunchTriggerTime()
                        delay(appLaunchDelay)
                        try {
                            Log.d(logTag, "Queue Processed")
                            Log.d(
                                logTag,
                                "APP_LAUNCH_TRIGGER_TIME " + DeviceIdentityHolder.getLaunchTriggerTime()
                            )
                            // Queues a bound reference to invoke on a new AppLaunchEventTask, so
                            // the task runs only when processQueue works through the queue.
                            EventQueue.enqueue(
                                AppLaunchEventTask(this@EventManager)::invoke,
                                EventType.APP_LAUNCHED.value
                            )
                            processQueue()
                        } catch (e: Exception) {
                            ErrorLogger.log(e, "Queue Processed")
                        }

                    } catch (e: Exception) {
                        ErrorLogger.log(e, "Queue Processed")
                    }
                }


                // 3. System Events Queue Clearing Coroutine

                CoroutineScope(Dispatchers.IO).launch {
                    try {

                        val systemEventsClearDelay = DeviceIdentityHolder.getClearTime()
                        delay(systemEventsClearDelay)
                        try {
                            Log.d(logTag, "System Events Queue Clear")
                            EventQueue.clear()

                        } catch (e: Exception) {
                            ErrorLogger.log(e, "System Events Queue Clear")
                        }

                    } catch (e: Exception) {
                        ErrorLogger.log(e, "System Events Queue Clear")
                    }
                }
            } else {
                Log.d(logTag, "App is not in foreground, App launch event will not trigger.")
            }
        } catch (_: Exception) {
        }

    }

    /**
     * Processes the queued events, then reports the stored notification instances as viewed.
     */
    suspend fun processQueue() {
        EventQueue.processAll()
        delay(2000)
        doCallNotificationViewOnInstances()
    }



    /**
     * A device whose preferences do not mark the app as installed before is handed to
     * InstallTracker. Otherwise, when DeviceIdentityHolder reports the launch as ready, the
     * callBeforeAPISuccess check runs, which can reset an idle session.
     */
    private fun handleAppLaunch(context: Context) {
        try {
            if (!SharedPreferencesManager.instance.isAppInstalledBefore()) {

                InstallTracker(context).startTracking()

            } else if (DeviceIdentityHolder.isLaunchReady()) {

                Log.d(logTag, " App Launched")
                Log.v(logTag, "App Launched called at 1608")
                val eventModelLaunch = EventModel(
                    EventType.APP_LAUNCHED.value, mapOf("" to "")
                )

                val callbackDelay = if (callBeforeAPISuccess()) 3000L else 0L

                Handler(Looper.getMainLooper()).postDelayed({
                }, callbackDelay)

            }
        } catch (e: Exception) {
            exceptionLog(e, "App install method")
        }
    }

    /**
     * Handles a token from Firebase. After the feature gate, a stored permission flag that differs
     * from the current permission triggers a device-token post and returns; the same non-empty
     * token with a successful earlier push returns without a post; otherwise the token is saved.
     * The permission flag is then stored and the token posted. A null token skips all checks and
     * posts whatever token is stored.
     */
    fun firebaseToken(token: String?, context: Context) {
        try {


            initializeSharePreference(context)
            val isNotificationAllowed = DeviceInfo().isNotificationEnabled(context)

            if (!getFeatureStatus(SdkAction.SEND_FIREBASE_TOKEN.value)) {
                Log.v(logTag, "${SdkAction.SEND_FIREBASE_TOKEN.value} is disabled")
                this.context = context
                callBeforeAPISuccess()
                return
            }
            if (token != null) {

                val sharedInstance = SharedPreferencesManager.instance
                if (sharedInstance.isKeyContained("is_notification_allowed_calvomex")) {
                    // Example: stored flag true and permission now off give false != true, so the
                    // new flag is saved and postDeviceToken runs before any token comparison.
                    if (isNotificationAllowed != sharedInstance.getGenericKeyData("is_notification_allowed_calvomex")) {
                        sharedInstance.saveGenericDataBoolean(
                            "is_notification_allowed_calvomex", isNotificationAllowed
                        )
                        postDeviceToken(context)
                        Log.d(logTag, "Notification allowed permission has been changed")

                        return
                    }
                }
                // Example: the stored token equals the new one and the last push succeeded, so the
                // method returns; if that push did not succeed, the same token is posted again.
                if (!sharedInstance.getFirebaseToken()
                        .isNullOrEmpty() && sharedInstance.getFirebaseToken()
                        .toString() == token
                ) {
                    if (sharedInstance.isAppPushTokenSuccessful()) {
                        Log.d(logTag, "Firebase token is same as previous")

                        return
                    }

                }
                sharedInstance.saveFirebaseToken(token)
            }

            val sharedInstance = SharedPreferencesManager.instance
            sharedInstance.saveGenericDataBoolean(
                "is_notification_allowed_calvomex", isNotificationAllowed
            )
            postDeviceToken(context)
        } catch (e: Exception) {
            exceptionLog(e, "firebaseToken")
        }

    }

    /**
     * Keeps CalvomexContext.context and, when a customer id already exists, sets the wait time to
     * 4000 through DeviceIdentityHolder, then runs the real registration 2000 ms later on the main
     * looper, so registerApiKeyDelayed reads preferences as they are at that moment.
     */
    fun registerApiKey(apiKey: String, context: Context) {
        try {
            initializeSharePreference(context)
            CalvomexContext.context = context

            val sharedInstance = SharedPreferencesManager.instance
            val prevCustId = sharedInstance.getCustomerId() ?: ""
            if (prevCustId.isNotEmpty()) {
                DeviceIdentityHolder.setWaitTime(4000)
            }
            val splashDelay = 2000L
            Handler(Looper.getMainLooper()).postDelayed({
                registerApiKeyDelayed(
                    this, context, apiKey = apiKey
                )
            }, splashDelay)
        } catch (e: Exception) {
            exceptionLog(e, "registerApiKey")
        }
    }

    /**
     * Skips the request only when the stored identity equals the argument, it was captured
     * successfully and a customer id exists. Example: logging in again as the same user after a
     * success returns early; a different user, or an earlier failed attempt, posts again.
     */
    fun login(uniqueIdentity: String, context: Context) {
        try {
            initializeSharePreference(context)

            if (!getFeatureStatus(SdkAction.LOGIN.value)) {
                Log.v(logTag, "${SdkAction.LOGIN.value} is disabled")
                this.context = context
                callBeforeAPISuccess()
                return
            }
            val sharedInstance = SharedPreferencesManager.instance

            if (sharedInstance.isKeyContained("unique_identity_calvomex") && sharedInstance.isKeyContained(
                    "is_unique_identity_successful_calvomex"
                ) && sharedInstance.isKeyContained("customer_id_calvomex")
            ) {
                if (sharedInstance.getUniqueIdentity()
                        .toString() == uniqueIdentity && sharedInstance.isUniqueIdentityCaptured()
                ) {
                    if (!sharedInstance.getCustomerId().isNullOrEmpty()) {
                        Log.d(logTag, "Unique Identity is same as previous")

                        return
                    }
                }
            }
            // Marking the identity as not captured before the request means that a failed or
            // unanswered login is repeated on the next call, even with the same identity.
            sharedInstance.saveIdentityStatus(false)
            postIdentificationForLogin(uniqueIdentity, context)
        } catch (e: Exception) {
            exceptionLog(e, "login")
        }
    }


    /**
     * The identity is saved before the request is made, so after a failure it stays stored with
     * its status false.
     */
    private fun postIdentificationForLogin(uniqueIdentity: String, context: Context) {
        try {
            val apiCalls = APICalls()
            val requestData = SetIdentificationRequestForLogin(
                deviceId = DeviceInfo().getDeviceId(CalvomexContext.context),
                deviceIdentifierValue = DeviceInfo().osAndVersion,
                uniqueIdentity = uniqueIdentity
            )
            Log.d(
                logTag,
                " Device Id = " + DeviceInfo().getDeviceId(CalvomexContext.context)
            )
            Log.d(logTag, " OS and Version " + DeviceInfo().osAndVersion)
            Log.d(logTag, " Unique Identity " + uniqueIdentity)
            val sharedInstance = SharedPreferencesManager.instance
            sharedInstance.saveUniqueIdentity(uniqueIdentity)

            apiCalls.postIdentificationForLogin(
                DeviceInfo().headers,
                requestData,
                object : APICallBack<BrandVerificationResponse> {
                    override fun onSuccess(response: BrandVerificationResponse?) {
                        // A response without data leaves the identity status false, so the next
                        // login with the same value posts again.
                        if (response?.data != null) {
                            customerId = response.data
                            sharedInstance.initialize(CalvomexContext.context)
                            sharedInstance.saveCustomerId(
                                customerId
                            )
                            sharedInstance.saveIdentityStatus(true)
                            // This local shadows the field and holds the stored unique identity,
                            // which is then copied into is_deep_present_calvomex.
                            val customerId = sharedInstance.getUniqueIdentity()
                            sharedInstance.saveGenericDataString(
                                "is_deep_present_calvomex", customerId ?: ""
                            )
                            Log.d(logTag, "Customer has successfully logged In")
                        } else {
                            Log.d(logTag, "Customer not verified on login")
                        }
                    }

                    override fun onError(errorMessage: String) {
                        try {
                            Log.d(logTag, "Customer not verified on login")
                            errorLog("API fail, Customer not verified on login " + errorMessage)
                        } catch (e: Exception) {
                            exceptionLog(e, "API fail, Customer not verified on login")
                        }
                    }
                })

        } catch (e: Exception) {
            exceptionLog(e, "postIdentificationForLogin")
        }
    }

    /**
     * Dismisses the dialog first, then reads formValues from the JSON and sends each field that
     * matches a stored attribute, pausing the calling thread with Thread.sleep between sends.
     * Finally a form-submit popup event with the raw form data is posted after the usual delay.
     * Malformed JSON or a missing formValues object is logged and nothing is sent, but the dialog
     * is already closed.
     */
    fun form_submit(formData: String, context: Context?, dialog: Dialog) {


        try {

            dialog.dismiss()

            val attributes = formData
            val jsonObject = JSONObject(attributes).getJSONObject("formValues")

            val keys = jsonObject.keys()
            val keyValueList = mutableListOf<Pair<String, String>>()

            while (keys.hasNext()) {
                val key = keys.next()
                val attributeList =
                    AppDatabase.getDatabase(CalvomexContext.context).attributeDao.getByName(key)
                // Fields with no stored attribute are skipped. Identity attributes are inserted at
                // index 0, so several of them end up in reverse order. Example: keys read as a
                // (identity), b, c (identity) give [c, a, b].
                if (attributeList.isNotEmpty()) {
                    val value = jsonObject.optString(key, "")
                    val event = Pair(key, value)

                    // Check if the key is marked as priority
                    if (attributeList[0].shouldSetIdentity) {
                        keyValueList.add(0, event) // Add priority attributes at the beginning
                    } else {
                        keyValueList.add(event) // Add non-priority attributes at the end
                    }
                }
            }

            val isFirstAttributePresent = keyValueList.isNotEmpty()


            if (isFirstAttributePresent) {
                // Send the first attribute immediately
                val firstAttr = keyValueList[0]
                println("${firstAttr.first}: ${firstAttr.second}")
                // An empty first value is not sent and skips the 3000 ms pause; the loop below
                // still starts from index 1.
                if (firstAttr.second.isNotEmpty()) {
                    AttributeManager().sendAttribute(
                        CalvomexContext.context, firstAttr.first, firstAttr.second
                    )
                    // Pauses the calling thread for 3000 ms after the first non-empty value before
                    // any other field is sent.
                    Thread.sleep(3000)
                }

                // Send the remaining attributes with a 1000ms delay each
                for (i in 1 until keyValueList.size) {
                    val (key, value) = keyValueList[i]
                    println("$key: $value")
                    // Each non-empty value waits 1000 ms before it is sent, so n such fields add
                    // about n seconds after the first pause.
                    if (value.isNotEmpty()) {
                        Log.d(logTag, "Key = $key, value = $value")
                        Thread.sleep(1000)
                        AttributeManager().sendAttribute(CalvomexContext.context, key, value)

                    }
                }
            }
            // The popup event carries the whole form JSON as its action value, not the filtered
            // fields.
            val formSubmitDelay = if (callBeforeAPISuccess()) 3000L else 0L
            Handler(Looper.getMainLooper()).postDelayed({
                formSubmitDelayed(
                    this, formData
                )
            }, formSubmitDelay)


        } catch (e: Exception) {

            exceptionLog(e, "form_submit")
        }


    }

    /**
     * click, close, button_click and visit share one pattern: ask callBeforeAPISuccess, then post
     * the matching companion helper to the main looper after 3000 ms or at once.
     */
    fun click(buttonId: String, context: Context?) {
        try {
            val callbackDelay = if (callBeforeAPISuccess()) 3000L else 0L
            Handler(Looper.getMainLooper()).postDelayed({
                clickDelayed(
                    this, buttonId, context
                )
            }, callbackDelay)
        } catch (e: Exception) {
            exceptionLog(e, "click")
        }
    }

    fun close(buttonId: String, context: Context?) {
        try {
            val callbackDelay = if (callBeforeAPISuccess()) 3000L else 0L
            Handler(Looper.getMainLooper()).postDelayed({
                closeDelayed(
                    this, buttonId, context
                )
            }, callbackDelay)
        } catch (e: Exception) {
            exceptionLog(e, "close")
        }
    }

    fun button_click(buttonId: String, context: Context?) {
        try {
            val callbackDelay = if (callBeforeAPISuccess()) 3000L else 0L
            Handler(Looper.getMainLooper()).postDelayed({
                buttonClickDelayed(
                    this, buttonId, context
                )
            }, callbackDelay)
        } catch (e: Exception) {
            exceptionLog(e, "button_click")
        }
    }

    fun visit(context: Context?) {
        try {
            val callbackDelay = if (callBeforeAPISuccess()) 3000L else 0L
            Handler(Looper.getMainLooper()).postDelayed({
                visitDelayed(this, context)
            }, callbackDelay)
        } catch (e: Exception) {
            exceptionLog(e, "visit")
        }
    }



    /**
     * When CALVOMEX_NOTIFICATION is enabled the message is handed to a new SecondFireBaseService;
     * when it is disabled only the context is kept and the session check runs.
     */
    fun calvomexNotification(remoteMessage: RemoteMessage, context: FirebaseMessagingService) {
        try {
            initializeSharePreference(context)
            if (!getFeatureStatus(SdkAction.CALVOMEX_NOTIFICATION.value)) {
                Log.v(logTag, "${SdkAction.CALVOMEX_NOTIFICATION.value} is disabled")
                this.context = context
                callBeforeAPISuccess()
                return
            }
            val notificationService = SecondFireBaseService()
            notificationService.notificationMessage(remoteMessage, context)
        } catch (e: Exception) {
            exceptionLog(e, "calvomexNotification")
        }
    }

    /**
     * Same steps as calvomexNotification, for a plain Context instead of a
     * FirebaseMessagingService.
     */
    fun calvomexNotificationService(remoteMessage: RemoteMessage, context: Context) {
        try {
            initializeSharePreference(context)
            if (!getFeatureStatus(SdkAction.CALVOMEX_NOTIFICATION.value)) {
                Log.v(logTag, "${SdkAction.CALVOMEX_NOTIFICATION.value} is disabled")
                this.context = context
                callBeforeAPISuccess()
                return
            }
            val notificationService = SecondFireBaseService()
            notificationService.notificationMessage(remoteMessage, context)
        } catch (e: Exception) {
            exceptionLog(e, "calvomexNotification")
        }
    }


    /**
     * The IllegalStateException for a missing key is caught below and only logged, so it never
     * reaches the caller. The session id is created here when there is none yet.
     */
    fun sendEvent(eventName: String, properties: Map<String, Any>, clientAppContext: Context) {
        try {
            initializeSharePreference(clientAppContext)

            if (!getFeatureStatus(SdkAction.SEND_EVENT.value)) {
                Log.v(logTag, "${SdkAction.SEND_EVENT.value} is disabled")
                this.context = clientAppContext
                callBeforeAPISuccess()
                return
            }
            sessionIdGlobal = DeviceInfo().getSessionId()!!
            apiKey = SharedPreferencesManager.instance.getAPIKey()
            if (apiKey.isNullOrEmpty()) {
                throw IllegalStateException("API key not registered. Call registerApiKey() first.")
            }


            val eventModel = EventModel(eventName, properties)
            // The post waits 3000 ms after an idle-session reset, otherwise runs at once; the
            // event then goes to sendEventWithClientContext on an IO coroutine.
            val callbackDelay = if (callBeforeAPISuccess()) 3000L else 0L
            Handler(Looper.getMainLooper()).postDelayed({
                sendEventWithClientContext(
                    this, eventModel, clientAppContext
                )
            }, callbackDelay)
        } catch (e: Exception) {
            exceptionLog(e, "sendEvent Having 3 parameters")
        }
    }



    /**
     * Like the three-argument form, but the activity context drives database access and the
     * network check, while clientAppContext initialises preferences and goes along as the client
     * app context. A missing API key throws IllegalStateException, which is caught and logged
     * here.
     */
    fun sendEvent(
        eventName: String,
        properties: Map<String, Any>,
        activityContext: Context,
        clientAppContext: Context
    ) {
        try {
            initializeSharePreference(clientAppContext)
            if (!getFeatureStatus(SdkAction.SEND_EVENT.value)) {
                Log.v(logTag, "${SdkAction.SEND_EVENT.value} is disabled")
                this.context = activityContext
                callBeforeAPISuccess()
                return
            }
            sessionIdGlobal = DeviceInfo().getSessionId()!!
            apiKey = SharedPreferencesManager.instance.getAPIKey()
            if (apiKey.isNullOrEmpty()) {
                throw IllegalStateException("API key not registered. Call registerApiKey() first.")
            }


            val eventModel = EventModel(eventName, properties)
            val callbackDelay = if (callBeforeAPISuccess()) 3000L else 0L
            Handler(Looper.getMainLooper()).postDelayed({
                CoroutineScope(Dispatchers.IO).launch {
                    postEvent(eventModel, activityContext, clientAppContext)
                }
            }, callbackDelay)
        } catch (e: Exception) {
            exceptionLog(e, "sendEvent Having 4 parameters")
        }
    }






    /**
     * Exceptions are only logged; each message infers its cause, a null context or a second
     * initialisation, from the exception type.
     */
    fun initializeSharePreference(context: Context?) {
        try {
            SharedPreferencesManager.instance.initialize(context)

        } catch (e: IllegalArgumentException) {
            Log.e("EventManager", "Initialization failed: Context cannot be null", e)
        } catch (e: IllegalStateException) {
            Log.e("EventManager", "Initialization failed: PreferencesManager is already initialized", e)
        } catch (e: Exception) {
            Log.e("EventManager", "Unexpected error during PreferencesManager initialization", e)
        }
    }

    /**
     * Only exceptions with a message are reported; they go to Logcat and are posted as an
     * error-log event. Example: message X with where validateBrand becomes "Android Exception :
     * EventManager -  X - validateBrand". postErrorLogEvent reports its own failures only to
     * Logcat, so a failing report does not come back here.
     */
    fun exceptionLog(exception: Exception, message: String) {
        try {

            if (exception.message != null) {
                Log.d(logTag, "Exception : " + exception.message)
                postErrorLogEvent("Android Exception : " + logTag + " -  " + exception.message + " - " + message)


            }
        } catch (_: Exception) {
            Log.v("Event Failed", "Logger Event Failed")

        }

    }

    /**
     * Reports a plain message as an error-log event; unlike exceptionLog it writes nothing to
     * Logcat first.
     */
    fun errorLog(message: String) {
        try {

            postErrorLogEvent("Android Error : " + logTag + " - " + message)
        } catch (_: Exception) {
            Log.v("Event Failed", "Logger Event Failed")

        }


    }


    /**
     * Every call stores true for all seven SDK actions, overwriting any stored false. The feature
     * flag key is created with false only when it is absent. While the flag is false (a new
     * session), the server's feature list is fetched and overwrites them when it arrives.
     */
    private fun setDefaultFeatureStatus() {
        try {
            Log.d(logTag, "set default feature flag method has been called")

            val sharedInstance = SharedPreferencesManager.instance
            sharedInstance.saveFeatureStatus(SdkAction.SDK_INITIALIZATION.value, true)
            sharedInstance.saveFeatureStatus(SdkAction.REGISTER_API.value, true)
            sharedInstance.saveFeatureStatus(SdkAction.SEND_EVENT.value, true)
            sharedInstance.saveFeatureStatus(SdkAction.SEND_ATTRIBUTE.value, true)
            sharedInstance.saveFeatureStatus(SdkAction.LOGIN.value, true)
            sharedInstance.saveFeatureStatus(SdkAction.SEND_FIREBASE_TOKEN.value, true)
            sharedInstance.saveFeatureStatus(SdkAction.CALVOMEX_NOTIFICATION.value, true)
            if (sharedInstance.isKeyContained("feature_called_calvomex")) {
                if (!sharedInstance.getGenericKeyData("feature_called_calvomex"))
                    // The list is requested only while the flag exists and is false;
                    // FeaturesStatusCallback receives this instance and handles the answer.
                    APICalls().getFeaturesList(DeviceInfo().headers, FeaturesStatusCallback(this))
            } else {

                sharedInstance.saveGenericDataBoolean(
                    "feature_called_calvomex", false
                )
            }
        } catch (e: Exception) {
            exceptionLog(e, "setDefaultFeatureStatus")

        }
    }


    /**
     * Returns true when the last event time is 20 minutes or more old, telling the caller to wait
     * 3000 ms. A refresh runs at most once per 90 s: with no refresh stamp, the stamp is set and
     * session data reset; with a stamp older than 90 s, the stamp is set, session data reset and
     * appLaunchAndAppInstall run; a newer stamp does nothing. true is returned in all three cases,
     * and a missing last event time or an exception returns false.
     */
    fun callBeforeAPISuccess(): Boolean {

        return try {
            val sharedInstance = SharedPreferencesManager.instance

            val data = sharedInstance.getLastEventTime()
            if (data != null && data.isNotEmpty()) {
                val diff = DeviceInfo().getTimeDifference(
                    data.toString(),
                    DurationUnit.MINUTES.value
                )

                // Example: a last event 25 minutes ago with a refresh stamp 100 s old resets,
                // relaunches and returns true; a stamp 60 s old still returns true with no reset;
                // a last event 5 minutes ago returns false.
                if (diff >= 20) {
                    Log.v(logTag, "Session Called = $SESSION_CALLED")
                    if (sharedInstance.isKeyContained("session_refresh_cal_mergnl")) {
                        if (DeviceInfo().getTimeDifference(
                                sharedInstance.getGenericKeyDataString(
                                    "session_refresh_cal_mergnl"
                                )!!, DurationUnit.SECONDS.value
                            ) > 90
                        ) {
                            sharedInstance.saveGenericDataString(
                                "session_refresh_cal_mergnl",
                                DeviceInfo().currentDateAndTime
                            )
                            CoroutineScope(Dispatchers.Default).launch {
                                resetSessionData()
                            }
                            appLaunchAndAppInstall()
                        }
                    } else {
                        sharedInstance.saveGenericDataString(
                            "session_refresh_cal_mergnl",
                            DeviceInfo().currentDateAndTime
                        )
                        CoroutineScope(Dispatchers.Default).launch {
                            resetSessionData()
                        }
                    }
                    true

                } else {
                    false
                }
            } else {
                false
            }
        } catch (e: Exception) {
            exceptionLog(e, "Checking session 2")
            false
        }

    }


    /**
     * Posts an error text as an ANDROID_ERROR_LOG event using ids from the stored error-event map,
     * not the database catalog. Nothing is sent when the map has no id for that event, and the
     * message property is added only when ERROR_MESSAGE has an id. Failures, a missing map or
     * customer id included, go only to Logcat.
     */
    private fun postErrorLogEvent(message: String) {


        try {
            sessionIdGlobal = DeviceInfo().getSessionId()!!


            CoroutineScope(Dispatchers.Default).launch {


                try {
                    val prefs = SharedPreferencesManager.instance
                    // !! throws when no map is stored; that is caught below and only written to
                    // Logcat.
                    val mapOfLogEvents = prefs.getErrorEventMap()!!
                    this@EventManager.mapOfLogEvents = mapOfLogEvents
                    Log.d(logTag, "session id post $sessionIdGlobal")


                    val logEventProperty = ArrayList<EventProperty>()

                    if (mapOfLogEvents.containsKey(EventType.ANDROID_ERROR_LOG.value)) {
                        if (mapOfLogEvents.containsKey(DeviceInfoKey.ERROR_MESSAGE.value)) {
                            logEventProperty += EventProperty(
                                propertyId = mapOfLogEvents[DeviceInfoKey.ERROR_MESSAGE.value]!!,
                                value = message
                            )
                        }

                        // Source and campaign are empty strings here rather than null, and the
                        // action type is null.
                        val event = Event(
                            mapOfLogEvents[EventType.ANDROID_ERROR_LOG.value]!!,
                            logEventProperty,
                            sessionIdGlobal,
                            "",
                            "",
                            null
                        )

                        val eventRequest = EventRequest(
                            customerId = prefs.getCustomerId()!!,
                            deviceId = DeviceInfo().getDeviceId(CalvomexContext.context),
                            events = listOf(event)
                        )

                        postLogEventNetworkCall(eventRequest)
                    }
                } catch (e: Exception) {
                    Log.v("Event Failed", "Logger Event Failed")

                }
            }
        } catch (e: Exception) {
            Log.v("Event Failed", "Logger Event Failed")

        }
    }

    /**
     * Both callbacks ignore the result, so a failed error report is neither retried nor stored.
     */
    private fun postLogEventNetworkCall(eventRequest: EventRequest) {
        try {
            val apiCalls = APICalls()

            apiCalls.postEvent(
                DeviceInfo().headers,
                eventRequest,
                object : APICallBack<AddEventResponse> {
                    override fun onSuccess(response: AddEventResponse?) {}

                    override fun onError(errorMessage: String) {
                    }
                })
        } catch (e: Exception) {
            Log.v("Event Failed", "Logger Event Failed")

        }

    }

    /**
     * Posts one NOTIFICATION_VIEWED event per comma-separated instance, 1000 ms apart, each
     * through a new EventManager. That instance starts with an empty customerId and a null
     * campaignId. postEventPopUpAction fills customerId from preferences when CalvomexContext.context
     * is not null. The stored list is left unchanged. Example: "a,b,c" gives three posts over
     * about 3 s.
     */
    fun doCallNotificationViewOnInstances() {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val prefs = SharedPreferencesManager.instance
                    val notificationInstances = prefs.getNotificationInstances()
                    // Nothing is posted when no instances are stored.
                    if (notificationInstances.isNullOrEmpty()) return@launch
                    val mutableList = notificationInstances.split(",").toMutableList()
                    try {

                        for (instance in mutableList) {
                            Log.v(logTag, "Current Notification Instance Value call $instance ")
                            // The instance is the last argument, which postEventInternal forwards
                            // as the event source; the empty popup values mean no action property
                            // is added. The 1000 ms delay below spaces out the posts.
                            EventManager().postEventInternal(
                                EventType.NOTIFICATION_VIEWED.value,
                                "",
                                PopupEventType.VIEW.value,
                                "",
                                CalvomexContext.context,
                                instance
                            )
                            delay(1000)
                        }


                    } catch (e: Exception) {
                        ErrorLogger.log(e, "Detecting App install")
                    }

                } catch (e: Exception) {
                    ErrorLogger.log(e, "Detecting App install")
                }
            }
        } catch (_: Exception) {
        }

    }

    /**
     * Removes only the first element equal to valueToRemove. Example: "a,b,a" minus a gives "b,a";
     * a value not in the list gives back an equal string; null or empty gives "".
     */
    fun removeFromCommaSeparatedString(
        commaSeparatedString: String?,
        valueToRemove: String
    ): String {
        if (commaSeparatedString.isNullOrEmpty()) {
            return ""
        }
        val mutableList = commaSeparatedString.split(",").toMutableList()
        mutableList.remove(valueToRemove)
        Log.v(logTag, " Notification instances after remove of current instance $mutableList")
        return mutableList.joinToString(",")
    }

    /**
     * Stores the icon resource id as a decimal string after initialising preferences with this
     * context.
     */
    fun setNotificationIcon(icon: Int, context: Context) {
        val prefs = SharedPreferencesManager.instance
        prefs.initialize(context)
        prefs.saveGenericDataString("notification_icon_calvomex", icon.toString())
    }

    /**
     * A null context throws at !! and is logged, so nothing is posted; s is forwarded as the event
     * source.
     */
    fun postEventInternal(
        eventName: String,
        popupActionProperty: String,
        popupAction: String,
        actionValue: String,
        context: Context?,
        s: String?,
    ) {
        try {
            postEventPopUpAction(
                eventName,
                popupActionProperty,
                popupAction,
                actionValue,
                context!!,
                s
            )
        } catch (e: Exception) {
            exceptionLog(e, "postEventInternal")
        }
    }

}
