package app.install

import U4.C_2
import app.analytics.DurationUnit
import app.analytics.EventType
import android.content.Context
import com.calvomex.insights.classes.EventManager
import com.calvomex.insights.classes.CalvomexContext
import com.calvomex.insights.localrespository.AppDatabase
import com.calvomex.insights.localrespository.SharedPreferencesManager
import models.EventRequest
import q5.K_2
import q5.U_2
import q5.Y_2
import q5.g_2
import scheduler.EventScheduler
import utils.DeviceIdentityHolder
import utils.DeviceInfo

/**
 * Decides whether to post APP_LAUNCHED. It may be called repeatedly, because each call re-reads
 * the stored launch time.
 */
internal class LaunchTracker(private val appContext: Context) {

    /**
     * Posts only when APP_LAUNCHED has stored properties and "app_install_success_new_calvomex" is
     * true. Otherwise it returns without writing anything. Exceptions are swallowed without
     * logging.
     */
    fun scheduleLaunchCheck() {
        try {
            g_2.b(K_2.a(Y_2.b())) {
                try {
                    U_2.a(1000)

                    val db = AppDatabase.getInstance(appContext)
                    val eventProperties =
                        db.eventPropertyDao.getByName(EventType.APP_LAUNCHED.value)

                    if (eventProperties.isNotEmpty()) {
                        if (SharedPreferencesManager.isKeyContained("app_install_success_new_calvomex")) {
                            if (SharedPreferencesManager.getGenericKeyData("app_install_success_new_calvomex")) {
                                // Post only when the last launch is older than the threshold
                                if (SharedPreferencesManager.isKeyContained("app_launch_time_calvomex")) {
                                    val installDate =
                                        SharedPreferencesManager.getGenericKeyDataString("app_launch_time_calvomex")!!
                                    val timeCount = DeviceInfo().getTimeDifference(
                                        installDate, DurationUnit.SECONDS.value
                                    )

                                    // The stamp is refreshed in both branches, so the gap measured
                                    // is since the last check, not the last post. With
                                    // thresholdSeconds at 60, checks 30 seconds apart never post.
                                    // isForced suppresses posting but still refreshes the stamp.
                                    if (timeCount <= DeviceIdentityHolder.thresholdSeconds || DeviceIdentityHolder.isForced) {
                                        SharedPreferencesManager.saveGenericDataString(
                                            "app_launch_time_calvomex",
                                            DeviceInfo().getCurrentDateAndTime()
                                        )
                                    } else {
                                        // Stamping before scheduling means a check that starts
                                        // meanwhile measures from the new time.
                                        SharedPreferencesManager.saveGenericDataString(
                                            "app_launch_time_calvomex",
                                            DeviceInfo().getCurrentDateAndTime()
                                        )

                                        EventScheduler.schedule({
                                            EventManager().postEvent(
                                                EventRequest(
                                                    EventType.APP_LAUNCHED.value,
                                                    C_2.d()
                                                ),
                                                CalvomexContext.getContext(),
                                                CalvomexContext.getContext()
                                            )
                                        }, EventType.APP_LAUNCHED.value)
                                    }
                                } else {
                                    // With no stored launch time, the first check posts at once
                                    // and starts the clock.
                                    SharedPreferencesManager.saveGenericDataString(
                                        "app_launch_time_calvomex",
                                        DeviceInfo().getCurrentDateAndTime()
                                    )
                                    EventScheduler.schedule({
                                        EventManager().postEvent(
                                            EventRequest(
                                                EventType.APP_LAUNCHED.value,
                                                C_2.d()
                                            ),
                                            CalvomexContext.getContext(),
                                            CalvomexContext.getContext()
                                        )
                                    }, EventType.APP_LAUNCHED.value)
                                }
                            }
                        }
                    }
                } catch (_: Exception) {
                    // ignore
                }
            }
        } catch (_: Exception) {
            // ignore
        }
    }
}
