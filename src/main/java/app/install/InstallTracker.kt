package app.install

import U1.a_2
import U1.c_2
import U1.d_2
import U4.C_2
import app.analytics.DeviceInfoKey
import app.analytics.DurationUnit
import app.analytics.EventType
import android.content.Context
import android.util.Log
import com.calvomex.insights.classes.ErrorLogger
import com.calvomex.insights.classes.EventManager
import com.calvomex.insights.localrespository.AppDatabase
import com.calvomex.insights.localrespository.SharedPreferencesManager
import models.EventRequest
import q5.K_2
import q5.Y_2
import q5.g_2
import scheduler.EventScheduler
import utils.DeviceInfo

/**
 * Reads the install referrer on each call to startTracking. It records in shared preferences
 * whether APP_INSTALLED still has to be posted. LaunchTracker posts launches only once
 * "app_install_success_new_calvomex" is true.
 */
internal class InstallTracker(private val context: Context) {
    private val TAG = InstallEventTracker::class.simpleName
    val installReferrerClient: a_2 = a_2.b(context.applicationContext).a()

    fun startTracking() {
        // Capture starts before the referrer result arrives. Its launch checks post nothing until
        // the success flag has been written true.
        LaunchCaptureController.startCapture()
        installReferrerClient.c(object : c_2 {
            // Codes other than 0, 1 and 2 write no keys, so a later call finds no install time and
            // takes the first-install branch.
            override fun a(responseCode: Int) {
                try {
                    // 0: referrer connection established
                    if (responseCode == 0) {
                        val db = AppDatabase.getInstance(context)
                        g_2.b(K_2.a(Y_2.b())) {
                            try {
                                val response: d_2 = installReferrerClient.a()
                                val referrerUrl: String = response.b()
                                val referrerClickTime: Long = response.d()
                                val appInstallTime: Long = response.a()
                                val installedVersion: String? = response.c()

                                Log.d("InstallReferrer", "Referrer URL: $referrerUrl")
                                Log.d("InstallReferrer", "Click Time: $referrerClickTime")
                                Log.d("InstallReferrer", "Install Time: $appInstallTime")
                                Log.d("InstallReferrer", "Install Version: $installedVersion")
                                Log.d(
                                    TAG,
                                    "App Version : ${DeviceInfo().getClientAppVersion(context)}"
                                )

                                // A null or non-matching install version is treated as an install
                                // already counted: the time is stamped, the flag is set true and
                                // APP_INSTALLED is not posted.
                                if (installedVersion != null) {
                                    // This is a substring match, so a current version "3.1.0
                                    // (310)" matches an installed "3.1.0".
                                    if (DeviceInfo().getClientAppVersion(context)
                                            .contains(installedVersion)
                                    ) {
                                        // The install time key being absent is what marks a first
                                        // run.
                                        if (SharedPreferencesManager.isKeyContained("app_install_new_time_calvomex")) {
                                            // A true flag means nothing is owed. A missing or
                                            // false flag leads to the retry branch below.
                                            if (SharedPreferencesManager.isKeyContained("app_install_success_new_calvomex") && SharedPreferencesManager
                                                    .getGenericKeyData("app_install_success_new_calvomex")
                                            ) {
                                                if (db.eventPropertyDao.getByName(EventType.APP_LAUNCHED.value)
                                                        .isNotEmpty()
                                                ) {
                                                    LaunchTracker(context).scheduleLaunchCheck()
                                                }
                                                Log.d(TAG, "App installed event already captured")
                                            } else {
                                                // The key was checked present above.
                                                val installDate: String =
                                                    SharedPreferencesManager
                                                        .getGenericKeyDataString("app_install_new_time_calvomex")!!
                                                val timeCount: Long = DeviceInfo().getTimeDifference(
                                                    installDate,
                                                    DurationUnit.SECONDS.value
                                                )
                                                // The install event is posted again only when more
                                                // than 2 seconds have passed since the last stamp.
                                                // Stamped at 10:00:00 and checked at 10:00:05 gives
                                                // 5, so it posts. Calls within 2 seconds post
                                                // nothing, so near-simultaneous runs do not both
                                                // post.
                                                if (timeCount > 2) {
                                                    val additionalInfoList: MutableMap<String, String> =
                                                        mutableMapOf()
                                                    additionalInfoList[DeviceInfoKey.APP_INSTALL_VERSION.value] =
                                                        installedVersion

                                                    EventScheduler.schedule({
                                                        EventManager().postEvent(
                                                            EventRequest(
                                                                EventType.APP_INSTALLED.value,
                                                                C_2.d()
                                                            ), context, context
                                                        )
                                                    }, EventType.APP_INSTALLED.value)

                                                    // Re-stamping after each retry keeps later retries
                                                    // at least 2 seconds apart. The flag is left
                                                    // unchanged.
                                                    SharedPreferencesManager.saveGenericDataString(
                                                        "app_install_new_time_calvomex",
                                                        DeviceInfo().getCurrentDateAndTime()
                                                    )
                                                    Log.d(TAG, "App installed event called")
                                                }
                                            }
                                        } else {
                                            // This is the first run for the installed version:
                                            // post APP_INSTALLED, then stamp the time and set the
                                            // flag false.
                                            val additionalInfoList: MutableMap<String, String> =
                                                mutableMapOf()
                                            additionalInfoList[DeviceInfoKey.APP_INSTALL_VERSION.value] =
                                                installedVersion

                                            EventScheduler.schedule({
                                                EventManager().postEvent(
                                                    EventRequest(
                                                        EventType.APP_INSTALLED.value,
                                                        C_2.d()
                                                    ), context, context
                                                )
                                            }, EventType.APP_INSTALLED.value)

                                            SharedPreferencesManager.saveGenericDataString(
                                                "app_install_new_time_calvomex",
                                                DeviceInfo().getCurrentDateAndTime()
                                            )
                                            // While the flag stays false, later calls keep
                                            // retrying above and LaunchTracker posts no launch.
                                            SharedPreferencesManager.saveGenericDataBoolean(
                                                "app_install_success_new_calvomex",
                                                false
                                            )
                                            Log.d(TAG, "App installed event called")
                                            // A launch check is scheduled only when APP_LAUNCHED
                                            // has stored event properties. LaunchTracker checks
                                            // this again itself.
                                            if (db.eventPropertyDao.getByName(EventType.APP_LAUNCHED.value)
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
                                        SharedPreferencesManager.saveGenericDataString(
                                            "app_install_new_time_calvomex",
                                            DeviceInfo().getCurrentDateAndTime()
                                        )
                                        SharedPreferencesManager.saveGenericDataBoolean(
                                            "app_install_success_new_calvomex",
                                            true
                                        )
                                        if (db.eventPropertyDao.getByName(EventType.APP_LAUNCHED.value)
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
                                    SharedPreferencesManager.saveGenericDataString(
                                        "app_install_new_time_calvomex",
                                        DeviceInfo().getCurrentDateAndTime()
                                    )
                                    SharedPreferencesManager.saveGenericDataBoolean(
                                        "app_install_success_new_calvomex",
                                        true
                                    )
                                    if (db.eventPropertyDao.getByName(EventType.APP_LAUNCHED.value)
                                            .isNotEmpty()
                                    ) {
                                        LaunchTracker(context).scheduleLaunchCheck()
                                    }
                                }
                            } catch (e: Exception) {
                                // A failure here is only logged. The next call makes the same
                                // decision from whatever keys were last written.
                                ErrorLogger.logError(e, "onInstallReferrerSetupFinished")
                            }
                        }
                    }

                    // 2: feature not supported
                    if (responseCode == 2) {
                        Log.d(TAG, "Feature not supported..")

                        Log.d(TAG, "First installed version is different from current version")
                        // With no referrer data, the install is marked as counted so the flag no
                        // longer holds back launch checks.
                        SharedPreferencesManager.saveGenericDataString(
                            "app_install_new_time_calvomex",
                            DeviceInfo().getCurrentDateAndTime()
                        )
                        SharedPreferencesManager.saveGenericDataBoolean(
                            "app_install_success_new_calvomex", true
                        )

                        // Unlike code 0, this is scheduled without checking APP_LAUNCHED
                        // properties, since LaunchTracker checks them itself.
                        LaunchTracker(context).scheduleLaunchCheck()
                    }

                    // 1: service unavailable
                    if (responseCode == 1) {
                        Log.d(TAG, "Fail to establish connection")

                        Log.d(TAG, "First installed version is different from current version")
                        // Same marking as for code 2.
                        SharedPreferencesManager.saveGenericDataString(
                            "app_install_new_time_calvomex",
                            DeviceInfo().getCurrentDateAndTime()
                        )
                        SharedPreferencesManager.saveGenericDataBoolean(
                            "app_install_success_new_calvomex", true
                        )

                        LaunchTracker(context).scheduleLaunchCheck()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    EventManager().exceptionLog(e, "onInstallReferrerSetupFinished")
                }
            }

            override fun b() {
                try {
                    Log.d(TAG, "Service disconnected..")
                    Log.d(TAG, "Fail to establish connection")

                    Log.d(TAG, "First installed version is different from current version")
                    // Same marking as for codes 1 and 2.
                    SharedPreferencesManager.saveGenericDataString(
                        "app_install_new_time_calvomex",
                        DeviceInfo().getCurrentDateAndTime()
                    )
                    SharedPreferencesManager.saveGenericDataBoolean(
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
