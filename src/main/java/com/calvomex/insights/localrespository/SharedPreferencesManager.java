/*
 * Keeps persisted state (keys, identifiers, session data, flags and JSON-encoded event maps) in
 * one private SharedPreferences file whose handle sits in a static field. initialize must run
 * first with a non-null Context. Until it has, every setter does nothing and every getter returns
 * its fallback: false, null, an empty string or an empty map. Each setter opens a fresh Editor,
 * puts one value and calls apply, so the in-memory store changes at once and the disk write
 * happens in the background. Exceptions raised inside each try block are caught and reported
 * through ErrorLogger, except in getErrorEventMap, which reports through EventManager. Null String
 * or Map arguments are rejected by Kotlin's checkNotNullParameter before the try block, so those
 * errors reach the caller.
 */
package com.calvomex.insights.localrespository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calvomex.insights.classes.ErrorLogger;
import com.calvomex.insights.classes.EventManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Because preferences is static, state belongs to the process rather than to an object, so a
 * separately constructed SharedPreferencesManager reads and writes the same file as instance.
 */
public final class SharedPreferencesManager {
    /**
     * Stays null until initialize runs, and every method checks it before use. It is public and
     * mutable, so code elsewhere in the process can replace it.
     */
    public static SharedPreferences preferences = null;
    public static final String tag = SharedPreferencesManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads; it holds no state of its own beyond the shared static
     * fields.
     */
    public static final SharedPreferencesManager instance = new SharedPreferencesManager();

    /**
     * Only the first successful call opens the file. Later calls, even with a different Context,
     * keep the SharedPreferences already stored.
     */
    public final void initialize(Context context) {
        // A null Context throws IllegalArgumentException to the caller, because this method has no
        // catch.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        if (preferences == null) {
            // The file name is the app's package name plus "+calvomex_prefs". For a package "a.b"
            // this gives "a.b+calvomex_prefs", so each host app gets its own file. MODE_PRIVATE
            // limits access to the calling app.
            preferences = context.getSharedPreferences(context.getApplicationInfo().packageName + "+calvomex_prefs", Context.MODE_PRIVATE);
        }
    }


    /**
     * Reads the flag written by saveAppInstalledBefore. An absent key gives false, so a fresh
     * install and an uninitialized manager both read as not installed before.
     */
    public boolean isAppInstalledBefore() {
        boolean result = false;
        try {
            return (preferences != null) ? preferences.getBoolean("app_installed_calvomex", false) : result;
        } catch (Exception e) {
            ErrorLogger.log(e, "isAppInstalledBefore");
            return false;
        }
    }

    /**
     * Reports only whether the key is present, whatever type it holds. getAPIKey, getCustomerId,
     * getSessionCreatedTime, getSessionId and getLastEventTime use it to tell a missing key, which
     * gives an empty string, from a stored one.
     */
    public boolean isKeyContained(String keyName) {
        Intrinsics.checkNotNullParameter(keyName, "keyName");
        boolean result = false;
        try {
            return (preferences != null) ? preferences.contains(keyName) : result;
        } catch (Exception e) {
            ErrorLogger.log(e, "isKeyContained");
            return false;
        }
    }

    /**
     * Unlike the other setters, this one also null-checks the Editor returned by putBoolean. On
     * the platform that is the same Editor, so apply commits the put.
     */
    public void saveAppInstalledBefore(boolean status) {
        try {
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    SharedPreferences.Editor putBoolean = editor.putBoolean("app_installed_calvomex", status);
                    if (putBoolean != null) {
                        putBoolean.apply();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "isAppInstalledBefore");
        }
    }

    /**
     * Stores the key that getAPIKey reads back. Its validity flag is kept separately by
     * saveAPIKeyStatus, so storing a new key leaves that flag as it was.
     */
    public void saveAPIKey(String apiKey) {
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        try {
            // editor stays null when the manager is uninitialized, and both later steps check it,
            // so the call then does nothing and raises nothing.
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString("api_key_calvomex", apiKey);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveAPIKey");
        }
    }


    /**
     * Flag read back by isAPIKeyVerified.
     */
    public void saveAPIKeyStatus(boolean status) {
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putBoolean("is_api_key_valid_calvomex", status);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveAPIKeyStatus");
        }
    }

    /**
     * Flag read back by isAppPushTokenSuccessful.
     */
    public void saveAppPushNotificationStatus(boolean status) {
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putBoolean("is_token_captured_calvomex", status);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveAppPushNotificationStatus");
        }
    }

    /**
     * Flag read back by isUniqueIdentityCaptured. It is separate from the identity string stored
     * by saveUniqueIdentity, so the two must be written independently.
     */
    public void saveIdentityStatus(boolean status) {
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putBoolean("is_unique_identity_successful_calvomex", status);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveIdentityStatusStatus");
        }
    }

    /**
     * Accepts any key, fixed or caller-chosen, and removing an absent key changes nothing.
     * Afterwards isKeyContained returns false and the getters fall back to their absent-key
     * values.
     */
    public void removeKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.remove(key);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "removeKey");
        }
    }

    /**
     * Token read back by getFirebaseToken; each call replaces the earlier token.
     */
    public void saveFirebaseToken(String firebaseToken) {
        Intrinsics.checkNotNullParameter(firebaseToken, "firebaseToken");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString("firebase_token_calvomex", firebaseToken);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveFirebaseToken");
        }
    }

    /**
     * Serializes the map to a JSON object with Gson, so a map {count=2} is stored as {"count":2}.
     * Each call replaces any earlier stored event, and no dedicated getter in this class reads
     * this key back.
     */
    public void saveAppInstalledEvent(Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            // Serialization runs before the editor is checked, so the JSON is built even when
            // nothing will be stored.
            String json = new Gson().toJson(map);
            if (editor != null) {
                editor.putString("app_install_event_calvomex", json);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveAppInstalledEventToSharedPreferences");
        }
    }

    /**
     * Same encoding as saveAppInstalledEvent, but under the launch-event key; each call overwrites
     * the previous launch event.
     */
    public void saveAppLaunchEvent(Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            String json = new Gson().toJson(map);
            if (editor != null) {
                editor.putString("app_launch_event_calvomex", json);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveAppLaunchEventToSharedPreferences");
        }
    }

    /**
     * Stores the map that getErrorEventMap reads back. That reader decodes values as Integer, so
     * {timeout=3} comes back as timeout=3, while a value such as "x" makes decoding throw and the
     * reader returns an empty map.
     */
    public void saveErrorEvent(Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            String json = new Gson().toJson(map);
            if (editor != null) {
                editor.putString("error_log_event_calvomex", json);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveErrorEventToSharedPreferences");
        }
    }

    /**
     * The feature name is used as the key without any suffix. It therefore shares a namespace with
     * saveGenericDataBoolean, saveGenericDataString and removeKey, and a name matching one of the
     * fixed "_calvomex" keys would overwrite it.
     */
    public void saveFeatureStatus(String featureName, boolean status) {
        Intrinsics.checkNotNullParameter(featureName, "featureName");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putBoolean(featureName, status);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveFeatureStatus");
        }
    }

    /**
     * Read back by getCustomerInstanceId.
     */
    public void saveCustomerInstanceId(String cusInstanceId) {
        Intrinsics.checkNotNullParameter(cusInstanceId, "cusInstanceId");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString("customer_instance_id_calvomex", cusInstanceId);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveCustomerInstanceId");
        }
    }

    /**
     * Read back by getLastEventTime. The caller's string is stored as given, with no format check.
     */
    public void saveLastEventSuccessTime(String lastEventSuccessTime) {
        Intrinsics.checkNotNullParameter(lastEventSuccessTime, "lastEventSuccessTime");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString("last_event_success_time_calvomex", lastEventSuccessTime);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveLastEventSuccessTime");
        }
    }

    /**
     * Writes under the caller's key exactly as given, so it can overwrite any fixed key, including
     * the one getDeepLink reads.
     */
    public void saveGenericDataString(String key, String data) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(data, "data");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString(key, data);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveGenericDataString");
        }
    }

    /**
     * Boolean counterpart of saveGenericDataString; getGenericKeyData and getFeatureStatus both
     * read keys written this way.
     */
    public void saveGenericDataBoolean(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putBoolean(key, value);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveGenericDataBoolean");
        }
    }

    /**
     * Read back by getCustomerId.
     */
    public void saveCustomerId(String customerId) {
        Intrinsics.checkNotNullParameter(customerId, "customerId");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString("customer_id_calvomex", customerId);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveCustomerId");
        }
    }

    /**
     * Read back by getSessionId. The creation time is kept under its own key by saveSessionTime,
     * so callers write the two separately.
     */
    public void saveSessionId(String sessionId) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString("session_id_calvomex", sessionId);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveSessionId");
        }
    }

    /**
     * Read back by getSessionCreatedTime, which logs the value as well as returning it.
     */
    public void saveSessionTime(String sessionCreatedTime) {
        Intrinsics.checkNotNullParameter(sessionCreatedTime, "sessionCreatedTime");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString("session_created_time_calvomex", sessionCreatedTime);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveSessionTime");
        }
    }

    /**
     * The argument is stored under unique_identity_calvomex, which getUniqueIdentity reads back.
     */
    public void saveUniqueIdentity(String deepLink) {
        Intrinsics.checkNotNullParameter(deepLink, "deepLink");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString("unique_identity_calvomex", deepLink);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveUniqueIdentity");
        }
    }

    /**
     * Holds a single string, so each call replaces the previous value rather than adding to it.
     */
    public void saveNotificationInstances(String instanceId) {
        Intrinsics.checkNotNullParameter(instanceId, "instanceId");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString("active_notification_instances_calvomex", instanceId);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveNotificationInstances");
        }
    }

    /**
     * Read back by isNotificationViewed.
     */
    public void saveNotificationViewed(boolean flag) {
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putBoolean("is_notification_viewed_calvomex", flag);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveNotificationViewed");
        }
    }

    /**
     * No getter in this class reads this key by name, so getGenericKeyDataString with the same key
     * is the only reader here.
     */
    public void saveDbName(String dbName) {
        Intrinsics.checkNotNullParameter(dbName, "dbName");
        try {
            SharedPreferences.Editor editor = null;
            if (preferences != null) {
                editor = preferences.edit();
            }
            if (editor != null) {
                editor.putString("DB_NAME_calvomex", dbName);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "saveDbName");
        }
    }

    /**
     * Decodes the JSON stored by saveErrorEvent into a map from String to Integer. An absent key
     * or an uninitialized manager gives a new empty LinkedHashMap.
     */
    public Map<String, Integer> getErrorEventMap() {
        try {
            Map<String, Integer> map = new LinkedHashMap();
            if (preferences != null && preferences.contains("error_log_event_calvomex")) {
                // The anonymous TypeToken subclass carries the generic type, so Gson builds
                // Integer values; for example {"a":2} becomes a=2. The cast to Map<String,
                // Integer> is unchecked.
                map = (Map<String, Integer>) new Gson().fromJson(preferences.getString("error_log_event_calvomex", null),
                        new TypeToken<Map<String, Integer>>() {}.getType());
            }
            return map;
        } catch (Exception e) {
            // Failures, such as stored JSON whose values do not fit Integer, go to a new
            // EventManager's exceptionLog, and an empty map is returned in place of the error.
            new EventManager().exceptionLog(e, "getErrorEventMapFromSharedPreferences");
            return new LinkedHashMap<>();
        }
    }

    /**
     * Returns null when the key is absent or the manager is uninitialized, but an empty string
     * when reading throws, so callers must handle both.
     */
    public String getFirebaseToken() {
        try {
            if (preferences != null && preferences.contains("firebase_token_calvomex")) {
                // The token itself is kept out of the log
                Log.d(tag, "Firebase token found");
                return preferences.getString("firebase_token_calvomex", null);
            }
            return null;
        } catch (Exception e) {
            ErrorLogger.log(e, "getFirebaseEvent");
            return "";
        }
    }

    /**
     * An absent key gives an empty string rather than null. The null check on preferences repeats
     * the one already made inside isKeyContained.
     */
    public String getAPIKey() {
        try {
            if (isKeyContained("api_key_calvomex")) {
                return (preferences != null) ? preferences.getString("api_key_calvomex", null) : null;
            } else {
                return "";
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "getAPIKey");
            return "";
        }
    }

    /**
     * Returns null when the key is absent, but "0" when reading throws, so the fallback depends on
     * which path failed.
     */
    public String getCustomerInstanceId() {
        try {
            if (preferences != null && preferences.contains("customer_instance_id_calvomex")) {
                return (preferences != null) ? preferences.getString("customer_instance_id_calvomex", null) : null;
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "getCustomerInstanceId");
            return "0";
        }
    }

    /**
     * str stays empty on every fallback path, so both an absent key and an exception give an empty
     * string.
     */
    public String getCustomerId() {
        String str = "";
        try {
            if (isKeyContained("customer_id_calvomex")) {
                return (preferences != null) ? preferences.getString("customer_id_calvomex", null) : null;
            }
            str = "";
            return str;
        } catch (Exception e) {
            ErrorLogger.log(e, "getCustomerId");
            return str;
        }
    }

    public String getSessionCreatedTime() {
        try {
            if (isKeyContained("session_created_time_calvomex")) {
                // The value is read twice, once for the log line and once for the return value.
                Log.d(tag, "SessionCreatedTime = " + ((preferences != null) ? preferences.getString("session_created_time_calvomex", null) : null));
                return (preferences != null) ? preferences.getString("session_created_time_calvomex", null) : null;
            } else {
                return "";
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "getSessionCreatedTime");
            return "";
        }
    }

    /**
     * Gives an empty string both when the key is absent and when reading throws.
     */
    public String getSessionId() {
        try {
            if (isKeyContained("session_id_calvomex")) {
                return (preferences != null) ? preferences.getString("session_id_calvomex", null) : null;
            } else {
                return "";
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "getSessionId");
            return "";
        }
    }

    /**
     * This reads DEEP_LINK_NOTIFICATION_calvomex. Among this class's setters, only
     * saveGenericDataString can write that key.
     */
    public String getDeepLink() {
        try {
            if (preferences != null && preferences.contains("DEEP_LINK_NOTIFICATION_calvomex")) {
                return (preferences != null) ? preferences.getString("DEEP_LINK_NOTIFICATION_calvomex", null) : null;
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "getDeepLink");
            return "";
        }
    }

    /**
     * Returns null when absent but an empty string when reading throws, matching getDeepLink.
     */
    public String getUniqueIdentity() {
        try {
            if (preferences != null && preferences.contains("unique_identity_calvomex")) {
                return (preferences != null) ? preferences.getString("unique_identity_calvomex", null) : null;
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "getUniqueIdentity");
            return "";
        }
    }

    /**
     * Gives an empty string both when absent and on error, unlike getUniqueIdentity, which returns
     * null when absent.
     */
    public String getNotificationInstances() {
        try {
            if (preferences != null && preferences.contains("active_notification_instances_calvomex")) {
                return (preferences != null) ? preferences.getString("active_notification_instances_calvomex", null) : null;
            } else {
                return "";
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "getNotificationInstances");
            return "";
        }
    }

    /**
     * A key holding a String makes getBoolean throw ClassCastException, which the catch turns into
     * false. So a false result cannot separate a stored false from a missing or mistyped key.
     */
    public boolean getGenericKeyData(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        boolean status = false;
        try {
            // The value is logged before the check, so getBoolean runs twice for each call.
            Log.d(tag, "getGenericKeyData" + ((preferences != null) ? Boolean.valueOf(preferences.getBoolean(key, false)) : null));
            if (preferences != null && preferences.getBoolean(key, false)) {
                status = true;
            }
            return status;
        } catch (Exception e) {
            ErrorLogger.log(e, "getGenericKeyData");
            return false;
        }
    }

    /**
     * Reads any key written with putString, including the fixed ones. A missing key, or a
     * Boolean-valued key whose getString throws ClassCastException, yields an empty string.
     */
    public String getGenericKeyDataString(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        String s = "";
        try {
            if (preferences != null && preferences.contains(key)) {
                return (preferences != null) ? preferences.getString(key, null) : null;
            }
            s = "";
            return s;
        } catch (Exception e) {
            ErrorLogger.log(e, "getGenericKeyDataString");
            return s;
        }
    }

    /**
     * Boxed result: null only when the manager is uninitialized. Otherwise it is true or false,
     * and both an absent feature and an exception read as false.
     */
    public Boolean getFeatureStatus(String featureName) {
        Intrinsics.checkNotNullParameter(featureName, "featureName");
        try {
            Log.d(tag, "Feature Status" + ((preferences != null) ? Boolean.valueOf(preferences.getBoolean(featureName, false)) : null));
            return (preferences != null) ? Boolean.valueOf(preferences.getBoolean(featureName, false)) : null;
        } catch (Exception e) {
            ErrorLogger.log(e, "getFeatureStatus");
            return false;
        }
    }

    /**
     * Gives an empty string both when the key is absent and when reading throws.
     */
    public String getLastEventTime() {
        try {
            if (isKeyContained("last_event_success_time_calvomex")) {
                return (preferences != null) ? preferences.getString("last_event_success_time_calvomex", null) : null;
            } else {
                return "";
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "getLastEventTime");
            return "";
        }
    }

    /**
     * Like getFeatureStatus, it returns null before initialize and false for an absent flag.
     * Unboxing the result straight into a boolean in that state would throw NullPointerException.
     */
    public Boolean isAPIKeyVerified() {
        try {
            Log.d(tag, "API KEY status = " + ((preferences != null) ? Boolean.valueOf(preferences.getBoolean("is_api_key_valid_calvomex", false)) : null));
            return (preferences != null) ? Boolean.valueOf(preferences.getBoolean("is_api_key_valid_calvomex", false)) : null;
        } catch (Exception e) {
            ErrorLogger.log(e, "isAPIKeyVerified");
            return false;
        }
    }

    /**
     * Primitive result: an uninitialized manager, an absent flag and an exception all give false.
     */
    public boolean isAppPushTokenSuccessful() {
        try {
            boolean status = false;
            Log.d(tag, "API KEY status = " + ((preferences != null) ? Boolean.valueOf(preferences.getBoolean("is_token_captured_calvomex", false)) : null));
            if (preferences != null && preferences.getBoolean("is_token_captured_calvomex", false)) {
                status = true;
            }
            return status;
        } catch (Exception e) {
            ErrorLogger.log(e, "isAppPushTokenSuccessful");
            return false;
        }
    }

    /**
     * Boxed like isAPIKeyVerified: null before initialize, and false when the flag is absent or
     * reading throws.
     */
    public Boolean isNotificationViewed() {
        try {
            Log.d(tag, "API KEY status = " + ((preferences != null) ? Boolean.valueOf(preferences.getBoolean("is_notification_viewed_calvomex", false)) : null));
            return (preferences != null) ? Boolean.valueOf(preferences.getBoolean("is_notification_viewed_calvomex", false)) : null;
        } catch (Exception e) {
            ErrorLogger.log(e, "isAPIKeyVerified");
            return false;
        }
    }

    /**
     * Primitive like isAppPushTokenSuccessful; it returns true only after saveIdentityStatus(true)
     * has been stored.
     */
    public boolean isUniqueIdentityCaptured() {
        try {
            boolean status = false;
            Log.d(tag, "isUniqueIdentityCaptured = " + ((preferences != null) ? Boolean.valueOf(preferences.getBoolean("is_unique_identity_successful_calvomex", false)) : null));
            if (preferences != null && preferences.getBoolean("is_unique_identity_successful_calvomex", false)) {
                status = true;
            }
            return status;
        } catch (Exception e) {
            ErrorLogger.log(e, "isUniqueIdentityCaptured");
            return false;
        }
    }
}
