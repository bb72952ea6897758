/*
 * Runs as a short-lived foreground service that posts an APP_EXIT event and then stops itself.
 * onStartCommand creates the notification channel, puts the service in the foreground with a
 * notification on that channel, and calls performNetworkCall. performNetworkCall launches an IO
 * coroutine that posts the event through a new EventManager. After the post returns or throws, a
 * 2000 ms callback on the service's handler removes the notification and stops the service.
 * onDestroy clears that callback if it is still pending.
 */
package com.calvomex.insights.firebaseservices

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log
import com.calvomex.insights.classes.EventManager
import app.analytics.EventType
import model.EventModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class BackgroundService : Service() {

    private val NOTIFICATION_ID = 12345
    /**
     * The channel created in createNotificationChannel and the notification built in
     * buildNotification must use this same ID, or the notification has no valid channel on API 26
     * and above.
     */
    private val CHANNEL_ID = "ForegroundServiceChannel"

    var campaignCustomerInstanceId: String = ""
    var type: String = ""

    /**
     * Handler() binds to the looper of the thread that creates the service, which is the main
     * thread, so the stop callback runs there and onDestroy can cancel it.
     */
    private val handler = Handler()


    /**
     * The channel is created before startForeground so that the notification's channel exists when
     * the notification is shown.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()
        val notification = buildNotification()
        startForeground(NOTIFICATION_ID, notification)

    // From API 33 the data-sync foreground service type is passed explicitly; below that, the
    // two-argument overload is used.
    if (Build.VERSION.SDK_INT < 33){
        startForeground(NOTIFICATION_ID, notification)
    }else
    {
        startForeground(NOTIFICATION_ID, notification,ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
    }


        performNetworkCall()
        Log.d("Background", "Background Service Called")
        // START_STICKY has the system recreate a killed service and call onStartCommand again,
        // which posts another APP_EXIT event.
        return START_STICKY
    }

    private  fun  buildNotification(): Notification {
        return Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(applicationInfo.icon)
            .build()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private suspend fun makeNetworkRequest(): String {
        return withContext(Dispatchers.IO) {
            // Simulate a network request
            delay(3000) // Simulate a delay
            "Response from network"
        }
    }

    private fun createNotificationChannel() {
        // Create the notification channel (required for Android 8.0 and above)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            val manager = getSystemService(NotificationManager::class.java)
            // getSystemService can return null, hence the safe call. Creating a channel whose ID
            // already exists does not add a second channel.
            manager?.createNotificationChannel(channel)
        }
    }

    private fun performNetworkCall() {
        Log.d("Background", "Perform Network Called")
        // Perform network operations on a background thread
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (type == "view") {

                }
                if (type == "click") {

                }

                // This inner launch starts its own coroutine, so exceptions from postEvent are
                // handled by the inner catch and never reach the outer one.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                       Log.d("className", "App in background")
                        // A fresh EventManager is built for each call, with the service as the
                        // context and null as the third argument.
                        EventManager().postEvent(
                            EventModel(
                                EventType.APP_EXIT.value,
                                emptyMap()
                            ), this@BackgroundService, null)

                    } catch (ex: Exception) {
                       Log.v("className", "Exception : $ex")
                    } finally {
                        // The 2000 ms delay starts only after the APP_EXIT post has returned.
                        handler.postDelayed({
                            stopForeground(true) // Remove the notification
                            stopSelf()           // Stop the foreground service
                        }, 2000)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        // Remove all callbacks and messages from the handler
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


}
