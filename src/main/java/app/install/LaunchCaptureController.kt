/*
 * A singleton loop asks LaunchTracker for a launch check every 6 seconds on GlobalScope. It stops
 * when DeviceIdentityHolder.isForced is set or the counter reaches 3, so at most two checks run.
 * launchCount is never reset, so a restart after stopping increments it to 4 and stops on its
 * first pass without a check.
 */
package app.install

import android.util.Log
import com.calvomex.insights.classes.CalvomexContext
import utils.DeviceIdentityHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object LaunchCaptureController {
    private var isCapturing = false
    /**
     * Shared across restarts; it counts loop passes, not launches.
     */
    private var launchCount = 0
    private var captureJob: Job? = null

    /**
     * Start periodic capture of launch events
     */
    fun startCapture() {
        try {
            if (isCapturing) return
            isCapturing = true

            captureJob = GlobalScope.launch {
                while (isCapturing) {
                    launchCount++

                    // Stops once the flag is set or on the third attempt
                    if (DeviceIdentityHolder.isForced || launchCount >= 3) {
                        // stopCapture cancels captureJob, the coroutine running this loop; break
                        // leaves at once instead of waiting for cancellation at the next
                        // suspension point.
                        stopCapture()
                        break
                    } else {
                        LaunchTracker(CalvomexContext.getContext()).scheduleLaunchCheck()
                        Log.d("App Launched", "Capturing in process")
                        delay(6000)
                    }
                }
            }
        } catch (_: Exception) {
            // ignore
        }
    }

    /**
     * Stop the capture process
     */
    fun stopCapture() {
        try {
            isCapturing = false
            captureJob?.let { it.cancel() }
            captureJob = null
            Log.d("App Launched", "Successfully Captured")
        } catch (e: Exception) {
            // ignore
        }
    }
}
