package app.install

import android.util.Log
import com.calvomex.insights.classes.CalvomexContext
import q5.U_2
import q5.g_2
import q5.l0_2
import q5.s0_2
import utils.DeviceIdentityHolder

/**
 * Process-wide state: only one capture loop runs while isCapturing is true.
 */
internal object LaunchCaptureController {
    private var isCapturing = false
    private var launchCount = 0
    private var captureJob: s0_2? = null

    /**
     * Start periodic capture of launch events
     */
    fun startCapture() {
        try {
            if (isCapturing) return
            isCapturing = true

            captureJob = g_2.d(l0_2.o) {
                while (isCapturing) {
                    // Starting from 0, checks run on counts 1 and 2, and the loop stops on count
                    // 3. The count is never reset.
                    launchCount++

                    // Stops once the flag is set or on the third attempt
                    if (DeviceIdentityHolder.isForced || launchCount == 3) {
                        stopCapture()
                        break
                    } else {
                        LaunchTracker(CalvomexContext.getContext()).scheduleLaunchCheck()
                        Log.d("App Launched", "Capturing in process")
                        U_2.a(6000)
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
            // Clearing the flag first ends the loop at its next test and lets startCapture run
            // again.
            isCapturing = false
            captureJob?.let { s0_2.a_2.a(it) }
            captureJob = null
            Log.d("App Launched", "Successfully Captured")
        } catch (e: Exception) {
            // ignore
        }
    }
}
