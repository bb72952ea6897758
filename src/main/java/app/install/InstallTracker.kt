/*
 * Runs the Play Install Referrer handshake and turns its result into two shared-preference values,
 * an install time and an install-success flag, which decide whether launches get posted.
 * startTracking first starts the periodic launch capture and then connects. On OK, the referrer is
 * read on an IO coroutine and its installVersion is compared with the running app version. A
 * matching version with no stored time schedules APP_INSTALLED and sets the flag false. A
 * different or null version, an unsupported or unavailable service, or a disconnect stores the
 * time and sets the flag true without posting. Most paths then ask LaunchTracker for a launch
 * check, which posts only while the flag is true.
 */
package app.install

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import app.analytics.DeviceInfoKey
import app.analytics.DurationUnit
import app.analytics.EventType
import android.content.Context
import android.util.Log
import com.calvomex.insights.classes.ErrorLogger
import com.calvomex.insights.classes.EventManager
import com.calvomex.insights.localrespository.AppDatabase
import com.calvomex.insights.localrespository.SharedPreferencesManager
import model.EventModel
import scheduler.EventScheduler
import utils.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

/**
 * Reads the install referrer on each call to startTracking. It records in shared preferences
 * whether APP_INSTALLED still has to be posted. LaunchTracker posts launches only once
 * "app_install_success_new_calvomex" is true.
 */
internal class InstallTracker(private val context: Context) {
    private val TAG = InstallTracker::class.simpleName
    /**
     * Built once per tracker from the application context; every startTracking call opens a new
     * connection on this same client, and the callbacks below read from it.
     */
    val installReferrerClient: InstallReferrerClient = InstallReferrerClient.newBuilder(context.applicationContext).build()

    fun startTracking() {
        // Capture starts before the connection, so launch checks run while the referrer answer is
        // pending; a repeated call returns at once while capture is still active.
        LaunchCaptureController.startCapture()
        installReferrerClient.startConnection(object : InstallReferrerStateListener {
            // Codes other than OK, SERVICE_UNAVAILABLE and FEATURE_NOT_SUPPORTED write no keys, so
            // a later call finds no install time and takes the first-install branch.
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                try {
                    // Only OK reads referrer details. The read runs in an IO coroutine, so this
                    // callback returns at once and the response-code checks below are evaluated
                    // before the details arrive.
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        val db = AppDatabase.getDatabase(context)
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                // Reading the details can throw, for instance once the connection
                                // is gone; the catch at the end of the coroutine logs it and no
                                // preference is written.
                                val response: ReferrerDetails = installReferrerClient.installReferrer
                                val referrerUrl: String = response.installReferrer
                                // The click and install-begin timestamps are in seconds and are
                                // only logged; the decisions below use stored preference times
                                // instead.
                                val referrerClickTime: Long = response.referrerClickTimestampSeconds
                                val appInstallTime: Long = response.installBeginTimestampSeconds
                                // Nullable: a null version skips the comparison and takes the
                                // final else branch, which is handled like a version mismatch.
                                val installedVersion: String? = response.installVersion

                                Log.d("InstallReferrer", "Referrer URL: $referrerUrl")
                                Log.d("InstallReferrer", "Click Time: $referrerClickTime")
                                Log.d("InstallReferrer", "Install Time: $appInstallTime")
                                Log.d("InstallReferrer", "Install Version: $installedVersion")
                                Log.d(
                                    TAG,
                                    "App Version : ${DeviceInfo().getClientAppVersion(context)}"
                                )

                                if (installedVersion != null) {
                                    // A substring test, not equality: a current version string of
                                    // 3.2.0 contains an installed version of 3.2.0 and matches,
                                    // while 3.2.1 against 3.2.0 does not and goes to the mismatch
                                    // branch.
                                    if (DeviceInfo().getClientAppVersion(context)
                                            .contains(installedVersion)
                                    ) {
                                        // A stored install time means an earlier call already took
                                        // one of the branches that write it.
                                        if (SharedPreferencesManager.instance.isKeyContained("app_install_new_time_calvomex")) {
                                            // Both the key's presence and a true value are
                                            // required; a flag stored as false, as the
                                            // first-install branch writes it, falls to the else
                                            // branch.
                                            if (SharedPreferencesManager.instance.isKeyContained("app_install_success_new_calvomex") && SharedPreferencesManager.instance
                                                    .getGenericKeyData("app_install_success_new_calvomex")
                                            ) {
                                                // The launch check is requested only when
                                                // APP_LAUNCHED rows exist locally; LaunchTracker
                                                // repeats this test after its own delay.
                                                if (db.eventDao.getByName(EventType.APP_LAUNCHED.value)
                                                        .isNotEmpty()
                                                ) {
                                                    LaunchTracker(context).scheduleLaunchCheck()
                                                }
                                                Log.d(TAG, "App installed event already captured")
                                            } else {
                                                // The !! relies on the key check of the enclosing
                                                // branch; a stored null would throw and be caught by
                                                // the coroutine's handler.
                                                val installDate: String =
                                                    SharedPreferencesManager.instance
                                                        .getGenericKeyDataString("app_install_new_time_calvomex")!!
                                                val timeCount: Long = DeviceInfo().getTimeDifference(
                                                    installDate,
                                                    DurationUnit.SECONDS.value
                                                )
                                                // Example: a time stored 1 second ago gives 1 and
                                                // nothing happens, so a second call right after the
                                                // first-install branch does not post twice; at 5
                                                // seconds APP_INSTALLED is scheduled again. The flag
                                                // stays false here, so each later call past the
                                                // 2-second mark repeats this.
                                                if (timeCount > 2) {
                                                    val additionalInfoList: MutableMap<String, String> =
                                                        mutableMapOf()
                                                    additionalInfoList[DeviceInfoKey.APP_INSTALL_VERSION.value] =
                                                        installedVersion

                                                    EventScheduler.schedule({
                                                        EventManager().postEvent(
                                                            EventModel(
                                                                EventType.APP_INSTALLED.value,
                                                                additionalInfoList
                                                            ), context, context
                                                        )
                                                    }, EventType.APP_INSTALLED.value)

                                                    // Refreshing the time restarts the 2-second window
                                                    // for the next call.
                                                    SharedPreferencesManager.instance.saveGenericDataString(
                                                        "app_install_new_time_calvomex",
                                                        DeviceInfo().currentDateAndTime
                                                    )
                                                    Log.d(TAG, "App installed event called")
                                                }
                                            }
                                        } else {
                                            // No install time is stored yet, so this is the first
                                            // call that sees a matching version.
                                            val additionalInfoList: MutableMap<String, String> =
                                                mutableMapOf()
                                            additionalInfoList[DeviceInfoKey.APP_INSTALL_VERSION.value] =
                                                installedVersion

                                            EventScheduler.schedule({
                                                EventManager().postEvent(
                                                    EventModel(
                                                        EventType.APP_INSTALLED.value,
                                                        additionalInfoList
                                                    ), context, context
                                                )
                                            }, EventType.APP_INSTALLED.value)

                                            SharedPreferencesManager.instance.saveGenericDataString(
                                                "app_install_new_time_calvomex",
                                                DeviceInfo().currentDateAndTime
                                            )
                                            // Writing false keeps LaunchTracker from posting
                                            // launches until some path sets the flag true.
                                            SharedPreferencesManager.instance.saveGenericDataBoolean(
                                                "app_install_success_new_calvomex",
                                                false
                                            )
                                            Log.d(TAG, "App installed event called")
                                            // This check runs after the flag is written false, so
                                            // after its 1-second delay it finds false and posts
                                            // nothing unless the flag changes in the meantime.
                                            if (db.eventDao.getByName(EventType.APP_LAUNCHED.value)
                                                    .isNotEmpty()
                                            ) {
                                                LaunchTracker(context).scheduleLaunchCheck()
                                            }
                                        }
                                    } else {
                                        // The referrer's install version differs from the running
                                        // one, so the install is treated as already counted: the
                                        // time is stored and the flag set true with no
                                        // APP_INSTALLED event.
                                        Log.d(
                                            TAG,
                                            "First installed version is different from current version"
                                        )
                                        SharedPreferencesManager.instance.saveGenericDataString(
                                            "app_install_new_time_calvomex",
                                            DeviceInfo().currentDateAndTime
                                        )
                                        SharedPreferencesManager.instance.saveGenericDataBoolean(
                                            "app_install_success_new_calvomex",
                                            true
                                        )
                                        if (db.eventDao.getByName(EventType.APP_LAUNCHED.value)
                                                .isNotEmpty()
                                        ) {
                                            LaunchTracker(context).scheduleLaunchCheck()
                                        }
                                    }
                                } else {
                                    Log.d(
                                        TAG,
                                        "First installed version is different from current version"
                                    )
                                    SharedPreferencesManager.instance.saveGenericDataString(
                                        "app_install_new_time_calvomex",
                                        DeviceInfo().currentDateAndTime
                                    )
                                    SharedPreferencesManager.instance.saveGenericDataBoolean(
                                        "app_install_success_new_calvomex",
                                        true
                                    )
                                    if (db.eventDao.getByName(EventType.APP_LAUNCHED.value)
                                            .isNotEmpty()
                                    ) {
                                        LaunchTracker(context).scheduleLaunchCheck()
                                    }
                                }
                            } catch (e: Exception) {
                                // Errors inside the coroutine land here; the outer catch cannot
                                // see them because the coroutine runs after the callback has
                                // returned.
                                ErrorLogger.logError(e, "onInstallReferrerSetupFinished")
                            }
                        }
                    }

                    // These are separate ifs rather than else-if; the response codes differ, so at
                    // most one of these blocks runs per callback.
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED) {
                        Log.d(TAG, "Feature not supported..")

                        Log.d(TAG, "First installed version is different from current version")
                        SharedPreferencesManager.instance.saveGenericDataString(
                            "app_install_new_time_calvomex",
                            DeviceInfo().currentDateAndTime
                        )
                        SharedPreferencesManager.instance.saveGenericDataBoolean(
                            "app_install_success_new_calvomex", true
                        )

                        // Unlike the OK path, no APP_LAUNCHED row check is made here;
                        // LaunchTracker makes that check itself.
                        LaunchTracker(context).scheduleLaunchCheck()
                    }

                    // An unavailable service is handled the same as an unsupported one.
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE) {
                        Log.d(TAG, "Fail to establish connection")

                        Log.d(TAG, "First installed version is different from current version")
                        SharedPreferencesManager.instance.saveGenericDataString(
                            "app_install_new_time_calvomex",
                            DeviceInfo().currentDateAndTime
                        )
                        SharedPreferencesManager.instance.saveGenericDataBoolean(
                            "app_install_success_new_calvomex", true
                        )

                        LaunchTracker(context).scheduleLaunchCheck()
                    }
                } catch (e: Exception) {
                    // Catches failures in the synchronous part of the callback, such as the
                    // preference writes in the non-OK branches.
                    e.printStackTrace()
                    EventManager().exceptionLog(e, "onInstallReferrerSetupFinished")
                }
            }

            // Can fire after any setup result, including after the OK path has written its values;
            // it overwrites the install time with now and the flag with true, which lets
            // LaunchTracker post.
            override fun onInstallReferrerServiceDisconnected() {
                try {
                    Log.d(TAG, "Service disconnected..")
                    Log.d(TAG, "Fail to establish connection")

                    Log.d(TAG, "First installed version is different from current version")
                    SharedPreferencesManager.instance.saveGenericDataString(
                        "app_install_new_time_calvomex",
                        DeviceInfo().currentDateAndTime
                    )
                    SharedPreferencesManager.instance.saveGenericDataBoolean(
                        "app_install_success_new_calvomex", true
                    )

                    LaunchTracker(context).scheduleLaunchCheck()
                } catch (e: Exception) {
                    ErrorLogger.logError(e, "onInstallReferrerServiceDisconnected")
                }
            }
        })
    }
}
