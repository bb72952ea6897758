/*
 * Handles a tap on a notification broadcast. It first records a notification-clicked event for the
 * stored customer instance id, then waits two seconds before choosing where to send the user. If
 * shared preferences hold the deep-link key with a non-empty value, it opens that link as a view
 * intent, and falls back to a browser with an http scheme added when that fails. Otherwise it
 * relaunches the app's own launch activity with a clicked marker. Shared preferences carry all
 * state between these steps, and errors are logged rather than thrown.
 */
package com.calvomex.insights.firebaseservices

import app.analytics.EventType
import app.analytics.PopupEventType
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.calvomex.insights.classes.ErrorLogger
import com.calvomex.insights.classes.EventManager
import com.calvomex.insights.localrespository.SharedPreferencesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationClickReceiver : BroadcastReceiver() {
    /**
     * The log tag is taken from FireBaseMessagingService's simple name, not from this receiver's.
     */
    val className = FireBaseMessagingService::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        try {
            Log.d("NotificationClickReceiver", "Notification click capture")

            // Notification tracking
            val customerInstanceId = SharedPreferencesManager.instance.customerInstanceId!!
            // The id on the line above is force-unwrapped, so a null id throws into the outer
            // catch, which logs it; then neither the event nor the delayed navigation happens.
            postNotificationView(context, customerInstanceId)

            // Navigation runs 2000 ms later on the main looper, after onReceive has already
            // returned; the coroutine on Dispatchers.Main keeps the work on that same thread.
            Handler(Looper.getMainLooper()).postDelayed({
                CoroutineScope(Dispatchers.Main).launch {
                    // The key's presence picks the deep-link branch, but the stored value must
                    // also be non-empty, or control falls through to the app launch below.
                    val isDeepLink = SharedPreferencesManager.instance.isKeyContained("DEEP_LINK_NOTIFICATION_calvomex")
                    if (isDeepLink) {
                        val deepLink = SharedPreferencesManager.instance.deepLink!!
                        if (deepLink.isNotEmpty()) {
                            Log.d(className, "Deep link found !!")
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                val deeplink = SharedPreferencesManager.instance.deepLink!!
                                intent.data = Uri.parse(deeplink)
                                // A receiver context has no task of its own.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(intent)
                            } catch (ex: Exception) {
                                Log.d(className, "Deep Link Activity not found $ex")
                                // Fallback to browser if not a valid deep link
                                var url = SharedPreferencesManager.instance.deepLink!!
                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                    url = "http://$url"
                                }
                                val uri = Uri.parse(url)
                                openInBrowser(context, uri)
                            }
                            // Returning here keeps the app-launch path below from also starting an
                            // activity.
                            return@launch // Exit after handling deep link or fallback
                        }
                    }

                    try {
                        val packageNameD = context.applicationInfo.packageName
                        val packageManager = context.applicationContext.packageManager
                        val resultIntent = packageManager?.getLaunchIntentForPackage(packageNameD)

                        // When the package has no launch activity, nothing is started and the tap
                        // only produces the tracking event.
                        if (resultIntent != null) {
                            val intent = packageManager.getLaunchIntentForPackage(packageNameD)

                            intent?.apply {
                                putExtra("NOTIFICATION", "CLICKED")

                                // isDeepLink can be true here only when the stored link was empty,
                                // because a non-empty link returns earlier.
                                if (isDeepLink) {
                                    putExtra("customerInstanceId", "1234")
                                }

                                // CLEAR_TASK together with NEW_TASK finishes any existing task of
                                // the app, so the launch activity starts fresh.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            }


                            context.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        Log.d(className, "Activity not found $e")
                    }
                }
            }, 2000)
        } catch (exception: Exception) {
            ErrorLogger.logException(exception, "onReceive NotificationClickReceiver")
        }
    }

    /**
     * Posts the click event, then removes the stored customer instance id key, logging whether the
     * key exists before and after removal.
     */
    private fun postNotificationView(context: Context, customerInstanceId: String) {
        try {
            Log.d(
                className,
                "Notification Click Called CustomerInstanceId $customerInstanceId")
            val eventManager = EventManager()
            eventManager.postEventInternal(
                EventType.NOTIFICATION_CLICKED.value,
                "",
                PopupEventType.CLICK.value,
                "",
                context,
                customerInstanceId
            )

            Log.d(
                className,
                "Notification Click Called CustomerInstanceId ${
                    SharedPreferencesManager.instance.isKeyContained(
                        "customer_instance_id_calvomex"
                    )
                }"
            )
            // The key is removed only if postEventInternal returned without throwing; an exception
            // jumps to the catch and the key stays.
            SharedPreferencesManager.instance.removeKey("customer_instance_id_calvomex")
            Log.d(
                className,
                "Notification Click Called CustomerInstanceId ${
                    SharedPreferencesManager.instance.isKeyContained(
                        "customer_instance_id_calvomex"
                    )
                }"
            )
        } catch (exception: Exception) {
            ErrorLogger.logException(exception, "postNotificationView")
        }
    }

    // Function to open a URL in the browser if deep link fails
    fun openInBrowser(context: Context, uri: Uri) {
        // The deep-link key is cleared only after the browser activity starts; if no activity
        // handles the URI, the key stays stored for the next click.
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, uri)
            browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(browserIntent)
            SharedPreferencesManager.instance.removeKey("DEEP_LINK_NOTIFICATION_calvomex")
        } catch (e: Exception) {
            Log.d(className, "Activity not found $e")
            val packageName = context.applicationInfo.packageName
            val resultIntent = context.applicationContext
                .packageManager
                .getLaunchIntentForPackage(packageName)
            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntentWithParentStack(resultIntent)
            stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // The failure is logged locally and also reported through EventManager.exceptionLog.
            val eventManager = EventManager()
            eventManager.exceptionLog(e, "openInBrowser")
        }
    }
}
