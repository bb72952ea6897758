/*
 * Decides, one second after each call, whether to post an APP_LAUNCHED event, throttled by a
 * stored last-launch time and DeviceIdentityHolder.thresholdSeconds. Each call starts its own IO
 * coroutine, so overlapping calls from InstallTracker and LaunchCaptureController run
 * independently and each reads and writes the same preference key. The posting itself is handed to
 * EventScheduler under the APP_LAUNCHED name.
 */
package app.install

import app.analytics.DurationUnit
import app.analytics.EventType
import android.content.Context
import com.calvomex.insights.classes.EventManager
import com.calvomex.insights.classes.CalvomexContext
import com.calvomex.insights.localrespository.AppDatabase
import com.calvomex.insights.localrespository.SharedPreferencesManager
import model.EventModel
import scheduler.EventScheduler
import utils.DeviceIdentityHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import utils.DeviceInfo

internal class LaunchTracker(private val appContext: Context) {

    /**
     * Posts only when APP_LAUNCHED has stored properties and "app_install_success_new_calvomex" is
     * true. Otherwise it returns without writing anything. Exceptions are swallowed without
     * logging.
     */
    fun scheduleLaunchCheck() {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Waiting 1 second means the check reads preferences as they stand a second
                    // after the call, including values the caller wrote just before calling.
                    delay(1000)

                    val db = AppDatabase.getDatabase(appContext)
                    // These are the rows stored under the APP_LAUNCHED name; with none, the call
                    // ends without posting.
                    val eventProperties =
                        db.eventDao.getByName(EventType.APP_LAUNCHED.value)

                    if (eventProperties.isNotEmpty()) {
                        if (SharedPreferencesManager.instance.isKeyContained("app_install_success_new_calvomex")) {
                            if (SharedPreferencesManager.instance.getGenericKeyData("app_install_success_new_calvomex")) {
                                // Post only when the last launch is older than the threshold
                                if (SharedPreferencesManager.instance.isKeyContained("app_launch_time_calvomex")) {
                                    // Despite its name, this holds the last launch-check time, not
                                    // the install time.
                                    val installDate =
                                        SharedPreferencesManager.instance.getGenericKeyDataString("app_launch_time_calvomex")!!
                                    val timeCount = DeviceInfo().getTimeDifference(
                                        installDate, DurationUnit.SECONDS.value
                                    )

                                    // Both branches write the current time, so the window is
                                    // measured from the last check, not the last post. Example
                                    // with a 30-second threshold: a post at 0, then a check at 10
                                    // gives 10 and only refreshes, and a check at 45 gives 35 and
                                    // posts. isForced blocks posting here while still refreshing
                                    // the time.
                                    if (timeCount <= DeviceIdentityHolder.thresholdSeconds || DeviceIdentityHolder.isForced) {
                                        SharedPreferencesManager.instance.saveGenericDataString(
                                            "app_launch_time_calvomex",
                                            DeviceInfo().currentDateAndTime
                                        )
                                    } else {
                                        SharedPreferencesManager.instance.saveGenericDataString(
                                            "app_launch_time_calvomex",
                                            DeviceInfo().currentDateAndTime
                                        )

                                        EventScheduler.schedule({
                                            // The event is built with the context holder's
                                            // context, not appContext.
                                            EventManager().postEvent(
                                                EventModel(
                                                    EventType.APP_LAUNCHED.value,
                                                    emptyMap()
                                                ),
                                                CalvomexContext.getContext(),
                                                CalvomexContext.getContext()
                                            )
                                        }, EventType.APP_LAUNCHED.value)
                                    }
                                } else {
                                    // With no launch time stored yet, the first check that gets
                                    // this far posts at once and starts the window.
                                    SharedPreferencesManager.instance.saveGenericDataString(
                                        "app_launch_time_calvomex",
                                        DeviceInfo().currentDateAndTime
                                    )
                                    EventScheduler.schedule({
                                        EventManager().postEvent(
                                            EventModel(
                                                EventType.APP_LAUNCHED.value,
                                                emptyMap()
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
