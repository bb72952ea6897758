/*
 * Gathers device, app, network and clock details for the SDK, such as the OS and package version
 * strings, device and session identifiers, request headers and network type. The device identity
 * lives in two places: in memory in DeviceIdentityHolder and on disk in SharedPreferencesManager
 * under unique_device_identity_calvomex. getUniqueDeviceId keeps these two copies in step. Time
 * helpers write and read the same "yyyy-MM-dd HH:mm:ss" pattern in the default locale, so
 * getTimeDifference can compare a stored string with now. Most methods catch their own exceptions,
 * log them, and return a fallback such as "", "-", true, false or 0 instead of throwing.
 */
package utils

import app.analytics.DurationUnit
import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.calvomex.insights.classes.ErrorLogger
import com.calvomex.insights.classes.EventManager
import com.calvomex.insights.localrespository.SharedPreferencesManager
import java.nio.ByteBuffer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Holds no mutable state, so instances are created freely; getSessionId itself builds a new
 * DeviceInfo() to format the session time.
 */
class DeviceInfo {
    private val TAG = DeviceInfo::class.simpleName
    /**
     * Both currentDateAndTime and parseTimestamp use this pattern. If it changes, strings written
     * with the old pattern fail to parse, and parseTimestamp returns 0 for them.
     */
    val dateFormat: String = "yyyy-MM-dd HH:mm:ss"
    /**
     * Prefixes the release string, so a release of "14" gives "Android 14". On failure it returns
     * an empty string.
     */
    val osAndVersion: String
        get() {
            try {
                return "Android " + Build.VERSION.RELEASE
            } catch (e: Exception) {
                ErrorLogger.logError(e, "getOsAndVersion")
                return ""
            }
        }

    /**
     * Returns the raw release string, without the "Android " prefix and without the try/catch used
     * by osAndVersion.
     */
    val osVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * Builds "<package> <versionName> <versionCode>". With a null context every part is null, so
     * the text reads "null null null". Only NameNotFoundException is caught, and it yields an
     * empty string.
     */
    fun getClientAppVersion(activity: Context?): String {
        try {
            val packageManager = activity?.getPackageManager()
            val packageName = activity?.getPackageName()

            val packageInfo = packageManager?.getPackageInfo(packageName ?: "", 0)

            return "$packageName ${packageInfo?.versionName} ${packageInfo?.versionCode}"
        } catch (e: PackageManager.NameNotFoundException) {
            EventManager().exceptionLog(e, "getClientAppVersion")
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns false when there is no active network or no capabilities. A null context makes the
     * ConnectivityManager cast throw, and any exception is logged and reported as true.
     */
    fun isNetworkConnected(activity: Context?): Boolean {
        try {
            val interfaces = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = interfaces.activeNetwork ?: return false
            val actNw = interfaces.getNetworkCapabilities(network) ?: return false

            return actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (e: Exception) {
            ErrorLogger.logError(e, "getHeaders")
        }
        return true
    }

    /**
     * Checks the argument only for null or emptiness and never compares it with the stored key.
     * After that, only an explicit false from isAPIKeyVerified rejects it.
     */
    fun validateApiKey(apiKey: String?): Boolean {
        try {
            if (apiKey == null || apiKey.isEmpty()) {
                Log.d(TAG, "Provided API KEY $apiKey is empty or null. Please provide a valid API Key.")
                return false
            }

            val instance = SharedPreferencesManager.instance
            if (instance.isAPIKeyVerified() == false || instance.isAPIKeyVerified() == false) {
                Log.d(TAG, "Provided API KEY is not verified. Please provide a valid API Key.")
                return false
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e, "ValidateAPIKey")
            return false
        }

        return true
    }


    /**
     * Recomputed on every read and truncated to whole seconds by the pattern.
     */
    val currentDateAndTime: String
        get() {
            try {
                val currentDate = Calendar.getInstance().time

                val dateFormat: DateFormat = SimpleDateFormat(
                    this.dateFormat,
                    Locale.getDefault()
                )
                return dateFormat.format(currentDate)
            } catch (e: Exception) {
                ErrorLogger.logError(e, "getCurrentDateAndTime")
            }
            return ""
        }

    /**
     * On API 29 and above it returns ANDROID_ID. Below that it returns the telephony device id
     * when non-null, else ANDROID_ID. The TelephonyManager cast runs first on every version, so a
     * null context, or any other exception such as a denied phone permission, yields an empty
     * string.
     */
    fun getDeviceId(activity: Context?): String {
        try {
            val telephonyManager = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Settings.Secure.getString(activity?.getContentResolver(), Settings.Secure.ANDROID_ID)
            } else {
                if (telephonyManager.getDeviceId() != null) {
                    telephonyManager.deviceId
                } else {
                    Settings.Secure.getString(activity!!.getContentResolver(), Settings.Secure.ANDROID_ID)
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e, "getDeviceId")

            return ""
        }
    }

    /**
     * Returns the stored key as it is, which may be null. An empty string comes back only when
     * reading throws.
     */
    fun getApiKey(): String? {
        try {
            return SharedPreferencesManager.instance.getAPIKey()
        } catch (e: Exception) {
            ErrorLogger.logError(e, "getHeaders")
            return ""
        }
    }

    /**
     * The !! turns a missing key into an exception, so a null key yields an empty map rather than
     * headers without authorization. The key is read a second time when the map is built.
     */
    val headers: Map<String, String>
        get() {
            try {
                val apiKey = SharedPreferencesManager.instance.getAPIKey()!!
                // the key itself is kept out of the log
                Log.d("API KEY = ", if (apiKey.isEmpty()) "empty" else "set")

                return mapOf(
                    "Content-Type" to "application/json",
                    "authorization" to SharedPreferencesManager.instance.getAPIKey()!!
                )
            } catch (e: Exception) {
                EventManager().exceptionLog(e, "getHeaders")
            }
            return emptyMap()
        }

    /**
     * Resolves an identity in this order: the in-memory holder, then the stored value, then
     * getDeviceId, then a random UUID. Each new value is saved and read back before it goes into
     * the holder, so memory matches what storage returns.
     */
    fun getUniqueDeviceId(context: Context?): String? {
        try {
            // An empty or blank holder means this process has not resolved an identity yet.
            if (DeviceIdentityHolder.getIdentity().isEmpty() || DeviceIdentityHolder.getIdentity().isBlank()) {
                if (SharedPreferencesManager.instance
                        .isKeyContained("unique_device_identity_calvomex")
                ) {
                    var key = SharedPreferencesManager.instance
                        .getGenericKeyDataString("unique_device_identity_calvomex")
                    // The key exists but holds nothing usable, so it is replaced with a fresh
                    // UUID.
                    if (key == null || key.isEmpty()) {
                        key = UUID.randomUUID().toString()
                        SharedPreferencesManager.instance
                            .saveGenericDataString("unique_device_identity_calvomex", key)
                        DeviceIdentityHolder
                            .setIdentity(
                                SharedPreferencesManager.instance
                                    .getGenericKeyDataString("unique_device_identity_calvomex")!!
                            )
                    } else {
                        DeviceIdentityHolder.setIdentity(key)
                    }
                    return DeviceIdentityHolder.getIdentity()
                }
                // No stored key exists, so the id is seeded from getDeviceId. An empty or blank
                // result falls through to a random UUID.
                var id: String? = getDeviceId(context)

                if (id!!.isNotEmpty() && !id.isBlank()) {
                    SharedPreferencesManager.instance
                        .saveGenericDataString("unique_device_identity_calvomex", id)
                    id = SharedPreferencesManager.instance
                        .getGenericKeyDataString("unique_device_identity_calvomex")
                    // If the read-back is null or empty, a UUID is stored instead and then read
                    // back again.
                    if (id == null || id.isEmpty()) {
                        id = UUID.randomUUID().toString()
                        SharedPreferencesManager.instance
                            .saveGenericDataString("unique_device_identity_calvomex", id)
                        id =
                            SharedPreferencesManager.instance
                                .getGenericKeyDataString("unique_device_identity_calvomex")!!
                    }
                } else {
                    id = UUID.randomUUID().toString()
                    SharedPreferencesManager.instance
                        .saveGenericDataString("unique_device_identity_calvomex", id)
                    id =
                        SharedPreferencesManager.instance
                            .getGenericKeyDataString("unique_device_identity_calvomex")!!
                }

                DeviceIdentityHolder.setIdentity(id)
            } else {
                // The identity is already in memory, so it is written to storage only when the key
                // is absent there.
                if (!SharedPreferencesManager.instance
                        .isKeyContained("unique_device_identity_calvomex")
                ) {
                    var key = DeviceIdentityHolder.getIdentity()
                    SharedPreferencesManager.instance
                        .saveGenericDataString("unique_device_identity_calvomex", key)
                }
            }

            return DeviceIdentityHolder.getIdentity()
        } catch (e: Exception) {
            // Any failure still returns an identity: a random UUID placed in the holder but not
            // saved. A later call then takes the else branch and stores it if the key is still
            // missing.
            ErrorLogger.logError(e, "getRandomUUID")
            val fallbackId = UUID.randomUUID().toString()
            DeviceIdentityHolder.setIdentity(fallbackId)
            return fallbackId
        }
    }

    /**
     * Returns true when first install is within five minutes of now. Installed at 12:00:00 and
     * called at 12:04:59 gives true; called at 12:05:01 gives false. An install time of -1 gives
     * false, and so does a null context, through the caught exception from !!.
     */
    fun isNewInstall(context: Context?): Boolean {
        try {
            val installTime: Long = getFirstInstallTime(context!!)

            if (installTime == -1L) return false

            val now = System.currentTimeMillis()
            val fiveMinutesInMillis: Long = (5 * 60 * 1000).toLong()

            return (now - installTime) <= fiveMinutesInMillis
        } catch (e: Exception) {}

        return false
    }

    /**
     * Returns the package's first install time in epoch milliseconds, or -1 when the package is
     * not found.
     */
    fun getFirstInstallTime(context: Context): Long {
        try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            System.out.print(packageInfo.firstInstallTime.toString() + " install Time")

            return packageInfo.firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            System.out.print("-1  install Time")
            return -1
        }
    }

    // Calculate the time difference based on the specified unit
    fun calculateTimeDifference(timestamp1: Long, timestamp2: Long, unit: Int): Long {
        var timeDifference:Long = 0

        try {
            val calendar = Calendar.getInstance()

            val currentTimeMillis = calendar.getTimeInMillis()

            // The difference is timestamp1 minus timestamp2, so the result is negative when
            // timestamp1 is earlier.
            val differenceInMillis = timestamp1 - timestamp2

            // Minutes stays the result when unit matches none of the three DurationUnit values
            // checked below.
            timeDifference =
                TimeUnit.MILLISECONDS.toMinutes(differenceInMillis)

            // TimeUnit truncates toward zero. A difference of 5,400,000 ms gives 5400 seconds, 90
            // minutes or 1 hour, and 5,399,999 ms also gives 1 hour but 89 minutes.
            if (unit == DurationUnit.SECONDS.value) {
                timeDifference = TimeUnit.MILLISECONDS.toSeconds(differenceInMillis)
            }
            if (unit == DurationUnit.MINUTES.value) {
                timeDifference = TimeUnit.MILLISECONDS.toMinutes(differenceInMillis)
            }
            if (unit == DurationUnit.HOURS.value) {
                timeDifference = TimeUnit.MILLISECONDS.toHours(differenceInMillis)
            }
        } catch (exception: Exception) {
            ErrorLogger.logError(exception, "calculateTimeDifference")
            return 0
        }
        // Either timestamp being 0 forces 0. This also covers a string that parseTimestamp could
        // not parse.
        if (timestamp1 != 0L && timestamp2 != 0L) {
            return timeDifference
        } else {
            return 0
        }
    }

    // Parse a timestamp string into a Long value
    private fun parseTimestamp(timestamp: String): Long {
        // Returns epoch milliseconds read in the default time zone, or 0 for a string that does
        // not match the pattern.
        var timeInMilliseconds: Long = 0

        try {
            val dateFormat: DateFormat = SimpleDateFormat(this.dateFormat, Locale.getDefault())
            val mDate = dateFormat.parse(timestamp)

            timeInMilliseconds = mDate?.time ?: 0

        } catch (exception: Exception) {
            EventManager().exceptionLog(exception, "getHeaders")
            exception.printStackTrace()
        }

        return timeInMilliseconds
    }

    // Get the time difference in the specified unit
    fun getTimeDifference(lastActivityTime: String, unit: Int): Long {
        var difference: Long = 0

        try {
            // The literal string "null" and the empty string both return 0 without parsing.
            if (lastActivityTime != "null" && lastActivityTime != "") {
                val parsedTimestamp = parseTimestamp(lastActivityTime)

                // Now is formatted and reparsed rather than read as raw millis, so both sides are
                // truncated to whole seconds and interpreted in the same zone.
                val currentTimeStamp = parseTimestamp(currentDateAndTime)

                difference = calculateTimeDifference(currentTimeStamp, parsedTimestamp, unit)
            } else {
                return 0
            }
        } catch (exception: Exception) {
            ErrorLogger.logError(exception, "getTimeDifference")
        }

        return difference
    }


    // Get the SDK version
    fun getSdkVersion(): String {
        return "38"
    }

    /**
     * Reuses the stored session id when it is present and not blank. Otherwise it creates one from
     * the current time, saves it, and records currentDateAndTime as the session time. It returns
     * "" only when storage access throws.
     */
    fun getSessionId(): String? {
        try {
            var id = SharedPreferencesManager.instance.getSessionId()
            if (id == null || id.isEmpty() || id.isBlank()) {
                id = createTimestampUuid()

                SharedPreferencesManager.instance.saveSessionId(id)
                SharedPreferencesManager.instance.saveSessionTime(DeviceInfo().currentDateAndTime)
                Log.v(TAG, "session id new " + id)
            }

            return id
        } catch (e: Exception) {
            ErrorLogger.logError(e, "getHeaders")
        }

        return ""
    }

    /**
     * On API 26 and above it returns the system setting. Below that, and on any exception such as
     * the cast failing for a null context, it returns true.
     */
    fun isNotificationEnabled(activity: Context?): Boolean  {
        try {
            val manager = activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return manager.areNotificationsEnabled()
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e, "isNotificationChannelEnabled")
        }
        return true
    }

    /**
     * Checks transports in order, so a network with both WiFi and cellular reports WIFI. The
     * result is "-" for no active network, no capabilities, missing READ_PHONE_STATE, cellular
     * below API 24, or an error. It is "?" for other transports or an unrecognised cellular type.
     */
    fun getNetworkType(activity: Context?): String {
        try {
            val manager = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val activeNetwork = manager.activeNetwork?: return "-"
            val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)?: return "-"

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WIFI"
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "ETHERNET"
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // dataNetworkType needs READ_PHONE_STATE, so without that permission the method
                // returns "-" instead of reaching that call.
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return "-"
                }
                val telephonyManager = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    when (telephonyManager.dataNetworkType) {
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_IDEN,
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_GSM -> return "2G"

                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> return "3G"

                        TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyManager.NETWORK_TYPE_IWLAN,
                        19 // LTE carrier aggregation
                        -> return "4G"

                        TelephonyManager.NETWORK_TYPE_NR -> return "5G"

                        else -> return "?"
                    }
                }
            } else {
                return "?"
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e, "getHeaders")
        }
        return "-"
    }

    /**
     * Produces a name-based UUID from the 8-byte big-endian current millis, so two calls in the
     * same millisecond return the same id. On failure it returns an empty string.
     */
    fun createTimestampUuid(): String {
        try {
            // Get the current timestamp
            val timestamp = System.currentTimeMillis()

            // Convert the long timestamp to a byte array
            val byteArray: ByteArray = ByteBuffer.allocate(java.lang.Long.BYTES).putLong(timestamp).array()

            // Generate a UUID from the byte array
            val uuid: UUID = UUID.nameUUIDFromBytes(byteArray)

            // Convert the UUID to a string
            return uuid.toString()
        } catch (e: Exception) {
            ErrorLogger.logError(e, "getUUID")
            return ""
        }
    }
}
