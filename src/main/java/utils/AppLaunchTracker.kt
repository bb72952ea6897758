/*
 * Registers the stored API key through EventManager at most once per process, and only when
 * DeviceIdentityHolder's launch flag reads "Y". The work runs on an IO coroutine, and exceptions
 * are swallowed both outside and inside it.
 */
package utils

import android.content.Context
import android.util.Log
import com.calvomex.insights.classes.EventManager
import com.calvomex.insights.localrespository.SharedPreferencesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AppLaunchTracker {
    private var launched = false
    fun trackAppLaunch(context: Context) {
        try{
            if (!launched && DeviceIdentityHolder.getLaunchFlag() == "Y") {
                launched = true
                CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                    try {
                        // A missing key ends the coroutine without registering, and because
                        // launched is already true, this process never retries.
                        val apiKey = SharedPreferencesManager.instance.getAPIKey() ?: return@launch
                        EventManager().registerApiKey(apiKey, context.applicationContext)
                        Log.d("CalvomexSDK", "✅ App Launched independently called")
                    }catch (_: Exception){}
                }
            }
        }catch (_: Exception){}
    }
}
