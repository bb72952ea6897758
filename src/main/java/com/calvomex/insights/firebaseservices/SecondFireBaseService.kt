/*
 * Turns a data-only push message into a system notification and reports that it was seen.
 * notificationMessage is the entry point. It accepts only "app_sdk" messages that carry
 * "campaignCustomerInstanceId", posts a view event at once and possibly again after three seconds,
 * records the instance id, stores the deep link and builds a broadcast PendingIntent. It then
 * calls createNotification unless "isSilent" forbids it. createNotification reads the payload,
 * picks or creates a notification channel keyed by the sound name, and may fetch an image through
 * getBitmapFromUrl. The deep link, key-value payload, sound and channel id are kept in fields of
 * the instance and in SharedPreferencesManager, so notificationMessage must set them before
 * createNotification reads them.
 */
package com.calvomex.insights.firebaseservices

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.calvomex.insights.classes.EventManager
import com.calvomex.insights.classes.ErrorLogger
import com.calvomex.insights.localrespository.SharedPreferencesManager
import app.analytics.EventType
import app.analytics.PopupEventType
import utils.DeviceIdentityHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

class SecondFireBaseService {
    /**
     * Log tag for most messages here. It is read from FireBaseMessagingService's simple name, not
     * from this class.
     */
    private val className: String? = FireBaseMessagingService::class.simpleName
    /**
     * notificationMessage clears this for each message and fills it from "notificationAction".
     * createNotification may then replace it with the first entry of "actions". Its value is saved
     * under DEEP_LINK_NOTIFICATION_calvomex for the tap handler.
     */
    private var deepLink = ""

    //init constants
    companion object {
        /**
         * Used only for the log line at the start of notificationMessage.
         */
        private const val TAG = "FirebaseMessaging"
        /**
         * Id of the shared default channel, used whenever no custom sound channel applies.
         */
        const val CHANNEL_ID = "calvomex"
        /**
         * Every notification is posted with this same id, so a new message replaces the one
         * already shown instead of adding another.
         */
        const val NOTIFICATION_ID = 123
    }

    /**
     * Extra name under which the raw keyValuePairs string is put on the launch and browser
     * intents.
     */
    private val KEY_VALUE_PAIR = "keyValuePair"
    /**
     * Raw "keyValuePairs" text from the payload. It is set only when that field is present and not
     * blank, and it is never cleared. A later message without the field therefore keeps the
     * earlier value.
     */
    private var keyValuePairObject = ""
    /**
     * Set only on Android O and later. Below that it stays empty, and NotificationCompat ignores
     * the channel id on those versions.
     */
    private var selectChannelID: String = ""
    /**
     * Name of a raw sound resource taken from the payload. It doubles as the preferences key that
     * maps the sound to its channel.
     */
    private var notificationSound: String = ""
    /**
     * Name of the channel created for a new sound, in the form "CALVOMEX-n". The same text is used
     * as the channel id.
     */
    private var channelName: String = ""
    /**
     * Exposed through getApp_icon and setApp_icon. createNotification works with its own local
     * icon value instead.
     */
    private var appIcon: Int = 0

    /**
     * Builds and posts one notification from the payload and the given tap intent. Title,
     * subtitle, body and notificationAction are copied only when not blank. The image URL and
     * sound name are copied even when empty. On Android O and later a channel is chosen first,
     * then one of six builder shapes is picked by image, intent and action button. Any exception
     * is logged and nothing is shown. Causes include bad "actions" JSON, a non-numeric stored
     * counter or icon, or a bad image URL scheme.
     */
    private fun createNotification(
        remoteMessage: RemoteMessage,
        intent: PendingIntent?,
        context: Context
    ) {

        val notificationManager =  context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        Log.d("remote data : ", "" + remoteMessage)


        try {
            var notoTitle: String = ""
            var notoSubtitle: String = ""
            var notoBody: String = ""
            var notoImageUrl: String = ""
            var actionText = ""
            var actionTitle = ""


            //parsing title and description
            if (remoteMessage.data != null) {

                // Each text field is checked for presence and then for blankness, so an empty or
                // whitespace value leaves the "" default.
                if (remoteMessage.data["title"] != null) {
                    if (!remoteMessage.data["title"]!!.isNullOrBlank()) {
                        notoTitle = remoteMessage.data["title"].toString()
                    }
                }

                if (remoteMessage.data["subtitleMessage"] != null) {
                    if (!remoteMessage.data["subtitleMessage"]!!.isNullOrBlank()) {
                        notoSubtitle = remoteMessage.data["subtitleMessage"].toString()
                    }
                }

                if (remoteMessage.data["body"] != null) {
                    if (!remoteMessage.data["body"]!!.isNullOrBlank()) {
                        notoBody = remoteMessage.data["body"].toString()
                    }
                }

                // No blank check here. An empty "image" value makes getBitmapFromUrl return null,
                // which selects the text-only layout.
                if (remoteMessage.data["image"] != null) {
                    notoImageUrl = remoteMessage.data["image"].toString()
                    Log.d(className, "url = $notoImageUrl")
                }

                // Reset for each call because the field outlives the message. Without this, a
                // sound from an earlier message would carry into one that has none.
                notificationSound = ""
                if (remoteMessage.data["notificationSound"] != null) {
                    notificationSound =
                        remoteMessage.data["notificationSound"].toString()
                    Log.d(className, "notificationSound = $notificationSound")
                }
                // Sets both the button target and the deep link. A non-empty "actions" array below
                // overrides both.
                if (remoteMessage.data["notificationAction"] != null) {
                    if (!remoteMessage.data["notificationAction"]!!.isNullOrBlank()) {
                        actionText = remoteMessage.data["notificationAction"].toString()
                        deepLink = actionText
                    }
                }

                if (remoteMessage.data["actions"] != null) {
                    if (!remoteMessage.data["actions"]!!.isNullOrBlank()) {
                        val jsonArrayString: String? = remoteMessage.data["actions"]
                        val jsonArray = JSONArray(jsonArrayString)

                        // only the first action in the array is used
                        if (jsonArray.length() > 0) {
                            val jsonObject: JSONObject = jsonArray.getJSONObject(0)

                            val actionName: String = jsonObject.getString("action")
                            deepLink = actionName
                            // This overwrites the deep link that notificationMessage saved just
                            // before calling here. The tap handler therefore sees the action name
                            // rather than notificationAction.
                            SharedPreferencesManager.instance.saveGenericDataString("DEEP_LINK_NOTIFICATION_calvomex", deepLink)
                            actionText = actionName
                            actionTitle = jsonObject.getString("title")

                            Log.d(className, "Action: $actionName, Title: $actionTitle")
                        }
                    }
                }
            }

            // Channels exist only from Android O (API 26). On older versions this block is
            // skipped, and the sound and channel logic do not apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //for oreo and above
                var channelId = CHANNEL_ID // replaced below when a channel for the custom sound exists
                if (notificationSound.isNotEmpty()) {
                    // using custom sounds
                    val notificationUri =  Uri.parse(
                        "android.resource://${context.applicationInfo.packageName}/raw/$notificationSound"
                    )
                    if (notificationUri != null) {
                        // Each sound name gets a channel only once. After the first message with
                        // that sound, the name is a stored key that maps to its channel, and later
                        // messages reuse that channel. A fresh channel is needed because a
                        // channel's sound cannot be changed after creation.
                        if (!SharedPreferencesManager.instance.isKeyContained(notificationSound)) {
                            // no channel exists yet for this sound
                            if (SharedPreferencesManager.instance.isKeyContained("CHANNEL_NUMBER_CALVOMEX")) {
                                var channelNumber: String =
                                    SharedPreferencesManager.instance.getGenericKeyDataString("CHANNEL_NUMBER_CALVOMEX")!!
                                // The persisted counter makes every new sound's channel unique.
                                // For example, a stored "2" becomes "3" and the channel is named
                                // "CALVOMEX-3". A non-numeric stored value throws here.
                                channelNumber = (channelNumber.toInt() + 1).toString()
                                channelName = "CALVOMEX-${channelNumber}"
                                SharedPreferencesManager.instance.saveGenericDataString(
                                    "CHANNEL_NUMBER_CALVOMEX",
                                    channelNumber.toString()
                                )
                                SharedPreferencesManager.instance.saveGenericDataString(
                                    notificationSound,
                                    channelName
                                )
                            } else {
                                // First custom sound seen on this install: the counter starts at
                                // "1" and the channel is named "CALVOMEX-1".
                                SharedPreferencesManager.instance.saveGenericDataString(
                                    "CHANNEL_NUMBER_CALVOMEX",
                                    "1"
                                )
                                channelName = "CALVOMEX-1"
                                SharedPreferencesManager.instance.saveGenericDataString(
                                    notificationSound,
                                    "CALVOMEX-1"
                                )
                            }
                            // High importance is what lets the channel play its sound and show
                            // heads-up.
                            val mNewChannel =
                                NotificationChannel(
                                    channelName,
                                    channelName,
                                    NotificationManager.IMPORTANCE_HIGH
                                )
                            // The sound is marked as a notification sound, so it follows the
                            // notification volume.
                            val attributes: AudioAttributes =
                                AudioAttributes.Builder().setUsage(
                                    AudioAttributes.USAGE_NOTIFICATION
                                )
                                    .build()
                            mNewChannel.setSound(
                                notificationUri,
                                attributes
                            )
                            notificationManager.createNotificationChannel(mNewChannel)
                        }
                    } else { // sound uri could not be built
                        // Creating a channel whose id already exists keeps the existing one, so
                        // repeating this call on every message is allowed.
                        notificationManager.createNotificationChannel(
                            NotificationChannel(
                                CHANNEL_ID,
                                "CALVOMEX",
                                NotificationManager.IMPORTANCE_HIGH
                            )
                        )
                    }
                } else { // no custom sound specified
                    // Messages without a sound share this single default channel.
                    notificationManager.createNotificationChannel(
                        NotificationChannel(
                            CHANNEL_ID,
                            "CALVOMEX",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    )
                }
                // Resolves the channel for the sound by its stored mapping. For example, a second
                // distinct sound "chime" maps to "CALVOMEX-2" and is posted there. Without a sound
                // the id stays CHANNEL_ID.
                if (notificationSound.isNotEmpty()) {
                    if (SharedPreferencesManager.instance.isKeyContained(notificationSound)) {
                        channelId =
                            SharedPreferencesManager.instance.getGenericKeyDataString(notificationSound)!!
                    }
                }
                selectChannelID = channelId
            }

            // Starts from the app's own icon. When notification_icon_calvomex is stored, its
            // decimal text is parsed as the small-icon resource id. A non-numeric value throws,
            // and no notification is shown.
            var appIcon = context.applicationInfo.icon

            if (SharedPreferencesManager.instance.isKeyContained("notification_icon_calvomex")) {
                var resourceName = ""
                resourceName =
                    SharedPreferencesManager.instance.getGenericKeyDataString("notification_icon_calvomex")!!
                appIcon = resourceName.toInt()
            }

            val notification: NotificationCompat.Builder

            // A decoded image selects the big-picture layout with PRIORITY_DEFAULT. No image
            // selects the big-text layout with PRIORITY_HIGH. Each getBitmapFromUrl call in these
            // builders opens its own connection and decodes the image again.
            if (getBitmapFromUrl(notoImageUrl) != null) {
                // Without an intent, the notification has no tap target and no button.
                if (intent == null) {
                    notification =
                        NotificationCompat.Builder(context, selectChannelID)
                            .setSmallIcon(appIcon)
                            .setContentTitle(notoTitle)
                            .setContentText(notoBody)
                            .setSubText(notoSubtitle)
                            .setLargeIcon(getBitmapFromUrl(notoImageUrl))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setStyle(
                                NotificationCompat.BigPictureStyle().bigPicture(
                                    getBitmapFromUrl(notoImageUrl)
                                ).bigLargeIcon(null)
                            )
                            .setAutoCancel(true)
                } else {
                    // A button is added only when both the action name and its title came from
                    // "actions". "notificationAction" alone sets no title, so it never adds a
                    // button. The button fires the same PendingIntent as a tap on the body.
                    if (actionText.isNotBlank() && actionTitle.isNotBlank()) {
                        val notificationAction =
                            NotificationCompat.Action.Builder(0, actionTitle, intent)
                                .build()
                        notification =
                            NotificationCompat.Builder(context, selectChannelID)
                                .setSmallIcon(appIcon)
                                .setContentTitle(notoTitle)
                                .setSubText(notoSubtitle)
                                .setContentText(notoBody)
                                .addAction(notificationAction)
                                .setLargeIcon(getBitmapFromUrl(notoImageUrl))
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setContentIntent(intent) // what happens when user taps message
                                .setLargeIcon(getBitmapFromUrl(notoImageUrl))
                                .setStyle(
                                    NotificationCompat.BigPictureStyle().bigPicture(
                                        getBitmapFromUrl(notoImageUrl)
                                    ).bigLargeIcon(null)
                                )
                                .setAutoCancel(true)
                    } else {
                        notification =
                            NotificationCompat.Builder(context, selectChannelID)
                                .setSmallIcon(appIcon)
                                .setContentTitle(notoTitle)
                                .setSubText(notoSubtitle)
                                .setContentText(notoBody)
                                .setLargeIcon(getBitmapFromUrl(notoImageUrl))
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setContentIntent(intent) // what happens when user taps message
                                .setLargeIcon(getBitmapFromUrl(notoImageUrl))
                                .setStyle(
                                    NotificationCompat.BigPictureStyle().bigPicture(
                                        getBitmapFromUrl(notoImageUrl)
                                    ).bigLargeIcon(null)
                                )
                                .setAutoCancel(true)
                    }
                }
            } else {
                // Text-only layout. BigTextStyle shows the full body when the notification is
                // expanded.
                if (intent == null) {
                    notification =
                        NotificationCompat.Builder(context, selectChannelID)
                            .setSmallIcon(appIcon)
                            .setContentTitle(notoTitle)
                            .setContentText(notoBody)
                            .setSubText(notoSubtitle)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setStyle(NotificationCompat.BigTextStyle().bigText(notoBody))
                            .setAutoCancel(true)
                } else {
                    // Same rule as the image branch: the button needs both action text and a title
                    // from "actions".
                    if (actionText.isNotBlank() && actionTitle.isNotBlank()) {
                        val notificationAction =
                            NotificationCompat.Action.Builder(0, actionTitle, intent)
                                .build()
                        notification =
                            NotificationCompat.Builder(context, selectChannelID)
                                .setSmallIcon(appIcon)
                                .setContentTitle(notoTitle)
                                .setSubText(notoSubtitle)
                                .setContentText(notoBody)
                                .addAction(notificationAction)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setStyle(NotificationCompat.BigTextStyle().bigText(notoBody))
                                .setContentIntent(intent) // what happens when user taps message
                                .setAutoCancel(true)
                    } else {
                        notification =
                            NotificationCompat.Builder(context, selectChannelID)
                                .setSmallIcon(appIcon)
                                .setContentTitle(notoTitle)
                                .setSubText(notoSubtitle)
                                .setContentText(notoBody)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setStyle(NotificationCompat.BigTextStyle().bigText(notoBody))
                                .setContentIntent(intent) // what happens when user taps message
                                .setAutoCancel(true)
                    }
                }
            }
            // Posting under the fixed id replaces any notification still shown from an earlier
            // message.
            notificationManager.notify(NOTIFICATION_ID, notification.build())
        } catch (ex: Exception) {
            // Failures are only logged. The user sees nothing, and the view event already posted
            // by notificationMessage stays posted.
            ErrorLogger.log(ex,"createNotification")
        }
    }


    // to post impression
    private fun postNotificationView(context: Context, CustomerInstanceId: String?) {
        try {

            val EVENT_NAME = EventType.NOTIFICATION_VIEWED.value
            val DEVELOPER_EVENT_NAME = ""
            val POPUP_EVENT_TYPE = PopupEventType.VIEW.value
            val VALUE = ""
            SharedPreferencesManager.instance.saveCustomerInstanceId(CustomerInstanceId!!)
            Log.d(className, "Notification View Called CustomerInstanceId $CustomerInstanceId")
            EventManager().postEventInternal(
                EVENT_NAME,
                DEVELOPER_EVENT_NAME,
                POPUP_EVENT_TYPE,
                VALUE,
                context,
                CustomerInstanceId
            )

        } catch (ex: Exception) {
            ErrorLogger.log(ex,"postNotificationView")
        }
    }

    // handles an incoming push message and shows it when it is a CALVOMEX push
    fun notificationMessage(remoteMessage: RemoteMessage, context: Context) {

        // The whole handler is wrapped, so any failure in parsing, preferences or building is
        // logged under "onMessageReceived" and the message is dropped.
        try {
            Log.d(TAG, "FireBase Data is : $remoteMessage")
            // Runs before any SharedPreferencesManager call in this method.
            EventManager().initializeSharePreference(context)
            // if app_sdk
            if (remoteMessage.data["type"] != null && remoteMessage.data["campaignCustomerInstanceId"] != null) {
                if (remoteMessage.data["type"] == "app_sdk") { // CALVOMEX Push type

                    Log.v(className, " Notification view called")

                    val campaignCustomerInstanceId: String =
                        remoteMessage.data["campaignCustomerInstanceId"]!!
                    SharedPreferencesManager.instance.saveCustomerInstanceId(campaignCustomerInstanceId)
                    // Sets the flag that the delayed retry reads. If the flag is cleared within
                    // three seconds, the retry is skipped.
                    SharedPreferencesManager.instance.saveNotificationViewed(true)
                    // Reset for each message. It becomes true below only when "notificationAction"
                    // is present and not blank.
                    SharedPreferencesManager.instance.saveGenericDataBoolean(
                        "is_deep_present_calvomex",
                        false
                    )
                    postNotificationView(
                        context,
                        remoteMessage.data["campaignCustomerInstanceId"]
                    )

                    // A new scope is made for each message and tied to no lifecycle. The delay
                    // suspends the coroutine, not the main thread.
                    val coroutineScope = CoroutineScope(Dispatchers.Main)
                    coroutineScope.launch {
                        try {
                            delay(3000)
                            try {
                                val notificationViewed =
                                    SharedPreferencesManager.instance.isNotificationViewed()

                                // While the flag still reads true, the view event is posted a
                                // second time with the same instance id.
                                if (notificationViewed == true) {
                                    Log.v(className, "Retrying after 3 seconds")
                                    postNotificationView(
                                        context,
                                        remoteMessage.data["campaignCustomerInstanceId"]
                                    )
                                } else {
                                    Log.v(className, "Notification status already captured")
                                }
                            } catch (ex: Exception) {
                                ErrorLogger.log(ex,"postNotificationView")
                            }
                        } catch (ex: Exception) {
                            ErrorLogger.log(ex,"postNotificationView")
                        }
                    }

                    // save notification instances
                    var notificationInstances =
                        SharedPreferencesManager.instance.getNotificationInstances()
                    // The instance list is a comma-joined string, and each stored id is compared
                    // whole. For example, "a,b" plus "c" gives "a,b,c". Nothing is saved when
                    // the stored list is null.
                    if (campaignCustomerInstanceId!!.isNotEmpty() && notificationInstances != null) {
                        if (!notificationInstances.split(",").contains(campaignCustomerInstanceId)) {
                            // new notification came with a different instanceId
                            notificationInstances += ",$campaignCustomerInstanceId"
                            Log.v(className, " Notification instances $notificationInstances")
                            SharedPreferencesManager.instance.saveNotificationInstances(
                                notificationInstances
                            )
                        }
                    }

                    var intent: Intent? = null
                    // This holds the package name, not a class name. It is used only to check that
                    // the app has a launcher activity.
                    val launchActivityClass: String = context.applicationInfo.packageName

                    // Without a launcher intent nothing further happens: no deep link is stored
                    // and no notification is posted.
                    if (context.packageManager.getLaunchIntentForPackage(
                            launchActivityClass
                        ) != null
                    ) {
                        SharedPreferencesManager.instance.saveCustomerInstanceId(
                            campaignCustomerInstanceId
                        )
                        val appInformation = context.applicationInfo
                        val pn = appInformation?.packageName
                        // Only a non-blank value replaces the stored key-value text. Otherwise the
                        // previous field value stays.
                        if (remoteMessage.data["keyValuePairs"] != null) {
                            if (!remoteMessage.data["keyValuePairs"]!!.isBlank()) {
                                keyValuePairObject =
                                    remoteMessage.data["keyValuePairs"].toString()
                            }
                        }
                        if (pn != null) {
                            intent = context.packageManager.getLaunchIntentForPackage(pn)
                            // NEW_TASK is required to start an activity from a non-activity
                            // context, and CLEAR_TASK drops the app's existing task first.
                            intent?.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            // The extra's key comes from DeviceIdentityHolder, so the opened
                            // activity can read the instance id.
                            intent?.putExtra(
                                DeviceIdentityHolder.instanceIdExtraKey(),
                                campaignCustomerInstanceId
                            )
                            intent?.putExtra(
                                KEY_VALUE_PAIR,
                                keyValuePairObject
                            ) // read by the launched activity when the user taps the message
                        }

                        var intentDeepLink: PendingIntent
                        // Cleared here so a deep link from an earlier message is not stored for
                        // this one. It stays "" when "notificationAction" is absent or blank.
                        deepLink = ""

                        if (remoteMessage.data["notificationAction"] != null) {
                            if (!remoteMessage.data["notificationAction"]!!.isBlank()) {
                                deepLink =
                                    remoteMessage.data["notificationAction"].toString()

                                val data = Uri.parse(remoteMessage.data["notificationAction"].toString())
                                    .buildUpon()
                                    .appendQueryParameter("cInstanceId", campaignCustomerInstanceId)
                                    .build()

                                // Marks that this message carries a deep link. The flag was reset
                                // to false earlier for every message.
                                SharedPreferencesManager.instance.saveGenericDataBoolean("is_deep_present_calvomex",true)

                                val browserIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    data
                                )

                                browserIntent.flags =Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                browserIntent.putExtra(
                                    KEY_VALUE_PAIR,
                                    keyValuePairObject
                                ) // read by the opened activity when the user taps the message

                                intentDeepLink = PendingIntent.getActivity(
                                    context,
                                    0,
                                    browserIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )

                            }else{
                                intentDeepLink = PendingIntent.getActivity(
                                    context,
                                    0,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )
                            }
                        }else{
                            intentDeepLink = PendingIntent.getActivity(
                                context,
                                0,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                        }

                        // A tap goes to NotificationClickReceiver, which records the click and
                        // then opens the deep link kept here, or the app when there is none.
                        SharedPreferencesManager.instance.saveGenericDataString("DEEP_LINK_NOTIFICATION_calvomex", deepLink)
                        // Request code 0 with FLAG_UPDATE_CURRENT means every message reuses one
                        // PendingIntent. The receiver intent carries no extras, so per-message
                        // data reaches the receiver only through the preferences saved above.
                        // FLAG_IMMUTABLE keeps other apps from filling in the intent.
                        intentDeepLink = PendingIntent.getBroadcast(
                            context,
                            0,
                            Intent(context, NotificationClickReceiver::class.java),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        // Only the exact value "N" shows the notification. Any other value, such
                        // as "Y" or lowercase "n", keeps it silent. A missing key shows it.
                        if (remoteMessage.data != null && remoteMessage.data["isSilent"] != null) {
                            if (remoteMessage.data["isSilent"].toString() == "N") {
                                createNotification(remoteMessage, intentDeepLink, context)
                            }
                            Log.d(
                                className,
                                "isSilent Notification = " + remoteMessage.data["isSilent"].toString() + "}"
                            )
                        } else {
                            createNotification(remoteMessage, intentDeepLink, context)
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // Logged under the receiving callback's name, since the exception comes from handling
            // an incoming message.
            ErrorLogger.log(exception,"onMessageReceived")
        }
    }

    /**
     * Returns the decoded image, or null for an empty URL, for an IOException (including a
     * malformed URL), or for data BitmapFactory cannot decode. It connects and reads on the
     * calling thread. A non-HTTP scheme fails the cast with an exception that is not caught here
     * and reaches createNotification's catch.
     */
    private fun getBitmapFromUrl(url: String): Bitmap? {
        return try {
            if (url.isNotEmpty()) {
                val urlConnection = URL(url).openConnection() as HttpURLConnection
                try {
                    urlConnection.doInput = true
                    urlConnection.connect()
                    val input = urlConnection.inputStream
                    // use closes the stream after decoding, even when decoding throws.
                    input.use { BitmapFactory.decodeStream(it) }
                } finally {
                    // Disconnects in finally, so the connection is released on both success and
                    // failure.
                    urlConnection.disconnect()
                }
            } else {
                null
            }
        } catch (e: IOException) {
            // Errors are reported through EventManager and turned into null, so the caller falls
            // back to the text layout.
            EventManager().exceptionLog(e, "image-postNotificationView")
            null
        }
    }


    /**
     * Reads the appIcon field. That field is set only through setApp_icon and is not what
     * createNotification uses.
     */
    fun getApp_icon(): Int {
        return appIcon
    }

    /**
     * Stores a resource id in the appIcon field. createNotification uses its own local icon value
     * instead.
     */
    fun setApp_icon(app_icon: Int) {
        this.appIcon = app_icon
    }
}
